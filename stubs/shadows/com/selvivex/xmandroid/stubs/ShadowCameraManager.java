// Stand-in at the project's camera boundary: Robolectric has no camera2 device nor EGL, so no capture thread or capturer starts.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.services.CameraManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CameraManager.class)
public class ShadowCameraManager {
    @Implementation
    protected void initCapturer() {
    }
}
