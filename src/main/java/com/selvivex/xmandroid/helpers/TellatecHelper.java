/*
 * Application-wide helper for the headset. It scans the device's cameras for the headset camera
 * and hands a capturer for it to a CapturerListener, and it tracks whether the laser pointer is
 * on.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;

import com.selvivex.xmandroid.services.CapturerListener;

import org.webrtc.Camera2Enumerator;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

/**
 * Links the Tellatec smart-glasses headset to the call: its camera (the device's external
 * camera) is offered to the capture listener as "Tellatec Camera", and its laser pointer follows
 * the remote guidance state.
 */
@Singleton
public class TellatecHelper {
    public static final String TELLATEC_CAMERA_NAME = "Tellatec Camera";

    private final Context mContext;
    private boolean mLaserPointerOn;

    @Inject
    public TellatecHelper(Context context) {
        // The application context is kept so that this singleton does not hold on to an activity.
        mContext = context.getApplicationContext();
    }

    /**
     * Offers the headset camera, when one is attached, to the listener as an external camera.
     * A camera offered before under the same name is withdrawn first.
     */
    public void setCaptureListener(CapturerListener listener) {
        if (listener == null)
            return;
        Camera2Enumerator enumerator = new Camera2Enumerator(mContext);
        for (String name : enumerator.getDeviceNames()) {
            // The first camera facing neither front nor back is taken as the headset camera; any
            // later ones are ignored.
            if (enumerator.isFrontFacing(name) || enumerator.isBackFacing(name))
                continue;
            Timber.i("Tellatec headset camera found: %s", name);
            if (listener.isExternalCameraAvailable(TELLATEC_CAMERA_NAME))
                listener.onExternalCameraUnavailable(TELLATEC_CAMERA_NAME);
            // The listener also serves as the capturer's camera events handler.
            listener.onExternalCameraAvailable(enumerator.createCapturer(name, listener), TELLATEC_CAMERA_NAME);
            return;
        }
        Timber.d("No Tellatec headset camera attached");
    }

    public void setLaserPointer(boolean on) {
        // A request for the state already set does nothing and logs nothing.
        if (mLaserPointerOn == on)
            return;
        mLaserPointerOn = on;
        Timber.i("Tellatec laser pointer %s", on ? "on" : "off");
    }
}
