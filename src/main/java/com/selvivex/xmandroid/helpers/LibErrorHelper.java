/*
 * Maps the native library's error objects onto the app's exception types and builds text from
 * them. convertXMLibErrorToJavaException picks the exception by error subtype. Both
 * convertToLogString variants reuse it, so the log text is whatever the chosen exception's
 * toString gives.
 */
package com.selvivex.xmandroid.helpers;

import javax.inject.Inject;

import com.selvivex.xmandroid.api.XMErrorException;
import com.selvivex.xmandroid.api.XMErrorHttpException;
import com.selvivex.xmandroid.api.XMErrorSystemException;
import com.selvivex.xmandroid.api.XMErrorWebRTCException;
import com.selvivex.xmandroid.models.xmerror.XMLibError;
import com.selvivex.xmandroid.models.xmerror.XMLibHttpError;
import com.selvivex.xmandroid.models.xmerror.XMLibSystemError;
import com.selvivex.xmandroid.models.xmerror.XMLibWebRTCError;

/**
 * Turns the native library's errors into the app's exceptions and log lines.
 */
public class LibErrorHelper {
    /**
     * Injectable so that callers can obtain an instance for convertToUserFriendlyErrorMessage, the
     * only member that is not static.
     */
    @Inject
    public LibErrorHelper() {
    }

    /**
     * HTTP and system errors keep their codes, and WebRTC errors keep only the message. Any other
     * subtype becomes a plain XMErrorException with code 0 and its message; a null error gives the
     * same exception with a null message.
     */
    public static XMErrorException convertXMLibErrorToJavaException(XMLibError error) {
        if (error instanceof XMLibHttpError httpError) {
            return new XMErrorHttpException(httpError.getHTTPErrorCode(), httpError.getErrorMessage());
        } else if (error instanceof XMLibSystemError systemError) {
            return new XMErrorSystemException(systemError.getSystemErrorCode(), systemError.getErrorMessage());
        } else if (error instanceof XMLibWebRTCError) {
            return new XMErrorWebRTCException(error.getErrorMessage());
        }
        return new XMErrorException(0, error == null ? null : error.getErrorMessage());
    }

    /**
     * The message a person can read: the server's or library's own message, else the exception's.
     */
    public String convertToUserFriendlyErrorMessage(Throwable throwable) {
        if (throwable instanceof XMErrorException xmError && xmError.getErrorMessage() != null) {
            return xmError.getErrorMessage();
        }
        // A null message falls back to toString, so the result is never null for a non-null
        // throwable.
        return throwable.getMessage() != null ? throwable.getMessage() : throwable.toString();
    }

    public static String convertToLogString(XMLibError error) {
        return convertXMLibErrorToJavaException(error).toString();
    }

    public static String convertToLogString(XMLibError error, String message) {
        return message + ": " + convertToLogString(error);
    }
}
