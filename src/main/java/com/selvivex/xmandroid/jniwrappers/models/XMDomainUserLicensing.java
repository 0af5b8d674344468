/*
 * Wraps an existing native user licensing object by its handle; its three permission checks are
 * answered natively on each call, and disposal frees it through jniDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class XMDomainUserLicensing extends NativeClass {

    public XMDomainUserLicensing(long mNativeHandle) {
        this.mNativeHandle = mNativeHandle;
    }

    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniDispose();

    public native boolean hasVerifiedEmail();

    public native boolean isAbleToCreateCallLinks();

    public native boolean hasPersonalContactsEnabled();
}
