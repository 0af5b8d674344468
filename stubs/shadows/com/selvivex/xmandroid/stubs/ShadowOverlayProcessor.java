// Stand-in for the media engine's overlay processor (native-lib, not rebuilt): no camera frames come, so there is nothing to process.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.OverlayProcessor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.VideoFrame;

@Implements(OverlayProcessor.class)
public class ShadowOverlayProcessor {
    @Implementation protected long nativeInit() { return 0; }
    @Implementation protected void nativeDestroy(long handle) {}
    @Implementation protected void nativeProcessVideoFrame(long handle, VideoFrame frame) {}
    @Implementation protected void nativeSetDarkBackdrop(long handle) {}
    @Implementation protected void nativeSetLightBackdrop(long handle) {}
    @Implementation protected void jniResetOverlayMode(long handle) {}
}
