/*
 * Gives WebRTC one encoder factory that can encode simulcast layers, built once from a hardware
 * factory and a software factory. Both methods delegate to that combined factory, so the codecs it
 * offers and the encoders it creates come from the same source.
 */
package com.selvivex.xmandroid.webrtcwrappers;

import org.webrtc.EglBase;
import org.webrtc.HardwareVideoEncoderFactory;
import org.webrtc.SimulcastVideoEncoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.VideoCodecInfo;
import org.webrtc.VideoEncoder;
import org.webrtc.VideoEncoderFactory;

/**
 * Simulcast-capable encoder factory: hardware encoders first, software encoders as fallback.
 */
public class SimulcastVideoEncoderFactoryWrapper implements VideoEncoderFactory {
    private final VideoEncoderFactory mFactory;

    /**
     * The context and both flags go unchanged to the hardware factory; the software factory takes
     * none of them.
     */
    public SimulcastVideoEncoderFactoryWrapper(EglBase.Context sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        mFactory = new SimulcastVideoEncoderFactory(
                new HardwareVideoEncoderFactory(sharedContext, enableIntelVp8Encoder, enableH264HighProfile),
                new SoftwareVideoEncoderFactory());
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        return mFactory.createEncoder(info);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return mFactory.getSupportedCodecs();
    }
}
