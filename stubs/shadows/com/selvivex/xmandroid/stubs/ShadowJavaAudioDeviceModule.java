// Stand-in for the native side of WebRTC's audio device module (its libjingle_peerconnection_so is not loaded under Robolectric): the native module is a handle of the Java module's recorder.
package com.selvivex.xmandroid.stubs;

import android.content.Context;
import android.media.AudioManager;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.webrtc.audio.JavaAudioDeviceModule;

@Implements(JavaAudioDeviceModule.class)
public class ShadowJavaAudioDeviceModule {
    @Implementation
    protected static long nativeCreateAudioDeviceModule(Context context, AudioManager audioManager,
            @ClassName("org.webrtc.audio.WebRtcAudioRecord") Object audioInput, @ClassName("org.webrtc.audio.WebRtcAudioTrack") Object audioOutput,
            int inputSampleRate, int outputSampleRate, boolean useStereoInput, boolean useStereoOutput) {
        // Returns a handle to the recorder instead of WebRTC's native audio device module pointer.
        return StandInServer.get().handle(audioInput);
    }
}
