/*
 * Turns proximity sensor readings into a near/far flag and calls a Runnable only when that flag
 * flips. start looks the sensor up once and registers this object for readings, stop unregisters
 * it, and sensorReportsNearState returns the flag that onSensorChanged last set.
 */
package com.selvivex.xmandroid.services.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the proximity sensor and runs the given Runnable whenever its near/far state changes.
 */
public class AppRTCProximitySensor implements SensorEventListener {
    private final SensorManager mSensorManager;
    private final Runnable mOnSensorStateListener;
    private Sensor mProximitySensor;
    /**
     * Starts false, so a first reading of far calls nothing, while a first reading of near calls
     * the listener.
     */
    private boolean mLastStateReportIsNear;

    public AppRTCProximitySensor(Context context, Runnable sensorStateListener) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mOnSensorStateListener = sensorStateListener;
    }

    /** Returns false when the device has no proximity sensor. */
    public boolean start() {
        if (mProximitySensor == null && mSensorManager != null) {
            mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (mProximitySensor == null) return false;
        mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        return true;
    }

    public void stop() {
        if (mProximitySensor != null) mSensorManager.unregisterListener(this, mProximitySensor);
    }

    public boolean sensorReportsNearState() {
        return mLastStateReportIsNear;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings at or above the maximum range count as far: with a range of 5.0, a reading of
        // 0.0 is near and 5.0 is far.
        boolean near = event.values[0] < event.sensor.getMaximumRange();
        if (near != mLastStateReportIsNear) {
            mLastStateReportIsNear = near;
            if (mOnSensorStateListener != null) mOnSensorStateListener.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
