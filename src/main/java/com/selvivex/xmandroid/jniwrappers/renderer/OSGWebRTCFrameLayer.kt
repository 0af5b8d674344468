/*
 * A renderer layer built natively from app storage; each WebRTC VideoFrame given to onFrame is
 * passed straight to native code.
 */
package com.selvivex.xmandroid.jniwrappers.renderer

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage
import org.webrtc.VideoFrame

class OSGWebRTCFrameLayer(androidAppStorage: AndroidAppStorage) : RendererLayer() {
    init {
        nativeOSGWebRTCFrameLayer(androidAppStorage)
    }

    fun onFrame(frame: VideoFrame) {
        nativeOnFrame(frame)
    }

    private external fun nativeOSGWebRTCFrameLayer(androidAppStorage: AndroidAppStorage)
    private external fun nativeOnFrame(frame: VideoFrame)
}
