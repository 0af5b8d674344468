/*
 * Timber tree that passes every log call to native code. The constructor creates the log folder
 * first and then calls nativeInit with the log file path from LoggingSettings, so the folder
 * exists before the native side gets the path.
 */
package com.selvivex.xmandroid.util.logging;

import com.selvivex.xmandroid.helpers.FileHelper;

import timber.log.Timber;

public class XMLog extends Timber.DebugTree {
	private final LoggingSettings mLoggingSettings;

	public XMLog(int level, LoggingSettings loggingSettings, boolean isDebugMode) {
		super();

		mLoggingSettings = loggingSettings;

		// Create the log folder
		FileHelper.createFolder(loggingSettings.getLoggingBasePath());

		// Initialize native code at the end
		nativeInit(level, loggingSettings.getLogFullPath(), isDebugMode);
	}

	@Override
	protected String createStackElementTag(StackTraceElement element) {
		return String.format("(%s:%s):%s", element.getFileName(), element.getLineNumber(), element.getMethodName());
	}

	@Override
	protected void log(int priority, String tag, String message, Throwable t) {
		nativeLog(priority, tag, message, t);
	}

	private native void nativeInit(int logLevel, String logPath, boolean isDebugMode);
	private native void nativeLog(int priority, String tag, String message, Throwable t);
}
