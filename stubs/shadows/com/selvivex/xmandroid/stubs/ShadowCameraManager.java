// Stand-in at the camera2 device: Robolectric lists camera2 devices, but WebRTC's camera2 session needs WebRTC's native library (measured: on the
// camera thread Camera2Session's class init throws UnsatisfiedLinkError 'long org.webrtc.Histogram.nativeCreateCounts(...)', and stopCapture then
// waits for that session forever), so a StandInCamera takes the camera2 capturer's place; the rest of CameraManager.initCapturer runs as written.
package com.selvivex.xmandroid.stubs;

import android.content.Context;

import com.selvivex.xmandroid.services.CameraManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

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
    protected VideoCapturer createVideoCapturer(Camera2Enumerator enumerator) {
        for (String name : enumerator.getDeviceNames()) {
            if (!enumerator.isFrontFacing(name)) return mCamera = new StandInCamera(mRealObject);
        }
        return null;
    }

    /** The built-in cameras as one capturer (like camera2's): capture on/off, which lens, zoom up to 4x, the torch. */
    public static class StandInCamera implements CameraVideoCapturer {
        private final CameraEventsHandler mEvents;
        public boolean capturing, frontFacing, flash;
        public float zoom = 1f;

        StandInCamera(CameraEventsHandler events) {
            mEvents = events;
        }

        /**
         * The observer is ignored, so no frames or capture-started events ever reach it, unlike
         * WebRTC's camera capturers.
         */
        @Override public void initialize(SurfaceTextureHelper helper, Context context, CapturerObserver observer) {}
        @Override public void startCapture(int width, int height, int framerate) { capturing = true; }
        @Override public void stopCapture() { capturing = false; }
        @Override public void changeCaptureFormat(int width, int height, int framerate) {}
        @Override public void dispose() { capturing = false; }
        @Override public boolean isScreencast() { return false; }
        /**
         * Flips at once, even while not capturing, and never calls onCameraSwitchError, unlike
         * WebRTC's asynchronous switch.
         */
        @Override public void switchCamera(CameraSwitchHandler handler) { frontFacing = !frontFacing; if (handler != null) handler.onCameraSwitchDone(frontFacing); }
        /**
         * The camera name is ignored here, whereas WebRTC switches to that named camera.
         */
        @Override public void switchCamera(CameraSwitchHandler handler, String cameraName) { switchCamera(handler); }
        @Override public void setFlash(boolean enable, String cameraId) { flash = enable && cameraId != null && !frontFacing; mEvents.onFlashChanged(flash); }
        @Override public boolean setZoom(float zoom) { if (!capturing || zoom < 1 || zoom > 4) return false; this.zoom = zoom; return true; }
        @Override public float getZoom() { return zoom; }
        @Override public float getMaxZoom() { return 4f; }
    }
}
