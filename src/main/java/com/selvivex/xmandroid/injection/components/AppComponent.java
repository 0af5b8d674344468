/*
 * Root Dagger graph, built from four modules at singleton scope. It exposes a few objects for code
 * that is not injected, fills in the fields of the login activities and creates the
 * XMContextComponent child graph.
 */
package com.selvivex.xmandroid.injection.components;

import com.selvivex.xmandroid.activities.BaseLoginActivity;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.LoginAdvancedSettingsActivitiy;
import com.selvivex.xmandroid.activities.SmartGlassesLoginActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.domain.usecases.LoginUseCase;
import com.selvivex.xmandroid.helpers.TellatecHelper;
import com.selvivex.xmandroid.injection.modules.AppModule;
import com.selvivex.xmandroid.injection.modules.RxModule;
import com.selvivex.xmandroid.injection.modules.SharedPreferencesModule;
import com.selvivex.xmandroid.injection.modules.ViewModelModule;
import com.selvivex.xmandroid.injection.modules.XMContextModule;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.logging.LoggingSettings;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's graph: what lives as long as the app, and the login screens, which run before
 * any XMContext exists.
 */
@Singleton
@Component(modules = {AppModule.class, SharedPreferencesModule.class, RxModule.class, ViewModelModule.class})
public interface AppComponent {
    // Provision methods let code that is not injected fetch these objects from the graph.
    LoggingSettings getLoggingSettings();

    ApplicationSharedPreferences getSharedPreferencesService();

    TellatecHelper getTellatecHelper();

    XMContextWrapper getXMContextWrapper();

    LoginUseCase getLoginUseCase();

    // The child graph sees every binding of this one, plus those of XMContextModule.
    XMContextComponent plusXMContextComponent(XMContextModule xmContextModule);

    // Dagger injects only fields of the declared parameter type and its superclasses, so each
    // login activity that adds injected fields needs its own method.
    void inject(BaseLoginActivity activity);

    void inject(LoginActivity activity);

    void inject(SmartGlassesLoginActivity activity);

    void inject(LoginAdvancedSettingsActivitiy activity);
}
