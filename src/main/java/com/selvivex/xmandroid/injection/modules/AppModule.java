/*
 * Dagger module supplying the bindings that live as long as the application. Most providers build
 * one object per app through @Singleton. The system service getters, the camera enumerator and the
 * video capturer factory run again on each request. The player session is built once, and every
 * file video capturer factory is given that same session.
 */
package com.selvivex.xmandroid.injection.modules;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.domain.repositories.LocalRepo;
import com.selvivex.xmandroid.domain.repositories.LocalRepoImpl;
import com.selvivex.xmandroid.factories.Factory;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.player.PlayerFactory;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.player.PlayerSessionImpl;
import com.selvivex.xmandroid.player.PlayerSessionProxy;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.logging.LoggingSettings;
import com.selvivex.xmandroid.viewmodels.ContactsModel;
import com.selvivex.xmandroid.webrtcwrappers.videosources.FileVideoCapturer;
import com.selvivex.xmandroid.webrtcwrappers.videosources.FileVideoCapturerFactory;

import org.webrtc.Camera2Enumerator;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * What lives as long as the application: its context, system services and the app-wide objects.
 */
@Module
public class AppModule {
    /**
     * Held only to reach its application context in provideContext.
     */
    private final SelviVexApp mApp;

    public AppModule(SelviVexApp app) {
        mApp = app;
    }

    @Provides
    @Singleton
    Context provideContext() {
        // The application context, not an activity, so singletons built from it do not keep a
        // screen alive.
        return mApp.getApplicationContext();
    }

    /**
     * These service providers have no scope, so each request calls getSystemService again.
     */
    @Provides
    NotificationManager provideNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Provides
    ActivityManager provideActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Provides
    ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Provides
    @Singleton
    LoggingSettings provideLoggingSettings(Context context) {
        return new LoggingSettings(context);
    }

    @Provides
    @Singleton
    XMContextWrapper provideXMContextWrapper(ApplicationSharedPreferences applicationSharedPreferences,
                                             ApplicationSettingsPreferences applicationSettingsPreferences) {
        // Neither preference object is provided in this module, so another binding in the graph
        // must supply them.
        return new XMContextWrapper(applicationSharedPreferences, applicationSettingsPreferences);
    }

    @Provides
    @Singleton
    LocalRepo provideLocalRepo() {
        return new LocalRepoImpl();
    }

    @Provides
    @Singleton
    ContactsModel provideContactsModel() {
        return new ContactsModel();
    }

    @Provides
    @Singleton
    AndroidAppStorage provideAndroidAppStorage(Context context) {
        return new AndroidAppStorage(context);
    }

    /**
     * Unscoped, so every injection gets a new enumerator over the device's cameras.
     */
    @Provides
    Camera2Enumerator provideCamera2Enumerator(Context context) {
        return new Camera2Enumerator(context);
    }

    /**
     * One player for the app, run on the main looper: the call service plays files, the call screen
     * shows its controls.
     */
    @Provides
    @Singleton
    PlayerSession providePlayerSession(Context context) {
        // PlayerSessionImpl is wrapped in PlayerSessionProxy together with a main-looper Handler,
        // and the proxy is the single instance that every consumer receives.
        return new PlayerSessionProxy(new PlayerSessionImpl(new PlayerFactory(context)), new Handler(Looper.getMainLooper()));
    }

    @Provides
    Factory<FileVideoCapturer> provideFileVideoCapturerFactory(PlayerSession playerSession) {
        // A new factory is made per injection, but each one is given the same singleton
        // PlayerSession.
        return new FileVideoCapturerFactory(playerSession);
    }
}
