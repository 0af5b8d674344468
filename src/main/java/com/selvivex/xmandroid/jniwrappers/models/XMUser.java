/*
 * Creates a native user from an id alone for passing into native calls; disposal frees it through
 * jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMUser extends NativeClass {
    public XMUser(int id) {
        jniXMUser(id);
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniXMUser(int id);
    private native void jniDispose();
}
