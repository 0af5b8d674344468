// Stand-in for the native core's in-call warning object (native-lib): the handle points at server.json's "inCallWarning".
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMInCallWarning;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(XMInCallWarning.class)
public class ShadowXMInCallWarning {
    @RealObject
    private XMInCallWarning mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected String jniGetInCallWarningText() {
        return message().text;
    }

    @Implementation
    protected String jniGetInCallWarningUrl() {
        return message().url;
    }

    @Implementation
    protected String jniGetInCallWarningTitle() {
        return message().title;
    }

    @Implementation
    protected String jniGetInCallWarningLinkText() {
        return message().linkText;
    }

    /**
     * Assumes the handle was made from a DomainMessageRecord; another record throws
     * ClassCastException, an unknown handle NullPointerException.
     */
    private StandInServer.DomainMessageRecord message() {
        return (StandInServer.DomainMessageRecord) StandInServer.get().record(mRealObject.getNativePointer());
    }
}
