/*
 * Keeps user-chosen device names in one private SharedPreferences file, each keyed by the internal
 * device name. Both methods open the file through prefs, so a read sees a name written by
 * storeCustomDeviceName.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Custom device names keyed by internal device name; an unnamed device gives null.
 */
final class SharedPreferencesManager {
    private static final String PREFS_NAME = "meterlink_custom_device_names";

    private SharedPreferencesManager() {
    }

    static String getCustomDeviceName(Context context, String internalDeviceName) {
        return prefs(context).getString(internalDeviceName, null);
    }

    static void storeCustomDeviceName(Context context, String internalDeviceName, String customDeviceName) {
        // apply updates the in-memory map at once and writes to disk later. Passing a null name
        // removes the entry, so reads give null again.
        prefs(context).edit().putString(internalDeviceName, customDeviceName).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
