/*
 * Implements the WebRTC capturer interface by driving a PlayerSession and relaying frames from the
 * SurfaceTextureHelper. initialize must run first, because it stores the observer and helper and
 * hands the helper to the session. startCapture then starts the session at the requested size and
 * forwards each helper frame to the observer. Camera controls do nothing.
 */
package com.selvivex.xmandroid.webrtcwrappers.videosources;

import android.content.Context;

import com.selvivex.xmandroid.player.PlayerSession;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;

import timber.log.Timber;

public class FileVideoCapturer implements VideoCapturer {

    private final PlayerSession mPlayerSession;
    private SurfaceTextureHelper mSurfaceTextureHelper;
    private CapturerObserver capturerObserver;

    public FileVideoCapturer(PlayerSession playerSession) {
        mPlayerSession = playerSession;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.capturerObserver = capturerObserver;
        this.mSurfaceTextureHelper = surfaceTextureHelper;

        mPlayerSession.initialize(surfaceTextureHelper);
    }

    @Override
    public void stopCapture() {
        Timber.d("stopCaptuerer");
        // stopListening ends the frame delivery to the observer that startCapture set up.
        mPlayerSession.stop();
        mSurfaceTextureHelper.stopListening();
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Timber.d("StartCapture");
        // A repeated start while the session runs returns early, so the helper listener is not set
        // twice.
        if (mPlayerSession.isStarted()) {
            return;
        }
        try {
            mPlayerSession.start(width, height);
        } catch (PlayerSession.NotInitializedException e) {
            Timber.wtf(e);
        }

        try {
            mSurfaceTextureHelper.startListening(videoFrame -> capturerObserver.onFrameCaptured(videoFrame));
        } catch (IllegalStateException e) {
            Timber.wtf(e);
            // Rethrown after logging, and SurfaceTextureHelper throws this when a listener is
            // already set.
            throw e;
        }
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        try {
            // Resizes the session, and framerate is ignored.
            mPlayerSession.changeSize(width, height);
        } catch (PlayerSession.NotInitializedException e) {
            Timber.wtf(e);
        }
    }

    @Override
    public synchronized void dispose() {
        Timber.d("Dispose");
        mPlayerSession.stop();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void setFlash(boolean b, String focusMode) {

    }

    @Override
    public void setFocus(int x, int y) {

    }

    @Override
    public boolean setZoom(float zoom) {
        return false;
    }

    @Override
    public float getMaxZoom() {
        return 0;
    }

    @Override
    public float getZoom() {
        return 0;
    }
}
