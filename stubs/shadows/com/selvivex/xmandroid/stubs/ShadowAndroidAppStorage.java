// Stand-in for the native core's app storage object (native-lib): holds a handle so it can be disposed.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(AndroidAppStorage.class)
public class ShadowAndroidAppStorage {
    @RealObject
    private AndroidAppStorage mRealObject;

    @Implementation
    protected void nativeAndroidAppStorage() {
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }

    @Implementation
    protected void nativeDispose() {
    }
}
