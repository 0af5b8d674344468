/*
 * Maps a login failure code and an optional server message to display text. The checks run in this
 * order: connection failures, then expired single-use codes, then 404, then the server's own
 * message, then a default chosen by code range.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;

/**
 * Turns a login or connection error into the text shown to the user. Codes below 100 are not
 * HTTP statuses but connection failures.
 */
public class LoginErrorHandling {
    public static String errorCodeToMessage(int errorCode, String errorMessage, ProxySettings.ProxyType proxyType) {
        return errorCodeToMessage(errorCode, errorMessage, proxyType, false);
    }

    /**
     * @param isSingleUseCodeLogin true for the QR code login, whose code may have expired
     */
    public static String errorCodeToMessage(int errorCode, String errorMessage, ProxySettings.ProxyType proxyType, boolean isSingleUseCodeLogin) {
        // The strings come from the application object, so it must exist before this runs.
        Context context = SelviVexApp.get();
        boolean hasMessage = errorMessage != null && !errorMessage.isEmpty();
        if (errorCode < 100) {
            // Behind a proxy the proxy itself may be what cannot be reached.
            return context.getString(proxyType != null && proxyType != ProxySettings.ProxyType.PROXY_NONE
                    ? R.string.generic_network_error : R.string.no_network_connection);
        }
        if (isSingleUseCodeLogin && (errorCode == 400 || errorCode == 401 || errorCode == 403)) {
            return context.getString(R.string.error_on_login_expiration_goog);
        }
        if (errorCode == 404) {
            return context.getString(R.string.errorcode_404);
        }
        if (hasMessage) {
            return errorMessage;
        }
        // Example: 503 with no message gives the generic network error; 400 with no message
        // outside a QR login gives login_failed; 500 with a message returns that message.
        return errorCode >= 500 ? context.getString(R.string.generic_network_error) : context.getString(R.string.login_failed);
    }
}
