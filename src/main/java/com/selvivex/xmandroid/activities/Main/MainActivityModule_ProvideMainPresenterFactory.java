/*
 * Dagger factory for the MainPresenter binding. It keeps the module and the providers for the
 * presenter's three dependencies. Each get() pulls values from those providers and hands them to
 * the module's provideMainPresenter. The static create and provideMainPresenter methods let other
 * code build the factory, or invoke the binding directly without one.
 */
package com.selvivex.xmandroid.activities.Main;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainActivityModule_ProvideMainPresenterFactory implements Factory<MainPresenter> {
    private final MainActivityModule module;

    private final Provider<XMContextWrapper> mXMContextWrapperProvider;

    private final Provider<CheckNetworkInfo> checkNetworkInfoProvider;

    private final Provider<BaseScheduler> baseSchedulerProvider;

    public MainActivityModule_ProvideMainPresenterFactory(MainActivityModule module,
            Provider<XMContextWrapper> mXMContextWrapperProvider,
            Provider<CheckNetworkInfo> checkNetworkInfoProvider,
            Provider<BaseScheduler> baseSchedulerProvider) {
        this.module = module;
        this.mXMContextWrapperProvider = mXMContextWrapperProvider;
        this.checkNetworkInfoProvider = checkNetworkInfoProvider;
        this.baseSchedulerProvider = baseSchedulerProvider;
    }

    @Override
    public MainPresenter get() {
        // Each call asks all three providers again and calls the module again, so this factory on
        // its own builds a new presenter every time.
        return provideMainPresenter(module, mXMContextWrapperProvider.get(), checkNetworkInfoProvider.get(), baseSchedulerProvider.get());
    }

    public static MainActivityModule_ProvideMainPresenterFactory create(MainActivityModule module,
            Provider<XMContextWrapper> mXMContextWrapperProvider,
            Provider<CheckNetworkInfo> checkNetworkInfoProvider,
            Provider<BaseScheduler> baseSchedulerProvider) {
        return new MainActivityModule_ProvideMainPresenterFactory(module, mXMContextWrapperProvider, checkNetworkInfoProvider, baseSchedulerProvider);
    }

    public static MainPresenter provideMainPresenter(MainActivityModule instance,
            XMContextWrapper xmContextWrapper, CheckNetworkInfo checkNetworkInfo,
            BaseScheduler baseScheduler) {
        // A null returned by the module method fails here with an exception instead of being
        // injected.
        return Preconditions.checkNotNullFromProvides(instance.provideMainPresenter(xmContextWrapper, checkNetworkInfo, baseScheduler));
    }
}
