// Stand-in for the thermal camera SDK core (not served by any registry): SDK logging written through android.util.Log.
package com.zentetor.thermalsdk.log;

import android.util.Log;

public final class ThermalLog {
    public enum LogLevel {
        NONE,
        VERBOSE
    }

    private ThermalLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
