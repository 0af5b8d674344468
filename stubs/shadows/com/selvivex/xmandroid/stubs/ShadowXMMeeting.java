// Stand-in for the native core's meeting object (native-lib): the handle points at the meeting's title on StandInServer.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMMeeting;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(XMMeeting.class)
public class ShadowXMMeeting {
    @RealObject
    private XMMeeting mRealObject;

    @Implementation
    protected void jniDispose() {
    }

    @Implementation
    protected String jniGetMeetingTitle() {
        return (String) StandInServer.get().record(mRealObject.getNativePointer());
    }
}
