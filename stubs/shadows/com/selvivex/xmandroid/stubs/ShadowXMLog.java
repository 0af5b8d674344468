// Stand-in for the native core's logger (native-lib): writes the log file at the path it is given.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.util.logging.XMLog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileWriter;
import java.io.IOException;

@Implements(XMLog.class)
public class ShadowXMLog {
    private String mLogPath;
    private int mLogLevel;

    @Implementation
    protected void nativeInit(int logLevel, String logPath, boolean isDebugMode) {
        mLogLevel = isDebugMode ? 0 : logLevel;
        mLogPath = logPath;
    }

    @Implementation
    protected void nativeLog(int priority, String tag, String message, Throwable t) {
        if (priority < mLogLevel) {
            return;
        }
        // Opens the file in append mode on each call; the Throwable argument is ignored and never
        // written.
        try (FileWriter writer = new FileWriter(mLogPath, true)) {
            writer.write(priority + " " + tag + " " + message + "\n");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the log " + mLogPath, e);
        }
    }
}
