// Stand-in at the project's camera boundary: Robolectric has no camera2 device nor EGL, so the capture thread is not made and a
// StandInCamera takes the place of the camera2 capturer; track sources are made for the camera2 devices the system lists.
package com.selvivex.xmandroid.stubs;

import android.content.Context;

import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.webrtcwrappers.XMAndroidVideoTrackSourceProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;

import java.util.Map;
import java.util.UUID;

@Implements(CameraManager.class)
public class ShadowCameraManager {
    @RealObject
    private CameraManager mRealObject;
    private StandInCamera mCamera;

    /** The capturer of the device's built-in cameras, or null when the system lists no back camera. */
    public StandInCamera camera() {
        return mCamera;
    }

    @Implementation
    protected void initCapturer() {
        if (ReflectionHelpers.getField(mRealObject, "mCameraInitialized")) return;
        ReflectionHelpers.setField(mRealObject, "mCameraInitialized", true);
        XMAndroidVideoTrackSourceProxy proxy = new XMAndroidVideoTrackSourceProxy(null);
        ReflectionHelpers.setField(mRealObject, "mVideoTrackSourceProxy", proxy);
        ApplicationSettingsPreferences prefs = ReflectionHelpers.getField(mRealObject, "mApplicationSettingsPreferences");
        ReflectionHelpers.setField(mRealObject, "mBackgroundVideoResolution", prefs.getBackgroundVideoResolution());
        ReflectionHelpers.setField(mRealObject, "mOverlayVideoResolution", prefs.getOverlayVideoResolution());
        ReflectionHelpers.setField(mRealObject, "mCurrentCameraResolution", prefs.getBackgroundVideoResolution());
        Camera2Enumerator enumerator = ReflectionHelpers.getField(mRealObject, "mCameraEnumerator");
        for (String name : enumerator.getDeviceNames()) {
            if (!enumerator.isFrontFacing(name)) {
                mCamera = new StandInCamera(mRealObject);
                mCamera.initialize(null, null, proxy);
                Map<String, Object> capturers = ReflectionHelpers.getField(mRealObject, "mVideoCapturers");
                capturers.put(UUID.randomUUID() + "_BACKCAMERA", mCamera);
                break;
            }
        }
        ReflectionHelpers.callInstanceMethod(mRealObject, "createVideoTrackSources", ClassParameter.from(Camera2Enumerator.class, enumerator));
    }

    /** The built-in cameras as one capturer (like camera2's): capture on/off, which lens, zoom up to 4x, the torch. */
    public static class StandInCamera implements CameraVideoCapturer {
        private final CameraEventsHandler mEvents;
        public boolean capturing, frontFacing, flash;
        public float zoom = 1f;

        StandInCamera(CameraEventsHandler events) {
            mEvents = events;
        }

        @Override public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {}
        @Override public void startCapture(int width, int height, int framerate) { capturing = true; }
        @Override public void stopCapture() { capturing = false; }
        @Override public void changeCaptureFormat(int width, int height, int framerate) {}
        @Override public void dispose() { capturing = false; }
        @Override public boolean isScreencast() { return false; }
        @Override public void switchCamera(CameraSwitchHandler handler) { frontFacing = !frontFacing; if (handler != null) handler.onCameraSwitchDone(frontFacing); }
        @Override public void switchCamera(CameraSwitchHandler handler, String cameraName) { switchCamera(handler); }
        @Override public void setFlash(boolean enable, String cameraId) { flash = enable && cameraId != null && !frontFacing; mEvents.onFlashChanged(flash); }
        @Override public boolean setZoom(float zoom) { if (!capturing || zoom < 1 || zoom > 4) return false; this.zoom = zoom; return true; }
        @Override public float getZoom() { return zoom; }
        @Override public float getMaxZoom() { return 4f; }
    }
}
