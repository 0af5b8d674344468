// Stand-in for the media engine's video track sources (native-lib, not rebuilt): each source is a handle.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(XMVideoTrackSource.class)
public class ShadowXMVideoTrackSource extends ShadowVideoSource {
    @Implementation protected static long nativeCreateVideoSource(XMContext xmContext) { return StandInServer.get().handle(new Object()); }
    @Implementation protected void nativeSetShouldPreRotateImage(long nativeSource, boolean shouldRotate) {}
    @Implementation protected boolean nativeIsStopped(long nativeSource) { return false; }
}
