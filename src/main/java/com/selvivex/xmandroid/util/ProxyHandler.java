/*
 * Reads the standard http.proxy* system properties to describe an HTTP proxy. Host and port report
 * a missing value as the sentinel "-1", which isProxyEnabled checks, while user and password fall
 * back to a default the caller passes in.
 */
package com.selvivex.xmandroid.util;

public class ProxyHandler {

    private static String ERROR_VALUE = "-1";
    private static String DEFAULT_VALUE = "";
    /**
     * Both host and port must be set, and a port of "0" counts as unset.
     */
    public static Boolean isProxyEnabled() {
        return !getHost().equals(ERROR_VALUE) && !getPort().equals(ERROR_VALUE);
    }

    public static String getHost() {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.isEmpty()) {
            return ERROR_VALUE;
        }
        return host.trim();
    }

    public static String getPort() {
        String port = System.getProperty("http.proxyPort");
        if (port == null || port.isEmpty() || port.equals("0")) {
            return ERROR_VALUE;
        }
        return port.trim();
    }

    public static String getUser(String defaultValue) {
        String user = System.getProperty("http.proxyUser");
        if (user == null || user.isEmpty()) {
            return defaultValue;
        }
        return user.trim();
    }

    public static String getPassword(String defaultValue) {
        String password = System.getProperty("http.proxyPassword");
        if (password == null || password.isEmpty()) {
            return defaultValue;
        }
        // Returned as stored, without the trim applied to the user name.
        return password;
    }
}
