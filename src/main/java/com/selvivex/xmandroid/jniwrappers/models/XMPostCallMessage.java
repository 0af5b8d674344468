/*
 * Wraps a native post-call message, taking its address as the handle; its text, URL, title and
 * link text are read natively on each getter call, and disposal releases it through jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMPostCallMessage extends NativeClass  {

    public XMPostCallMessage(long addrMsg) {
        mNativeHandle = addrMsg;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    public native String jniGetPostCallMessageText();

    public native String jniGetPostCallMessageUrl();

    public native String jniGetPostCallMessageTitle();

    public native String jniGetPostCallMessageLinkText();
}
