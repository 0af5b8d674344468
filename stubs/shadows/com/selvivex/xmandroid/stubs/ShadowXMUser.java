// Stand-in for the native core's user object (native-lib): the handle points at the user's record on StandInServer.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.XMUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(XMUser.class)
public class ShadowXMUser {
    @RealObject
    private XMUser mRealObject;

    @Implementation
    protected void jniXMUser(int id) {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(id));
    }

    @Implementation
    protected void jniDispose() {
    }

    /** The id of the user the handle was built from. */
    public static int idOf(XMUser user) {
        return (Integer) StandInServer.get().record(user.getNativePointer());
    }
}
