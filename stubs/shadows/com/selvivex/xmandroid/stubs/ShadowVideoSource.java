// Stand-in for the WebRTC video source's native side (its libjingle_peerconnection_so is not loaded under Robolectric): nothing to adapt or release.
package com.selvivex.xmandroid.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoSource;

@Implements(VideoSource.class)
public class ShadowVideoSource {
    /**
     * Both do nothing here, while WebRTC's adapt the native source's format and free it.
     */
    @Implementation protected void adaptOutputFormat(int width, int height, int fps) {}
    @Implementation protected void dispose() {}
}
