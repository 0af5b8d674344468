/*
 * Forwards error, warning, verbose and debug messages to Timber, setting the caller's tag for that
 * single log call only.
 */
package com.selvivex.xmandroid.util;

import timber.log.Timber;

/**
 * Wraps some Timber logging calls
 */
public class Logger {
    public void e(String tag, String message){
        Timber.tag(tag).e(message);
    }
    public void w(String tag, String message){ Timber.tag(tag) .w(message); }
    public void v(String tag, String message){ Timber.tag(tag) .v(message); }
    public void d(String tag, String message){ Timber.tag(tag) .d(message); }
}
