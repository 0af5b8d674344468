/*
 * Builds connection parameters from stored preferences: proxy settings from ProxyHandler state,
 * and the server base URL from the secure flag, host and port.
 */
package com.selvivex.xmandroid.util;

import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;

public class ConnectionServerFactory {

    /**
     * When the proxy is off, returns PROXY_NONE with empty host, port, user and password. When it
     * is on, the type is PROXY_HTTPS and ProxyHandler derives the user and password from the
     * stored values.
     */
    public static ProxySettings getProxySettings(ApplicationSharedPreferences applicationSharedPreferences){
        if(ProxyHandler.isProxyEnabled()){
            return new ProxySettings(ProxyHandler.getHost(), ProxyHandler.getPort(), ProxySettings.ProxyType.PROXY_HTTPS, ProxyHandler.getUser(applicationSharedPreferences.getProxyUsername()), ProxyHandler.getPassword(applicationSharedPreferences.getProxyPassword()));
        }
        return new ProxySettings("", "", ProxySettings.ProxyType.PROXY_NONE, "", "");
    }

    public static String getServer(ApplicationSharedPreferences applicationSharedPreferences){
        String protocol = applicationSharedPreferences.isSecureConnectionEnabled() ? "https://" : "http://";

        String host = applicationSharedPreferences.getServerHost();
        String port = applicationSharedPreferences.getServerPort();

        return protocol + host + ":" + port;
    }

}
