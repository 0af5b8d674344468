/*
 * Wraps a native in-call warning, taking its address as the handle; text, URL, title and link text
 * are read natively on each call, and disposal frees it through jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMInCallWarning extends NativeClass {
    public XMInCallWarning(long addrMsg) {
        mNativeHandle = addrMsg;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    public native String jniGetInCallWarningText();

    public native String jniGetInCallWarningUrl();

    public native String jniGetInCallWarningTitle();

    public native String jniGetInCallWarningLinkText();
}
