/*
 * Wraps the native client context: the constructor builds the native side from the Android
 * context, server host, proxy, client id and storage, and many public methods forward straight to
 * native methods that report back through ResponseHandler success and error callbacks. Some
 * wrappers first convert Java values: codecs and status become strings, dates become ISO 8601 UTC
 * strings or empty strings, and users or teams become short-lived native XMUser or XMTeam objects
 * that are disposed as soon as the native call returns. WebRTC starts with Java encoder and
 * decoder factories built on an EglBase context, and disposal releases the native context.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import android.content.Context;
import android.os.Build;

import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.video.VideoCodecType;
import com.selvivex.xmandroid.webrtcwrappers.SimulcastVideoEncoderFactoryWrapper;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.EglBase;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;

import timber.log.Timber;

public class XMContext extends NativeClass {

    /**
     * Holds a server host and port with a scheme chosen once at construction; protocol starts as
     * plain http and is switched to https only when secure is true. The fields are public, so
     * callers can still change them afterwards.
     */
    public static class ServerSettings {

        public String protocol = "http://";
        public String serverHost;
        public String serverPort;

        public ServerSettings(String serverHost, String serverPort, boolean secure) {
            this.serverHost = serverHost;
            this.serverPort = serverPort;
            if (secure) {
                protocol = "https://";
            }
        }

        public String getAddress() {
            return protocol + serverHost + ":" + serverPort;
        }
    }

    public XMContext(android.content.Context context, String serverHost, ProxySettings ps, String clientId,
                     AndroidAppStorage ws, boolean enableVideo) {
        // API level 30 (Android 11, code name R) or newer sets the flag; it is passed to the
        // native constructor together with the other arguments, and enableVideo is forwarded
        // unchanged.
        boolean isAndroid11OrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        jniXMContext(context, serverHost, ps, clientId, ws, isAndroid11OrNewer, enableVideo);
    }

    /**
     * Opens the websocket natively; nativeIsWebsocketConnected reports its state and
     * disconnectWebsocket closes it through a separate native method.
     */
    public void connectWebsocket() {
        jniConnect();
    }

    public void disconnectWebsocket() {
        nativeDisconnectWebsocket();
    }

    native void jniConnect();

    /**
     * Starts native polling for incoming calls; stopPollIncomingCalls ends it, while
     * checkIncomingCalls asks once and answers through callbacks.
     */
    public void startPollIncomingCalls() {
        jniStartPollIncomingCalls();
    }

    public void stopPollIncomingCalls() {
        jniStopPollIncomingCalls();
    }

    public void checkIncomingCalls(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        nativeCheckIncomingCalls(successHandler, errorHandler);
    }

    public native void nativeTriggerIncomingCall(int callID, ResponseHandler.Error errorHandler);

    public void registerObserver(XMContextObserver observer) {
        nativeRegisterObserver(observer);
    }

    /**
     * Converts each codec to its toString text, keeping the list order, so the native side
     * receives names rather than enum values; an empty list is sent as an empty list.
     */
    public void setPreferredCodecs(ArrayList<VideoCodecType> preferredCodecs) {
        ArrayList<String> preferredCodecsStrings = new ArrayList<>();

        for (VideoCodecType preferredCodec : preferredCodecs) {
            preferredCodecsStrings.add(preferredCodec.toString());
        }
        nativeSetPreferredCodecs(preferredCodecsStrings);
    }

    /**
     * Builds a temporary native XMUser from the user id alone and disposes it once
     * nativeInitiateCall returns, so only the id reaches the native side and the XMUser lives just
     * for the duration of the call. The outcome arrives through the OnInitiateCall or Error
     * callback.
     */
    public void initiateCall(User user, ResponseHandler.OnInitiateCall successHandler, ResponseHandler.Error errorHandler) {
        XMUser xmUser = new XMUser(user.getId());
        nativeInitiateCall(xmUser, successHandler, errorHandler);
        xmUser.dispose();
    }

    public void joinMeeting(String inviteAccessStr, ResponseHandler.OnJoinMeeting successHandler, ResponseHandler.Error errorHandler) {
        nativeJoinMeeting(inviteAccessStr, successHandler, errorHandler);
    }

    public native void jniGetContactByEmail(String email, ResponseHandler.ContactSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetPersonalContacts(ResponseHandler.UsersSuccess successHandler, ResponseHandler.Error errorHandler);

    public void getMeeting(String meetingId, ResponseHandler.OnGetXMMeetingSuccess successHandler, ResponseHandler.Error errorHandler) {
        jniGetMeeting(meetingId, successHandler, errorHandler);
    }

    /**
     * Frees the native context through jniDispose; the methods above all operate on that native
     * context.
     */
    @Override
    protected void disposeNativeObject() {
        jniDispose();
    }

    private native void jniXMContext(Context context, String serverHost, ProxySettings ps, String clientId,
                                     AndroidAppStorage ws, boolean isAndroid11OrNewer, boolean enableVideo);

    private native void jniDispose();

    private native void jniLogin(String username, String password, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Forwards the credentials unchanged to the native login; the result arrives only through the
     * success or error callback, not as a return value.
     */
    public void login(String username, String password, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniLogin(username, password, successHandler, errorHandler);
    }

    public native void jniRememberMeLogin(String username, String password, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public native void jniInitiateFederatedLogin(String username, ResponseHandler.OnFederatedLoginSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniIsFederatedLogin(String username, ResponseHandler.OnGetIsFederatedLoginSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniAddContact(User user, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public native void jniRemoveContact(User user, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetCallLinkConfig(ResponseHandler.OnGetCallLinkConfigSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetBillboardMessage(ResponseHandler.OnGetBillboardMessageSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetPostCallMessage(ResponseHandler.OnGetPostCallMessageSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetInCallWarning(ResponseHandler.OnGetInCallWarningSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGenerateCallLink(int timeoutDurationIndex, String participantLimit, int roomPin, String themeColor, int callLinkExpiresIn, String guestFirstName, String guestLastName, String guestEmail, ResponseHandler.StartCallLinkSuccess successHandler, ResponseHandler.Error errorHandler);


    private native void jniSetXMContextObserver(XMContextObserver observer);

    /**
     * Goes to jniSetXMContextObserver, a different native entry from the one registerObserver
     * uses.
     */
    public void setXMContextObserver(XMContextObserver observer) {
        jniSetXMContextObserver(observer);
    }

    private native void jniRegisterXMHubConnectionObserver(XMHubConnectionObserver observer);

    public void registerXMHubConnectionObserver(XMHubConnectionObserver observer) {
        jniRegisterXMHubConnectionObserver(observer);
    }

    private native void nativeRegisterObserver(XMContextObserver observer);

    private native void nativeSetPreferredCodecs(ArrayList<String> preferredCodecs);

    public native void nativeSetPreferredCodec(String preferredCodec);

    public native ArrayList<VideoCodecType> nativeGetSupportedVideoCodecs();

    private native void JniUpdateDeviceData(DeviceInfo data, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Logs the device token at debug level before forwarding the whole DeviceInfo to the native
     * update.
     */
    public void updateDeviceData(DeviceInfo data, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        Timber.d("updateDeviceData: %s", data.getDeviceToken());
        JniUpdateDeviceData(data, successHandler, errorHandler);
    }

    private native void JniReportIssue(DeviceInfo device, String subject, String message, String logFile, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Forwards the device, subject, message and log file path as given; the outcome comes back
     * through the callbacks.
     */
    public void reportIssue(DeviceInfo device,
                            String subject,
                            String message,
                            String logFile,
                            ResponseHandler.Success successHandler,
                            ResponseHandler.Error errorHandler) {
        JniReportIssue(device, subject, message, logFile, successHandler, errorHandler);
    }

    public native void jniSendSms(String to, String message, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public native boolean nativeIsWebsocketConnected();

    private native void jniLoadTeamUsers(XMTeam xmTeam, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Takes an XMTeam the caller already owns and neither creates nor disposes one, unlike
     * getUsersFromTeam, so disposing it remains the caller's job.
     */
    public void loadTeamUsers(XMTeam xmTeam, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniLoadTeamUsers(xmTeam, successHandler, errorHandler);
    }

    private native void jniSingleCodeLogin(String singleSignOnKey, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public void singleCodeLogin(String singleSignOnKey, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniSingleCodeLogin(singleSignOnKey, successHandler, errorHandler);
    }

    private native void jniStartPollIncomingCalls();

    private native void jniStopPollIncomingCalls();

    /**
     * Asks natively for the teams of the current user; the list arrives through the TeamsSuccess
     * callback.
     */
    public void myTeams(ResponseHandler.TeamsSuccess successHandler, ResponseHandler.Error errorHandler) {
        jniMyTeams(successHandler, errorHandler);
    }

    private native void jniMyTeams(ResponseHandler.TeamsSuccess successHandler, ResponseHandler.Error errorHandler);

    /**
     * Builds a native XMTeam from the team's id and name, passes it to the native query and
     * disposes it right after the call returns; the users arrive through the UsersSuccess
     * callback.
     */
    public void getUsersFromTeam(Team team, ResponseHandler.UsersSuccess successHandler, ResponseHandler.Error errorHandler) {
        XMTeam xmTeam = new XMTeam(team);
        jniGetUsersFromTeam(xmTeam, successHandler, errorHandler);
        xmTeam.dispose();
    }

    private native void jniGetUsersFromTeam(XMTeam xmTeam, ResponseHandler.UsersSuccess successHandler, ResponseHandler.Error errorHandler);

    private native void nativeCheckIncomingCalls(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public String rfc1149() {
        return jniRfc1149();
    }

    private native String jniRfc1149();

    private native void nativeDisconnectWebsocket();

    /**
     * Returns the User built natively for the current session, as produced by jniGetLoggedInUser.
     */
    public User getLoggedInUser() {
        return jniGetLoggedInUser();
    }

    private native User jniGetLoggedInUser();

    private native void jniLogout(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Forwards to the native logout; success and failure come back only through the callbacks.
     */
    public void logout(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniLogout(successHandler, errorHandler);
    }

    private native void nativeInitiateCall(XMUser xmUser, ResponseHandler.OnInitiateCall successHandler, ResponseHandler.Error errorHandler);

    private native void nativeJoinMeeting(String meetingId, ResponseHandler.OnJoinMeeting successHandler, ResponseHandler.Error errorHandler);

    private native void jniGetMeeting(String inviteAccessStr, ResponseHandler.OnGetXMMeetingSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniCreateQrLoginCode(ResponseHandler.QrCodeSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniGetAllContacts(ResponseHandler.ContactsSuccess successHandler, ResponseHandler.Error errorHandler);

    private native void jniSetMyStatus(String myStatus, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    /**
     * Sends the status as its toString text rather than the enum itself.
     */
    public void setMyStatus(User.Status myStatus, ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniSetMyStatus(myStatus.toString(), successHandler, errorHandler);
    }

    public native void jniGetAllTeams(ResponseHandler.TeamsSuccess successHandler, ResponseHandler.Error errorHandler);

    private native void jniGetHistory(XMUser xmUser, String apiDateFormattedMinDate, String apiDateFormattedMaxDate, int page, ResponseHandler.OnGetHistorySuccess successHandler, ResponseHandler.Error errorHandler);

    /**
     * Formats each date bound as an ISO 8601 UTC string; a null bound becomes an empty string
     * instead of null, so with both bounds null the native call gets two empty strings. A
     * temporary XMUser built from the target user's id is disposed after the call returns, and
     * page is passed unchanged.
     */
    public void getHistory(User targetUser, DateTime minDate, DateTime maxDate, int page, ResponseHandler.OnGetHistorySuccess successHandler, ResponseHandler.Error errorHandler) {
        String minDateIso = minDate != null ? PrettyDateTime.convertToIso8601UTCDateTimeString(minDate) : "";
        String maxDateIso = maxDate != null ? PrettyDateTime.convertToIso8601UTCDateTimeString(maxDate) : "";
        XMUser xmUser = new XMUser(targetUser.getId());
        jniGetHistory(xmUser, minDateIso, maxDateIso, page, successHandler, errorHandler);
        xmUser.dispose();
    }

    private native void jniGetCalls(String apiDateFormattedMinDate, String apiDateFormattedMaxDate, int page, ResponseHandler.OnGetCallsSuccess successHandler, ResponseHandler.Error errorHandler);

    /**
     * Same date handling as getHistory, with null bounds sent as empty strings, but no user is
     * involved, so nothing needs disposing.
     */
    public void getCalls(DateTime minDate, DateTime maxDate, int page, ResponseHandler.OnGetCallsSuccess successHandler, ResponseHandler.Error errorHandler) {
        String minDateIso = minDate != null ? PrettyDateTime.convertToIso8601UTCDateTimeString(minDate) : "";
        String maxDateIso = maxDate != null ? PrettyDateTime.convertToIso8601UTCDateTimeString(maxDate) : "";
        jniGetCalls(minDateIso, maxDateIso, page, successHandler, errorHandler);
    }

    private native void jniGetServerVersion(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler);

    public void getServerVersion(ResponseHandler.Success successHandler, ResponseHandler.Error errorHandler) {
        jniGetServerVersion(successHandler, errorHandler);
    }

    /**
     * Both token getters return the native strings unchanged.
     */
    public String getLoggedInToken() {
        return jniGetLoggedInToken();
    }

    public String getRefreshToken() {
        return jniGetRefreshToken();
    }

    /**
     * Returns the licensing object held natively without waiting, whereas
     * jniRefreshDomainLicensing reports through callbacks; the same split applies to the user
     * licensing methods.
     */
    public native XMDomainLicensing jniGetDomainLicensing();

    private native String jniGetRefreshToken();

    private native String jniGetLoggedInToken();

    public void getUserByEmail(String userEmail, ResponseHandler.UserSuccess successHandler, ResponseHandler.Error errorHandler) {
        nativeGetUserByEmail(userEmail, successHandler, errorHandler);
    }

    private native void nativeGetUserByEmail(String userEmail, ResponseHandler.UserSuccess successHandler, ResponseHandler.Error errorHandler);

    public native void jniRefreshDomainLicensing(ResponseHandler.OnGetDomainLicensingSuccess successHandler,  ResponseHandler.Error errorHandler);

    public native void jniRefreshDomainUserLicensing(ResponseHandler.OnGetDomainUserLicensingSuccess successHandler,  ResponseHandler.Error errorHandler);

    public native XMDomainUserLicensing jniGetDomainUserLicensing();

    /**
     * Builds a default decoder factory and a simulcast encoder wrapper, both on the EglBase
     * context and with true passed for both of the wrapper's flags, then hands them with
     * jniGlobalRef to the native start; a null eglBase throws before anything reaches the native
     * side.
     */
    public void startWebRTC(android.content.Context context, EglBase eglBase, long jniGlobalRef) {
        VideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());
        VideoEncoderFactory encoderFactory = new SimulcastVideoEncoderFactoryWrapper(eglBase.getEglBaseContext(),  true, true);
        jniStartWebRTC(context, encoderFactory, decoderFactory, jniGlobalRef);
    }

    public native void jniStartWebRTC(android.content.Context context, VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory, long jniGlobalRef);

    /**
     * Forwards the logger flag to the native stop.
     */
    public void stopWebRTC(boolean useWebrtcLogger) {
        jniStopWebRTC(useWebrtcLogger);
    }

    public native void jniStopWebRTC(boolean useWebrtcLogger);
}
