/*
 * Wraps an existing native billboard message, taking its address as the handle; id, text and URL
 * are read natively on each call, and disposal frees it through jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMBillboardMessage extends NativeClass {
    public XMBillboardMessage(long addrMsg) {
        mNativeHandle = addrMsg;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    public native int jniGetBillboardId();

    public native String jniGetBillboardText();

    public native String jniGetBillboardUrl();
}
