/*
 * Fans ZebraHud events out to a list of listeners, in the order they were added. ZebraHelper hands
 * one instance to the HUD library in onResume, and both ZebraHelper and the capturers it creates
 * register on it.
 */
package com.selvivex.xmandroid.helpers;

import android.graphics.Bitmap;

import com.symbol.zebrahud.ZebraHud;

import java.util.ArrayList;

/**
 * Helper to interact as composition in multiple
 * objects interested in ZebraHud events.
 */
public class ZebraHudEventListenerHelper implements ZebraHud.EventListener {

    /**
     * Plain ArrayList: adding the same listener twice delivers events to it twice, and remove
     * drops only the first match.
     */
    private ArrayList<ZebraHudEventListenerHelper.ZebraEventListener> mEventListeners;

    public ZebraHudEventListenerHelper() {
        mEventListeners = new ArrayList<>();
    }

    /** Iterates over a copy: a listener may add another (ZebraHelper adds its capturer on connect). */
    @Override
    public void onConnected(Boolean connected) {
        for (ZebraHudEventListenerHelper.ZebraEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onConnected(connected);
        }
    }

    @Override
    public void onImageUpdated(byte[] imageData) {
        // Uses the same copy as onConnected, so a listener may add or remove listeners during
        // delivery without breaking the loop.
        for (ZebraHudEventListenerHelper.ZebraEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onImageUpdated(imageData);
        }
    }

    @Override
    public void onCameraImage(Bitmap capturedImage) {
        for (ZebraHudEventListenerHelper.ZebraEventListener listener : new ArrayList<>(mEventListeners)) {
            listener.onCameraImage(capturedImage);
        }
    }

    public void addZebraEventListener(ZebraHudEventListenerHelper.ZebraEventListener eventListener) {
        mEventListeners.add(eventListener);
    }

    public void removeZebraEventListener(ZebraHudEventListenerHelper.ZebraEventListener eventListener) {
        mEventListeners.remove(eventListener);
    }

    public interface ZebraEventListener {
        void onConnected(Boolean connected);
        void onImageUpdated(byte[] imageData);
        void onCameraImage(Bitmap capturedImage);
    }
}
