// Stand-in for WebRTC's software video encoder factory's native side (its libjingle_peerconnection_so is not loaded under Robolectric): the factory is a handle.
package com.selvivex.xmandroid.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.SoftwareVideoEncoderFactory;

@Implements(SoftwareVideoEncoderFactory.class)
public class ShadowSoftwareVideoEncoderFactory {
    /**
     * Returns a server handle, not WebRTC's native encoder factory pointer.
     */
    @Implementation protected static long nativeCreateFactory() { return StandInServer.get().handle(new Object()); }
}
