// Stand-in for WebRTC's native reference counting (its libjingle_peerconnection_so is not loaded under Robolectric): the handles it releases hold nothing native.
package com.selvivex.xmandroid.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.JniCommon;

@Implements(JniCommon.class)
public class ShadowJniCommon {
    /**
     * Does nothing here; WebRTC's drops a native reference.
     */
    @Implementation protected static void nativeReleaseRef(long refCountedPointer) {}
}
