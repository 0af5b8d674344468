/*
 * Implements the recorder contract by forwarding each call to one ActiveCall. start and stop
 * toggle that call's recording flag, and buffer filling and format queries are read straight from
 * it. The class keeps no state beyond the call reference, so its behaviour rests on that call.
 */
package com.selvivex.xmandroid.helpers;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;

import java.nio.ByteBuffer;

public class AudioRecorderImpl implements AudioRecorder {

    private final ActiveCall mActiveCall;

    public static int FRAME_SIZE_MS = 10;


    public AudioRecorderImpl(ActiveCall activeCall) {
        mActiveCall = activeCall;
    }

    @Override
    public ByteBuffer fillAudioRecodingBuffer() {
        return mActiveCall.fillAudioRecodingBuffer();
    }

    @Override
    public void start() {
        // Enable recorder on call
        mActiveCall.setAudioRecordingEnabled(true);
    }

    @Override
    public void stop() {
        mActiveCall.setAudioRecordingEnabled(false);
    }

    @Override
    public int getOutputChannelCount() {
        return mActiveCall.getAudioRecordingNumChannels();
    }

    @Override
    public int getOutputSampleRate() {
        return mActiveCall.getAudioRecordingSampleRate();
    }
}
