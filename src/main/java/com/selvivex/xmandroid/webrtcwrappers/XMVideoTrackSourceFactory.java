/*
 * Builds XMVideoTrackSource instances over a native video source created from an XMContext. The
 * overlay variant also attaches a video processor and turns on native pre-rotation of images.
 */
package com.selvivex.xmandroid.webrtcwrappers;

import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;

import org.webrtc.VideoProcessor;

public class XMVideoTrackSourceFactory {

    public XMVideoTrackSourceFactory() {

    }

    public XMVideoTrackSource createBackgroundVideoTrackSource(String id, XMContext context) {
        // The native pointer goes straight into the wrapper, whose VideoSource base keeps it.
        long videoSourceNativePtr = XMVideoTrackSource.nativeCreateVideoSource(context);

        return new XMVideoTrackSource(videoSourceNativePtr, id);
    }

    public XMVideoTrackSource createOverlayVideoSourceTrack(String id, VideoProcessor videoProcessor, XMContext embeddingContext) {
        long videoSourceNativePtr = XMVideoTrackSource.nativeCreateVideoSource(embeddingContext);
        XMVideoTrackSource videoTrackSource = new XMVideoTrackSource(videoSourceNativePtr, id);
        videoTrackSource.setVideoProcessor(videoProcessor);
        videoTrackSource.setShouldPreRotateImage(true);

        return videoTrackSource;
    }
}
