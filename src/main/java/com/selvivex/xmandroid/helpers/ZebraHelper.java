/*
 * Mirrors the phone screen onto a Zebra HUD and offers the HUD as an external camera. When the HUD
 * reports a connection, the helper asks the user for screen-capture permission through the
 * activity, and the host must then pass the result for REQUEST_CODE_ZEBRA_START_PROJECTION to
 * startProjection. That creates a 640x400 virtual display backed by an ImageReader, and each frame
 * is copied into a bitmap and sent to the HUD, all on one private handler thread. The host
 * activity also forwards its lifecycle calls, and HUD events reach this class through the listener
 * helper handed to the HUD in onResume.
 */
package com.selvivex.xmandroid.helpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.symbol.zebrahud.ZebraHud;
import com.selvivex.xmandroid.services.CapturerListener;
import com.selvivex.xmandroid.services.ZebraCapturer;

import java.nio.ByteBuffer;

import timber.log.Timber;

public class ZebraHelper implements ZebraHudEventListenerHelper.ZebraEventListener {

    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    public static final int REQUEST_CODE_ZEBRA_START_PROJECTION = 100;
    public static final String ZEBRA_CAMERA_NAME = "Zebra Hud Camera";

    private Activity mActivity;

    private ZebraHud mZebraHud;
    private CapturerListener mCapturerListener;
    /**
     * Static, so every instance shares it. startProjection replaces it and onDestroy stops it.
     */
    private static MediaProjection sMediaProjection;
    private final MediaProjectionManager mProjectionManager;
    private final HandlerThread mHandlerThread;
    private Handler mHandler;
    /**
     * True from a successful startProjection until the projection stops or onDestroy runs. While
     * it is false, a connect event requests permission again.
     */
    private boolean mProjecting;
    private int mDensity;
    /**
     * HUD display size, used for both the virtual display and the bitmaps.
     */
    static int mWidth = 640;
    static int mHeight = 400;
    private VirtualDisplay mVirtualDisplay;
    private final ZebraHudEventListenerHelper mZebraHudEventListenerHelper = new ZebraHudEventListenerHelper();
    private ImageReader mImageReader;
    /**
     * Per-second frame counter, reset in onImageAvailable. timestart is first set in
     * startProjection.
     */
    private long frameCount = 0, timestart = 0;
    /**
     * Size of the last bitmap built for the HUD, stored as text.
     */
    String measuredWidth = "", measuredHeight = "";

    public ZebraHelper(Activity activity, @NonNull MediaProjectionManager projectionManager) {
        mActivity = activity;

        // Registered first, so the helper already includes this class when it is handed to the HUD
        // in onResume.
        mZebraHudEventListenerHelper.addZebraEventListener(this);
        mZebraHud = new ZebraHud();
        mZebraHud.setDisplayOn(true);
        mZebraHud.setScale(100);
        mZebraHud.setBrightness(100);
        mZebraHud.setOperationMode(ZebraHud.OperationMode.NORMAL);

        mProjectionManager = projectionManager;
        mHandlerThread = new HandlerThread("ZebraHandlerThread");
        mHandlerThread.start();
        // Projection callbacks, display frames and the stop cleanup all run on this thread's
        // looper.
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    private void sendStartProjection() {
        // The result arrives in the activity's onActivityResult, which is expected to call
        // startProjection.
        mActivity.startActivityForResult(mProjectionManager.createScreenCaptureIntent(), REQUEST_CODE_ZEBRA_START_PROJECTION);
    }

    public void startProjection(int resultCode, Intent data) {
        Timber.d("Start projection");
        // A null projection leaves mProjecting false, so the next connect asks again.
        sMediaProjection = mProjectionManager.getMediaProjection(resultCode, data);
        timestart = System.nanoTime();
        if (sMediaProjection != null) {
            mDensity = mActivity.getResources().getDisplayMetrics().densityDpi;

            // Android 14 refuses a virtual display before a callback is registered.
            sMediaProjection.registerCallback(new MediaProjectionStopCallback(), mHandler);
            createVirtualDisplay();
            mProjecting = true;
        }
    }

    /**
     * Creates a virtual display with the
     * characteristics of the Zebra Hud display
     * (640x400)
     */
    private void createVirtualDisplay() {

        // RGBA_8888 matches the byte order that copyPixelsFromBuffer expects for an ARGB_8888
        // bitmap. With a single image slot, each frame must be closed before the next can be
        // acquired.
        mImageReader = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 1);
        // Frames drawn into the virtual display land on the reader's surface at the HUD's 640x400
        // size and the phone's density.
        mVirtualDisplay = sMediaProjection.createVirtualDisplay("VSCREEN", mWidth, mHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, mHandler);

        mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
    }

    /**
     * Auxiliary listener to stop the capture process
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Timber.d("Stop projection");
            // Cleanup runs on the handler thread that also delivers frames, so it cannot overlap
            // onImageAvailable.
            mHandler.post(() -> {
                if (mVirtualDisplay != null) mVirtualDisplay.release();
                if (mImageReader != null) mImageReader.setOnImageAvailableListener(null, null);
                sMediaProjection.unregisterCallback(MediaProjectionStopCallback.this);
                // Clearing the flag lets the next HUD connection request a new projection.
                mProjecting = false;
            });
        }
    }

    /**
     * Copies each captured frame into a bitmap and shows it on the Zebra Hud.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Bitmap bitmap = null;
            try {
                // acquireLatestImage skips any backlog and returns null when no frame is ready.
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    try {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();

                        bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
                        // Only the first plane is copied; RGBA output has a single plane.
                        bitmap.copyPixelsFromBuffer(buffer);

                        measuredWidth = String.valueOf(bitmap.getWidth());
                        measuredHeight = String.valueOf(bitmap.getHeight());

                        // Frames are still converted while the HUD is disconnected; they are just
                        // not shown.
                        if (mZebraHud.isConnected()) mZebraHud.showImage(bitmap);

                        frameCount++;
                        // reset the frame counter once per second
                        if ((System.nanoTime() - timestart) / 1000000000 > 0) {
                            frameCount = 0;
                            timestart = System.nanoTime();
                        }
                    } finally {
                        if (image != null) {
                            image.close();
                        }
                    }
                }
            } catch (Exception e) {
                // Errors are printed and swallowed, so a bad frame does not propagate out of the
                // reader callback.
                e.printStackTrace();
            } finally {
                if (bitmap != null) {
                    // The bitmap is recycled right after showImage returns, so each frame creates
                    // a new one.
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void onCameraImage(Bitmap bitmap) {

    }

    /**
     * Handles Zebra Hud connection changes
     */
    @Override
    public void onConnected(Boolean connected) {
        if (connected) {
            Timber.d("onConnected");
            // Permission is requested only when no projection is active; a running projection is
            // reused across reconnects.
            if (!mProjecting) {
                sendStartProjection();
            }
            if (mCapturerListener != null) {
                // A camera already advertised under the same name is withdrawn first, so each
                // connect replaces it with a fresh ZebraCapturer.
                if (mCapturerListener.isExternalCameraAvailable(ZEBRA_CAMERA_NAME)) {
                    mCapturerListener.onExternalCameraUnavailable(ZEBRA_CAMERA_NAME);
                }
                mCapturerListener.onExternalCameraAvailable(createZebraCapturer(mZebraHud, mCapturerListener), ZEBRA_CAMERA_NAME);
            }
        } else {
            if (mCapturerListener != null) mCapturerListener.onExternalCameraUnavailable(ZEBRA_CAMERA_NAME);
        }
    }

    @Override
    public void onImageUpdated(byte[] imageData) {
        // do nothing
    }

    /**
     * Activities callbacks to be forwarded to Zebra Hud
     */
    public void onStart() {
        if (isZebraValid()) mZebraHud.onStart(mActivity);
    }

    public void onStop() {
        if (isZebraConnected()) {
            if (mActivity.isFinishing()) mZebraHud.clearDisplay();
            // The finishing flag tells the HUD library a final stop from a temporary one; the
            // display is cleared only in the final case.
            mZebraHud.onStop(mActivity, mActivity.isFinishing());
        }
    }

    public void onPause() {
        if (isZebraConnected()) mZebraHud.onPause(mActivity);
    }

    public void onResume() {
        if (isZebraValid()) mZebraHud.onResume(mActivity, mZebraHudEventListenerHelper);
    }

    public void onDestroy() {
        // Releases the display and stops the shared projection before the handler thread is shut
        // down.
        if (mProjecting) {
            if (mVirtualDisplay != null) mVirtualDisplay.release();
            if (sMediaProjection != null) sMediaProjection.stop();
            mProjecting = false;
        }
        // quitSafely lets messages that are already due run before the thread ends.
        mHandlerThread.quitSafely();
        if (mZebraHud != null && mZebraHud.isConnected())
            mZebraHudEventListenerHelper.removeZebraEventListener(this);
    }

    public boolean isProjecting() {
        return mProjecting;
    }

    /**
     * Sets the target Capturer listener
     * @param capturerListener   Capturer listener
     */
    public void setCapturer(CapturerListener capturerListener) {
        mCapturerListener = capturerListener;
        // Replays the current connection state, so a listener set after the HUD connected still
        // receives the camera. On a connected HUD this may also request projection.
        if (mZebraHud != null) onConnected(mZebraHud.isConnected());
    }

    /**
     * Creates a new instance of the capturer linked
     * to the zebra hud
     * @param zebraHud  Zebra Hud itself
     * @param capturer  The capturer listener
     */
    private ZebraCapturer createZebraCapturer(ZebraHud zebraHud, CapturerListener capturer) {
        // Create a videoCapturer
        ZebraCapturer videoCapturer = new ZebraCapturer(zebraHud, capturer);
        // The capturer registers on the same helper, so it receives HUD events alongside this
        // class.
        mZebraHudEventListenerHelper.addZebraEventListener(videoCapturer);
        return videoCapturer;
    }

    /**
     * Helpers
     * @return Whether the zebra is valid to process calls
     */
    private boolean isZebraValid() {
        return mZebraHud != null && mActivity != null;
    }

    /**
     * Helpers
     * @return Whether the zebra is valid and connected
     */
    private boolean isZebraConnected() {
        return isZebraValid() && mZebraHud.isConnected();
    }
}
