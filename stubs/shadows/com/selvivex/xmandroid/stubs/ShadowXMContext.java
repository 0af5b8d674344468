// Stand-in for the native core's context (native-lib): talks to StandInServer and holds this client's session.
package com.selvivex.xmandroid.stubs;

import android.content.Context;

import com.google.gson.JsonObject;

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.StartCallLink;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.jniwrappers.models.XMBillboardMessage;
import com.selvivex.xmandroid.jniwrappers.models.XMCallLinkConfig;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainUserLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMInCallWarning;
import com.selvivex.xmandroid.jniwrappers.models.XMMeeting;
import com.selvivex.xmandroid.jniwrappers.models.XMPostCallMessage;
import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibHttpError;
import com.selvivex.xmandroid.models.xmerror.XMLibSystemError;
import com.selvivex.xmandroid.util.video.VideoCodecType;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

@Implements(XMContext.class)
public class ShadowXMContext {
    @RealObject
    private XMContext mRealObject;
    private final StandInServer mServer = StandInServer.get();
    private StandInServer.Session mSession;
    private XMContextObserver mObserver;
    private XMHubConnectionObserver mHubObserver;
    private DeviceInfo mDeviceInfo;
    private boolean mPolling;
    private boolean mWebsocketConnected;
    private List<String> mPreferredCodecs = new ArrayList<>();
    private String mServerAddress;
    private ProxySettings mProxySettings;
    private VideoEncoderFactory mEncoderFactory;
    private VideoDecoderFactory mDecoderFactory;
    private long mAudioDeviceModule;
    /** The server ended this client's session: the observer hears it with the reason, as the native core tells it. */
    private final BiConsumer<StandInServer.Session, Integer> mSessionEnd = (session, reason) -> {
        if (session == mSession && mObserver != null) {
            ReflectionHelpers.callInstanceMethod(mObserver, "onSessionNotValid", ReflectionHelpers.ClassParameter.from(int.class, reason));
        }
    };

    @Implementation
    protected void jniXMContext(Context context, String serverHost, ProxySettings ps, String clientId,
                                AndroidAppStorage ws, boolean isAndroid11OrNewer, boolean enableVideo) {
        if (context == null) throw new NullPointerException("The native context needs an Android context");
        mServerAddress = serverHost;
        mProxySettings = ps;
        mServer.addSessionEndListener(mSessionEnd);
        ReflectionHelpers.setField(mRealObject, "mNativeHandle", (long) System.identityHashCode(mRealObject));
    }

    @Implementation
    protected void jniDispose() {
        mServer.removeSessionEndListener(mSessionEnd);
        mSession = null;
        mPolling = false;
        mWebsocketConnected = false;
    }

    @Implementation
    protected void nativeRegisterObserver(XMContextObserver observer) {
        mObserver = observer;
    }

    @Implementation
    protected void jniSetXMContextObserver(XMContextObserver observer) {
        mObserver = observer;
    }

    @Implementation
    protected void jniRegisterXMHubConnectionObserver(XMHubConnectionObserver observer) {
        mHubObserver = observer;
    }

    @Implementation
    protected void jniIsFederatedLogin(String username, ResponseHandler.OnGetIsFederatedLoginSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (unreachable(errorHandler)) return;
        StandInServer.UserRecord user = mServer.findUser(username);
        successHandler.onSuccess(user != null && user.federated);
    }

    @Implementation
    protected void jniLogin(String username, String password, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (unreachable(errorHandler)) return;
        StandInServer.UserRecord user = mServer.findUser(username);
        if (user != null && user.federated) {
            errorHandler.onError(new XMLibHttpError("This account signs in through its organisation", 403));
            return;
        }
        StandInServer.Session session = mServer.login(username, password);
        if (session == null) {
            errorHandler.onError(new XMLibHttpError("Wrong email or password", 401));
            return;
        }
        mSession = session;
        successHandler.onSuccess();
    }

    @Implementation
    protected void jniLogout(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (unreachable(errorHandler)) return;
        mServer.logout(mSession);
        mSession = null;
        mPolling = false;
        successHandler.onSuccess();
    }

    @Implementation
    protected User jniGetLoggedInUser() {
        return loggedIn() ? mSession.user().toUser() : null;
    }

    @Implementation
    protected String jniGetLoggedInToken() {
        return loggedIn() ? mSession.token() : null;
    }

    @Implementation
    protected String jniGetRefreshToken() {
        return loggedIn() ? mSession.refreshToken() : null;
    }

    @Implementation
    protected void JniUpdateDeviceData(DeviceInfo data, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        mDeviceInfo = data;
        successHandler.onSuccess();
    }

    @Implementation
    protected void jniStartPollIncomingCalls() {
        mPolling = loggedIn();
    }

    @Implementation
    protected void jniStopPollIncomingCalls() {
        mPolling = false;
    }

    @Implementation
    protected void jniConnect() {
        mWebsocketConnected = loggedIn() && mServer.isReachable();
    }

    @Implementation
    protected void nativeDisconnectWebsocket() {
        mWebsocketConnected = false;
    }

    @Implementation
    protected boolean nativeIsWebsocketConnected() {
        return mWebsocketConnected && loggedIn();
    }

    @Implementation
    protected void jniGetServerVersion(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (!unreachable(errorHandler)) successHandler.onSuccess();
    }

    @Implementation
    protected void jniRememberMeLogin(String username, String token, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (!unreachable(errorHandler)) signIn(mServer.refresh(token), new XMLibHttpError("Invalid refresh token", 400), successHandler, errorHandler);
    }

    @Implementation
    protected void jniSingleCodeLogin(String code, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (!unreachable(errorHandler)) signIn(mServer.singleUseLogin(code), new XMLibHttpError("The login code is not valid", 401), successHandler, errorHandler);
    }

    @Implementation
    protected void jniInitiateFederatedLogin(String username, ResponseHandler.OnFederatedLoginSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (unreachable(errorHandler)) return;
        String url = mServer.federatedConnectUrl(mServerAddress, username);
        if (url == null) errorHandler.onError(new XMLibHttpError("This account does not sign in through its organisation", 400));
        else successHandler.onSuccess(url);
    }

    private void signIn(StandInServer.Session session, XMLibHttpError refusal, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (session == null) {
            errorHandler.onError(refusal);
            return;
        }
        mSession = session;
        successHandler.onSuccess();
    }

    /** Reports a connection failure when no server answers on this context's address or the server is off the network. */
    private boolean unreachable(ResponseHandler.Error errorHandler) {
        if (mServer.isReachable() && mServer.serves(mServerAddress)) return false;
        errorHandler.onError(new XMLibSystemError("Could not connect to " + mServerAddress, 7));
        return true;
    }

    /** The server address and proxy this context was created with. */
    public String getServerAddress() {
        return mServerAddress;
    }

    public ProxySettings getProxySettings() {
        return mProxySettings;
    }

    @Implementation
    protected void jniCreateQrLoginCode(ResponseHandler.QrCodeSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        // the payload the glasses' login screen scans: who, the one-time code, and where
        com.google.gson.JsonObject payload = new com.google.gson.JsonObject();
        payload.addProperty("email", mSession.user().email);
        payload.addProperty("token", mServer.createSingleUseCode(mSession.user().id));
        payload.addProperty("server", mServerAddress);
        successHandler.onSuccess(payload.toString());
    }

    /** The engine's video encoders: WebRTC's software VP8 and VP9 (two VP9 profiles) and the device's H.264 hardware ones. */
    @Implementation
    protected ArrayList<VideoCodecType> nativeGetSupportedVideoCodecs() {
        return new ArrayList<>(List.of(VideoCodecType.VP8, VideoCodecType.VP9, VideoCodecType.VP9,
                VideoCodecType.H264_Constrained_Baseline, VideoCodecType.H264_High_Profile));
    }

    @Implementation
    protected void nativeSetPreferredCodecs(ArrayList<String> preferredCodecs) {
        mPreferredCodecs = new ArrayList<>(preferredCodecs);
    }

    @Implementation
    protected void nativeSetPreferredCodec(String preferredCodec) {
        mPreferredCodecs = new ArrayList<>(List.of(preferredCodec));
    }

    @Implementation
    protected void JniReportIssue(DeviceInfo device, String subject, String message, String logFile,
                                  ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        String refusal = mServer.reportIssue(mSession, device, subject, message, logFile);
        if (refusal == null) {
            successHandler.onSuccess();
        } else {
            errorHandler.onError(new XMLibHttpError(refusal, loggedIn() ? 400 : 401));
        }
    }

    /** WebRTC's start: the engine runs with these codec factories and this audio module until it stops. */
    @Implementation
    protected void jniStartWebRTC(Context context, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory, long jniGlobalRef) {
        mEncoderFactory = encoderFactory;
        mDecoderFactory = decoderFactory;
        mAudioDeviceModule = jniGlobalRef;
    }

    /** The engine lets go of its audio module, which the app then releases. */
    @Implementation
    protected void jniStopWebRTC(boolean useWebrtcLogger) {
        mAudioDeviceModule = 0;
    }

    /** The native pointer of the audio module the engine runs with (0 while it is stopped). */
    public long getAudioDeviceModule() {
        return mAudioDeviceModule;
    }

    /** The codec order the engine was last told to prefer (empty until set). */
    public List<String> getPreferredCodecs() {
        return mPreferredCodecs;
    }

    @Implementation
    protected XMDomainLicensing jniGetDomainLicensing() {
        return new XMDomainLicensing(1);
    }

    @Implementation
    protected void jniRefreshDomainLicensing(ResponseHandler.OnGetDomainLicensingSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (!refused(errorHandler)) successHandler.onSuccess(new XMDomainLicensing(1));
    }

    @Implementation
    protected XMDomainUserLicensing jniGetDomainUserLicensing() {
        return new XMDomainUserLicensing(loggedIn() ? mSession.user().id : 0);
    }

    @Implementation
    protected void jniRefreshDomainUserLicensing(ResponseHandler.OnGetDomainUserLicensingSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (!refused(errorHandler)) successHandler.onSuccess(new XMDomainUserLicensing(mSession.user().id));
    }

    @Implementation
    protected void jniGetCallLinkConfig(ResponseHandler.OnGetCallLinkConfigSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (!refused(errorHandler)) successHandler.onSuccess(new XMCallLinkConfig(1));
    }

    /** The native's parameter names differ from what its callers pass; these are named by position, as the callers fill them. */
    @Implementation
    protected void jniGenerateCallLink(int callId, String title, int guidanceMode, String guestName, int validitySeconds,
                                       String company, String reference, String topic,
                                       ResponseHandler.StartCallLinkSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler) || callLinksOff(errorHandler)) return;
        StandInServer.CallLinkRecord link = mServer.createCallLink(mSession, callId, title, guidanceMode, guestName,
                validitySeconds, company, reference, topic);
        JsonObject metaData = new JsonObject();
        metaData.addProperty("callId", callId);
        metaData.addProperty("company", company);
        metaData.addProperty("reference", reference);
        metaData.addProperty("topic", topic);
        User guest = new User(0, guestName, User.Status.Unknown, false);
        successHandler.onSuccess(new StartCallLink(link.id(), guest, mSession.user().toUser(), title, metaData.toString(),
                link.token(), link.url(), CallLink.CallLinkType.START_CALL, CallLink.GuidanceMode.values()[guidanceMode],
                link.expiration(), guest));
    }

    @Implementation
    protected void jniSendSms(String to, String message, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler) || callLinksOff(errorHandler)) return;
        String refusal = mServer.sendSms(mSession, to, message);
        if (refusal == null) successHandler.onSuccess();
        else errorHandler.onError(new XMLibHttpError(refusal, loggedIn() ? 400 : 401));
    }

    /** True (and the error handler told) when the licence this server serves has call links off for the domain or the user. */
    private boolean callLinksOff(ResponseHandler.Error errorHandler) {
        if (jniGetDomainLicensing().isCallLinksEnabled() && jniGetDomainUserLicensing().isAbleToCreateCallLinks()) return false;
        errorHandler.onError(new XMLibHttpError("Call links are not enabled for this domain", 403));
        return true;
    }

    // Main screen: history, contacts, meetings, billboard and the hub's pushes.

    private final Object mApp = RuntimeEnvironment.getApplication();
    private final StandInServer.HubClient mHubClient = mServer.addHubClient(new StandInServer.HubClient() {
        @Override
        public void onUserUpdate(StandInServer.UserRecord user) {
            if (hubOpen()) ReflectionHelpers.callInstanceMethod(mHubObserver, "onUserUpdate", ClassParameter.from(User.class, user.toUser()));
        }

        @Override
        public void onCallUpdate(StandInServer.CallRecord call) {
            if (hubOpen() && call.participants.contains(mSession.user().id)) {
                ReflectionHelpers.callInstanceMethod(mHubObserver, "onCallUpdate", ClassParameter.from(Call.class, mServer.toCall(call)));
                // A call that rang for this user: the caller gave up on it (missed), or the user took it in another session.
                if (call.initiator != mSession.user().id && call.status.equals("abandoned")) {
                    ReflectionHelpers.callInstanceMethod(mHubObserver, "onMissedCall", ClassParameter.from(Call.class, mServer.toCall(call)));
                } else if (call.status.equals("active") && call.answeredBy == mSession.user().id && !mCallsHere.contains(call.answeredWith)) {
                    ReflectionHelpers.callInstanceMethod(mHubObserver, "onCallAnswered", ClassParameter.from(int.class, call.id), ClassParameter.from(String.class, String.valueOf(call.id)));
                }
            }
            // While this client polls, a call that rings for its user reaches the observer as a new incoming call.
            if (mPolling && mObserver != null && mApp == RuntimeEnvironment.getApplication() && ringsForMe(call)) {
                mObserver.onNewIncomingCall(handOut(call));
            }
        }

        @Override
        public void onDisconnect() {
            mWebsocketConnected = false;
        }
    });

    /** Pushes reach only this test's open hub connection of a logged-in client. */
    private boolean hubOpen() {
        return mHubObserver != null && mWebsocketConnected && loggedIn() && mApp == RuntimeEnvironment.getApplication();
    }

    /** True (and the error handler told) when the server cannot be reached or the session is not valid. */
    private boolean refused(ResponseHandler.Error errorHandler) {
        if (!mServer.isReachable()) {
            errorHandler.onError(new XMLibSystemError("Could not connect to the server", 7));
        } else if (!loggedIn()) {
            errorHandler.onError(new XMLibHttpError("Not logged in", 401));
        } else {
            return false;
        }
        return true;
    }

    @Implementation
    protected void jniGetCalls(String apiDateFormattedMinDate, String apiDateFormattedMaxDate, int page,
                               ResponseHandler.OnGetCallsSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        ArrayList<Call> calls = new ArrayList<>();
        mServer.callsOf(mSession.user().id, apiDateFormattedMinDate, apiDateFormattedMaxDate, page).forEach(c -> calls.add(mServer.toCall(c)));
        successHandler.onSuccess(calls);
    }

    @Implementation
    protected void jniGetMeeting(String inviteAccessStr, ResponseHandler.OnGetXMMeetingSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        String title = mServer.meetings.get(inviteAccessStr);
        if (title == null) errorHandler.onError(new XMLibHttpError("No such meeting", 404));
        else successHandler.onSuccess(new XMMeeting(mServer.handle(title)));
    }

    @Implementation
    protected void jniGetAllContacts(ResponseHandler.ContactsSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        ArrayList<XMContact> contacts = new ArrayList<>();
        int me = mSession.user().id;
        mServer.contactsOf(me).forEach(u -> contacts.add(new XMContact(mServer.handle(new StandInServer.ContactRef(me, u.id)))));
        successHandler.onSuccess(contacts);
    }

    @Implementation
    protected void jniGetAllTeams(ResponseHandler.TeamsSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        ArrayList<Team> teams = new ArrayList<>();
        for (StandInServer.TeamRecord t : mServer.teams) {
            Team team = new Team(t.id, t.name);
            t.members.forEach(id -> team.getUsers().add(mServer.findUser(id).toUser()));
            teams.add(team);
        }
        successHandler.onSuccess(teams);
    }

    @Implementation
    protected void nativeGetUserByEmail(String userEmail, ResponseHandler.UserSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        StandInServer.UserRecord user = mServer.findUser(userEmail);
        if (user == null) errorHandler.onError(new XMLibHttpError("No user with the email " + userEmail, 404));
        else successHandler.onSuccess(user.toUser());
    }

    @Implementation
    protected void jniGetContactByEmail(String email, ResponseHandler.ContactSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        StandInServer.UserRecord user = mServer.findUser(email);
        int me = mSession.user().id;
        if (user == null || mServer.contactType(me, user.id) == 0) {
            errorHandler.onError(new XMLibHttpError("No contact with the email " + email, 404));
        } else {
            successHandler.onSuccess(new XMContact(mServer.handle(new StandInServer.ContactRef(me, user.id))));
        }
    }

    @Implementation
    protected void jniAddContact(User user, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        String refusal = mServer.addContact(mSession.user().id, user.getId());
        if (refusal == null) successHandler.onSuccess();
        else errorHandler.onError(new XMLibHttpError(refusal, 400));
    }

    @Implementation
    protected void jniRemoveContact(User user, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        String refusal = mServer.removeContact(mSession.user().id, user.getId());
        if (refusal == null) successHandler.onSuccess();
        else errorHandler.onError(new XMLibHttpError(refusal, 404));
    }

    @Implementation
    protected void jniGetBillboardMessage(ResponseHandler.OnGetBillboardMessageSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        if (mServer.billboard == null) errorHandler.onError(new XMLibHttpError("No billboard message", 404));
        else successHandler.onSuccess(new XMBillboardMessage(mServer.handle(mServer.billboard)));
    }

    /** The user's presence is kept on the server, which pushes it to the hub's clients. */
    @Implementation
    protected void jniSetMyStatus(String myStatus, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        mServer.setStatus(mSession.user().id, myStatus);
        successHandler.onSuccess();
    }

    @Implementation
    protected void jniGetPostCallMessage(ResponseHandler.OnGetPostCallMessageSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        if (mServer.postCallMessage == null) errorHandler.onError(new XMLibHttpError("No post-call message", 404));
        else successHandler.onSuccess(new XMPostCallMessage(mServer.handle(mServer.postCallMessage)));
    }

    @Implementation
    protected void jniGetInCallWarning(ResponseHandler.OnGetInCallWarningSuccess successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        if (mServer.inCallWarning == null) errorHandler.onError(new XMLibHttpError("No in-call warning", 404));
        else successHandler.onSuccess(new XMInCallWarning(mServer.handle(mServer.inCallWarning)));
    }

    // Incoming and outgoing calls: the core hands the app call objects for the server's calls.

    /** A push named this call: if it still rings for this user, the observer hears of it as a new incoming call. */
    @Implementation
    protected void nativeTriggerIncomingCall(int callID, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        StandInServer.CallRecord call = mServer.callWithId(callID);
        if (call == null || !ringsForMe(call)) {
            errorHandler.onError(new XMLibHttpError("No ringing call " + callID, 404));
        } else if (mObserver != null) {
            mObserver.onNewIncomingCall(handOut(call));
        }
    }

    /** The handles of the incoming call objects this client was handed, so the hub tells an answer taken elsewhere from its own. */
    private final Set<Long> mCallsHere = ConcurrentHashMap.newKeySet();

    private ActiveCall handOut(StandInServer.CallRecord call) {
        ActiveCall activeCall = ShadowActiveCall.create(call, mSession.user().id);
        mCallsHere.add(activeCall.getNativeHandle());
        return activeCall;
    }

    /** The call is ringing for this client's logged-in user, who did not place it. */
    private boolean ringsForMe(StandInServer.CallRecord call) {
        int me = loggedIn() ? mSession.user().id : -1;
        return call.status.equals("pending") && call.initiator != me && call.participants.contains(me);
    }

    @Implementation
    protected void nativeInitiateCall(com.selvivex.xmandroid.jniwrappers.models.XMUser xmUser,
                                      ResponseHandler.OnInitiateCall successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        int callee = ShadowXMUser.idOf(xmUser);
        if (mServer.findUser(callee) == null || callee == mSession.user().id) {
            errorHandler.onError(new XMLibHttpError("Cannot call user " + callee, 400));
            return;
        }
        successHandler.onSuccess(ShadowActiveCall.create(mServer.placeCall(mSession.user().id, List.of(callee), null), mSession.user().id));
    }

    @Implementation
    protected void nativeJoinMeeting(String meetingId, ResponseHandler.OnJoinMeeting successHandler, ResponseHandler.Error errorHandler) {
        if (refused(errorHandler)) return;
        if (!mServer.meetings.containsKey(meetingId)) {
            errorHandler.onError(new XMLibHttpError("No such meeting", 404));
            return;
        }
        successHandler.onSuccess(ShadowActiveCall.create(mServer.joinMeeting(mSession.user().id, meetingId), mSession.user().id));
    }

    public boolean isPolling() {
        return mPolling;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    private boolean loggedIn() {
        return mServer.isValid(mSession);
    }
}
