// Stand-in for the native core's proxy settings object (native-lib): the Java side keeps the values; this holds a handle so it can be disposed.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ProxySettings.class)
public class ShadowProxySettings {
    @RealObject
    private ProxySettings mRealObject;

    @Implementation
    protected void jniProxySettings(String host, String port, String proxyType, String username, String password) {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }
}
