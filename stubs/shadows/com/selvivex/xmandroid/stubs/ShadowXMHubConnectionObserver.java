// Stand-in for the native core's hub connection observer binding (native-lib): holds a handle so it can be disposed.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(XMHubConnectionObserver.class)
public class ShadowXMHubConnectionObserver {
    @RealObject
    private XMHubConnectionObserver mRealObject;

    @Implementation
    protected void jniXMHubConnectionObserver() {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }
}
