// Stand-in for the native core's call object (native-lib): the handle points at a call on StandInServer as one participant sees it.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibHttpError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ActiveCall.class)
public class ShadowActiveCall {
    /** What a call handle points at: the call and the participant holding it. */
    public record Ref(StandInServer.CallRecord call, int userId) {
    }

    @RealObject
    private ActiveCall mRealObject;
    private final StandInServer mServer = StandInServer.get();

    /** A new call object for the user, as the core hands one to its callbacks. */
    public static ActiveCall create(StandInServer.CallRecord call, int userId) {
        ActiveCall activeCall = ReflectionHelpers.callConstructor(ActiveCall.class);
        ReflectionHelpers.setField(activeCall, "mNativeHandle", StandInServer.get().handle(new Ref(call, userId)));
        return activeCall;
    }

    private Ref ref() {
        return (Ref) mServer.record(mRealObject.getNativeHandle());
    }

    @Implementation
    protected User jniGetRemoteUser() {
        Ref ref = ref();
        int other = ref.call().initiator != ref.userId() ? ref.call().initiator
                : ref.call().participants.stream().filter(id -> id != ref.userId()).findFirst().orElse(ref.userId());
        return mServer.findUser(other).toUser();
    }

    @Implementation
    protected Call jniGetCall() {
        return mServer.toCall(ref().call());
    }

    @Implementation
    protected boolean nativeIsMPC() {
        StandInServer.CallRecord call = ref().call();
        return call.participants.size() + (call.guests == null ? 0 : call.guests.size()) > 2;
    }

    @Implementation
    protected ActiveCall.CallType nativeGetCallType() {
        StandInServer.CallRecord call = ref().call();
        return call.meetingId != null ? ActiveCall.CallType.Meeting : nativeIsMPC() ? ActiveCall.CallType.Conference : ActiveCall.CallType.P2P;
    }

    @Implementation
    protected String nativeGetMeetingName() {
        String id = ref().call().meetingId;
        return id == null ? null : mServer.meetings.get(id);
    }

    @Implementation
    protected void jniDeny(ResponseHandler.Success success, ResponseHandler.Error error) {
        Ref ref = ref();
        String refusal = mServer.deny(ref.call().id, ref.userId());
        if (refusal == null) success.onSuccess();
        else error.onError(new XMLibHttpError(refusal, 409));
    }

    /** Leaving a call: the caller's unanswered call is abandoned, an active one concluded; an ended one stays as it is. */
    @Implementation
    protected void jniClose(ResponseHandler.Success success, ResponseHandler.Error error) {
        StandInServer.CallRecord call = ref().call();
        if (call.status.equals("pending") && call.initiator == ref().userId()) mServer.updateCall(call.id, "abandoned");
        else if (call.status.equals("active")) mServer.updateCall(call.id, "concluded");
        success.onSuccess();
    }

    @Implementation
    protected void jniDispose() {
    }
}
