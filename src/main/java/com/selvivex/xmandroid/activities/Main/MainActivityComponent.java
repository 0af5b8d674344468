/*
 * Dagger subcomponent in activity scope that fills MainActivity's injected members from
 * MainActivityModule's bindings.
 */
package com.selvivex.xmandroid.activities.Main;

import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.injection.scopes.ActivityScope;

import dagger.Subcomponent;

@ActivityScope
@Subcomponent(modules = {MainActivityModule.class})
public interface MainActivityComponent {
    MainActivity inject(MainActivity mainActivity);
}
