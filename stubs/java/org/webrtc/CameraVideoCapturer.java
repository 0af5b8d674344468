// Stand-in for the served WebRTC CameraVideoCapturer (same members), plus the onFlashChanged event this project's fork added.
package org.webrtc;

import android.media.MediaRecorder;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraDisconnected();

        void onCameraFreezed(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();

        default void onFlashChanged(boolean flashOn) {
        }
    }

    interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    @Deprecated
    interface MediaRecorderHandler {
        void onMediaRecorderSuccess();

        void onMediaRecorderError(String errorDescription);
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler);

    void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);

    @Deprecated
    default void addMediaRecorderToCamera(MediaRecorder mediaRecorder, MediaRecorderHandler resultHandler) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }

    @Deprecated
    default void removeMediaRecorderFromCamera(MediaRecorderHandler resultHandler) {
        throw new UnsupportedOperationException("Deprecated and not implemented.");
    }

    /** Logs the frame rate every 2 s and reports a freeze after 4 s without frames. */
    class CameraStatistics {
        private static final String TAG = "CameraStatistics";
        private static final int CAMERA_OBSERVER_PERIOD_MS = 2000;
        private static final int CAMERA_FREEZE_REPORT_TIMOUT_MS = 4000;

        private final SurfaceTextureHelper surfaceTextureHelper;
        private final CameraEventsHandler eventsHandler;
        private int frameCount;
        private int freezePeriodCount;
        private final Runnable cameraObserver = new Runnable() {
            @Override
            public void run() {
                Logging.d(TAG, "Camera fps: " + Math.round(frameCount * 1000f / CAMERA_OBSERVER_PERIOD_MS) + ".");
                if (frameCount == 0) {
                    ++freezePeriodCount;
                    if (CAMERA_OBSERVER_PERIOD_MS * freezePeriodCount >= CAMERA_FREEZE_REPORT_TIMOUT_MS && eventsHandler != null) {
                        Logging.e(TAG, "Camera freezed.");
                        eventsHandler.onCameraFreezed(surfaceTextureHelper.isTextureInUse()
                                ? "Camera failure. Client must return video buffers." : "Camera failure.");
                        return;
                    }
                } else {
                    freezePeriodCount = 0;
                }
                frameCount = 0;
                surfaceTextureHelper.getHandler().postDelayed(this, CAMERA_OBSERVER_PERIOD_MS);
            }
        };

        public CameraStatistics(SurfaceTextureHelper surfaceTextureHelper, CameraEventsHandler eventsHandler) {
            if (surfaceTextureHelper == null) {
                throw new IllegalArgumentException("SurfaceTextureHelper is null");
            }
            this.surfaceTextureHelper = surfaceTextureHelper;
            this.eventsHandler = eventsHandler;
            surfaceTextureHelper.getHandler().postDelayed(cameraObserver, CAMERA_OBSERVER_PERIOD_MS);
        }

        private void checkThread() {
            if (Thread.currentThread() != surfaceTextureHelper.getHandler().getLooper().getThread()) {
                throw new IllegalStateException("Wrong thread");
            }
        }

        public void addFrame() {
            checkThread();
            ++frameCount;
        }

        public void release() {
            surfaceTextureHelper.getHandler().removeCallbacks(cameraObserver);
        }
    }
}
