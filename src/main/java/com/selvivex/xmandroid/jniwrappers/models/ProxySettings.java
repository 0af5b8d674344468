package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

/**
 * The type Proxy settings for xm context
 */
public class ProxySettings extends NativeClass {

    public enum ProxyType {
        PROXY_NONE,
        PROXY_HTTPS,
        PROXY_SOCKS5,
        PROXY_UNKNOWN,
    }

    String mHost;
    String mPort;
    ProxyType mProxyType;
    String mUsername;
    String mPassword;

    /**
     * Get the host.
     *
     * @return the host
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Get the port.
     *
     * @return the port
     */
    public String getPort() {
        return mPort;
    }

    /**
     * Get the proxy type.
     *
     * @return the proxy type
     */
    public ProxyType getProxyType() {
        return mProxyType;
    }

    /**
     * Get the username.
     *
     * @return the username
     */
    public String getUsername() {
        return mUsername;
    }

    /**
     * Get the password.
     *
     * @return the password
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * Stores the values on the Java side first, then creates the native settings. A null proxyType
     * throws NullPointerException after the fields are set but before the native call.
     */
    public ProxySettings(String host, String port, ProxyType proxyType, String username, String password) {
        mHost = host;
        mPort = port;
        mProxyType = proxyType;
        mUsername = username;
        mPassword = password;
        // The type reaches native code as the enum constant name, for example "PROXY_SOCKS5", so
        // renaming a constant changes what native code receives.
        jniProxySettings(host, port, proxyType.toString(), username, password);
    }

    @Override
    public String toString() {
        return " ProxySettings ," +
                "host: " + mHost + " ," +
                "port: " + mPort + " ," +
                "proxyType: " + mProxyType.toString() + " ," +
                "username: " + mUsername + " ," +
                "password: " + (mPassword == null ? "null" : "****");
    }

    private native void jniProxySettings(String mHost, String mPort, String mProxyType, String mUsername, String mPassword);

    @Override
    protected void disposeNativeObject() {

    }
}
