/*
 * Manages call audio through AudioManager between start and stop. start saves the mode,
 * speakerphone and mute state, takes transient voice-call focus and listens for device changes;
 * stop undoes these in roughly reverse order. updateAudioDeviceState is the only place that
 * recomputes the available devices, picks one, switches the speakerphone and Bluetooth routing,
 * and reports the pick through AudioManagerEvents. Public methods and the update share the
 * instance lock, and device callbacks arrive on the main thread through mHandler.
 */
package com.selvivex.xmandroid.services.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Routes call audio to the speaker, earpiece, a wired headset or a connected Bluetooth headset.
 * Newly attached headsets take over; otherwise the user's choice or the default device is used.
 */
public class AppRTCAudioManager {

    /**
     * NONE means nothing has been picked: the selected device before the first update, or no
     * choice by the user.
     */
    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager mAudioManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioManagerEvents mEvents;
    private boolean mRunning;
    private int mSavedMode;
    private boolean mSavedSpeakerOn;
    private boolean mSavedMicMute;
    private AudioFocusRequest mFocusRequest;
    private AudioDevice mDefaultAudioDevice = AudioDevice.SPEAKER_PHONE;
    private AudioDevice mSelectedAudioDevice = AudioDevice.NONE;
    /**
     * The user's pick. It is reset to NONE when that device disappears or a Bluetooth or wired
     * headset is newly attached.
     */
    private AudioDevice mUserSelectedAudioDevice = AudioDevice.NONE;
    /**
     * The set from the last update; the next update compares against it to find changes and newly
     * added devices.
     */
    private Set<AudioDevice> mAudioDevices = new HashSet<>();

    /**
     * Both callbacks just recompute from the current output list, and they run on mHandler's main
     * looper.
     */
    private final AudioDeviceCallback mDeviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            updateAudioDeviceState();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            updateAudioDeviceState();
        }
    };

    private AppRTCAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public synchronized void start(AudioManagerEvents events) {
        // A second start while running is ignored and does not replace the events listener.
        if (mRunning) return;
        mEvents = events;
        mRunning = true;
        // Saved here so stop can restore them.
        mSavedMode = mAudioManager.getMode();
        mSavedSpeakerOn = mAudioManager.isSpeakerphoneOn();
        mSavedMicMute = mAudioManager.isMicrophoneMute();
        mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                .build();
        mAudioManager.requestAudioFocus(mFocusRequest);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setMicrophoneMute(false);
        // Emptying the set makes the first update see every present device as new, so the listener
        // always hears the initial pick.
        mUserSelectedAudioDevice = AudioDevice.NONE;
        mSelectedAudioDevice = AudioDevice.NONE;
        mAudioDevices = new HashSet<>();
        mAudioManager.registerAudioDeviceCallback(mDeviceCallback, mHandler);
        updateAudioDeviceState();
    }

    public synchronized void stop() {
        // mRunning is cleared first, so a device callback arriving afterwards does nothing.
        if (!mRunning) return;
        mRunning = false;
        mAudioManager.unregisterAudioDeviceCallback(mDeviceCallback);
        // Bluetooth routing is released before the saved speaker, mute and mode values are
        // restored.
        routeBluetooth(false);
        mAudioManager.setSpeakerphoneOn(mSavedSpeakerOn);
        mAudioManager.setMicrophoneMute(mSavedMicMute);
        mAudioManager.setMode(mSavedMode);
        if (mFocusRequest != null) mAudioManager.abandonAudioFocusRequest(mFocusRequest);
        mFocusRequest = null;
        mEvents = null;
    }

    /** EARPIECE falls back to SPEAKER_PHONE on a device without an earpiece. */
    public synchronized void setDefaultAudioDevice(AudioDevice defaultDevice) {
        // Example: EARPIECE on a tablet with no earpiece output is stored as SPEAKER_PHONE.
        mDefaultAudioDevice = defaultDevice == AudioDevice.EARPIECE && !hasEarpiece()
                ? AudioDevice.SPEAKER_PHONE : defaultDevice;
        updateAudioDeviceState();
    }

    public synchronized void selectAudioDevice(AudioDevice device) {
        // An unavailable device is still stored, but the update drops it back to NONE because it
        // is not in the device set.
        if (!mAudioDevices.contains(device)) Timber.e("Can not select %s from available %s", device, mAudioDevices);
        mUserSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    public synchronized Set<AudioDevice> getAudioDevices() {
        // Returns a copy, so callers never see later changes.
        return Collections.unmodifiableSet(new HashSet<>(mAudioDevices));
    }

    public synchronized AudioDevice getSelectedAudioDevice() {
        return mSelectedAudioDevice;
    }

    private boolean hasEarpiece() {
        return findOutput(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE) != null;
    }

    /**
     * Returns the first output device whose type matches any of the given types, in the order the
     * system lists them.
     */
    private AudioDeviceInfo findOutput(int... types) {
        for (AudioDeviceInfo info : mAudioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            for (int type : types) if (info.getType() == type) return info;
        }
        return null;
    }

    private synchronized void updateAudioDeviceState() {
        if (!mRunning) return;
        Set<AudioDevice> devices = new HashSet<>();
        // A Bluetooth SCO output adds BLUETOOTH. A wired or USB headset replaces the speaker and
        // earpiece. Example: wired headphones plus a Bluetooth headset give {BLUETOOTH,
        // WIRED_HEADSET}.
        if (findOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO) != null) devices.add(AudioDevice.BLUETOOTH);
        if (findOutput(AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_USB_HEADSET) != null) {
            devices.add(AudioDevice.WIRED_HEADSET);
        } else {
            devices.add(AudioDevice.SPEAKER_PHONE);
            if (hasEarpiece()) devices.add(AudioDevice.EARPIECE);
        }
        Set<AudioDevice> added = new HashSet<>(devices);
        added.removeAll(mAudioDevices);
        boolean changed = !devices.equals(mAudioDevices);
        // Example: the user picked SPEAKER_PHONE and then plugs in wired headphones; WIRED_HEADSET
        // is newly added, the pick is reset and the headset is used.
        if (!devices.contains(mUserSelectedAudioDevice)
                || added.contains(AudioDevice.BLUETOOTH) || added.contains(AudioDevice.WIRED_HEADSET)) {
            mUserSelectedAudioDevice = AudioDevice.NONE;
        }
        mAudioDevices = devices;

        AudioDevice selected;
        // The order is the user's pick, then Bluetooth, then a wired headset, then the default if
        // available, else the speaker. Example: default EARPIECE with no headset selects EARPIECE.
        if (mUserSelectedAudioDevice != AudioDevice.NONE) selected = mUserSelectedAudioDevice;
        else if (devices.contains(AudioDevice.BLUETOOTH)) selected = AudioDevice.BLUETOOTH;
        else if (devices.contains(AudioDevice.WIRED_HEADSET)) selected = AudioDevice.WIRED_HEADSET;
        else if (devices.contains(mDefaultAudioDevice)) selected = mDefaultAudioDevice;
        else selected = AudioDevice.SPEAKER_PHONE;

        // A change in the device set alone also re-applies the routing and notifies the listener,
        // even when the pick stays the same.
        if (selected != mSelectedAudioDevice || changed) {
            routeBluetooth(selected == AudioDevice.BLUETOOTH);
            // Only SPEAKER_PHONE turns the speakerphone on; the earpiece, wired and Bluetooth
            // picks turn it off.
            mAudioManager.setSpeakerphoneOn(selected == AudioDevice.SPEAKER_PHONE);
            mSelectedAudioDevice = selected;
            Timber.d("Audio device %s, available %s", selected, devices);
            if (mEvents != null) mEvents.onAudioDeviceChanged(selected, Collections.unmodifiableSet(new HashSet<>(devices)));
        }
    }

    @SuppressWarnings("deprecation")
    private void routeBluetooth(boolean on) {
        // From API 31 the communication-device API is used; older versions use the deprecated SCO
        // calls, hence the suppressed warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AudioDeviceInfo sco = on ? findOutput(AudioDeviceInfo.TYPE_BLUETOOTH_SCO) : null;
            // With no SCO output found, the communication device is cleared instead.
            if (sco != null) mAudioManager.setCommunicationDevice(sco);
            else mAudioManager.clearCommunicationDevice();
        } else if (on) {
            mAudioManager.startBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        } else if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }
}
