// Stand-in for the native side of the call participant observer (native-lib).
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ActiveCallParticipantObserver.class)
public class ShadowActiveCallParticipantObserver {
    @RealObject
    private ActiveCallParticipantObserver mRealObject;
    @Implementation protected void jniActiveCallParticipantObserver() { ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(this)); }
    @Implementation protected void jniDisposeActiveCallParticipantObserver() {}
}
