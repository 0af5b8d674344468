/*
 * Dagger factory for the MainView binding. get() delegates to the static
 * providesMainScreenContractView, which asks the module for its stored activity. That call fails
 * with an exception if the activity is null, rather than injecting a null view.
 */
package com.selvivex.xmandroid.activities.Main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainActivityModule_ProvidesMainScreenContractViewFactory implements Factory<MainView> {
    private final MainActivityModule module;

    public MainActivityModule_ProvidesMainScreenContractViewFactory(MainActivityModule module) {
        this.module = module;
    }

    @Override
    public MainView get() {
        return providesMainScreenContractView(module);
    }

    public static MainActivityModule_ProvidesMainScreenContractViewFactory create(
            MainActivityModule module) {
        return new MainActivityModule_ProvidesMainScreenContractViewFactory(module);
    }

    public static MainView providesMainScreenContractView(MainActivityModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.providesMainScreenContractView());
    }
}
