// Stand-in for the native core's call participant (native-lib): its state is kept on the Java side; its observers hear it leave.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ActiveCallParticipant.class)
public class ShadowActiveCallParticipant {
    @RealObject
    private ActiveCallParticipant mRealObject;
    private final List<ActiveCallParticipantObserver> mObservers = new CopyOnWriteArrayList<>();

    @Implementation protected void jniRegisterActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) { mObservers.add(activeCallParticipantObserver); }
    @Implementation protected void jniRemoveActiveCallParticipantObserver(ActiveCallParticipantObserver activeCallParticipantObserver) { mObservers.remove(activeCallParticipantObserver); }
    @Implementation protected boolean jniIsReceived() { return false; }
    @Implementation protected void jniDispose() {}

    /** The participant left the running call: its observers hear its new state. */
    void leave() {
        ActiveCallParticipantState left = new ActiveCallParticipantState(false, false, false, true, false, true, false, false);
        mObservers.forEach(o -> o.onStateChange(mRealObject, mRealObject.getActiveCallParticipantState(), left));
    }
}
