/*
 * Creates remote guidance scenes for an active call. The camera manager is fixed when the factory
 * is built and is handed to every scene it makes. The native context, call, call observer, player
 * session and settings are supplied per call. Each scene is built as a RemoteGuidanceSceneImpl and
 * passed through DisposableProxy before it is returned.
 */
package com.selvivex.xmandroid.factories;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceSceneImpl;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.proxy.DisposableProxy;

public class RemoteGuidanceSceneFactory {
    private final CameraManager mCameraCapturer;

    public RemoteGuidanceSceneFactory(CameraManager cameraCapturer) {
        mCameraCapturer = cameraCapturer;
    }

    public RemoteGuidanceScene createRemoteGuidanceScene(
            final XMContext xmContext,
            final ActiveCall call,
            final ActiveCallObserver activeCallObserver,
            final PlayerSession playerSession,
            final ApplicationSettingsPreferences applicationSettingsPreferences) {
        // The proxy result is cast to RemoteGuidanceScene, so it must implement that interface or
        // this line throws ClassCastException.
        return (RemoteGuidanceScene) DisposableProxy.Companion.newInstance(
                new RemoteGuidanceSceneImpl(
                        mCameraCapturer,
                        xmContext,
                        call,
                        activeCallObserver,
                        playerSession,
                        applicationSettingsPreferences)
        );
    }
}
