// Stand-in for the native core's call participant (native-lib): its state is kept on the Java side.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActiveCallParticipant.class)
public class ShadowActiveCallParticipant {
    @Implementation protected void jniRegisterActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) {}
    @Implementation protected void jniRemoveActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) {}
    @Implementation protected boolean jniIsReceived() { return false; }
    @Implementation protected void jniDispose() {}
}
