/*
 * Dagger module built around one MainActivity instance. It binds that activity as the MainView and
 * builds the MainPresenter from it plus three injected services. Both bindings are
 * activity-scoped, so within one subcomponent the presenter is built once and talks to the same
 * activity the module was given.
 */
package com.selvivex.xmandroid.activities.Main;

import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.injection.scopes.ActivityScope;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.Module;
import dagger.Provides;

@Module
public class MainActivityModule {
    /**
     * Must be supplied through the constructor before the subcomponent is built, since both
     * bindings return or wrap it.
     */
    private final MainActivity mMainActivity;

    public MainActivityModule(MainActivity mainActivity) {
        mMainActivity = mainActivity;
    }

    @Provides
    @ActivityScope
    MainView providesMainScreenContractView() {
        return mMainActivity;
    }

    @Provides
    @ActivityScope
    MainPresenter provideMainPresenter(
            XMContextWrapper xmContextWrapper,
            CheckNetworkInfo checkNetworkInfo,
            BaseScheduler baseScheduler
    ) {
        return new MainPresenterImpl(mMainActivity, xmContextWrapper, checkNetworkInfo, baseScheduler);
    }
}
