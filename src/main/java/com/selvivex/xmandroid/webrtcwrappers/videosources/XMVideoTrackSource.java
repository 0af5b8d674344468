/*
 * Extends the WebRTC VideoSource with a string id and keeps its native pointer, so native methods
 * can query and configure the same source. @Keep protects the marked members from code shrinking.
 */
package com.selvivex.xmandroid.webrtcwrappers.videosources;

import androidx.annotation.Keep;

import com.selvivex.xmandroid.jniwrappers.models.XMContext;

import org.webrtc.VideoSource;

@Keep
public class XMVideoTrackSource extends VideoSource {

    private final String mId;
    private final long mNativePointer;

    @Keep
    public XMVideoTrackSource(long nativeSource, String id) {
        super(nativeSource);
        mNativePointer = nativeSource;
        mId = id;
    }

    @Keep
    public String getId() {
        return mId;
    }

    @Keep
    public long getNativeSource() {
        return mNativePointer;
    }

    /**
     * Returns the native stopped flag of this source, boxed as a Boolean.
     */
    public Boolean isStopped() {
        return nativeIsStopped(getNativeSource());
    }


    @Keep
    public void setShouldPreRotateImage(boolean shouldPreRotateImage) {
        nativeSetShouldPreRotateImage(mNativePointer, shouldPreRotateImage);
    }

    /**
     * Creates the native source for the context and returns its pointer, which the constructor
     * then wraps.
     */
    @Keep
    public static native long nativeCreateVideoSource(XMContext xmContext);

    private native void nativeSetShouldPreRotateImage(long nativeSource, boolean shouldRotate);
    private native boolean nativeIsStopped(long nativeSource);
}
