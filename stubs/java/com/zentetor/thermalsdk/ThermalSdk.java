// Stand-in for the thermal camera SDK core (not served by any registry): start-up, log level and version of the core.
package com.zentetor.thermalsdk;

import com.zentetor.thermalsdk.log.ThermalLog;

public final class ThermalSdk {
    private static final String VERSION = "stand-in-1.0";
    private static ThermalLog.LogLevel logLevel;

    private ThermalSdk() {
    }

    static void init(ThermalLog.LogLevel level) {
        logLevel = level == null ? ThermalLog.LogLevel.NONE : level;
    }

    static String getVersion() {
        if (logLevel == null)
            throw new IllegalStateException("ThermalSdk is not initialized");
        return VERSION;
    }

    static String getCommitHash() {
        return "stand-in";
    }
}
