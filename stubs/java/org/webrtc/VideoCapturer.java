// Stand-in for the served WebRTC VideoCapturer, plus the flash/focus/zoom members this project's fork added (defaults for the AAR's own capturers).
package org.webrtc;

import android.content.Context;

public interface VideoCapturer {
    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void changeCaptureFormat(int width, int height, int framerate);

    void dispose();

    boolean isScreencast();

    default void setFlash(boolean enable, String cameraId) {
    }

    default void setFocus(int x, int y) {
    }

    default boolean setZoom(float zoom) {
        return false;
    }

    default float getZoom() {
        return 1f;
    }

    default float getMaxZoom() {
        return 1f;
    }
}
