/*
 * Keeps a single shared StoreManager that stores custom device names through
 * SharedPreferencesManager using the Context passed to init. init must run before getInstance;
 * MeterlinkManager's constructor calls it.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.meterlink.StoreManager;

final class StoreManagerAndroid implements StoreManager {

    private static StoreManagerAndroid mInstance;
    private Context context;

    private StoreManagerAndroid(Context context) {
        this.context = context;
    };

    public static void init(Context context) {
        // Later calls are ignored, so the first Context stays in use.
        if (mInstance == null) {
            mInstance = new StoreManagerAndroid(context);
        }
    }

    public static StoreManagerAndroid getInstance() {
        if (mInstance != null) {
            return mInstance;
        }
        // Calling before init fails here with a NullPointerException carrying a hint.
        throw new NullPointerException("StoreManagerAndroid needs to be initialized first! Use StoreManagerAndroid#init(Context) method.");
    }

    @Override
    public String getCustomDeviceName(String internalDeviceName) {
        return SharedPreferencesManager.getCustomDeviceName(context, internalDeviceName);
    }

    @Override
    public void storeCustomDeviceName(String internalDeviceName, String customDeviceName) {
        SharedPreferencesManager.storeCustomDeviceName(context, internalDeviceName, customDeviceName);
    }
}
