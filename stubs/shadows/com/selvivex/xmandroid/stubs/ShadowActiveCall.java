// Stand-in for the native core's call object (native-lib): the handle points at a call on StandInServer as one participant sees it.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.sceneevents.UserSceneEvent;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.StatsStore;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibHttpError;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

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

    /** Picking up a ringing call: the server makes it active for all in it, and its observers hear the change. */
    @Implementation
    protected void jniAccept(ResponseHandler.Success success, ResponseHandler.Error error) {
        Ref ref = ref();
        ref.call().answeredWith = mRealObject.getNativeHandle();
        String refusal = mServer.accept(ref.call().id, ref.userId());
        if (refusal == null) success.onSuccess();
        else error.onError(new XMLibHttpError(refusal, 409));
    }

    /** Leaving a call: the caller's unanswered call is abandoned, an active one left (see StandInServer.leave); an ended one stays as it is. */
    @Implementation
    protected void jniClose(ResponseHandler.Success success, ResponseHandler.Error error) {
        StandInServer.CallRecord call = ref().call();
        if (call.status.equals("pending") && call.initiator == ref().userId()) mServer.updateCall(call.id, "abandoned");
        else if (call.status.equals("active")) mServer.leave(call.id, ref().userId());
        success.onSuccess();
    }

    @Implementation
    protected void jniDispose() {
    }

    // Calls being placed and held: state, observers, participants and the rating.

    private static final Map<Long, List<ActiveCallObserver>> sObservers = new ConcurrentHashMap<>();
    private static final Map<Long, ActiveCallState> sLastState = new ConcurrentHashMap<>();
    private static final Map<Long, List<Integer>> sLastPresent = new ConcurrentHashMap<>();
    /** The participant objects handed to each holder, as the core keeps them. */
    private static final Map<Long, List<ActiveCallParticipant>> sParticipants = new ConcurrentHashMap<>();

    /** The call's state as this participant's core sees it: ringing, connected once accepted, or how it ended. */
    static ActiveCallState stateOf(StandInServer.CallRecord call) {
        String s = call.status;
        Class<?> b = boolean.class;
        return ReflectionHelpers.callConstructor(ActiveCallState.class,
                ClassParameter.from(b, s.equals("pending")), ClassParameter.from(b, false), ClassParameter.from(b, false),
                ClassParameter.from(b, s.equals("active")), ClassParameter.from(b, s.equals("concluded")),
                ClassParameter.from(b, s.equals("failed")), ClassParameter.from(b, s.equals("abandoned")),
                ClassParameter.from(b, s.equals("aborted")), ClassParameter.from(b, s.equals("denied")),
                ClassParameter.from(b, s.equals("busy")));
    }

    @Implementation
    protected ActiveCallState jniGetState() {
        return stateOf(ref().call());
    }

    /** The observer hears the call's current state now, and each change of state or of who is in the call that the server pushes later. */
    @Implementation
    protected void jniRegisterActiveCallObserver(ActiveCallObserver observer) {
        long handle = mRealObject.getNativeHandle();
        StandInServer.CallRecord call = ref().call();
        int me = ref().userId();
        if (sObservers.containsKey(handle)) {
            sObservers.get(handle).add(observer);
        } else {
            sObservers.put(handle, new CopyOnWriteArrayList<>(List.of(observer)));
            sLastPresent.put(handle, List.copyOf(call.present));
            mServer.addHubClient(new StandInServer.HubClient() {
                @Override
                public void onUserUpdate(StandInServer.UserRecord user) {
                }

                @Override
                public void onCallUpdate(StandInServer.CallRecord changed) {
                    if (changed == call) {
                        notifyParticipants(handle, me, changed);
                        if (!stateOf(changed).toString().equals(sLastState.get(handle).toString())) notifyState(handle, changed);
                        if (sCollecting.contains(handle)) sendStats(handle, changed);
                    }
                }

                @Override
                public void onDisconnect() {
                }
            });
        }
        notifyState(handle, call);
    }

    private static void notifyState(long handle, StandInServer.CallRecord call) {
        ActiveCallState now = stateOf(call);
        ActiveCallState before = sLastState.put(handle, now);
        if (before == null) before = ActiveCallState.CreateActiveCallStateUnknown();
        for (ActiveCallObserver observer : sObservers.getOrDefault(handle, List.of())) {
            observer.onStateChange(before, now);
            observer.onStatusChanged(before, now);
        }
    }

    /** The others hear who accepted or joined (a participant new to the call first handed over), left the running call, or declined it. */
    private static void notifyParticipants(long handle, int me, StandInServer.CallRecord call) {
        List<Integer> before = sLastPresent.put(handle, List.copyOf(call.present));
        List<ActiveCallParticipant> known = sParticipants.computeIfAbsent(handle, h -> new CopyOnWriteArrayList<>());
        List<ActiveCallObserver> observers = sObservers.getOrDefault(handle, List.of());
        for (int id : call.present) {
            if (id == me || before.contains(id)) continue;
            if (known.stream().noneMatch(p -> p.getCallParticipant().getUser().getId() == id)) {
                ActiveCallParticipant joined = new ActiveCallParticipant(StandInServer.get().toCall(call).getParticipants().stream()
                        .filter(p -> p.getUser().getId() == id).findFirst().orElseThrow(), ActiveCallParticipantState.CreateActiveCallParticipantStateConnected());
                known.add(joined);
                observers.forEach(o -> o.onNewParticipant(joined));
            }
            userEvent(observers, id, UserSceneEvent.Action.JOINED);
        }
        for (int id : before) {
            if (id == me || call.present.contains(id) || !call.status.equals("active")) continue;
            known.stream().filter(p -> p.getCallParticipant().getUser().getId() == id)
                    .forEach(p -> ((ShadowActiveCallParticipant) Shadow.extract(p)).leave());
            userEvent(observers, id, UserSceneEvent.Action.LEFT);
        }
        if (call.status.equals("denied")) {
            call.participants.stream().filter(id -> id != me && !call.present.contains(id)).forEach(id -> userEvent(observers, id, UserSceneEvent.Action.DENIED));
        }
    }

    private static void userEvent(List<ActiveCallObserver> observers, int userId, UserSceneEvent.Action action) {
        UserSceneEvent event = new UserSceneEvent(StandInServer.get().findUser(userId).toUser(), action);
        observers.forEach(o -> o.onUserSceneEvent(event));
    }

    @Implementation
    protected void jniRemoveActiveCallObserver(ActiveCallObserver observer) {
        sObservers.getOrDefault(mRealObject.getNativeHandle(), new ArrayList<>()).remove(observer);
    }

    /** The others in the call, each with its state on the server. */
    @Implementation
    protected ArrayList<ActiveCallParticipant> jniGetActiveCallParticipants() {
        ArrayList<ActiveCallParticipant> list = new ArrayList<>();
        boolean active = ref().call().status.equals("active");
        for (CallParticipant p : jniGetRemoteParticipants()) {
            list.add(new ActiveCallParticipant(p, active
                    ? ActiveCallParticipantState.CreateActiveCallParticipantStateConnected()
                    : ActiveCallParticipantState.CreateEmptyActiveCallParticipantState()));
        }
        sParticipants.put(mRealObject.getNativeHandle(), new CopyOnWriteArrayList<>(list));
        return list;
    }

    @Implementation
    protected ArrayList<CallParticipant> jniGetRemoteParticipants() {
        ArrayList<CallParticipant> list = new ArrayList<>(jniGetCall().getParticipants());
        list.removeIf(p -> p.getUser().getId() == ref().userId());
        return list;
    }

    @Implementation
    protected CallParticipant jniGetLocalParticipant() {
        return jniGetCall().getParticipants().stream().filter(p -> p.getUser().getId() == ref().userId()).findFirst().orElse(null);
    }

    /** The post-call rating goes to the server with the call. */
    @Implementation
    protected void jniReportCallQuality(int callQuality) {
        mServer.rateCall(ref().call().id, ref().userId(), callQuality);
    }

    /** A placed call has no call link, so no guidance mode is set. */
    @Implementation
    protected int jniGetGuidanceMode() {
        return CallLink.GuidanceMode.NOT_SET.getValue();
    }

    @Implementation
    protected boolean nativeIsFeatureSupported(int feature) {
        return sFeatures.getOrDefault(ref().call(), List.of()).stream().anyMatch(f -> f.ordinal() == feature);
    }

    private static final Map<StandInServer.CallRecord, List<ActiveCall.CallFeature>> sFeatures = new ConcurrentHashMap<>();

    /** The call features every client in the call supports, as the other side's core announces them. */
    public static void announceFeatures(StandInServer.CallRecord call, ActiveCall.CallFeature... features) {
        sFeatures.put(call, List.of(features));
        fromPeer(call, o -> o.onSupportedFeatureListUpdated(List.of(features)));
    }

    /** Disabling the call's audio is muting the microphone: the server records it for this participant. */
    @Implementation
    protected void jniSetAudioEnabled(boolean enable) {
        mServer.setMuted(ref().call().id, ref().userId(), !enable);
    }

    private static final java.util.Set<Long> sCollecting = ConcurrentHashMap.newKeySet();

    /** The core's stats report, sent now and again as the call's state and participants change. */
    @Implementation
    protected void jniStartCollectingStats() {
        sCollecting.add(mRealObject.getNativeHandle());
        sendStats(mRealObject.getNativeHandle(), ref().call());
    }

    /** What the stand-in knows of the call (it carries no media, so no bitrates). */
    private static void sendStats(long handle, StandInServer.CallRecord call) {
        StatsStore stats = new StatsStore("Call " + call.id + " (" + call.status + ")\nParticipants: "
                + call.participants.size() + "\nMedia: none");
        sObservers.getOrDefault(handle, List.of()).forEach(o -> o.onStatsUpdate(stats));
    }

    /** What the other side sends in the call (text overlays, messages, files) reaches every observer held on it. */
    public static void fromPeer(StandInServer.CallRecord call, Consumer<ActiveCallObserver> event) {
        sObservers.forEach((handle, list) -> {
            if (StandInServer.get().record(handle) instanceof Ref ref && ref.call() == call) list.forEach(event);
        });
    }

    @Implementation
    protected void jniSendCallReport() {
    }
}
