/*
 * Runs the Android service that owns the single active call. onStartCommand looks up the call by
 * the handle in the intent, can promote the service to a foreground microphone service from the
 * bundled notification, and passes the call to setupCall. setupCall registers this service as the
 * observer for call and participant events, builds the remote guidance scene and marks the user
 * busy. Most callbacks update service state and then relay to at most one UI listener per kind;
 * those listeners are set after binding through CallBinder, and call state and audio device
 * changes also go out as package-restricted broadcasts. onDisconnected tears down the scene,
 * screen share and recording, onDestroy disposes the native participants and the call, and static
 * flags let other code ask about the call without binding.
 */
package com.selvivex.xmandroid.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.app.ServiceCompat;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.factories.ActiveCallObserverFactory;
import com.selvivex.xmandroid.factories.RemoteGuidanceSceneFactory;
import com.selvivex.xmandroid.helpers.AudioRecorderImpl;
import com.selvivex.xmandroid.helpers.TellatecHelper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.helpers.ScreenShareCapturer;
import com.selvivex.xmandroid.helpers.VideoRecorder;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallStatus;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.StatsStore;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.xmerror.XMLibError;
import com.selvivex.xmandroid.models.xmerror.XMLibSystemError;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Implements every observer listener interface itself, so the native observers created in
 * setupCall always report to this service. Each callback does the service's own bookkeeping first
 * and then forwards to the matching listener field when that field is non-null. A few callbacks
 * also skip their bookkeeping while no listener is set: onNewParticipant and
 * onParticipantStateChange.
 */
public class CallService extends Service implements ActiveCallObserver.CallStateListener, ActiveCallObserver.CallDiagnosticsListener, ActiveCallObserver.InCallMessageListener, ActiveCallObserver.TextOverlayListener, ActiveCallObserver.ParticipantListener, ActiveCallObserver.SceneEventListener, ActiveCallObserver.WebRTCStatsListener, ActiveCallParticipantObserver.ActiveCallParticipantListener, XMHubConnectionObserver.CallUpdatedListener {

    /**
     * Extra keys read by onStartCommand: ACTION holds an Action value, NOTIFICATION_BUNDLE holds a
     * Bundle whose NOTIFICATION entry is the foreground notification, and ACTIVE_CALL_HANDLE holds
     * the long handle that is looked up in ActiveCallContext.
     */
    public static final String ACTION = "CallServiceAction";
    public static final String NOTIFICATION_BUNDLE = "NotificationBundle";
    public static final String NOTIFICATION = "Notification";
    public static final String ACTIVE_CALL_HANDLE = "ActiveCallHandle";
    /**
     * Action and extras of the broadcast sent by broadcastAudioState. The current device is sent
     * as an AudioDevice and the available devices as a HashSet.
     */
    public static final String CALL_AUDIO_AVAILABLE_DEVICES = "CallAudioAvailableDevices";
    public static final String CALL_AUDIO_CURRENT_DEVICE = "CallAudioCurrentDevice";
    public static final String CALL_AUDIO_NOTIFICATION = "CallAudioNotification";
    /**
     * Action and extra of the broadcast sent by broadcastCallState, where CALL_STATE carries a
     * State value.
     */
    public static final String CALL_NOTIFICATION = "CallServiceNotification";
    public static final String CALL_STATE = "CallServiceCallState";
    /**
     * Default returned when the handle extra is absent; onStartCommand then skips both call setup
     * and the accept action.
     */
    public static final int UNKOWN_ACTIVECALL_HANDLE = -1;

    /**
     * Created in onCreate with the preferred speaker as the default device, started on each
     * onConnected, and stopped and nulled in onDestroy.
     */
    private AppRTCAudioManager mAudioManager;
    /**
     * Cached copy of the last device report from the audio manager; it stays NONE and empty until
     * the first report arrives after onConnected.
     */
    private AppRTCAudioManager.AudioDevice mCurrentAudioDevice = AppRTCAudioManager.AudioDevice.NONE;
    private HashSet<AppRTCAudioManager.AudioDevice> mAvailableAudioDevices = new HashSet<>();
    /**
     * Created on the first setupCall and then reused for every later call in this service
     * instance; it is nulled in onDestroy.
     */
    private ActiveCallObserver mActiveCallObserver;
    @Inject ActiveCallObserverFactory mActiveCallObserverFactory;
    @Inject RemoteGuidanceSceneFactory mRemoteGuidanceSceneFactory;
    /**
     * Static so it can be set before the service instance exists. It fires each time
     * onStartCommand has started the service in the foreground.
     */
    private static OnServiceStartedListener serviceStartedListener;
    private ActiveCallParticipantObserver mActiveCallParticipantObserver;
    /**
     * One slot per event kind for the bound UI; each setter replaces the previous listener, and
     * null means events of that kind are not forwarded.
     */
    private ActiveCallObserver.CallStateListener mCallStateListner;
    private ActiveCallParticipantObserver.ActiveCallParticipantListener mActiveCallParticipantListener;
    private ActiveCallObserver.ParticipantListener mParticipantListener;
    private ActiveCallObserver.InCallMessageListener mInCallMessageListener;
    private ActiveCallObserver.TextOverlayListener mTextOverlayListener;
    private ActiveCallObserver.WebRTCStatsListener mWebRTCStatsListener;
    private ActiveCallObserver.CallDiagnosticsListener mCallDiagnosticsListener;
    private ActiveCallObserver.SceneEventListener mSceneEventListener;
    private FileInfo mFileInfo;
    /**
     * Static so the static accessors and getActiveCall() can reach the call without binding.
     * setupCall replaces it, and it is empty until the first call is set up and after onDestroy.
     */
    private static Optional<ActiveCall> mActiveCall = Optional.empty();
    /**
     * Created on demand by createRecordVideoPermissionIntent and nulled by stopRecordVideo, so a
     * non-null value means a recorder is prepared, not necessarily recording.
     */
    private VideoRecorder mVideoRecorder;
    /**
     * Non-null from createScreenShareCapturer until stopScreenShare; isScreenShareActive reports
     * exactly this.
     */
    private ScreenShareCapturer mScreenShare;
    /**
     * Runs on the main looper and carries the delayed acceptCall retries; onDestroy clears it so
     * no retry runs against a disposed call.
     */
    private final Handler mRetryHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled by setupCall only when it is empty, and disposed and emptied in onDisconnected, so at
     * most one scene exists at a time.
     */
    private Optional<RemoteGuidanceScene> mRemoteGuidanceScene;

    /**
     * Keeps NOT_STARTED until the first onConnected; later reconnects do not overwrite it, so it
     * marks the first connection.
     */
    private long mCallStartedTime = NOT_STARTED;

    private boolean mMuted;

    /**
     * Static call flags. mCurrentlyInCall is true from setupCall until setStatusToOnline or
     * onDisconnected. mOngoingCall is set by setupCall and by connecting or connected status
     * changes, and cleared on disconnect. mMPCisAllowed keeps the domain setting of the last call
     * that was set up.
     */
    private static boolean mCurrentlyInCall = false;
    private static boolean mOngoingCall = false;
    private static boolean mMPCisAllowed;

    /**
     * Set when the call ends in a denied or busy state and never cleared within this service
     * instance.
     */
    private boolean mDenied;

    /**
     * Reset by stopScreenShare, so it never outlives the screen share it was set alongside.
     */
    private boolean mThermalCameraActive = false;

    @Inject PlayerSession mPlayerSession;
    @Inject XMHubConnectionObserver mXMHubConnectionObserver;
    @Inject UpdateUsersRunnable mUpdateUsersRunnable;
    @Inject UserContext mUserContext;
    @Inject ApplicationSharedPreferences mApplicationSharedPreferences;
    @Inject XMContextWrapper xmContextWrapper;
    @Inject ApplicationNotificationManager mNotificationManager;
    @Inject CameraManager mCameraManager;
    @Inject ActiveCallContext mActiveCallContext;
    @Inject ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject TellatecHelper mTellatecHelper;
    @Inject ApplicationNotificationManager mApplicationNotificationManager;
    /**
     * Same binder instance for every bind; callers use CallBinder.getService to reach this service
     * directly.
     */
    private final IBinder mBinder = new CallBinder();

    /**
     * Sentinel for mCallStartedTime; getCallStartedTime returns -1 until the call first connects.
     */
    private static final long NOT_STARTED = -1;

    public CallService() {
        mCallStartedTime = NOT_STARTED;
        mRemoteGuidanceScene = Optional.empty();
        mMuted = false;
    }

    /**
     * Static setter, so the listener survives across service instances until it is replaced or set
     * to null.
     */
    public static void setOnServiceStartedListener(OnServiceStartedListener listner) {
        serviceStartedListener = listner;
    }

    //增加监听器
    public void setCallStateListener(ActiveCallObserver.CallStateListener listener) {
        // Replaces any earlier listener; passing null stops forwarding of call state events but
        // leaves the service's own handling intact.
        mCallStateListner = listener;
    }

    public void setCallDiagnosticsListener(ActiveCallObserver.CallDiagnosticsListener listener) {
        mCallDiagnosticsListener = listener;
    }

    public void setTextOverlayListener(ActiveCallObserver.TextOverlayListener listener) {
        mTextOverlayListener = listener;
    }

    public void setSceneEventListener(ActiveCallObserver.SceneEventListener listener) {
        mSceneEventListener = listener;
    }

    public void setParticipantListener(ActiveCallObserver.ParticipantListener listener) {
        mParticipantListener = listener;
    }

    public void setInCallMessageListener(ActiveCallObserver.InCallMessageListener listener) {
        mInCallMessageListener = listener;
    }

    public void setActiveCallParticipantObserver(ActiveCallParticipantObserver.ActiveCallParticipantListener listener) {
        mActiveCallParticipantListener = listener;
    }

    public void setWebRTCStatsListener(ActiveCallObserver.WebRTCStatsListener listener) {
        mWebRTCStatsListener = listener;
    }

    //获取通话连接用户
    public Optional<User> getRemoteUser() {
        // Wraps the call's remote user in an Optional because the call may hold no remote user; it
        // is also empty when there is no call.
        if (mActiveCall.isPresent()) {
            User user = mActiveCall.get().getRemoteUser();
            if (user != null) {
                return Optional.of(user);
            }
        }
        return Optional.empty();
    }

    //获取参与者
    public Optional<ArrayList<CallParticipant>> getRemoteParticipants() {
        // Empty only when no call is held; otherwise it wraps whatever list the call returns.
        Optional<ArrayList<CallParticipant>> participants = Optional.empty();
        if (mActiveCall.isPresent()) {
            participants = Optional.of(mActiveCall.get().getRemoteParticipants());
        }
        return participants;
    }

    //获取自己
    public CallParticipant getLocalParticipant() {
        // Returns null rather than an Optional when there is no call, so callers such as didICall
        // check for null.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().getLocalParticipant();
        }
        return null;
    }

    public User getAddedBy() {
        // Returns null only when no call is held; with a call it reads the local participant's
        // adder directly.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().getLocalParticipant().getAddedBy();
        }
        return null;
    }

    //获取当前通话状态
    public ActiveCallState getCallState() {
        // Returns an unknown state instead of null so the isCall... helpers below can query it
        // without checking for a call.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().getState();
        }
        return ActiveCallState.CreateActiveCallStateUnknown();
    }

    public boolean getIsReceived() {
        // Reflects the flag that onReceived sets on the call; false when no call is held.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().getReceived();
        }
        return false;
    }

    //获取所有活跃呼叫参与者
    public List<ActiveCallParticipant> getParticipants() {
        // Returns a fresh empty list when no call is held, so callers can iterate without a null
        // check.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().getActiveCallParticipants();
        }
        return new ArrayList<>();
    }

    //加载活跃呼叫参与者
    public void reloadParticipants() {
        // Reloads the call's participant list. Participants that appear only through the reload do
        // not get the participant observer here; setupCall and onNewParticipant register it.
        mActiveCall.ifPresent(call ->
                mActiveCall.get().loadActiveCallParticipants()
        );
    }

    //移除参与者
    public void kickParticipant(final XMUser user) {
        // Success is only logged and the failure callback does nothing, so a failed kick leaves no
        // trace here.
        mActiveCall.ifPresent(call ->
                call.kickParticipant(user, () -> {
                    Timber.d("KICKED PARTICIPANT");
                }, error -> {

                })
        );
    }

    //检查所选功能是否支持
    public boolean isFeatureSupported(ActiveCall.CallFeature feature) {
        // False when no call is held, so features count as unsupported before setupCall and after
        // onDestroy.
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().isFeatureSupported(feature);
        }
        return false;
    }

    //判断通话是否为MPC
    public boolean isCallMPC() {
        if (mActiveCall.isPresent()) {
            return mActiveCall.get().isMPC();
        }
        return false;
    }

    //开始收集通话统计数据
    public void startCollectingStats() {
        mActiveCall.ifPresent(call -> {
            call.startCollectingStats();
        });
    }

    //静音
    public void muteMicrophone(boolean muted) {
        // Records the request even without a call so isMuted reflects it. The call's audio flag is
        // the inverse: muted true sends setAudioEnabled(false).
        mMuted = muted;
        mActiveCall.ifPresent(call -> call.setAudioEnabled(!muted));
    }

    //挂断电话
    public void hangupCall() {
        // Closes the call if one is held and does nothing otherwise.
        mActiveCall.ifPresent(call -> call.close());
    }

    //接电话
    public void acceptCall() {
        // On success only logs. An XMLibSystemError schedules acceptCall again after 1000 ms on
        // the main-thread handler, and this repeats for as long as system errors come back, with
        // no count limit. Any other error is only logged. onDestroy drops pending retries.
        mActiveCall.ifPresent(call -> call.accept(() -> {
                    Timber.i("Accept call success");
                },
                (XMLibError error) -> {
                    Timber.e(LibErrorHelper.convertToLogString(error, "Failed to accept call"));
                    if (error instanceof XMLibSystemError) {
                        mRetryHandler.postDelayed(CallService.this::acceptCall, 1000);
                    }
                }));
    }

    public boolean isCallConnected() {
        // All three delegate to getCallState, so with no call they answer for the unknown state.
        return getCallState().isConnected();
    }

    public boolean isCallConnecting() {
        return getCallState().isConnecting();
    }

    public boolean isWaitingForAccept() {
        return getCallState().isWaitingForAccept();
    }

    public static boolean MPCisAllowed() {
        return mMPCisAllowed;
    }

    @Override
    public void onStatsUpdate(StatsStore statsStore) {
        if (mWebRTCStatsListener != null) {
            mWebRTCStatsListener.onStatsUpdate(statsStore);
        }
    }

    /**
     * Injection must run before anything else touches the injected fields. The audio manager is
     * created with the user's preferred speaker as its default device, and the camera manager
     * receives the injected TellatecHelper.
     */
    @Override
    public void onCreate() {
        Timber.i("onCreate");
        super.onCreate();
        //依赖注入
        ((SelviVexApp) getApplication()).plusXMContextComponent().inject(this);

        mAudioManager = AppRTCAudioManager.create(getApplicationContext());
        AppRTCAudioManager.AudioDevice preferredSpeaker = mApplicationSettingsPreferences.getPreferredSpeaker();
        mAudioManager.setDefaultAudioDevice(preferredSpeaker);
        mCameraManager.setTellatecHelper(mTellatecHelper);
    }

    /**
     * Passes the helper straight to the camera manager; the service keeps no reference of its own.
     */
    public void setZebraHelper(ZebraHelper zebraHelper) {
        mCameraManager.setZebraHelper(zebraHelper);
    }

    public void addRemoteGuidanceSceneListner(RemoteGuidanceScene.RemoteGuidanceSceneListener listener) {
        // Has no effect while no scene exists, which is before setupCall and after onDisconnected.
        mRemoteGuidanceScene.ifPresent(scene -> {
            scene.setListener(listener);
        });
    }

    public Optional<RemoteGuidanceScene> getRemoteGuidanceScene() {
        return mRemoteGuidanceScene;
    }

    /**
     * Relays new participants. Only while a participant listener is set, the participant is added
     * to the call's list and given the shared participant observer, so its state and quality
     * events reach this service.
     */
    @Override
    public void onNewParticipant(ActiveCallParticipant participant) {
        if (mParticipantListener != null) {
            if (mActiveCall != null) {
                mActiveCall.get().addActiveCallParticipant(participant);
                if (mActiveCallParticipantObserver != null) {
                    participant.registerActiveCallParticipantObserver(mActiveCallParticipantObserver);
                }
            }
            mParticipantListener.onNewParticipant(participant);
        }
    }

    @Override
    public void onParticipantJoined(User user) {
        if (mParticipantListener != null) mParticipantListener.onParticipantJoined(user);
    }

    /**
     * Recording notifications are received but not acted on or forwarded.
     */
    @Override
    public void onRecordingNotification(User user) {

    }

    @Override
    public void onParticipantLeft(User user) {
        if (mParticipantListener != null) {
            mParticipantListener.onParticipantLeft(user);
        }
    }

    //参与者拒绝通话
    @Override
    public void onParticipantDeclined(User user) {
        // Besides forwarding, a declined participant in a peer-to-peer scene (not MPC mode)
        // triggers a system notification. That needs an existing scene; an XMContextException from
        // the notification manager is only logged.
        if (mParticipantListener != null) {
            mParticipantListener.onParticipantDeclined(user);
        }

        getRemoteGuidanceScene().ifPresent(scene -> {
            //对等通信通话情况下显示推送信息
            if (!scene.isMPCMode()) {
                try {
                    mApplicationNotificationManager.onParticipantDeclinedP2PCall(user);
                } catch (XMContextException e) {
                    Timber.e(e);
                }
            }
        });
    }

    @Override
    public void onParticipantKicked(User user) {
        if (mParticipantListener != null) {
            mParticipantListener.onParticipantKicked(user);
        }
    }

    /**
     * Call updates from the hub connection are received but ignored.
     */
    @Override
    public void onCallUpdate(Call call) {

    }

    @Override
    public void onNewConnectionQualityScore(ActiveCallParticipant participant, int score) {
        if (mActiveCallParticipantListener != null) {
            mActiveCallParticipantListener.onNewConnectionQualityScore(participant, score);
        }
    }

    @Override
    public void onNewProtocolType(ActiveCallParticipant participant, String protocol) {
        if (mActiveCallParticipantListener != null) {
            mActiveCallParticipantListener.onNewProtocolType(participant, protocol);
        }
    }

    @Override
    public void onAddTextOverlay(TextOverlay overlay) {
        if (mTextOverlayListener != null) {
            mTextOverlayListener.onAddTextOverlay(overlay);
        }
    }

    @Override
    public void onRemoveTextOverlay(TextOverlay overlay) {
        if (mTextOverlayListener != null) {
            mTextOverlayListener.onRemoveTextOverlay(overlay);
        }
    }

    @Override
    public void onShowTextOverlays() {
        if (mTextOverlayListener != null) {
            mTextOverlayListener.onShowTextOverlays();
        }
    }

    @Override
    public void onHideTextOverlays() {
        if (mTextOverlayListener != null) {
            mTextOverlayListener.onHideTextOverlays();
        }
    }

    @Override
    public void onAddInCallMessage(InCallMessage message) {
        if (mInCallMessageListener != null) {
            mInCallMessageListener.onAddInCallMessage(message);
        }
    }

    @Override
    public void onBackgroundNotification() {
        if (mSceneEventListener != null) mSceneEventListener.onBackgroundNotification();
    }

    @Override
    public void onScreenshotNotification(User user) {
        if (mSceneEventListener != null) mSceneEventListener.onScreenshotNotification(user);
    }

    @Override
    public void onPauseNotification(User user) {
        if (mSceneEventListener != null) mSceneEventListener.onPauseNotification(user);
    }

    @Override
    public void onUnPauseNotification(User user) {
        if (mSceneEventListener != null) mSceneEventListener.onUnPauseNotification(user);
    }

    @Override
    public void onShareImageNotification(User user) {
        if (mSceneEventListener != null) mSceneEventListener.onShareImageNotification(user);
    }

    @Override
    public void onAddParticipantError(String error) {
        if (mCallDiagnosticsListener != null) {
            mCallDiagnosticsListener.onAddParticipantError(error);
        }
    }

    /**
     * Hangs up if a call is still marked active, restores online status, stops the audio manager
     * and restarts polling for incoming calls. It then detaches and disposes each participant not
     * yet disposed and disposes the participant observer. The call is removed from
     * ActiveCallContext before it is disposed, and the static call is emptied last. Retries are
     * cleared before the dispose so a pending acceptCall cannot reach the disposed call.
     */
    @Override
    public void onDestroy() {
        Timber.i("onDestroy");
        super.onDestroy();

        if (mCurrentlyInCall) {
            hangupCall();
        }

        setStatusToOnline();
        mXMHubConnectionObserver.removeCallUpdatedListener(this);

        if (mAudioManager != null) {
            mAudioManager.stop();
            mAudioManager = null;
        }

        try {
            if (xmContextWrapper != null) xmContextWrapper.startPollIncomingCall();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        if (mActiveCall.isPresent()) {
            for (ActiveCallParticipant participant : mActiveCall.get().getActiveCallParticipants()) {
                if (!participant.isDisposed()) {
                    participant.removeActiveCallParticipantObserver(mActiveCallParticipantObserver);
                    participant.dispose();
                }
            }
        }

        if (mActiveCallParticipantObserver != null) {
            mActiveCallParticipantObserver.jniDisposeActiveCallParticipantObserver();
        }

        mActiveCallParticipantObserver = null;
        if (mActiveCall.isPresent()) {
            mActiveCallContext.removeActiveCall(mActiveCall.get());
        }
        mActiveCallObserver = null;
        mRetryHandler.removeCallbacksAndMessages(null);
        mActiveCall.ifPresent(NativeClass::dispose);
        mActiveCall = Optional.empty();
    }

    /**
     * Runs when the app's task is swiped away. A call report is sent if none has been sent yet,
     * the call is denied, and stopSelf then leads to onDestroy for the remaining cleanup.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Timber.d("Application killed, hang up call");
        if (mActiveCall != null) {
            mActiveCall.ifPresent(call -> {
                if (!call.isCallReportSent()) call.sendCallReport();

                call.deny(() -> {
                    Timber.i("Deny call success");
                }, error -> {
                    Timber.e(LibErrorHelper.convertToLogString(error, "Failed to deny call"));
                });
            });
        }
        stopSelf();
    }

    /**
     * The intent can be null because the default Service start mode may restart the service
     * without one. A notification in the bundle makes the service foreground with a fixed id and
     * microphone type, and the started listener fires only after that. A known handle replaces the
     * held call through setupCall; a setup failure is rethrown unchecked.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timber.i("onStartCommand: Flags: %d Start ID: %d", flags, startId);
        if (intent != null) {
            Bundle notificationBundle = intent.getBundleExtra(NOTIFICATION_BUNDLE);
            if (notificationBundle != null) {
                Notification notification = notificationBundle.getParcelable(NOTIFICATION);
                if (notification != null) {
                    Timber.i("Start foreground");
                    ServiceCompat.startForeground(CallService.this, 0x444444, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE);
                    if (serviceStartedListener != null) serviceStartedListener.onServiceStarted();
                }
            }

            long handle = intent.getLongExtra(ACTIVE_CALL_HANDLE, UNKOWN_ACTIVECALL_HANDLE);
            if (handle != UNKOWN_ACTIVECALL_HANDLE) {
                Action action = (Action) intent.getSerializableExtra(ACTION);
                ActiveCall activeCall = mActiveCallContext.getActiveCall(handle);
                if (activeCall != null) {
                    try {
                        setupCall(activeCall);
                    } catch (XMContextException e) {
                        throw new RuntimeException(e);
                    }
                }

                // ACCEPT_CALL is applied after setup. If the handle was not found in the context,
                // it accepts whichever call was already held, if any.
                if (action != null && action == Action.ACCEPT_CALL) {
                    acceptCall();
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Compares calls by identity: sending the same handle twice yields the same ActiveCall, so
     * newCall is false and the observers are not registered a second time. The user is marked busy
     * and the participants are loaded before the observers are attached. Those participants get
     * the participant observer in the loops below.
     */
    private void setupCall(ActiveCall activeCall) throws XMContextException {
        Timber.i("Setup call");
        CallService.mCurrentlyInCall = true;
        boolean newCall = !mActiveCall.isPresent() || mActiveCall.get() != activeCall;
        mActiveCall = Optional.of(activeCall);
        setStatusToBusy();
        mActiveCall.get().loadActiveCallParticipants();
        mXMHubConnectionObserver.addCallUpdatedListener(this);

        Timber.d("Create ActiveCallObserver.");
        // Both observers are created only once per service instance. A second setupCall with a
        // different call keeps the existing observers and registers them with the new call.
        if (mActiveCallObserver == null) {
            mActiveCallObserver = mActiveCallObserverFactory.createActiveCallObserver();
            mActiveCallObserver.setCallStateListener(this);
            mActiveCallObserver.setTextOverlayListener(this);
            mActiveCallObserver.setParticipantListener(this);
            mActiveCallObserver.setInCallMessageListener(this);
            mActiveCallObserver.setSceneEventListener(this);
            mActiveCallObserver.setWebRTCStatsListener(this);
            mActiveCall.get().registerActiveCallObserver(mActiveCallObserver);
        } else if (newCall) {
            mActiveCall.get().registerActiveCallObserver(mActiveCallObserver);
        }

        if (mActiveCallParticipantObserver == null) {
            mActiveCallParticipantObserver = new ActiveCallParticipantObserver();
            mActiveCallParticipantObserver.setActiveCallParticipantListener(this);
            for (ActiveCallParticipant participant : mActiveCall.get().getActiveCallParticipants()) {
                participant.registerActiveCallParticipantObserver(mActiveCallParticipantObserver);
            }
        } else if (newCall) {
            for (ActiveCallParticipant participant : mActiveCall.get().getActiveCallParticipants()) {
                participant.registerActiveCallParticipantObserver(mActiveCallParticipantObserver);
            }
        }

        // A scene that still exists from an earlier call is kept instead of being rebuilt for the
        // new call. onDisconnected normally empties it first.
        Timber.d("Create remote guidance scene.");
        if (!mRemoteGuidanceScene.isPresent()) {
            //Create remote guidance scene
            mRemoteGuidanceScene = Optional.of(mRemoteGuidanceSceneFactory.createRemoteGuidanceScene(xmContextWrapper.getXMContext(), mActiveCall.get(), mActiveCallObserver, mPlayerSession, mApplicationSettingsPreferences));
        }

        mMPCisAllowed = mActiveCall.get().getCall().domainAllowsMPC();
        mOngoingCall = true;
    }

    /**
     * Stores a copy of the reported set so later changes inside the audio manager do not alter the
     * cached value, then broadcasts the new state.
     */
    private void onAudioDevicesChanged(
            final AppRTCAudioManager.AudioDevice selectedAudioDevice, final Set<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
        Timber.d("onAudioManagerDevicesChanged: " + availableAudioDevices + ", "
                + "selected: " + selectedAudioDevice);
        mCurrentAudioDevice = selectedAudioDevice;
        mAvailableAudioDevices = new HashSet<>(availableAudioDevices);
        broadcastAudioState(mCurrentAudioDevice, mAvailableAudioDevices);
    }

    /**
     * Every bind gets the same CallBinder, which exposes this instance directly rather than
     * through an IPC interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Coarse call state carried in the CALL_STATE extra of call broadcasts.
     */
    public enum State { CONNECTING, CONNECTED, DISCONNECTED }

    //设置本账户为忙
    private void setStatusToBusy() {
        // Also sets mCurrentlyInCall, so onDestroy will hang up unless a disconnect or
        // setStatusToOnline clears it first.
        Timber.d("Set status to busy");
        mCurrentlyInCall = true;
        mUpdateUsersRunnable.updateStatus(User.Status.Busy);
    }

    //将当前账户状态设置为在线
    private void setStatusToOnline() {
        // Clears mCurrentlyInCall as well, so callers of isCurrentlyInCall see the call as over
        // even before onDisconnected runs.
        Timber.d("Set status to online/available");
        mCurrentlyInCall = false;
        mUpdateUsersRunnable.updateStatus(User.Status.Active);
    }

    @Override
    public void onConnecting() {
        if (mCallStateListner != null) {
            mCallStateListner.onConnecting();
        }
        broadcastCallState(State.CONNECTING);
    }

    /**
     * Starts audio routing on every connect, with device changes reported to
     * onAudioDevicesChanged. Auto-mute is applied before the listener hears of the connection. The
     * start time is recorded once, so after a reconnect elapsed time still counts from the first
     * connection.
     */
    @Override
    public void onConnected() {
        mAudioManager.start(this::onAudioDevicesChanged);
        if (mApplicationSettingsPreferences.isAutoMuteEnabled()) {
            muteMicrophone(true);
        }

        if (mCallStateListner != null) {
            mCallStateListner.onConnected();
        }

        if (mCallStartedTime == NOT_STARTED) {
            mCallStartedTime = System.currentTimeMillis();
        }

        broadcastCallState(State.CONNECTED);
    }

    /**
     * Scene hardware is switched off and its observer and listener detached before the scene is
     * disposed further down. A denied or busy call sets mDenied, a missing call report is sent,
     * and the call observer is removed.
     */
    @Override
    public void onDisconnected() {
        Timber.i("onDisconnected");
        mRemoteGuidanceScene.ifPresent(scene -> {
            scene.setFlashlightEnabled(false);
            if (scene.isTellatecHeadSetConnected()) {
                scene.setTellatecLaserPointer(false);
            }
            scene.removeRemoteGuidanceSceneObserver(mActiveCallObserver);
            scene.removeListner();
        });

        mActiveCall.ifPresent(call -> {
            if (call.getState().isDenied() || call.getState().isBusy()) {
                mDenied = true;
            }

            if (!call.isCallReportSent()) call.sendCallReport();
            call.removeActiveCallObserver(mActiveCallObserver);
        });

        if (mCallStateListner != null) {
            mCallStateListner.onDisconnected();
        }

        // Screen share and recording are stopped before the scene is disposed. The foreground
        // notification is removed, and the service stops itself only when CallActivity is not
        // running, so a running activity keeps it alive.
        broadcastCallState(State.DISCONNECTED);
        mCurrentlyInCall = false;
        mOngoingCall = false;
        stopScreenShare();
        stopRecordVideo();

        if (mRemoteGuidanceScene != null && mRemoteGuidanceScene.isPresent()) {
            mRemoteGuidanceScene.get().dispose();
            mRemoteGuidanceScene = Optional.empty();
        }

        stopForeground(true);
        if (!CallActivity.isCallActivityRunning()) {
            stopSelf();
        }
    }

    /**
     * True once a call handled by this instance ended denied or busy.
     */
    public boolean isDenied() {
        return mDenied;
    }

    @Override
    public void onStatusChanged(ActiveCallState oldState, ActiveCallState newState) {
        if (mCallStateListner != null) {
            mCallStateListner.onStatusChanged(oldState, newState);
        }

        // Update notification text
        if (mActiveCall.isPresent()) {
            User remoteUser = mActiveCall.get().getRemoteUser();
            if (remoteUser != null) {
                String userName = remoteUser.getName();
                if (newState.isConnecting()) {
                    mOngoingCall = true;
                    mNotificationManager.updateOngoingCallNotification(userName, ApplicationNotificationManager.OngoingCallNotificationState.CONNECTING, mActiveCall.get().isMPC(), mActiveCall.get().getCall().getMeetingId() != null && !mActiveCall.get().getCall().getMeetingId().isEmpty());
                } else if (newState.isConnected()) {
                    mOngoingCall = true;
                    mNotificationManager.updateOngoingCallNotification(userName, ApplicationNotificationManager.OngoingCallNotificationState.IN_PROGRESS, mActiveCall.get().isMPC(), mActiveCall.get().getCall().getMeetingId() != null && !mActiveCall.get().getCall().getMeetingId().isEmpty());
                }
            }
        }
    }

    @Override
    public void onRecordingStatus(User user, boolean isRecording) {
        if (mCallStateListner != null) {
            mCallStateListner.onRecordingStatus(user, isRecording);
        }
    }

    @Override
    public void onSupportedFeatureListUpdated(List<ActiveCall.CallFeature> features) {
        if (mCallStateListner != null) {
            mCallStateListner.onSupportedFeatureListUpdated(features);
        }
    }

    @Override
    public void onParticipantFeaturesChanged(User participant, Set<ParticipantFeatures> features, HashMap<ParticipantFeatures, Boolean> featureStatusChanges) {
        if (mCallStateListner != null) {
            mCallStateListner.onParticipantFeaturesChanged(participant, features, featureStatusChanges);
        }
    }

    @Override
    public void onStatusUpdate(ActiveCallStatus oldStatus, ActiveCallStatus newStatus) {
        if (mCallStateListner != null) {
            mCallStateListner.onStatusUpdate(oldStatus, newStatus);
        }
    }

    @Override
    public void onParticipantStateChange(ActiveCallParticipant participant, ActiveCallParticipantState state) {
        if (mActiveCallParticipantListener != null) {
            if (mActiveCall.isPresent()) {
                mActiveCall.get().setParticipantState(participant, state);
            }
            mActiveCallParticipantListener.onParticipantStateChange(participant, state);
        }
    }

    @Override
    public void onParticipantRejoined(ActiveCallParticipant participant) {
        if (mActiveCallParticipantListener != null) {
            mActiveCallParticipantListener.onParticipantRejoined(participant);
        }
    }

    @Override
    public void onReceived() {
        if ((mActiveCallParticipantListener != null)) {
            mActiveCallParticipantListener.onReceived();
        }

        if ((mActiveCall.isPresent())) {
            mActiveCall.get().setReceived(true);
        }
    }

    /**
     * setPackage restricts delivery to receivers in this app's own package.
     */
    private void broadcastCallState(State state) {
        Intent intent = new Intent(CALL_NOTIFICATION);
        intent.putExtra(CALL_STATE, state);
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Both the device enum and the HashSet go into the intent as Serializable extras.
     */
    private void broadcastAudioState(AppRTCAudioManager.AudioDevice currentAudioDevice, HashSet<AppRTCAudioManager.AudioDevice> availableAudioDevices) {
        Intent intent = new Intent(CALL_AUDIO_NOTIFICATION);
        intent.putExtra(CALL_AUDIO_CURRENT_DEVICE, currentAudioDevice);
        intent.putExtra(CALL_AUDIO_AVAILABLE_DEVICES, availableAudioDevices);
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Static so other components can test call activity without binding; both flags are described
     * at their fields.
     */
    public static boolean isCurrentlyInCall() {
        return mCurrentlyInCall;
    }

    public static boolean isOngoingCall() {
        return mOngoingCall;
    }

    /**
     * Returns -1 until the first connection; elapsed time is System.currentTimeMillis() minus this
     * value. Connected at 1000 and read at 61000 gives 60000 ms.
     */
    public long getCallStartedTime() {
        return mCallStartedTime;
    }

    public boolean isMuted() {
        return mMuted;
    }

    public boolean pointerIsActive() {
        // Both mode queries return false when no scene exists.
        if (mRemoteGuidanceScene != null && mRemoteGuidanceScene.isPresent()) {
            return mRemoteGuidanceScene.get().isPointerMode();
        }
        return false;
    }

    public boolean telestrationIsActive() {
        if (mRemoteGuidanceScene != null && mRemoteGuidanceScene.isPresent()) {
            return mRemoteGuidanceScene.get().isTelestrationMode();
        }
        return false;
    }

    public boolean isOurCameraOverlay() {
        if (mRemoteGuidanceScene != null && mRemoteGuidanceScene.isPresent()) {
            return mRemoteGuidanceScene.get().isOurCameraOverlay();
        }
        return false;
    }

    /**
     * Both mode setters do nothing when no scene exists.
     */
    public void setPointerActive(boolean active) {
        mRemoteGuidanceScene.ifPresent(scene -> {
            scene.setPointerMode(active);
        });
    }

    public void setTelestrationActive(boolean active) {
        mRemoteGuidanceScene.ifPresent(scene -> {
            scene.setTelestrationMode(active);
        });
    }

    /**
     * Uses a one-element array because the lambda cannot assign a local variable. The result is
     * true only when the call's initiator id equals the local user's id, and false whenever any of
     * the four parts is missing.
     */
    public boolean didICall() {
        final boolean[] call = {false}; // If initiator not set default to false
        mActiveCall.ifPresent(activeCall -> {
            if (activeCall.getCall() != null &&
                    activeCall.getCall().getInitiator() != null &&
                    getLocalParticipant() != null &&
                    getLocalParticipant().getUser() != null) {
                call[0] = activeCall.getCall().getInitiator().getId() == getLocalParticipant().getUser().getId();
            }
        });

        return call[0];
    }

    /**
     * Returns the cached set itself; onAudioDevicesChanged swaps in a new set rather than changing
     * this one.
     */
    public Set<AppRTCAudioManager.AudioDevice> getAvailableAudioDevices() {
        return mAvailableAudioDevices;
    }

    public AppRTCAudioManager.AudioDevice getCurrentAudioDevice() {
        return mCurrentAudioDevice;
    }

    /**
     * Requires the audio manager created in onCreate; onDestroy nulls it.
     */
    public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
        mAudioManager.selectAudioDevice(device);
    }

    /**
     * Builds the recorder lazily so it can provide the capture permission intent. The caller
     * launches that intent and passes the result code and data to startRecordVideo, which returns
     * false if this step was skipped.
     */
    public Intent createRecordVideoPermissionIntent() {
        if (mVideoRecorder == null) {
            mVideoRecorder = createVideoCapture();
        }
        return mVideoRecorder.createPermissionIntent();
    }

    /**
     * Returns whatever init reports, or false when no recorder was prepared.
     */
    public boolean startRecordVideo(int resultCode, Intent data) {
        if (mVideoRecorder != null) {
            return mVideoRecorder.init(resultCode, data);

        } else {
            Timber.e("mVideoRecorder is not initialized");
        }

        return false;
    }

    /**
     * Disposes and forgets the recorder, so the next recording needs a new permission intent and
     * recorder.
     */
    public void stopRecordVideo() {
        if (mVideoRecorder != null) {
            mVideoRecorder.dispose();
            mVideoRecorder = null;
        }
    }

    /**
     * The recorder captures call audio through AudioRecorderImpl. Its listener mirrors the
     * recording flag into the scene, shows a toast when a file is saved, and on error shows a
     * toast and stops recording. Callbacks use the looper of the calling thread. Returns null when
     * the optional yields null.
     */
    private VideoRecorder createVideoCapture() {
        if (mActiveCall.get() != null) {
            return new VideoRecorder(getApplicationContext(), new AudioRecorderImpl(mActiveCall.get()), new VideoRecorder.Listener() {
                @Override
                public void onRecording(boolean isRecording) {
                    mRemoteGuidanceScene.ifPresent(scene -> {
                        scene.setRecording(isRecording);
                    });
                }

                @Override
                public void onVideoSaved(File file) {
                    Toast.makeText(getApplicationContext(), R.string.recording_saved, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(Throwable t) {
                    Timber.e(t);
                    Toast.makeText(getApplicationContext(), R.string.record_error, Toast.LENGTH_SHORT).show();
                    stopRecordVideo();
                }
            }, new Handler(Looper.myLooper()));
        }

        return null;
    }

    /**
     * True only while a recorder exists and reports that it is recording.
     */
    public boolean isRecordingVideo() {
        return mVideoRecorder != null && mVideoRecorder.isRecording();
    }

    /**
     * Needs createScreenShareCapturer to have run first, since it reads the capturer directly.
     */
    public Intent createScreenSharePermissionIntent() {
        return mScreenShare.createPermissionIntent();
    }

    /**
     * Returns true whenever a capturer exists, regardless of what init does with the result; the
     * scene is then told to start sharing.
     */
    public boolean startScreenShare(int resultCode, Intent data) {
        if (mScreenShare != null) {
            mScreenShare.init(resultCode, data);
            mRemoteGuidanceScene.ifPresent(RemoteGuidanceScene::startScreenShare);
            return true;
        } else {
            Timber.e("ScreenShare is not initialized");
        }

        return false;
    }

    /**
     * Creates the capturer once, at the background video resolution from settings. The scene
     * receives the current capturer on every call, even when none was created.
     */
    public void createScreenShareCapturer() {
        if (mScreenShare == null && mActiveCall.get() != null) {
            Timber.i("Create ScreenShareCapturer");
            mScreenShare = new ScreenShareCapturer(getApplicationContext(), mApplicationSettingsPreferences.getBackgroundVideoResolution());
        }
        mRemoteGuidanceScene.ifPresent(scene -> scene.initializeScreeShareCapturer(mScreenShare));
    }

    /**
     * Also clears the thermal camera flag, so it resets together with the screen share.
     */
    public void stopScreenShare() {
        if (mScreenShare != null) {
            mScreenShare.dispose();
            mScreenShare = null;
        }

        if (mThermalCameraActive) {
            mThermalCameraActive = false;
        }
    }

    /**
     * Screen share counts as active from capturer creation onward, before startScreenShare is
     * called.
     */
    public boolean isScreenShareActive() {
        return mScreenShare != null;
    }

    /**
     * The flag is only stored here; stopScreenShare resets it.
     */
    public void setThermalCameraActive(boolean active) {
        mThermalCameraActive = active;
    }

    public boolean isThermalCameraActive() {
        return mThermalCameraActive;
    }

    /**
     * Static access to the held call; a null field is replaced with an empty Optional so callers
     * always receive a non-null value.
     */
    public static Optional<ActiveCall> getActiveCall() {
        if (mActiveCall == null) {
            Timber.e("mActiveCall is null");
            mActiveCall = Optional.empty();
        }

        return mActiveCall;
    }

    /**
     * Stores the FileInfo for later retrieval; the service does not read it itself.
     */
    public void setFileInfo(FileInfo fileInfo) {
        mFileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    /**
     * Callback for setOnServiceStartedListener, fired after a successful foreground start.
     */
    public interface OnServiceStartedListener {
        void onServiceStarted();
    }

    /**
     * Inner class, so getService returns the enclosing service instance for direct method calls.
     */
    public class CallBinder extends Binder {
        public CallService getService() {
            return CallService.this;
        }
    }

    /**
     * Values of the ACTION extra; only ACCEPT_CALL changes behavior in onStartCommand.
     */
    public enum Action { INCOMING_CALL, ACCEPT_CALL }

}
