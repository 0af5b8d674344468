// Stand-in for the native side of WebRTC's video source (its libjingle_peerconnection_so is not loaded under Robolectric): frames pass unadapted and their sizes are kept.
package com.selvivex.xmandroid.stubs;

import android.graphics.Point;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor.FrameAdaptationParameters;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "org.webrtc.NativeAndroidVideoTrackSource")
public class ShadowNativeAndroidVideoTrackSource {
    /** The size of each frame the source was handed, as the video track sends it. */
    public final List<Point> frames = new CopyOnWriteArrayList<>();

    @Implementation protected void setState(boolean isLive) {}

    @Implementation
    protected FrameAdaptationParameters adaptFrame(VideoFrame frame) {
        int width = frame.getBuffer().getWidth(), height = frame.getBuffer().getHeight();
        // Never crops, scales or drops, unlike WebRTC's native adapter, which follows the
        // requested output format.
        return new FrameAdaptationParameters(0, 0, width, height, width, height, frame.getTimestampNs(), false);
    }

    @Implementation protected void onFrameCaptured(VideoFrame frame) { frames.add(new Point(frame.getRotatedWidth(), frame.getRotatedHeight())); }
}
