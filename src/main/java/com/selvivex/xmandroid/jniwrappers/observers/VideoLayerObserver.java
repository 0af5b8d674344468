package com.selvivex.xmandroid.jniwrappers.observers;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

/**
 * Observer class for the video track(incoming video stream) events
 *
 */
public class VideoLayerObserver extends NativeClass {

    /**
     * The listener that will be responsible for the on frame event.
     */
    private VideoLayerListener mVideoTrackListener = null;

    private String TAG = "VideoLayerObserver";

    public VideoLayerObserver() {
        jniVideoTrackObserver();
    }

    private native void jniVideoTrackObserver();

    @Override
    protected void disposeNativeObject() {

    }

    /**
     * Sets the video track observer
     * @param videoTrackListener
     */
    public void setVideoTrackListener(VideoLayerListener videoTrackListener) {
        this.mVideoTrackListener = videoTrackListener;
    }

    /**
     * The interface that will be used as the listener for the on frame event.
     */
    public interface VideoLayerListener {
        void onFrame();
    }

    /**
     * Updates the video track listener that a new frame has arrived.
     */
    public void onFrame() {
        // Unlike the other observers, this is not posted to the main thread. The listener runs on
        // whichever thread calls onFrame, so it must handle that thread itself.
        if (mVideoTrackListener != null) {
            mVideoTrackListener.onFrame();
        }
    }
}
