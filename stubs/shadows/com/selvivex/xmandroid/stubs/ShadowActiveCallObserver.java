// Stand-in for the native side of the call observer (native-lib): ShadowActiveCall calls the observer's Java methods itself.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ActiveCallObserver.class)
public class ShadowActiveCallObserver {
    @RealObject
    private ActiveCallObserver mRealObject;
    @Implementation protected void jniActiveCallObserver() { ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(this)); }
    @Implementation protected void jniDisposeActiveCallObserver() {}
}
