/*
 * Feeds WebRTC with video from a ZebraHud camera. Each bitmap the headset delivers is drawn onto a
 * Surface backed by the SurfaceTextureHelper's texture, and the helper turns it into frames for
 * the capturer observer. initialize must run before startCapture, because it stores the observer,
 * the helper and the camera-thread handler that capture uses. startCapture creates the Surface and
 * starts the headset, and stopCapture or dispose release it. onCameraImage posts drawing to the
 * camera thread and checks the Surface again under mCapturerLock, so a stop that races an incoming
 * image skips the draw.
 */
package com.selvivex.xmandroid.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Surface;

import com.symbol.zebrahud.ZebraHud;
import com.selvivex.xmandroid.helpers.ZebraHudEventListenerHelper;
import com.selvivex.xmandroid.interfaces.CameraVideoCapturerExtension;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import timber.log.Timber;

public class ZebraCapturer implements CameraVideoCapturer, ZebraHudEventListenerHelper.ZebraEventListener, CameraVideoCapturerExtension {
    private Surface mSurface;
    private final ZebraHud mZebraHud;
    private SurfaceTextureHelper mSurfaceHelper;
    private Handler mCameraThreadHandler;
    private CapturerObserver mCapturerObserver;
    private final Object mCapturerLock = new Object(); // used to synchronize the surface availability
    /**
     * Set by startCapture; width and height are both the texture size and the area each image is
     * drawn and cropped into.
     */
    private int mWidth, mHeight, mFramerate;
    private float mZoom;
    private final CameraEventsHandler mEvents;
    private Handler mMessageHandler;
    /**
     * Returns false for every message, so nothing is handled here and messages fall through to the
     * Handler's own handling.
     */
    private final Handler.Callback mMessageCallback = message -> {
        return false;
    };
    /**
     * Receives frames the SurfaceTextureHelper produces from the Surface, on the camera thread. It
     * reports the first frame once through mEvents, then forwards every frame to the observer if
     * one is set.
     */
    private final VideoSink mSink = new VideoSink() {
        public void onFrame(VideoFrame frame) {
            Timber.d("onFrame");
            ZebraCapturer.this.checkIsOnCameraThread();

            synchronized (ZebraCapturer.this.mCapturerLock) {
                if (!ZebraCapturer.this.mFirstFrameObserved) {
                    ZebraCapturer.this.mEvents.onFirstFrameAvailable();
                    ZebraCapturer.this.mFirstFrameObserved = true;
                }

                if (mCapturerObserver != null) {
                    mCapturerObserver.onFrameCaptured(frame);
                }

            }
        }
    };
    /**
     * Only ever set to true, never reset, so onFirstFrameAvailable fires at most once per capturer
     * instance, even across restarts.
     */
    private boolean mFirstFrameObserved;

    public ZebraCapturer(ZebraHud zebraHud, CameraEventsHandler events) {
        CameraEventsHandler eventsHandler = events;
        // A null handler is replaced with one whose methods do nothing, so later mEvents calls
        // need no null checks.
        if (events == null) {
            eventsHandler = new CameraEventsHandler() {
                public void onCameraError(String errorDescription) {
                }

                public void onCameraDisconnected() {
                }

                public void onCameraFreezed(String errorDescription) {
                }

                public void onCameraOpening(String cameraName) {
                }

                public void onFirstFrameAvailable() {
                }

                public void onFlashChanged(boolean flashOn) {
                }

                public void onCameraClosed() {
                }
            };
        }

        mZebraHud = zebraHud;
        mEvents = eventsHandler;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper,
                           Context applicationContext,
                           CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
        mSurfaceHelper = surfaceTextureHelper;
        // Drawing and frame delivery both run on this handler's thread, which
        // checkIsOnCameraThread compares against.
        mCameraThreadHandler = surfaceTextureHelper.getHandler();
        mMessageHandler = new Handler(mCameraThreadHandler.getLooper(), mMessageCallback);
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Timber.d("Start capture");

        mWidth = width;
        mHeight = height;
        mFramerate = framerate;

        // Without a helper no Surface is created, so onCameraImage drops every image, yet the
        // headset still starts and the observer is told capture started.
        if (mSurfaceHelper != null) {
            mSurfaceHelper.setTextureSize(mWidth, mHeight);
            mSurface = new Surface(mSurfaceHelper.getSurfaceTexture());
            mSurfaceHelper.startListening(mSink);
        }

        mZebraHud.startCameraCapture();
        // Requires initialize to have run first, since the observer is used here without a null
        // check.
        mCapturerObserver.onCapturerStarted(true);
    }

    @Override
    public void stopCapture() {
        Timber.d("Stop capture");

        mZebraHud.stopCameraCapture();

        if (mSurfaceHelper != null) {
            mSurfaceHelper.stopListening();
        }

        mCapturerObserver.onCapturerStopped();

        // Releasing and clearing under the lock means a drawing task already posted to the camera
        // thread sees null and returns, instead of locking a released Surface.
        synchronized (mCapturerLock) {
            if (mSurface != null) {
                mSurface.release();
            }

            mSurface = null;
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {

    }

    @Override
    public void dispose() {
        // The null check lets dispose follow stopCapture without releasing the Surface a second
        // time.
        synchronized (mCapturerLock) {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
        if (mSurfaceHelper != null) {
            mSurfaceHelper.dispose();
            mSurfaceHelper = null;
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void onCameraImage(Bitmap cameraImage) {
        // This unlocked check only avoids posting when capture is off; the authoritative check
        // repeats inside the lock on the camera thread.
        if (mSurface != null) {
            mCameraThreadHandler.post(() -> {
                Bitmap bitmap = cameraImage;
                synchronized (mCapturerLock) {
                    if (mSurface == null) {
                        return;
                    }
                    final Rect dirty = new Rect(0, 0, mWidth, mHeight);
                    Canvas canvas = mSurface.lockCanvas(dirty);

                    // Apply the zoom.
                    if (getZoom() > 1f) {
                        // Get the field of view of the new crop
                        float fov = 1 / getZoom();

                        // Calculate the new width and height
                        int cropWidth = (int) Math.floor(mWidth * fov);
                        int cropHeight = (int) Math.floor(mHeight * fov);

                        // Crops the centred region. Example: zoom 2 at 1280x720 gives fov 0.5, a
                        // 640x360 crop at offset (320,180), then scaled back to 1280x720.
                        Bitmap cropped = Bitmap.createBitmap(bitmap,
                                (mWidth - cropWidth) / 2, (mHeight - cropHeight) / 2,
                                cropWidth, cropHeight);

                        // Scale back to the window size
                        bitmap = Bitmap.createScaledBitmap(cropped, mWidth, mHeight, false);
                    }

                    // Check it's still valid
                    if (canvas != null) {
                        // Draws at the origin with a default Paint; when zoomed, the bitmap
                        // recycled here is the scaled copy, not the incoming image.
                        canvas.drawBitmap(bitmap, 0f, 0f, new Paint());
                        bitmap.recycle();
                    }
                    // Posting the canvas updates the SurfaceTexture, which leads the helper to
                    // deliver a frame to mSink.
                    mSurface.unlockCanvasAndPost(canvas);
                }
            });
        }
    }

    @Override
    public float getZoom() {
        return mZoom;
    }

    @Override
    public void onImageUpdated(byte[] params) {

    }

    @Override
    public void onConnected(Boolean cameraConnected) {

    }

    private void checkIsOnCameraThread() {
        // Frames must arrive on the helper's looper thread; a call from any other thread throws.
        if (Thread.currentThread() != mCameraThreadHandler.getLooper().getThread()) {
            Timber.e("Check is on camera thread failed.");
            throw new RuntimeException("Not on camera thread.");
        }
    }

    @Override
    public void switchCamera(CameraSwitchHandler cameraSwitchHandler) {

    }

    @Override
    public void switchCamera(CameraSwitchHandler cameraSwitchHandler, String s) {

    }

    @Override
    public void setFocus(int x, int y) {

    }

    @Override
    public void setFlash(boolean enable, String flashMode) {

    }

    @Override
    public float getMaxZoom() {
        // The zoom range is fixed at 1 to 4, and setZoom clamps into it.
        return 4f;
    }

    @Override
    public float getMinZoom() {
        return 1f;
    }

    @Override
    public boolean setZoom(float zoom) {
        // Clamped into range: setZoom(6) stores 4 and setZoom(0.5) stores 1; the result is always
        // true.
        mZoom = zoom;

        if (mZoom > getMaxZoom())
            mZoom = getMaxZoom();
        if (mZoom < 1f)
            mZoom = 1f;

        return true;
    }
}
