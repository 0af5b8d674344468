// Stand-in for the native core's context observer binding (native-lib): holds a handle so it can be disposed.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(XMContextObserver.class)
public class ShadowXMContextObserver {
    @RealObject
    private XMContextObserver mRealObject;

    @Implementation
    protected void jniXMContextObserver() {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }
}
