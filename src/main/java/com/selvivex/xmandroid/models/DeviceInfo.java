/*
 * Reports device and client details: the token and owner given at construction, plus manufacturer,
 * brand, model and API level read from android.os.Build on each call, and fixed client version,
 * build and debug values.
 */
package com.selvivex.xmandroid.models;

import android.os.Build;

public class DeviceInfo {

    private final String mDeviceToken;
    private final String mApplicationOwner;
    /**
     * Read only by getBrand, where it decides whether the suffix is added.
     */
    private boolean mUsingTellatecDevice;


    public DeviceInfo(
            String deviceToken,
            String applicationOwner,
            boolean isUsingTellatecDevice) {
        mDeviceToken = deviceToken;
        mApplicationOwner = applicationOwner;
        mUsingTellatecDevice = isUsingTellatecDevice;
    }

    public String getDeviceToken() {
        return mDeviceToken;
    }

    public String getApplicationOwner() {
        return mApplicationOwner;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Appends a fixed suffix when the device flag from the constructor is set. With the flag set,
     * a brand of "X" is reported as "X+Tellatec".
     */
    public String getBrand() {
        String brand = "";

        if (mUsingTellatecDevice) {
            brand = Build.BRAND + "+Tellatec";
        } else {
            brand = Build.BRAND;
        }
        return brand;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * Returned as a decimal string; for example, SDK_INT 34 gives "34".
     */
    public String getApiLevel() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String getClientVersion() { return "10.13.2"; }

    public String getClientBuild() { return "696"; }

    public boolean getIsDebug() { return false; }

}
