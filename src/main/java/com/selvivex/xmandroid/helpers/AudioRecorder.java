/*
 * Contract for starting, stopping and polling a recorder and reading its format.
 */
package com.selvivex.xmandroid.helpers;

import java.nio.ByteBuffer;

public interface AudioRecorder {

    ByteBuffer fillAudioRecodingBuffer();

    void start();

    void stop();

    int getOutputChannelCount();

    int getOutputSampleRate();

}
