// Stand-in for the native core's post-call message object (native-lib): the handle points at server.json's "postCallMessage".
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMPostCallMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(XMPostCallMessage.class)
public class ShadowXMPostCallMessage {
    @RealObject
    private XMPostCallMessage mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected String jniGetPostCallMessageText() {
        return message().text;
    }

    @Implementation
    protected String jniGetPostCallMessageUrl() {
        return message().url;
    }

    @Implementation
    protected String jniGetPostCallMessageTitle() {
        return message().title;
    }

    @Implementation
    protected String jniGetPostCallMessageLinkText() {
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
