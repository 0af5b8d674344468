// Stand-in for the native core's billboard message object (native-lib): the handle points at server.json's "billboard".
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMBillboardMessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(XMBillboardMessage.class)
public class ShadowXMBillboardMessage {
    @RealObject
    private XMBillboardMessage mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected int jniGetBillboardId() {
        return message().id;
    }

    @Implementation
    protected String jniGetBillboardText() {
        return message().text;
    }

    @Implementation
    protected String jniGetBillboardUrl() {
        return message().url;
    }

    private StandInServer.BillboardRecord message() {
        return (StandInServer.BillboardRecord) StandInServer.get().record(mRealObject.getNativePointer());
    }
}
