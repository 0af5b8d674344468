/*
 * Dagger subcomponent that injects CallActivity's fields with PresenterModule's bindings under
 * ActivityScope; it is created through XMContextComponent.plus.
 */
package com.selvivex.xmandroid.injection.components;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.injection.modules.PresenterModule;
import com.selvivex.xmandroid.injection.scopes.ActivityScope;

import dagger.Subcomponent;

/**
 * The graph of the call screen.
 */
@ActivityScope
@Subcomponent(modules = {PresenterModule.class})
public interface ActivityComponent {
    void inject(CallActivity activity);
}
