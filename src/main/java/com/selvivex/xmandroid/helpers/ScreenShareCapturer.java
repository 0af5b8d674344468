/*
 * WebRTC screen-share capturer built on MediaCapture. initialize stores the texture helper and
 * observer, and an inherited init must set the projection before startCapture. startCapture sizes
 * the texture, creates a virtual display that renders into the helper's SurfaceTexture, reports
 * the start and begins listening; onFrame then forwards each frame to the observer. stopCapture
 * ends listening and, after a successful start, releases the display and stops the projection, so
 * the next start needs a new projection.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.media.projection.MediaProjection;
import android.view.Surface;

import com.selvivex.xmandroid.util.video.VideoSize;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import timber.log.Timber;

public class ScreenShareCapturer extends MediaCapture implements VideoCapturer, VideoSink {
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private CapturerObserver mCapturerObserver;
    private boolean isCapturing = false;
    /**
     * Kept as a single instance so stopCapture can unregister the exact callback that startCapture
     * registered.
     */
    private final MediaProjection.Callback mCallBack = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            dispose();
        }
    };

    private final VideoSize mBackgroundVideoResolution;

    public ScreenShareCapturer(Context context, VideoSize backgroundVideoResolution) {
        super(context);
        mBackgroundVideoResolution = backgroundVideoResolution;
    }

    @Override
    protected Surface getSurface() {
        return null;
    }

    @Override
    public synchronized void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        mCapturerObserver = capturerObserver;
        mSurfaceTextureHelper = surfaceTextureHelper;
    }

    /**
     * On smart glasses or in landscape, the texture uses the resolution's height as its width;
     * otherwise it keeps the resolution's width and height. Each screen dimension is raised to at
     * least the matching texture side. For example, a 1072 x 2400 portrait screen with a 1280 x
     * 720 resolution gives a 1280 x 720 texture and a 1280 x 2400 display. The raised values stay
     * in the fields for later calls.
     */
    @Override
    public synchronized void startCapture(final int width, final int height, final int framerate) {
        // The callback runs on the helper's handler thread, so a stop from outside runs dispose on
        // that thread.
        mProjection.registerCallback(mCallBack, mSurfaceTextureHelper.getHandler());

        if(ThemeHelper.isSmartGlasses() || mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSurfaceTextureHelper.setTextureSize(mBackgroundVideoResolution.getHeight(),
                    mBackgroundVideoResolution.getWidth());
            if(mWidth < mBackgroundVideoResolution.getHeight()) {
                mWidth = mBackgroundVideoResolution.getHeight();
            }

            if(mHeight < mBackgroundVideoResolution.getWidth()) {
                mHeight = mBackgroundVideoResolution.getWidth();
            }
        } else {
            mSurfaceTextureHelper.setTextureSize(mBackgroundVideoResolution.getWidth(),
                    mBackgroundVideoResolution.getHeight());
            if(mWidth < mBackgroundVideoResolution.getWidth()) {
                mWidth = mBackgroundVideoResolution.getWidth();
            }

            if(mHeight < mBackgroundVideoResolution.getHeight()) {
                mHeight = mBackgroundVideoResolution.getHeight();
            }
        }

        try {
            Surface surface = new Surface(mSurfaceTextureHelper.getSurfaceTexture());
            mVirtualDisplay = mProjection.createVirtualDisplay("ScreenShare", mWidth, mHeight,
                    mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, surface, null,
                    null);
        } catch (Throwable t) {
            Timber.wtf("Error! Could not create virtual display for Screen Share! %s", t.toString());
            dispose();
            // After a failure, dispose has already released the projection and isCapturing stays
            // false, so stopCapture skips its release step.
            mCapturerObserver.onCapturerStarted(false);
            return;
        }
        mCapturerObserver.onCapturerStarted(true);
        mSurfaceTextureHelper.startListening(this);
        isCapturing = true;
    }

    @Override
    public synchronized void stopCapture() {
        // Listening stops and the observer is told of the stop even when capture never started.
        mSurfaceTextureHelper.stopListening();
        mCapturerObserver.onCapturerStopped();

        if(isCapturing) {
            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            //If we stop capture, recreate virtual display on startCapture instead of reusing
            if (mProjection != null) {
                // Unregistering before stop keeps the onStop callback from also running dispose.
                mProjection.unregisterCallback(mCallBack);
                mProjection.stop();
                mProjection = null;
            }
        }
    }

    @Override
    public void onFrame(VideoFrame videoFrame) {
        // Runs on the helper thread without taking the object lock and forwards each frame
        // unchanged.
        mCapturerObserver.onFrameCaptured(videoFrame);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public boolean isScreencast() {
        return true;
    }

    /**
     * Camera-style controls do nothing here; the zoom getters return 0 and setZoom returns false.
     */
    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
    }

    @Override
    public void setFlash(boolean newIsFlashOn, String lastOpenedCameraURI) {

    }

    @Override
    public float getZoom() {
        return 0;
    }

    @Override
    public float getMaxZoom() {
        return 0;
    }

    @Override
    public boolean setZoom(float zoomValue) {
        return false;
    }

    @Override
    public void setFocus(int pointX, int pointY) {
    }
}
