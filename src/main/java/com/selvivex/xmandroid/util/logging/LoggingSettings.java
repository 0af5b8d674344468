/*
 * Builds log paths under the app's internal files directory: the current log folder, an older
 * folder name, the log file inside the current folder, and timestamped zip archive names.
 */
package com.selvivex.xmandroid.util.logging;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoggingSettings {
	private static final String LOG_FILE_NAME = "xmandroidlog.txt";
	private static final String LOG_DIR_NAME = "/logfiles/";
	private static final String LEGACY_LOG_DIR_NAME = "/logs/";
    private final Context mContext;

    public LoggingSettings(Context context) {
		mContext = context;
	}

	public String getLoggingBasePath() {
		return mContext.getFilesDir() + LOG_DIR_NAME;
	}

    public String getLegacyLoggingBasePath() { return mContext.getFilesDir() + LEGACY_LOG_DIR_NAME; }
	public String getLogFullPath() {
		return getLoggingBasePath() + LOG_FILE_NAME;
	}

	public String getZippedLogsFileName() {
		// The time uses dots instead of colons, so hour 14, minute 5 and second 9 become T14.05.09
		// after the date.
		String dateString = new SimpleDateFormat("yyyy-MM-dd'T'HH.mm.ss", Locale.getDefault()).format(Calendar.getInstance().getTime());
		return getLoggingBasePath() + "logs_" + dateString + ".zip";
	}
}
