/*
 * Dagger module that builds the services shared within one XMContextScope: user and active-call
 * state, camera handling, network checks, notifications, a user-update runnable and two factories.
 * Every provider here carries the same scope annotation, so a component with that scope builds
 * each object at most once and gives the same instance to every consumer. Some providers feed
 * others. The scoped UserContext goes into the hub connection observer and the user-update
 * runnable. The scoped CameraManager goes into the remote guidance scene factory.
 */
package com.selvivex.xmandroid.injection.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.factories.ActiveCallObserverFactory;
import com.selvivex.xmandroid.factories.Factory;
import com.selvivex.xmandroid.factories.RemoteGuidanceSceneFactory;
import com.selvivex.xmandroid.injection.scopes.XMContextScope;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.services.UpdateUsersRunnable;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import com.selvivex.xmandroid.webrtcwrappers.XMVideoTrackSourceFactory;
import com.selvivex.xmandroid.webrtcwrappers.videosources.FileVideoCapturer;

import dagger.Provides;

import org.webrtc.Camera2Enumerator;

@dagger.Module
public class XMContextModule {

    @Provides
    @XMContextScope
    UserContext provideUserContext(XMContextWrapper xmContextWrapper) {
        return new UserContext(xmContextWrapper);
    }

    @Provides
    @XMContextScope
    CameraManager provideCameraCapturer(Context appContext,
                                        ApplicationSettingsPreferences appSettingsPreferences,
                                        Camera2Enumerator camera2Enumerator,
                                        XMContextWrapper xmContextWrapper,
                                        Factory<FileVideoCapturer> videoCapturerFactory) {
        // XMVideoTrackSourceFactory is created inline rather than taken from the graph, so each
        // CameraManager built here gets its own new instance of it.
        return new CameraManager(
                appContext, appSettingsPreferences,
                camera2Enumerator, new XMVideoTrackSourceFactory(),
                xmContextWrapper, videoCapturerFactory);
    }

    @Provides
    @XMContextScope
    ActiveCallContext provideActiveCallContext() {
        // This provider has no inputs, and the scope makes this one ActiveCallContext the instance
        // shared by every consumer in the component.
        return new ActiveCallContext();
    }

    @Provides
    @XMContextScope
    CheckNetworkInfo provideCheckNetworkInfo(Context appContext,
                                             XMContextWrapper xmContextWrapper,
                                             ConnectivityManager networkManager) {
        return new CheckNetworkInfo(appContext, xmContextWrapper, networkManager);
    }

    @Provides
    @XMContextScope
    XMHubConnectionObserver provideXMHubConnectionObserver(UserContext userContext) {
        // This receives the scoped UserContext, so the observer is constructed with the same
        // instance that provideUserContext supplies everywhere else.
        return new XMHubConnectionObserver(
                userContext
        );
    }

    @Provides
    @XMContextScope
    ApplicationNotificationManager provideChatNotificationService(Context appContext,
                                                                  XMContextWrapper xmContextWrapper) {
        // The method is named provideChatNotificationService, but it binds
        // ApplicationNotificationManager, and the matching factory class takes its name from this
        // method.
        return new ApplicationNotificationManager(
                appContext, xmContextWrapper
        );
    }

    @Provides
    @XMContextScope
    UpdateUsersRunnable provideUpdateUsersRunnable(XMContextWrapper xmContextWrapper,
                                                   UserContext userContext,
                                                   BaseScheduler schedulerProvider) {
        // The UserContext argument is the scoped instance, so this runnable is built with the same
        // user state the hub connection observer gets.
        return new UpdateUsersRunnable(xmContextWrapper, userContext, schedulerProvider);
    }

    @Provides
    @XMContextScope
    ActiveCallObserverFactory provideActiveCallObserverFactory() {
        return new ActiveCallObserverFactory();
    }

    @Provides
    @XMContextScope
    RemoteGuidanceSceneFactory provideRemoteGuidanceSceneFactory(CameraManager cameraManager) {
        // This needs CameraManager, so requesting this factory first builds or reuses the scoped
        // CameraManager together with all five of its inputs.
        return new RemoteGuidanceSceneFactory(cameraManager);
    }
}
