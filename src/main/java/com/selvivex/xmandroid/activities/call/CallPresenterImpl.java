/*
 * Drives the in-call screen. It sits between a CallView and a bound CallService with its
 * RemoteGuidanceScene, turning user taps into scene and service calls, and turning the service's
 * listener callbacks (call state, participants, scene events, stats, screenshots) into view
 * updates. Most actions end in refreshUi, which works out every button, icon and layout again from
 * the scene's current state rather than patching single widgets. The service is held in an
 * Optional that attachService fills and onDestroy empties, and most call actions do nothing while
 * it is empty. setView must come first because the view is called directly, and
 * setScreenshotDetectionObserver must run before attachService starts detection. onStart and
 * onStop pair the service binding and the battery receiver, and onStop also halts the duration
 * timer.
 */
package com.selvivex.xmandroid.activities.call;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.FileHelper;
import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.helpers.ScreenshotDetectionObserver;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallStatus;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.XMInCallWarning;
import com.selvivex.xmandroid.jniwrappers.models.XMPostCallMessage;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallParticipantObserver;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.StatsStore;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import com.selvivex.xmandroid.views.renderer.OSGRendererView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.json.JSONException;

import timber.log.Timber;

/**
 * One object takes every callback the call service and scene offer (call state, diagnostics, text
 * overlays, in-call messages, scene events, participants, WebRTC stats, per-participant quality)
 * plus screenshot detection, so all of them funnel into the same view and the same refresh path.
 */
public class CallPresenterImpl implements CallPresenter, ActiveCallObserver.CallStateListener, ActiveCallObserver.CallDiagnosticsListener,
        ActiveCallObserver.TextOverlayListener, ActiveCallObserver.InCallMessageListener,
        RemoteGuidanceScene.RemoteGuidanceSceneListener, ActiveCallObserver.ParticipantListener,
        ActiveCallObserver.SceneEventListener, ActiveCallObserver.WebRTCStatsListener,
        ActiveCallParticipantObserver.ActiveCallParticipantListener, ScreenshotDetectionObserver.ScreenshotDetectionListener {

    /**
     * Each camera entry point passes its own request code to shouldAskForPermission: back camera
     * toggle, auto back camera, auto ext camera, ext camera click and front camera click. The
     * codes only need to differ from each other.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 600;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA = 601;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_EXT_CAMERA = 602;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_EXT_CAMERA_REMOTE = 603;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_IMAGE_REMOTE = 604;

    /**
     * Set by setView before any other call; most methods call it without checking for null.
     */
    private CallView mCallView;

    /**
     * Local copy of the scene's text overlays. onAddTextOverlay and onRemoveTextOverlay edit it
     * one entry at a time, and updateButtons rebuilds it wholesale whenever the scene reports
     * overlays as visible.
     */
    private ArrayList<TextOverlay> mTextOverlayList = new ArrayList<>();

    /**
     * Keeps startDurationTimer from posting the runnable a second time, which would run two tick
     * chains at once; onStop clears it after removing the callbacks.
     */
    private boolean mTimerIsStarted = false;
    /**
     * True between a bind (onStart or attachService) and the matching unbind in onStop, so
     * unbindCallService runs only once per bind.
     */
    private boolean mCallServiceBinded = false;
    /**
     * When true, a remote camera start request skips the accept dialog and shares the camera
     * directly. Local camera clicks set it, and clicking a camera that is already shared clears it
     * again.
     */
    private boolean mHideRemoteCameraDialog = false;
    /**
     * Empty until attachService accepts a live call, and emptied again in onDestroy; every lambda
     * that uses the service runs only while it is present.
     */
    private Optional<CallService> mCallService = Optional.empty();

    @Inject
    XMContextWrapper mXMContextWrapper;

    @Inject
    AndroidAppStorage mAppStorage;

    @Inject
    ApplicationNotificationManager mApplicationNotificationManager;

    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;

    @Inject
    BaseScheduler mBaseScheduler;

    private final Context mContext;
    private final ApplicationSettingsPreferences mApplicationSettings;
    private final ActivityManager mActivityManager;
    /**
     * Runs on the main looper so the duration runnable may touch the view.
     */
    private final Handler mCallDurationHandler;

    /**
     * Updates the call duration label from the service's call start time, then posts itself again.
     * The chain stops when onStop removes it, or on the first tick after the service becomes
     * absent, because nothing is re-posted then.
     */
    private final Runnable mCallDurationRunnable = new Runnable() {
        @Override
        public void run() {
            mCallService.ifPresent(callService -> {
                final DateTime endTime = new DateTime(System.currentTimeMillis());
                final DateTime startTime = new DateTime(callService.getCallStartedTime());

                mCallView.updateCallDuration(
                        PrettyDateTime.convertElapsedTimeToString(startTime, endTime)
                );
                // A half-second period keeps the shown duration at most half a second behind the
                // real elapsed time.
                mCallDurationHandler.postDelayed(this, 500);
            });
        }
    };


    /**
     * Stored by onPostCallMessage and shown by showPostCallMessage when the call disconnects; a
     * null argument keeps the previous message.
     */
    private XMPostCallMessage mPostCallMessage;
    private XMInCallWarning mInCallWarning;

    /**
     * Cleared after the first display, so the in-call warning appears at most once per presenter,
     * even if onConnected fires again.
     */
    private boolean shouldShowInCallWarning = true;
    /**
     * Loaded in onStart. It is compared with the recipient in onShowHqImage and used as the
     * recipient by triggerOnShowHqImageLocallyIfNeeded.
     */
    private User mLocalUser;
    /**
     * Null means the no-video layout has not yet been set from updateButtons; afterwards it holds
     * the last audio-only value sent to the view.
     */
    private Boolean mLastNoVideoLayoutState;

    /**
     * True while the accept-camera dialog is up, so a second remote camera request neither opens
     * another dialog nor auto-shares underneath it.
     */
    private boolean mShowingCameraDialog = false;
    /**
     * Holds the flag passed to changeStatsType.
     */
    private boolean mOldStats;
    /**
     * tcpWarningCounter counts "tcp" protocol reports, and mShowingTcpWarning, once set, stops
     * onNewProtocolType from showing the warning again.
     */
    private boolean mShowingTcpWarning = false;
    private int tcpWarningCounter = 0;
    private ScreenshotDetectionObserver mScreenshotDetectionObserver;
    /**
     * Maps a user id to muted (true) or not. The local entry comes from
     * notifyMicMutedButtonStatus; remote entries come from the Mute feature, whose value is stored
     * inverted, matching sendRemoteMuteInfo, which sends the negation of isMuted.
     */
    private final HashMap<Integer, Boolean> mUserMuteStatusMap = new HashMap<>();
    private boolean mBatteryReceiverRegistered = false;
    /**
     * Reports the battery percentage to the scene on every battery change broadcast. For example,
     * level 45 on scale 50 gives 45*100/50 = 90. Registered in onStart and unregistered in onStop.
     */
    private final BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Multiplying before dividing keeps integer precision: 45/50 alone would truncate to
            // 0.
            int percentBattery = (level * 100) / scale;

            mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
                scene.sendDeviceInfo(percentBattery);
            }));
        }
    };

    @Inject
    public CallPresenterImpl(ApplicationSettingsPreferences appSettings, ActivityManager activityManager, Context context) {
        Timber.i("CallPresenterImpl ctor");

        mApplicationSettings = appSettings;
        mActivityManager = activityManager;
        // The handler is bound to the main looper, whatever thread builds the presenter.
        mCallDurationHandler = new Handler(Looper.getMainLooper());
        mContext = context;
    }

    /* Android Lifecycle hooks */
    @Override
    public void attachService(CallService callService) {
        // Completes the bind once the service connection delivers the service. A denied call and a
        // call that already ended both stop the service instead; a denied call also shows the
        // busy-user screen. Only a live call starts the scene, stores the service and registers
        // this presenter for every listener, before the view state is rebuilt.
        Timber.d(" attachService: ");
        if (callService.isDenied()) {
            mCallView.stopCallService();
            mCallView.showPostCallUiWithBusyUser();
            return;
        }
        if (!CallService.isCurrentlyInCall()) {
            // Not in a call, so the call service can be stopped.
            mCallView.stopCallService();

            return;
        }
        // Starts the scene before the listeners are registered.
        callService.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::start);
        mCallView.setVideoOptionsButtonVisible(true);
        mCallServiceBinded = true;
        mCallService = Optional.of(callService);
        mCallService.get().addRemoteGuidanceSceneListner(this);


        mCallService.get().setCallStateListener(this);
        mCallService.get().setTextOverlayListener(this);
        mCallService.get().setSceneEventListener(this);
        mCallService.get().setParticipantListener(this);
        mCallService.get().setInCallMessageListener(this);
        mCallService.get().setWebRTCStatsListener(this);
        mCallService.get().setActiveCallParticipantObserver(this);

        // Set flashlight not enabled by default
        mCallView.setFlashlightButtonEnabled(false);

        // Statistics are collected only when diagnostics are enabled in the settings at bind time.
        if (mApplicationSettings.isDiagnosticsEnabled()) {
            mCallService.get().startCollectingStats();
        }

        // The call may have moved on while the activity was unbound, so the status text and the
        // matching connect or disconnect handling are replayed from the service's current state.
        updateStatusMessage(mCallService.get().getCallState(), mCallService.get().getIsReceived());
        setCurrentCallState();
        if (mCallService.get().getCallState() != null) {
            // The outgoing ring sound is restarted on rebind only when this side placed the call,
            // the callee's device has received it, and it is still waiting to be accepted, the
            // same rule onStatusChanged uses.
            if ((mCallService.get().getCallState().isWaitingForAccept() && mCallService.get().getIsReceived() && mCallService.get().didICall())) {
                mCallView.playOutgoingCallSound(true);
            }
        }
        // Requires setScreenshotDetectionObserver to have run first; unlike onStart, this call is
        // not null-guarded.
        mScreenshotDetectionObserver.startScreenshotDetection();

        updateParticipants();
        refreshUi();
    }

    @Override
    public void onOverlayVideoButtonClicked() {
        Timber.d("onOverlayVideoButtonClicked");

        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                scene.startOverlay();

                if (scene.isTelestrationMode()) {
                    onTelestrationClicked();
                } else if (scene.isPointerMode()) {
                    onPointerClicked();
                }

                // stop any shared photo that was started
                if (scene.isShowingOurPhoto()) {
                    stopShareImage();
                }
            });

            refreshUi();

            // The overlay help popup is shown only on the first use ever, tracked in the
            // application settings.
            if (mApplicationSettings.isFirstTimeStatup()) {
                mCallView.showOverlayPopup();
                mApplicationSettings.setFirstTimeStartup(false);
            }
        });
    }

    @Override
    public void onShareMediaButtonClicked() {
        // The camera checkboxes are synced with the scene before the menu opens, because they may
        // be stale after remote-driven changes.
        refreshCameraCheckboxes();
        mCallView.showShareMenu();
    }

    @Override
    public void setAudioDevice(AppRTCAudioManager.AudioDevice device) {
        mCallService.ifPresent(callService -> callService.setAudioDevice(device));
    }

    @Override
    public void soundUpdated(AppRTCAudioManager.AudioDevice device, HashSet<AppRTCAudioManager.AudioDevice> availableDevices) {
        // Removes the earpiece from the offered devices when the call carries video. This edits
        // the caller's set in place. abandonEarpieceIfNecessary likewise moves audio off the
        // earpiece in that case.
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            notifyAudioOutputButtonStatus();
            if (!scene.isAudioOnly()) {
                availableDevices.remove(AppRTCAudioManager.AudioDevice.EARPIECE);
            }

            mCallView.updateSoundMenu(device, availableDevices);
        }));
    }

    @Override
    public void onKeyDown() {
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            // In a video call the HUD is shown over hidden video; in an audio-only call it is
            // shown without hiding it.
            boolean hideVideo = !scene.isAudioOnly();
            mCallView.showHudTemporary(hideVideo);
        }));
    }

    /**
     * Refreshes the overlay-related controls, zoom, remote flash and video-file player from the
     * scene. updateButtons calls it and onShowUi also calls it on its own.
     */
    private void updateOverlayButtons() {
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            mCallView.showSettingsButton(scene.isOurCameraOverlay());
            mCallView.setOverlaySettingsButtonIcon(scene.getCurrentOverlayBackdrop());

            // Java evaluates && before ||, so the light backdrop button is visible when (our
            // overlay is on and V2 is supported) or whenever V1_5 is supported, whether or not our
            // overlay is on.
            mCallView.setLightOverlayBackdropButtonVisible(scene.isOurCameraOverlay()
                    && service.isFeatureSupported(ActiveCall.CallFeature.VIDEO_OVERLAY_V2)
                    || service.isFeatureSupported(ActiveCall.CallFeature.VIDEO_OVERLAY_V1_5));

            mCallView.setDarkOverlayBackdropOverlayButtonVisible(scene.isOurCameraOverlay());

            // The backdrop buttons' active state is set only while our overlay is shown; otherwise
            // it is left as it was.
            if (scene.isOurCameraOverlay()) {
                mCallView.setLightBackdropOverlayButtonActive(scene.getCurrentOverlayBackdrop()
                        .equals(CameraManager.OverlayBackdrop.Light));
                mCallView.setDarkBackdropOverlayButtonActive(scene.getCurrentOverlayBackdrop()
                        .equals(CameraManager.OverlayBackdrop.Dark));
            }

            setZoomButtonsVisibility(scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn),
                    scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut));

            updateRemoteFlashButton();

            mCallView.showPlayerControl(scene.isShowingOurVideoFile());
        }));
    }

    @Override
    public void onLightOverlayBackdropButtonClicked() {
        mCallService.ifPresent(service ->
                service.getRemoteGuidanceScene().ifPresent(scene ->
                        scene.setOverlayBackdrop(CameraManager.OverlayBackdrop.Light)));
        // updateButtons runs after the backdrop change so the settings icon and active states
        // reflect the new backdrop.
        updateButtons();
    }

    @Override
    public void onDarkOverlayBackdropButtonClicked() {
        mCallService.ifPresent(service ->
                service.getRemoteGuidanceScene().ifPresent(scene ->
                        scene.setOverlayBackdrop(CameraManager.OverlayBackdrop.Dark)));
        updateButtons();
    }

    @Override
    public void onSettingsButtonClicked() {
        mCallView.showHandsOverlaySettingsMenu();
    }

    @Override
    public void onAudioOutputDeviceButtonClicked() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                // The available devices are copied into a new set so removing the earpiece does
                // not alter the service's own collection.
                final AppRTCAudioManager.AudioDevice currentDevice = service.getCurrentAudioDevice();
                final Set<AppRTCAudioManager.AudioDevice> availableDevices = new HashSet<>(mCallService.get().getAvailableAudioDevices());
                if (!scene.isAudioOnly()) {
                    availableDevices.remove(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
                mCallView.updateSoundMenu(currentDevice, availableDevices);
                mCallView.showSoundMenu();
            });
        });
    }

    @Override
    public void onShowUi() {
        updateOverlayButtons();
    }

    @Override
    public void onMicMuteToggleButtonClicked() {
        mCallService.ifPresent(callService -> {
            // Toggles the mute state, then notifyMicMutedButtonStatus updates the icon, tells the
            // remote side and records the local mute state; the toast appears only when the result
            // is muted.
            callService.muteMicrophone(!callService.isMuted());
            notifyMicMutedButtonStatus();
            if (callService.isMuted()) {
                mCallView.showMuteToast();
            }
        });
    }

    @Override
    public void onHangUpButtonClicked() {
        Timber.i("Hangup call button clicked");
        mCallService.ifPresent(callService -> {
            // When the call was still connecting or ringing, the user is sent straight to the main
            // activity after hanging up; a connected call gets nothing further here.
            callService.hangupCall();
            if (callService.isCallConnecting() || callService.isWaitingForAccept()) {
                mCallView.startMainActivity();
            }
        });
    }

    @Override
    public void changeStatsType(boolean oldStats) {
        mOldStats = oldStats;
    }

    @Override
    public void onPointerClicked() {
        mCallService.ifPresent(service -> {
            if (service.pointerIsActive()) {
                mCallView.showPointerButtonActive(false);
                service.setPointerActive(false);
                mCallView.showPointerSelectorButtons(false);
                mCallView.showPointerColorPicker(false);
                mCallView.showPointerShapePicker(false);
            } else {
                if (shouldShowPointerButtons()) {
                    mCallView.showPointerSelectorButtons(true);
                }

                service.getRemoteGuidanceScene().ifPresent(scene -> {
                    if (scene.isOurCameraOverlay()) {
                        onOverlayVideoButtonClicked();
                    }
                });

                if (service.telestrationIsActive()) {
                    mCallView.showTelestrationButtonActive(false);
                    mCallView.showTelestrationColorPicker(false);
                }

                mCallView.showPointerButtonActive(true);
                service.setPointerActive(true);
            }
        });
        updateToolsButton();
        updateButtons();
    }

    @Override
    public void onTelestrationClicked() {
        // The pointer pickers are hidden first on every path, including the unsupported-feature
        // return.
        mCallView.showPointerSelectorButtons(false);
        mCallView.showPointerColorPicker(false);
        mCallView.showPointerShapePicker(false);
        mCallService.ifPresent(service -> {
            if (service.telestrationIsActive()) {
                mCallView.showTelestrationButtonActive(false);
                service.setTelestrationActive(false);
                mCallView.showTelestrationColorPicker(false);
            } else {
                // Telestration can only be switched on when the call supports it; otherwise a
                // popup explains and no state changes, although the tools icon and buttons are
                // still refreshed.
                if (!service.isFeatureSupported(ActiveCall.CallFeature.TELESTRATION)) {
                    mCallView.showFeatureNotSupportedPopup();
                    return;
                }
                service.getRemoteGuidanceScene().ifPresent(scene -> {
                    mCallView.setActiveTelestrationColor(scene.getTelestrationStrokeColor());

                    // Drawing happens on a frozen frame, so live camera video is paused; images
                    // and both kinds of screen share are drawn on without pausing. refreshUi later
                    // drops telestration if the video becomes live again.
                    if (!scene.isVideoPaused() && !scene.isShowingImage() && !scene.isScreenShare() && !scene.isScreenShareCallLink()) {
                        scene.pauseVideo();
                    }
                    if (scene.isOurCameraOverlay()) {
                        onOverlayVideoButtonClicked();
                    }
                });

                if (service.pointerIsActive()) {
                    mCallView.showPointerButtonActive(false);
                }

                mCallView.showTelestrationButtonActive(true);
                service.setTelestrationActive(true);
            }
        });
        updateToolsButton();
        updateButtons();
    }

    @Override
    public void stopTrackTouches() {
        mCallService.ifPresent(callService -> {
            callService.setPointerActive(false);
        });
        updateToolsButton();
    }

    @Override
    public boolean shouldTrackTouches() {
        // A one-element array lets the lambda write a result; it stays false when no service is
        // attached.
        final boolean[] shouldTrackTouches = {false};

        mCallService.ifPresent(callService -> {
            shouldTrackTouches[0] = callService.pointerIsActive() || callService.telestrationIsActive();
        });

        return shouldTrackTouches[0];
    }

    @Override
    public void onTouchMainWindowDown() {
        // Pressing the main window while a tool mode is active toggles the view into full screen
        // so the chrome stays out of the way while drawing or pointing.
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            if ((scene.isTelestrationMode() || scene.isPointerMode()) && !mCallView.isFullScreenMode()) {
                mCallView.toggle();
            }
        }));
    }

    @Override
    public void onTouchMainWindowUp() {
        // Lifting the finger toggles full screen back off, unless telestration is activated in the
        // view, so the drawing view stays full screen.
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            if ((scene.isTelestrationMode() || scene.isPointerMode()) && mCallView.isFullScreenMode() && !mCallView.isTelestrationActivated()) {
                mCallView.toggle();
            }
        }));
    }

    @Override
    public void onScreenshotModeClicked() {
        mCallView.showScreenshotMode(true);
    }

    @Override
    public void onScreenshotTaken() {
        // Other participants are notified of the screenshot before screenshot mode is left.
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::sendScreenshotNotification));
        mCallView.showScreenshotMode(false);
    }

    @Override
    public void onShowStatisticsClicked() {
        mCallView.showStatistics();
    }

    @Override
    public void onDestroy() {
        // Dropping the service here makes every later service-dependent method do nothing,
        // including a pending duration tick, which then stops re-posting.
        mCallService = Optional.empty();
        Timber.i("onDestroy: ");
    }

    public void attachRenderer(OSGRendererView view) {
        // Attaches the render view to the scene and, when the scene reports its camera as
        // disconnected, restarts whichever of our cameras was the background. The ext camera path
        // also suppresses the remote camera dialog for the restart.
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            scene.attach(view);
            if (scene.isCameraDisconnected()) {
                if (scene.isOurBackCameraBackground()) {
                    scene.startBackCamera();
                } else if (scene.isOurFrontCameraBackground()) {
                    scene.startFrontCamera();
                } else if (scene.isOurExtCameraBackground()) {
                    mHideRemoteCameraDialog = true;
                    scene.startExtCamera();
                }
            }
        }));
    }

    public void detachRenderer() {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::detach));
    }

    @Override
    public void onStart() {
        // Without a running call the activity has nothing to show, so the service is stopped and
        // the busy-user screen is shown. The early return also skips the battery receiver and
        // loading the logged-in user.
        if (!CallService.isCurrentlyInCall()) {
            Timber.w("No CallService running in the application, this activity is useless without it.");

            mCallView.stopCallService();

            mCallView.showPostCallUiWithBusyUser();
            return;
        } else {
            // Bind to the CallService
            mCallView.bindCallService();
            mCallServiceBinded = true;

            // The observer can still be null if setScreenshotDetectionObserver has not run yet.
            if (mScreenshotDetectionObserver != null) {
                mScreenshotDetectionObserver.startScreenshotDetection();
            }
            // On smart glasses, the remote-control setting decides whether remote camera requests
            // start the camera without asking.
            if (ThemeHelper.isSmartGlasses()) {
                mHideRemoteCameraDialog = mApplicationSettings.isRemoteControlEnabled();
            }
        }

        // The flag prevents double registration when onStart runs again without an onStop in
        // between.
        if (!mBatteryReceiverRegistered) {
            mContext.registerReceiver(mBatteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            mBatteryReceiverRegistered = true;
        }

        try {
            // On failure mLocalUser keeps its previous value, which is null on the first start;
            // onShowHqImage reads its id.
            mLocalUser = mXMContextWrapper.getLoggedInUser();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    @Override
    public void onStop() {
        Timber.i("onStop");
        // Make sure to unbind from any bound services
        if (mCallServiceBinded) {
            mCallView.unbindCallService();
            mCallServiceBinded = false;
        }

        if (mScreenshotDetectionObserver != null) {
            mScreenshotDetectionObserver.stopScreenshotDetection();
        }
        mCallDurationHandler.removeCallbacks(mCallDurationRunnable);
        mTimerIsStarted = false;
        if (mBatteryReceiverRegistered) {
            mContext.unregisterReceiver(mBatteryReceiver);
            mBatteryReceiverRegistered = false;
        }
    }

    /* Call logic */

    @Override
    public void kickCallParticipant(User user) {
        // A native user handle is created only for the kick request and disposed straight after
        // it; the list is then rebuilt. A null user does nothing.
        if (user != null) {
            final XMUser jniKickUser = new XMUser(user.getId());
            mCallService.ifPresent(callService -> callService.kickParticipant(jniKickUser));
            jniKickUser.dispose();
            updateParticipants();
        }
    }

    @Override
    public void updateParticipants() {
        mCallService.ifPresent(callService -> {
            ArrayList<ActiveCallParticipant> participants = new ArrayList<>();

            // Don't show participants in the list of participants that are finished
            for (ActiveCallParticipant activeCallParticipant : callService.getParticipants()) {
                if (!activeCallParticipant.getActiveCallParticipantState().isFinished()) {
                    int localParticipant = callService.getLocalParticipant().getUser().getId();
                    int callToParticipant = activeCallParticipant.getCallParticipant().getUser().getId();
                    int addedBy = activeCallParticipant.getCallParticipant().getAddedBy() != null ? activeCallParticipant.getCallParticipant().getAddedBy().getId() : -1;
                    int localParticipantAddedBy = callService.getLocalParticipant().getAddedBy() != null ? callService.getLocalParticipant().getAddedBy().getId() : -1;

                    if (activeCallParticipant.getActiveCallParticipantState().isConnecting() && callToParticipant != localParticipant && addedBy != localParticipant && callToParticipant != localParticipantAddedBy) {
                        continue;
                    }

                    participants.add(activeCallParticipant);
                }
            }

            mCallView.setParticipants(participants);
            callService.getRemoteGuidanceScene().ifPresent(scene -> scene.setMPCMode(callService.isCallMPC()));
        });
        updateParticipantsInHeader();
    }

    private void reloadParticipants() {
        mCallService.ifPresent(CallService::reloadParticipants);
    }

    @Override
    public void onMenuButtonClicked() {
        mCallView.showMenu();
    }

    /**
     * A running screen share or thermal camera owns the background track, so it is stopped before
     * the back camera is toggled.
     */
    public void toggleBackCamera() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                // Stop a running screen share or thermal camera
                if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                    scene.stopBackgroundVideoTrack();
                    mCallView.stopScreenShare();
                }
                // Toggle sharing of the back camera
                scene.toggleBackCamera();
                refreshUi();
            });
        });
    }

    @Override
    public void onShareBackCameraClicked() {
        mCallService.ifPresent(callService -> {
            mHideRemoteCameraDialog = true;
            callService.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isOurBackCameraBackground()) {
                    mHideRemoteCameraDialog = false;
                }
            });
            // The camera is toggled here only when no permission prompt is needed; otherwise this
            // method does nothing more.
            if (!mCallView.shouldAskForPermission(Manifest.permission.CAMERA, REQUEST_ID_MULTIPLE_PERMISSIONS)) {
                toggleBackCamera();
            }
        });
    }

    /**
     * Starts the back camera, unless the scene reports the headset as connected.
     */
    public void startBackCamera() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                // The phone back camera is not started while an Tellatec headset is connected.
                if (!scene.isTellatecHeadSetConnected()) {
                    scene.startBackCamera();
                }
            });
        });
    }

    @Override
    public void autoShareBackCamera() {
        mHideRemoteCameraDialog = true;
        if (!mCallView.shouldAskForPermission(Manifest.permission.CAMERA, REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA)) {
            startBackCamera();
        }
    }

    /**
     * startExtCamera and autoShareExtCamera mirror the back camera pair for an external camera; no
     * headset check applies here.
     */
    public void startExtCamera() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::startExtCamera);
            refreshUi();
        });
    }

    @Override
    public void autoShareExtCamera() {
        mCallService.ifPresent(service -> {
            mHideRemoteCameraDialog = true;
            if (!mCallView.shouldAskForPermission(Manifest.permission.CAMERA, REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_EXT_CAMERA)) {
                startExtCamera();
            }
        });
    }

    /**
     * Same order as toggleBackCamera: stop a screen share or thermal camera, then toggle, then
     * refresh.
     */
    public void toggleFrontCamera() {
        mCallService.ifPresent(service -> {
            if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::stopBackgroundVideoTrack);
                mCallView.stopScreenShare();
            }
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::toggleFrontCamera);
            refreshUi();
        });
    }

    @Override
    public void onShareFrontCameraClicked() {
        mCallService.ifPresent(service -> {
            // The front camera uses the request code named for a remote image.
            if (!mCallView.shouldAskForPermission(Manifest.permission.CAMERA, REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_IMAGE_REMOTE)) {
                toggleFrontCamera();
            }
        });
    }

    public boolean isExtCameraConnected() {
        // AtomicBoolean is used only as a mutable box the lambda can write to; it stays false when
        // there is no service or scene.
        AtomicBoolean extCameraConnected = new AtomicBoolean(false);
        getRemoteGuidanceScene().ifPresent(scene -> {
            extCameraConnected.set(scene.isExtCameraConnected());
        });
        return extCameraConnected.get();
    }

    public void toggleExtCamera() {
        mCallService.ifPresent(service -> {
            if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::stopBackgroundVideoTrack);
                mCallView.stopScreenShare();
            }
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::toggleExtCamera);
            refreshUi();
        });
    }

    @Override
    public void onExtCameraClicked() {
        mHideRemoteCameraDialog = true;
        getRemoteGuidanceScene().ifPresent(scene -> {
            if (scene.isOurExtCameraBackground()) {
                mHideRemoteCameraDialog = false;
            }
            if (!mCallView.shouldAskForPermission(Manifest.permission.CAMERA, REQUEST_ID_MULTIPLE_PERMISSIONS_CAMERA_EXT_CAMERA_REMOTE)) {
                toggleExtCamera();
            }
        });
    }

    @Override
    public void stopShareImage() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isShowingOurPhoto()) {
                    scene.setBackgroundImage(null, FileInfo.MimeType.UNKNOWN_MIME_TYPE);
                }
            });
        });
    }

    @Override
    public void stopShareVideo() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isShowingOurVideoFile()) {
                    scene.stopBackgroundVideoTrack();
                }
            });
        });
    }


    @Override
    public void setBackgroundImage(Uri uri, FileInfo.FileType fileType) {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (uri != null) {
                    final String mimeType = FileHelper.getMimeTypeFromUri(uri, mContext.getContentResolver());
                    FileInfo.MimeType supportedFileType = null;
                    // The loop does not stop early, so if two enum values had the same string, the
                    // later one would be used.
                    for (FileInfo.MimeType testType : FileInfo.MimeType.values()) {
                        if (testType.toString().equals(mimeType)) {
                            supportedFileType = testType;
                        }
                    }

                    if (supportedFileType != null) {
                        final String filePath;

                        // On Android 10 and below, and on smart glasses, the content is copied
                        // into the app's file channel folder under its display name; newer
                        // versions resolve a file system path from the URI instead.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || ThemeHelper.isSmartGlasses()) {
                            try {
                                final StringBuilder fileName = new StringBuilder(
                                        FileHelper.getDisplayNameFromUri(uri, mContext.getContentResolver())
                                );
                                String extension = "";

                                // Splits at the last dot. "report.v2.png" gives base "report.v2"
                                // and extension ".png"; a name with no dot keeps the whole name
                                // and an empty extension.
                                int i = fileName.lastIndexOf(".");
                                if (i >= 0) {
                                    extension = fileName.substring(i);
                                    fileName.setLength(i);
                                }

                                File file = FileHelper.createFileFromUri(uri, mContext.getContentResolver(), mAppStorage.getFileChannelFolderPath(), fileName.toString(), extension);
                                filePath = file.getAbsolutePath();
                            } catch (IOException exception) {
                                Timber.wtf(exception);
                                mCallView.showShortToastNotification(mContext.getString(R.string.error_could_not_share_image));
                                return;
                            }
                        } else {
                            filePath = FileHelper.getRealPathFromURI(uri, mContext.getContentResolver());
                            // A null or empty path means the URI could not be resolved to a file,
                            // and sharing is abandoned with the same toast as a failed copy.
                            if (filePath == null) {
                                Timber.wtf("filePath is null! Could not share image!");
                                mCallView.showShortToastNotification(mContext.getString(R.string.error_could_not_share_image));
                                return;
                            }
                            if (filePath.isEmpty()) {
                                Timber.wtf("getRealPathFromURI() returned empty string!");
                                mCallView.showShortToastNotification(mContext.getString(R.string.error_could_not_share_image));
                                return;
                            }
                        }

                        // A screen share or thermal camera is stopped first because the image
                        // replaces that background.
                        if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                            scene.stopBackgroundVideoTrack();
                            mCallView.stopScreenShare();
                        }

                        scene.setBackgroundImage(filePath, supportedFileType);
                        // After a successful share the pointer tool is toggled through its click
                        // handler, switching it on when it was off.
                        onPointerClicked();
                    } else {
                        Timber.wtf("mimeType is null! The mime type is not supported!");
                        mCallView.showShortToastNotification(mContext.getString(R.string.error_wrong_mime_format_on_image));
                    }
                } else {
                    Timber.wtf("uri is null! Could not share image!");
                    mCallView.showShortToastNotification(mContext.getString(R.string.error_could_not_share_image));
                }
            });
        });

        updateButtons();
    }

    @Override
    public void shareVideoFile(Uri uri) {
        mCallService.ifPresent(service -> {
            // The view's screen share is stopped before the video file is shared; unlike the image
            // path, the scene's background track is not stopped here.
            if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                mCallView.stopScreenShare();
            }
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                scene.shareVideoFile(uri);
            });

        });
    }

    @Override
    public void setFocus(int x, int y) {
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            scene.setFocus(x, y);
        }));
    }

    @Override
    public void updateButtons() {
        Timber.d("updateButtons: ");

        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                updateOverlayButtons();

                mCallView.setExtCameraButtonVisible(scene.isExtCameraConnected(), scene.getExtCameraName());
                setShareButtonActive(scene.isOurBackground());
                // disable camera options while our overlay video is shown
                mCallView.enableCameraOptions(!scene.isShowingOverlay() || !scene.isOurCameraOverlay());
                mCallView.setBackCameraButtonVisible(!scene.isTellatecHeadSetConnected());
                setSharePhotoButtonActive(scene.isShowingOurPhoto());
                setBackCameraButtonActive(scene.isOurBackCameraBackground());
                setFrontCameraButtonActive(scene.isOurFrontCameraBackground());
                setExtCameraActive(scene.isOurExtCameraBackground());
                setShareVideoFileButtonActive(scene.isShowingOurVideoFile());
                setScreenShareButtonActive(service.isScreenShareActive() && !service.isThermalCameraActive());
                setThermalCameraButtonActive(service.isThermalCameraActive());
                showTelestrationButtonActive(scene.isTelestrationMode());
                showPointerButtonActive(scene.isPointerMode());
                setToolsButtonActive(scene.isOurCameraOverlay() || scene.isFlashlightEnabled()
                        || scene.isLaserPointerEnabled() || service.pointerIsActive() || service.telestrationIsActive());
                // The hands overlay button stays visible while our overlay runs; otherwise it
                // appears only off smart glasses and when the scene can start an overlay.
                setHandsOverlayButtonVisible(scene.isOurCameraOverlay() || (!ThemeHelper.isSmartGlasses() && scene.canActivateOverlay()));
                setHandsOverlayButtonEnabled(!scene.isShowingOverlay() || scene.isOurCameraOverlay());
                setHandsOverlayButtonActive(scene.isOurCameraOverlay());

                // Show the no-video layout when the call is audio only
                if (mLastNoVideoLayoutState == null || mLastNoVideoLayoutState != scene.isAudioOnly()) {
                    mCallView.showNoVideoLayout(scene.isAudioOnly());
                    mLastNoVideoLayoutState = scene.isAudioOnly();
                }

                mCallView.showNoVideoLayout(scene.isAudioOnly());

                // Set the share button icon for the media we are sharing
                if (scene.isShowingPhoto() && scene.isShowingOurPhoto()) {
                    setShareButtonIcon(CallActivity.MediaType.PHOTO);
                } else if (scene.isShowingOurVideoFile()) {
                    setShareButtonIcon(CallActivity.MediaType.VIDEO_FILE);
                } else {
                    setShareButtonIcon(CallActivity.MediaType.VIDEO);
                }

                // The flashlight is offered only when the scene has one and the front camera is
                // not our background.
                setFlashlightButtonVisible(scene.hasFlashlight() && !scene.isOurFrontCameraBackground());
                setFlashlightButtonEnabled(true);
                setFlashlightButtonActive(scene.isFlashlightEnabled());

                setLaserPointerButtonVisible(scene.isTellatecHeadSetConnected());
                setLaserPointerButtonActive(scene.isLaserPointerEnabled());

                // Pointer and telestration buttons need a background and are hidden on smart
                // glasses and during a call-link screen share; telestration also needs paused
                // video, an image or a screen share, the same surfaces onTelestrationClicked draws
                // on.
                showPointerButton(scene.isShowingBackground()
                        && !ThemeHelper.isSmartGlasses() && !service.getRemoteGuidanceScene().get().isScreenShareCallLink());
                showTelestrationButton(scene.isShowingBackground()
                        && ((scene.isVideoPaused() || scene.isShowingImage() || scene.isScreenShare()))
                        && !ThemeHelper.isSmartGlasses() && !service.getRemoteGuidanceScene().get().isScreenShareCallLink());

                // Recording state is refreshed with the remote user when one exists, otherwise
                // with null and false; onRecordingStatus reads the scene's recording list itself
                // in both cases.
                service.getRemoteUser().ifPresentOrElse(
                        user -> {
                            onRecordingStatus(user, scene.isRecording());
                        },
                        () -> {
                            onRecordingStatus(null, false);
                        }
                );

                // While overlays are visible, the local list is replaced by the scene's list, so
                // entries added or removed without callbacks are picked up.
                if (scene.isTextOverlayVisible()) {
                    mTextOverlayList.clear();
                    mTextOverlayList.addAll(scene.getTextOverlays());
                    updateTextOverlayInView();
                }

                // The call type label is shown only when the show-call-type setting is on;
                // anything other than Meeting or Conference is labelled P2P. With the setting off
                // the label is emptied.
                if (mApplicationSettingsPreferences != null && mApplicationSettingsPreferences.isShowCallTypeEnabled()) {
                    CallService.getActiveCall().ifPresent(activeCall -> {
                        ActiveCall.CallType callType = activeCall.getCallType();
                        if (callType == ActiveCall.CallType.Meeting) {
                            mCallView.setCallTypeText("[Meeting]");
                        } else if (callType == ActiveCall.CallType.Conference) {
                            mCallView.setCallTypeText("[Conference]");
                        } else {
                            mCallView.setCallTypeText("[P2P]");
                        }
                    });
                }else {
                    mCallView.setCallTypeText("");
                }

                setPauseButtonActive(scene.isVideoPaused());
                showTelestrationButtons(scene.isTelestrationMode());
                showPointerButtons(shouldShowPointerButtons());

                // Pointer pickers cannot apply in an audio-only call, so they are forced closed.
                if (scene.isAudioOnly()) {
                    mCallView.showPointerColorPicker(false);
                    mCallView.showPointerShapePicker(false);
                }

                // The zoom circle is kept only while the zoom is above 1 on our own camera.
                mCallView.setZoomCircleVisible(scene.getZoom() > (float) 1 && scene.isOurCameraBackground());
                setZoomButtonsVisibility(scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn),
                        scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut));

                mCallView.showPlayerControl(scene.isShowingOurVideoFile());
            });
        });
    }

    /**
     * Shows the brand camera zoom buttons only while that camera is our background, enabling each
     * direction as the scene allows. Record and screenshot buttons are hidden whenever the ext
     * camera button is visible.
     */
    public void updateBrandSpecificButtons() {
        mCallService.ifPresent(callService -> {
            callService.getRemoteGuidanceScene().ifPresent(scene -> {
                showTellatecButtons(scene.isOurTellatecCameraBackground());
                setTellatecZoomInButtonEnabled(scene.canTellatecZoomIn());
                setTellatecZoomOutButtonEnabled(scene.canTellatecZoomOut());
            });
        });

        if (mCallView.isExtCameraButtonVisibile()) {
            showRecordButton(false);
            showScreenshotButton(false);
        }else {
            showRecordButton(true);
            showScreenshotButton(true);
        }
    }

    private void showTellatecButtons(boolean isVisible) {
        mCallView.showTellatecZoomButtons(isVisible);
    }

    private void setTellatecZoomInButtonEnabled(boolean isEnabled) {
        mCallView.enableTellatecZoomInButton(isEnabled);
    }

    private void setTellatecZoomOutButtonEnabled(boolean isEnabled) {
        mCallView.enableTellatecZoomOutButton(isEnabled);
    }

    private void showTelestrationButtons(boolean visible) {
        mCallView.showTelestrationButtons(visible);
    }

    private void showPointerButtons(boolean visible) {
        mCallView.showPointerButtons(visible);
    }

    private void showPauseButton(boolean visible) {
        mCallView.showPauseButton(visible);
    }

    private void setPauseButtonActive(boolean active) {
        mCallView.setPauseButtonActive(active);
    }

    private void showPointerButton(boolean visible) {
        mCallView.showPointerButton(visible);
    }

    private void showTelestrationButton(boolean visible) {
        mCallView.showTelestrationButton(visible);
    }

    private void showTelestrationButtonActive(boolean active) {
        mCallView.showTelestrationButtonActive(active);
    }

    private void showPointerButtonActive(boolean active) {
        mCallView.showPointerButtonActive(active);
    }

    private void setFlashlightButtonVisible(boolean isVisible) {
        mCallView.setFlashlightButtonVisible(isVisible);
    }

    private void setFlashlightButtonEnabled(boolean isEnabled) {
        mCallView.setFlashlightButtonEnabled(isEnabled);
    }

    private void setFlashlightButtonActive(boolean active) {
        mCallView.showFlashlightButtonActive(active);
    }

    private void showRecordButton(boolean visible) {
        mCallView.showRecordButton(visible);
    }

    private void showScreenshotButton(boolean visible) {
        mCallView.showScreenshotButton(visible);
    }

    private void setLaserPointerButtonVisible(boolean isVisible) {
        mCallView.setLaserPointerButtonVisible(isVisible);
    }

    private void setLaserPointerButtonActive(boolean active) {
        mCallView.setLaserPointerButtonActive(active);
    }

    private void setShareButtonIcon(CallActivity.MediaType mediaType) {
        mCallView.updateShareButtonIcon(mediaType);
    }

    private void setShareButtonActive(boolean active) {
        mCallView.showShareButtonActive(active);
    }

    private void setSharePhotoButtonActive(boolean isChecked) {
        mCallView.setSharePhotoButtonActive(isChecked);
    }

    private void setBackCameraButtonActive(boolean isChecked) {
        mCallView.setBackCameraButtonActive(isChecked);
    }

    private void setFrontCameraButtonActive(boolean isChecked) {
        mCallView.setFrontCameraButtonActive(isChecked);
    }

    private void setExtCameraActive(boolean isChecked) {
        mCallView.setExtCameraButtonActive(isChecked);
    }

    private void setShareVideoFileButtonActive(boolean isChecked) {
        mCallView.setShareVideoFileButtonActive(isChecked);
    }

    private void setScreenShareButtonActive(boolean isChecked) {
        mCallView.setScreenShareButtonActive(isChecked);
    }

    private void setThermalCameraButtonActive(boolean isChecked) {
        mCallView.setThermalCameraButtonActive(isChecked);
    }

    private void setToolsButtonIcon(CallActivity.ToolsType toolsType) {
        mCallView.updateToolButtonIcon(toolsType);
    }

    private void setToolsButtonActive(boolean active) {
        mCallView.showMenuButtonActive(active);
    }

    private void setHandsOverlayButtonVisible(boolean canActivateHandsOverlay) {
        mCallView.setHandsOverlayButtonVisible(canActivateHandsOverlay);
    }

    private void setHandsOverlayButtonEnabled(boolean showThumbnailOverlayButtonEnabled) {
        mCallView.enableHandsOverlayOption(showThumbnailOverlayButtonEnabled);
    }

    private void setHandsOverlayButtonActive(boolean isOurCameraOverlay) {
        mCallView.showHandsOverlayButtonActive(isOurCameraOverlay);
    }

    /**
     * Zoom buttons are shown when either direction is allowed; the view then works out which of
     * them to enable.
     */
    private void setZoomButtonsVisibility(boolean canZoomIn, boolean canZoomOut) {
        mCallView.setZoomButtonsVisible(canZoomIn || canZoomOut);
        mCallView.updateZoomButtonsEnabledState();
    }

    private void updateRemoteFlashButton() {
        mCallView.updateRemoteFlashButton();
    }

    /**
     * Settles the tool modes before redrawing. Telestration is dropped when live video is running
     * without a photo (except on smart glasses), pointer mode is dropped in audio-only calls, and
     * our overlay is toggled off when there is no background to lay it over. Only then are the
     * buttons, main controls, mic and audio icons, earpiece routing and tools icon refreshed, so
     * they reflect the corrected modes.
     */
    private void refreshUi() {
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            if (scene != null) {
                if (!ThemeHelper.isSmartGlasses() && !scene.isVideoPaused() && !scene.isShowingPhoto() && scene.isTelestrationMode()) {
                    scene.setTelestrationMode(false);
                    mCallView.showTelestrationColorPicker(false);
                }

                if (scene.isAudioOnly()) {
                    scene.setPointerMode(false);
                }

                if (!scene.isShowingBackground() && scene.isOurCameraOverlay()) {
                    onOverlayVideoButtonClicked();
                }

                updateButtons();
                updateBrandSpecificButtons();

                updateMainButtons();
                notifyMicMutedButtonStatus();
                notifyAudioOutputButtonStatus();
                abandonEarpieceIfNecessary();
                updateToolsButton();
            }
        }));
    }

    /**
     * Syncs only the four camera and photo checkboxes in the share menu, a smaller subset of
     * updateButtons.
     */
    private void refreshCameraCheckboxes() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                mCallView.setSharePhotoButtonActive(scene.isShowingOurPhoto());
                mCallView.setBackCameraButtonActive(scene.isOurBackCameraBackground());
                mCallView.setFrontCameraButtonActive(scene.isOurFrontCameraBackground());
                mCallView.setExtCameraButtonActive(scene.isOurExtCameraBackground());
            });
        });
    }

    private void updateMainButtons() {
        mCallService.ifPresent(service -> {
            // The video options button appears only once the call is connected; setView hides it
            // until then. Button text is shown in audio-only calls.
            mCallView.setVideoOptionsButtonVisible(service.isCallConnected());
            service.getRemoteGuidanceScene().ifPresent(scene -> mCallView.showButtonText(scene.isAudioOnly()));
        });
    }

    @Override
    public void cancelFileTransfer() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::cancelFileTransfer);
        });
    }

    /**
     * Maps the service's current state onto the matching listener callback, so a presenter that
     * binds mid-call behaves as if it had received that transition. A null state or any other
     * state does nothing beyond logging.
     */
    private void setCurrentCallState() {
        mCallService.ifPresent(service -> {
            if (service.getCallState() == null) return;

            if (service.getCallState().isConnected()) {
                onConnected();
            } else if (service.getCallState().isConnecting()) {
                onConnecting();
            } else if (service.getCallState().isConcluded()) {
                onDisconnected();
            } else {
                Timber.d("Unknown state.");
            }
        });
    }

    /* Listener Implementation */
    @Override
    public void onConnecting() {
        Timber.d("onConnecting");
        // The view is told it is connecting before the no-video layout is forced on.
        mCallView.onConnecting();
        // Keep the no-video layout until we are connected.
        mCallView.showNoVideoLayout(true);
    }

    @Override
    public void onConnected() {
        Timber.d("onConnected");

        mCallView.playOutgoingCallSound(false);
        mCallView.onConnected();

        startDurationTimer();
        showInCallWarning();
        refreshUi();

        triggerOnShowHqImageLocallyIfNeeded();
    }

    @Override
    public void onDisconnected() {
        Timber.d("onDisconnect");

        showPostCallMessage();
        mCallView.onDisconnected();
    }

    @Override
    public void onStatusChanged(ActiveCallState oldState, ActiveCallState newState) {
        // Skip the Denied -> Concluded transition.
        if (oldState.isDenied() && newState.isConcluded()) {
            Timber.d("onStatusChanged: Skip denied to concluded");
            return;
        }
        mCallService.ifPresent(service -> {
            // The ring sound follows each status change: it plays only while this side placed the
            // call, the callee's device has received it and the call is waiting for acceptance,
            // and stops on any other state.
            mCallView.playOutgoingCallSound(service.getCallState().isWaitingForAccept() && service.getIsReceived() && service.didICall());
            updateStatusMessage(newState, service.getIsReceived());
        });
    }

    /**
     * Picks the status line. A call this side placed that is waiting and not yet received shows
     * "calling", replaced by "calling" plus the remote user's name when that user is known. Every
     * other state uses its own UI string, and a null state empties the line.
     */
    private void updateStatusMessage(ActiveCallState callState, boolean isReceived) {
        if (callState != null) {
            mCallService.ifPresent(service -> {
                if (callState.isWaitingForAccept() && !isReceived && service.didICall()) {
                    mCallView.setCallStatusMessage(mContext.getString(R.string.call_status_message_calling));
                    service.getRemoteUser()
                            .ifPresent(user -> mCallView.setCallStatusMessage(mContext.getString(R.string.call_status_message_calling_user, user.getName())));
                } else {
                    mCallView.setCallStatusMessage(callState.toUIString(mContext));
                }
            });

        } else {
            mCallView.setCallStatusMessage("");
        }
    }

    @Override
    public void onAddParticipantError(String errorMessage) {
        // This callback checks the view for null, unlike most others.
        if (mCallView != null) {
            mCallView.onAddParticipantError(errorMessage);
        }
    }

    @Override
    public void onAddTextOverlay(TextOverlay textOverlay) {
        mTextOverlayList.add(textOverlay);
        updateTextOverlayInView();
    }

    @Override
    public void onRemoveTextOverlay(TextOverlay textOverlay) {
        // Matches by overlay id, not object identity, so a removal event carrying a different
        // TextOverlay instance with the same id still removes the shown entry; all entries with
        // that id go.
        mTextOverlayList.removeIf(t -> t.getId().equals(textOverlay.getId()));
        updateTextOverlayInView();
    }

    @Override
    public void onShowTextOverlays() {
        mCallView.showTextOverlay();
    }

    @Override
    public void onHideTextOverlays() {
        mCallView.hideTextOverlay();
    }

    /**
     * The view only receives the messages, in the order the overlays were added.
     */
    private void updateTextOverlayInView() {
        final ArrayList<String> textOverlays = new ArrayList<>();

        for (TextOverlay textOverlay : mTextOverlayList) {
            textOverlays.add(textOverlay.getMessage());
        }

        mCallView.setTextOverlayText(textOverlays);
    }

    private void updateInCallQuickMessageInView(InCallMessage message) {
        mCallView.showInCallQuickMessage(message);
    }

    private void notifyMicMutedButtonStatus() {
        // Shows the mic state, then sends the scene the opposite flag (true means the mic is live)
        // and records the local user's mute state in mUserMuteStatusMap. The map is skipped when
        // there is no local participant.
        mCallService.ifPresent(callService -> {
            if (callService.isMuted()) {
                mCallView.showSoundButtonActive(true);
                mCallView.showMicMutedButtonIcon();
            } else {
                mCallView.showSoundButtonActive(false);
                mCallView.showMicButtonIcon();
            }

            callService.getRemoteGuidanceScene().ifPresent(scene -> {
                scene.sendRemoteMuteInfo(!callService.isMuted());
            });
            if (callService.getLocalParticipant() != null) {
                mUserMuteStatusMap.put(callService.getLocalParticipant().getUser().getId(), callService.isMuted());
            }
        });
    }

    /**
     * Updates the sound button icon to match the current audio device.
     */
    private void notifyAudioOutputButtonStatus() {
        mCallService.ifPresent(callService -> {
            mCallView.updateSoundButtonIcon(callService.getCurrentAudioDevice());
        });
    }

    /**
     * Sets the proper icon for the tools button
     */
    private void updateToolsButton() {
        // Icon priority is overlay, then pointer, then telestration, so with more than one active
        // only the first shows; no service means no tool icon.
        mCallService.ifPresentOrElse(callService -> {
            CallActivity.ToolsType toolsType = CallActivity.ToolsType.NONE;
            if (callService.isOurCameraOverlay()) {
                toolsType = CallActivity.ToolsType.HANDS_OVERLAY;
            } else if (callService.pointerIsActive()) {
                toolsType = CallActivity.ToolsType.POINTER;
            } else if (callService.telestrationIsActive()) {
                toolsType = CallActivity.ToolsType.TELESTRATION;
            }
            setToolsButtonIcon(toolsType);
        }, () -> {
            setToolsButtonIcon(CallActivity.ToolsType.NONE);
        });
    }

    /**
     * Posting instead of running directly makes the first tick happen on the main looper; the flag
     * prevents a second chain.
     */
    private void startDurationTimer() {
        if (!mTimerIsStarted) {
            mTimerIsStarted = true;
            mCallDurationHandler.post(mCallDurationRunnable);
        }
    }

    @Override
    public void onCameraError(String errorType, String errorMessage) {
        Timber.e("onCameraError, errorType: %s, errorMessage: %s", errorType, errorMessage);
        mCallView.showCameraErrorPopup(errorType, errorMessage);
    }


    @Override
    public void onIncomingFile(FileInfo.State state, double progress) {
        if (state.equals(FileInfo.State.Receiving)) {
            mCallView.showFileReceiveNotification(progress);
        } else if (state.equals(FileInfo.State.DoneReceiving)) {
            mCallView.showFileReceiveNotification(100);
        }
    }

    @Override
    public void onShowHqImage(FileInfo fileInfo, User toShowTo) {
        final BitmapFactory.Options bitmapFactoryOptions = getBitmapFactoryOptions(fileInfo.filePath);

        int rotation = 0;
        if (fileInfo.mimeType == FileInfo.MimeType.JPEG) {
            rotation = FileHelper.getRotationFromJPEG(fileInfo.filePath);
        }
        if (rotation == 90 || rotation == 270) {
            mCallView.showHqImage(fileInfo.filePath, bitmapFactoryOptions.outHeight, bitmapFactoryOptions.outWidth, toShowTo.getId() != mLocalUser.getId());
        } else {
            mCallView.showHqImage(fileInfo.filePath, bitmapFactoryOptions.outWidth, bitmapFactoryOptions.outHeight, toShowTo.getId() != mLocalUser.getId());
        }

        mCallService.ifPresent(callService ->
                callService.setFileInfo(fileInfo));
    }

    @Override
    public void onHideHqImage() {
        // Clearing the service's file info stops triggerOnShowHqImageLocallyIfNeeded from showing
        // the image again.
        mCallView.hideHqImage();

        mCallService.ifPresent(callService ->
                callService.setFileInfo(null));

    }

    @Override
    public void onZoomHqImage(double x, double y, double scale) {
        mCallView.zoomHqImage(x, y, scale);
    }

    @Override
    public void onStartBackground() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isShowingBackground()) {
                    if (scene.isOurCameraBackground()) {
                        mCallView.setUserIsSharingVideo(mCallService.get().getLocalParticipant().getUser());
                    } else if (!scene.isOurBackground()) {
                        User user = scene.getBackgroundProvider();
                        if (user != null) {
                            mCallView.setUserIsSharingVideo(user);
                        }
                    }
                } else {
                    mCallView.setUserIsSharingVideo(null);
                }
                refreshUi();
            });
        });
    }

    @Override
    public void onStopBackground() {
        mCallView.setUserIsSharingVideo(null);
        refreshUi();
    }

    @Override
    public void onBackgroundChanged(User user) {
        Timber.d("onBackgroundChanged");
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                // Flash is reported available for any of our cameras except the front one. Zoom is
                // reported off while the video is paused or while a screen share is active; the
                // screen share check runs last, so it overrides the live-video zoom report.
                if (scene.isOurCameraBackground()) {
                    // Only remote back camera has flash
                    scene.sendRemoteFlashInfo(!scene.isOurFrontCameraBackground());

                    // Only send zoom info if the video is not paused
                    if (scene.isVideoPaused()) {
                        scene.sendRemoteZoomInfo(false, false);
                    } else {
                        scene.sendRemoteZoomInfo();
                    }

                    if (service.isScreenShareActive()) {
                        scene.sendRemoteZoomInfo(false, false);
                    }
                } else {
                    scene.sendRemoteZoomInfo(false, false);
                    scene.sendRemoteFlashInfo(false);
                }

                if (scene.isShowingBackground()) {
                    if (scene.isOurCameraBackground()) {
                        mCallView.setUserIsSharingVideo(mCallService.get().getLocalParticipant().getUser());
                    } else if (!scene.isOurBackground()) {
                        scene.stopOurCamera();
                        final User backgroundProvider = scene.getBackgroundProvider();
                        if (backgroundProvider != null) {
                            mCallView.setUserIsSharingVideo(backgroundProvider);
                        }
                        if (scene.isScreenShareCallLink() && scene.isPointerMode()) {
                            onPointerClicked();
                        }
                        if (scene.isScreenShareCallLink() && scene.isOurCameraOverlay()) {
                            onOverlayVideoButtonClicked();
                        }
                        mCallView.stopScreenShare();
                        scene.pauseActiveVideoSource();
                    } else {
                        if (scene.isShowingOurPhoto()) {
                            mCallView.setUserIsSharingImage(mCallService.get().getLocalParticipant().getUser());
                        } else if (scene.isShowingPhoto() && !scene.isShowingOurPhoto()) {
                            final User backgroundProvider = scene.getBackgroundProvider();
                            if (backgroundProvider != null) {
                                mCallView.setUserIsSharingImage(backgroundProvider);
                            }
                        }
                    }
                } else {
                    scene.stopOurCamera();
                    mCallView.setUserIsSharingVideo(null);
                    mCallView.setUserIsSharingImage(null);

                    if (scene.isOurCameraOverlay()) {
                        scene.stopVideoOverlay();
                    }

                    if (service.isScreenShareActive()) {
                        mCallView.stopScreenShare();
                    }
                }

                refreshUi();
            });
        });
    }

    @Override
    public void onOverlayChanged(User user) {
        if (user != null) {
            try {
                if (user.getId() != mXMContextWrapper.getLoggedInUser().getId()) {
                    mCallService.ifPresent(callService -> {
                        callService.getRemoteGuidanceScene().ifPresent(scene -> {
                            if (scene.isShowingOverlay()) {
                                scene.stopOurOverlayCamera();
                            }
                        });
                    });
                    if (mCallView.isHandsOverlayButtonVisible()) {
                        mCallView.setHandsOverlayButtonVisible(false);
                    }
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        } else {
            refreshUi();
        }
    }

    @Override
    public void onExtCameraConnected(String name) {
        mCallView.setExtCameraButtonVisible(true, name);

        mCallService.ifPresent(service -> {
            // Automatically toggle the back Tellatec camera when the ext camera is connected.
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                // With the Tellatec back camera shared, this click toggles it off as the ext
                // camera appears.
                if (scene.isOurBackCameraBackground() && scene.isTellatecHeadSetConnected()) {
                    onShareBackCameraClicked();
                }
            });
        });

        refreshUi();
    }

    @Override
    public void onExtCameraDisconnected(String name) {
        mCallView.setExtCameraButtonVisible(false, name);

        mCallService.ifPresent(service -> {
            // Automatically toggle the ext camera when it is disconnected.
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isOurExtCameraBackground()) {
                    onExtCameraClicked();
                }
            });
        });

        refreshUi();
    }

    @Override
    public void onRemoteZoom(float factor) {
        // When our Tellatec camera is the background, remote zoom updates the Tellatec zoom
        // buttons instead of the zoom circle.
        if (shouldShowTellatecButtons()) {
            updateBrandSpecificButtons();
        } else {
            // The zoom circle shows the remote factor and is scheduled to hide once the factor is
            // back at 1 or below.
            mCallView.setZoomFactorText(factor);
            mCallView.setZoomCircleVisible(true);

            if (factor <= 1) {
                mCallView.scheduleHideZoomCircle();
            }
        }
    }

    @Override
    public void onRemoteCameraStart() {
        if (!mHideRemoteCameraDialog && !mShowingCameraDialog) {
            mShowingCameraDialog = true;
            mCallView.showAcceptCameraDialog();
        } else if(!mShowingCameraDialog){
            setRemoteCameraStart();
        }
    }

    /**
     * Accepting a remote camera request turns on auto-accept for later requests, marks the dialog
     * closed, and shares the ext camera if one is connected, otherwise the back camera.
     */
    public void setRemoteCameraStart() {
        mHideRemoteCameraDialog = true;
        mShowingCameraDialog = false;
        getRemoteGuidanceScene().ifPresent(scene -> {
            if (scene.isExtCameraConnected()) {
                onExtCameraClicked();
            } else {
                onShareBackCameraClicked();
            }
        });
    }

    @Override
    public void onRemoteMute() {
        onMicMuteToggleButtonClicked();
    }

    @Override
    public void onLaserPointerActivated(boolean isTrue) {
        // The tools button counts as active when any tool is in use: our overlay, flashlight,
        // laser pointer, pointer or telestration.
        mCallView.setLaserPointerButtonActive(isTrue);
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene ->
                setToolsButtonActive(scene.isOurCameraOverlay() || scene.isFlashlightEnabled()
                        || scene.isLaserPointerEnabled() || callService.pointerIsActive()
                        || callService.telestrationIsActive())));
    }

    @Override
    public void onRemoteFlash(boolean isOn) {
        setFlashLightButton(isOn);
    }

    /**
     * Sets the flashlight from a remote or local request, then tells remote sides that flash is
     * available only while our background is a camera other than the front one.
     */
    private void setFlashLightButton(boolean isOn) {
        getRemoteGuidanceScene().ifPresent(scene -> {
            scene.setFlashlightEnabled(isOn);
            scene.sendRemoteFlashInfo(scene.isOurCameraBackground()
                    && !scene.isOurFrontCameraBackground());
            refreshUi();
        });
    }

    @Override
    public void onBackgroundNotification() {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            User user = scene.getBackgroundProvider();
            if (user != null) {
                user = user.getName().isEmpty() ? callService.getLocalParticipant().getUser() : user;
                mCallView.showShareVideoNotification(user.getName());
            }
        }));
    }

    @Override
    public void onScreenshotNotification(User user) {
        mCallView.showScreenshotNotification(user.getName());
    }

    @Override
    public void onPauseNotification(User user) {
        mCallView.showPauseNotification(user.getName());
    }

    @Override
    public void onUnPauseNotification(User user) {
        mCallView.showUnPauseNotification(user.getName());
    }

    @Override
    public void onShareImageNotification(User user) {
        mCallView.showShareImageNotification(user.getName());
    }

    @Override
    public void onRecordingNotification(User user) {
        // Handled with onRecordingStatus()
    }

    @Override
    public void onRecordingStatus(User user, boolean isRecording) {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            ArrayList<User> recordingUsers = scene.getRecordingUsers();
            mCallView.setRecordingUsers(scene.getRecordingUsers());
            boolean isRecordingUser = false;
            for (User u : recordingUsers) {
                if (callService.getLocalParticipant() != null && callService.getLocalParticipant().getUser() != null && u.getId() == callService.getLocalParticipant().getUser().getId()) {
                    isRecordingUser = true;
                    break;
                }
            }
            mCallView.showScreenshotButton(!isRecordingUser && !mCallView.isExtCameraButtonVisibile() && !ThemeHelper.isSmartGlasses());
            mCallView.setRecordButtonText(isRecordingUser ? R.string.call_options_stop_record_video : R.string.call_options_record_video);
            User recordingUser = null;
            if (!recordingUsers.isEmpty()) {
                mCallView.setRecordingColorOnHeader(true);
                if (isRecordingUser) {
                    final String recordingText = mContext.getString(R.string.you_are_recording_video);
                    mCallView.setHeaderText(recordingText);
                    mCallView.setRecordingStatusText(recordingText, true);
                } else if (recordingUsers.size() == 1) {
                    recordingUser = recordingUsers.get(0);
                    String firstName = "";
                    final String[] split = recordingUser.getName().trim().split("\\s+");
                    if (split.length > 0) {
                        firstName = split[0];
                    }
                    mCallView.setHeaderText(mContext.getString(R.string.is_recording_video, firstName));
                    mCallView.setRecordingStatusText(mContext.getString(R.string.is_recording_video, firstName), false);
                } else {
                    mCallView.setHeaderText(mContext.getString(R.string.participants_are_recording, recordingUsers.size()));
                    mCallView.setRecordingStatusText(mContext.getString(R.string.participants_are_recording, recordingUsers.size()), false);
                }
            } else {
                mCallView.setRecordingColorOnHeader(false);
                mCallView.setRecordingStatusText("", false);
                updateParticipantsInHeader();
            }
        }));
    }

    /**
     * Sets the header only while nobody is recording, so the recording text is not overwritten. A
     * meeting shows its name or a fallback string; otherwise one remote participant shows their
     * name and more show a count that includes the local user. For example, three remote
     * participants give "3 " plus the participants string once the local user is added, that is "4
     * ". The header participant name is set only for exactly one remote participant.
     */
    private void updateParticipantsInHeader() {
        mCallService.ifPresent(callService -> {
            callService.getRemoteGuidanceScene().ifPresent(scene -> {
                ArrayList<User> recordingUsers = scene.getRecordingUsers();
                if (recordingUsers.isEmpty()) {
                    CallService.getActiveCall().ifPresent(activeCall -> {
                        if (activeCall.getCallType() == ActiveCall.CallType.Meeting) {
                            String name = activeCall.getMeetingName();
                            if (name == null) {
                                mCallView.setHeaderText(mContext.getString(R.string.session_goog));
                            } else {
                                mCallView.setHeaderText(name);
                            }
                        } else {
                            callService.getRemoteParticipants()
                                    .ifPresent(participantList -> {
                                        if (participantList.size() == 1) {
                                            mCallView.setHeaderText(participantList.get(0).getUser().getName());
                                        } else {
                                            mCallView.setHeaderText(String.format("%d " + mContext.getString(R.string.participants), participantList.size() + 1));
                                        }
                                    });
                        }
                        callService.getRemoteParticipants()
                                .ifPresent(participantList -> {
                                    mCallView.setHeaderParticipantName(participantList.size() == 1 ? participantList.get(0).getUser().getName() : null);
                                });
                    });
                }
            });

        });
    }

    @Override
    public void onParticipantFeaturesChanged(User user, Set<ParticipantFeatures> changedFeatures, HashMap<ParticipantFeatures, Boolean> featureChanges) {
        if (!mCallView.isFullScreenMode()) {
            if (changedFeatures.contains(ParticipantFeatures.ZoomIn) || changedFeatures.contains(ParticipantFeatures.ZoomOut)) {
                getRemoteGuidanceScene()
                        .ifPresent(scene -> setZoomButtonsVisibility(scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn),
                                scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut)));
            }
            if (changedFeatures.contains(ParticipantFeatures.FlashOff) || changedFeatures.contains(ParticipantFeatures.FlashOn)) {
                mCallView.updateRemoteFlashButton();
            }
            if (featureChanges.containsKey(ParticipantFeatures.Mute)) {
                mUserMuteStatusMap.put(user.getId(), Boolean.FALSE.equals(featureChanges.get(ParticipantFeatures.Mute)));
            }
        }
    }

    @Override
    public void setView(CallView view) {
        // The video options button stays hidden until updateMainButtons sees a connected call.
        mCallView = view;
        // hide video options button until we have connected
        mCallView.setVideoOptionsButtonVisible(false);
    }

    public void setScreenshotDetectionObserver() {
        // The view is cast to Activity, so the CallView passed to setView must be an Activity.
        mScreenshotDetectionObserver = new ScreenshotDetectionObserver((Activity) mCallView, this);
    }

    /**
     * Toggles the flashlight relative to the scene's current state and reports the result remotely
     * through setFlashLightButton.
     */
    public void onFlashlightButtonClicked() {
        getRemoteGuidanceScene().ifPresent(scene ->
                setFlashLightButton(!scene.isFlashlightEnabled()));
    }

    public void onLaserPointerButtonClicked() {
        mCallService.ifPresent(service ->
                service.getRemoteGuidanceScene().ifPresent(scene -> {
                    scene.setLaserPointerEnabled(!scene.isLaserPointerEnabled());
                    refreshUi();
                }));
    }

    /**
     * Switches from the earpiece to the speaker phone when the call is not audio only.
     */
    private void abandonEarpieceIfNecessary() {
        // The earpiece suits audio-only calls; for a video call the output moves to the speaker
        // phone.
        mCallService.ifPresent(service -> service.getRemoteGuidanceScene().ifPresent(scene -> {
            if (!scene.isAudioOnly() &&
                    service.getCurrentAudioDevice() == AppRTCAudioManager.AudioDevice.EARPIECE) {
                service.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            }
        }));
    }

    @Override
    public void onNewParticipant(ActiveCallParticipant activeCallParticipant) {
        updateParticipants();
    }

    @Override
    public void onParticipantJoined(User user) {
        mCallView.participantJoinedNotification(user.getName());
        updateParticipants();
    }

    @Override
    public void onParticipantLeft(User user) {
        mCallView.participantLeftNotification(user.getName());
        updateParticipants();
    }

    @Override
    public void onParticipantDeclined(User user) {
        mCallView.participantDeclinedNotification(user.getName());
        updateParticipants();
    }

    @Override
    public void onParticipantKicked(User user) {
        updateParticipants();
    }

    @Override
    public void onNewConnectionQualityScore(ActiveCallParticipant activeCallParticipant, int score) {
        // The mute icon comes from mUserMuteStatusMap; a user with no entry is shown as not muted.
        mCallView.setUserConnectionQuality(activeCallParticipant.getCallParticipant().getUser(), score);
        mCallView.setUserIsMutedStatus(activeCallParticipant.getCallParticipant().getUser().getId(),
                Boolean.TRUE.equals(mUserMuteStatusMap.get(activeCallParticipant.getCallParticipant().getUser().getId())));
    }

    @Override
    public void onNewProtocolType(ActiveCallParticipant activeCallParticipant, String protocolType) {
        // Counts every "tcp" report, and non-tcp reports do not reset the count. The third tcp
        // report (counter 3 > 2) shows the warning and resets the count; mShowingTcpWarning is
        // never cleared here, so the warning appears at most once.
        if (protocolType.equals("tcp")) {
            tcpWarningCounter++;
        }
        if (protocolType.equals("tcp") && !mShowingTcpWarning && tcpWarningCounter > 2) {
            mCallView.showUsingTcpWarning();
            mShowingTcpWarning = true;
            tcpWarningCounter = 0;
        }
    }

    @Override
    public void onParticipantStateChange(ActiveCallParticipant participant, ActiveCallParticipantState state) {
        Timber.d("onParticipantStateChange, participant: %s, state: %s", participant.getCallParticipant().getUser().getName(), state);
        // A busy participant gets a notice; every state change then rebuilds the list so
        // connecting and finished filtering applies.
        if (state.isBusy()) {
            mCallView.showParticipantBusy(participant.getCallParticipant().getUser().getName());
        }
        updateParticipants();
    }

    @Override
    public void onParticipantRejoined(ActiveCallParticipant callParticipant) {
        // The service's participant data is reloaded before the list is rebuilt, so the rejoined
        // participant appears with fresh state.
        reloadParticipants();
        updateParticipants();
    }

    @Override
    public void onReceived() {
        mCallService.ifPresent(callService -> {
            if (callService.didICall()) {
                mCallView.playOutgoingCallSound(true);
                updateStatusMessage(callService.getCallState(), true);
            }
        });
    }

    @Override
    public void onScreenCaptured(String userName) {
        mCallService.ifPresent(callService -> {
            callService.getRemoteGuidanceScene().ifPresent(scene -> {
                scene.sendScreenshotNotification();
            });
        });
    }

    @Override
    public void onScreenCapturedWithDeniedPermission() {
    }

    @Override
    public void onPauseButtonClicked() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                if (scene.isVideoPaused()) {
                    scene.unpauseVideo();
                    if (scene.isTelestrationMode()) {
                        onTelestrationClicked();
                        mCallView.showTelestrationColorPicker(false);
                    }
                } else {
                    scene.pauseVideo();
                }
            });
        });
    }

    @Override
    public void onUndoButtonClicked() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::undoTelestration);
        });
    }

    @Override
    public void onTelestrationColorButtonClicked(int color) {
        // The picker closes and the view's color changes even when no service is attached; the
        // scene gets the color only when present.
        mCallView.showTelestrationColorPicker(false);
        mCallView.setActiveTelestrationColor(color);
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> scene.setTelestrationStrokeColor(color));
        });
    }

    @Override
    public void onPickTelestrationColorButtonClicked() {
    }

    @Override
    public void onTelestrationWidthSeekBarChanged(int newStrokeWidth) {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> scene.setTelestrationStrokeWidth(newStrokeWidth));
        });
    }

    @Override
    public void onPointerColorButtonClicked(int color) {
        mCallView.setActivePointerColor(color);
        mCallView.showPointerColorPicker(false);
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> scene.setPointerColor(color));
        });
    }

    /**
     * Returns 0 when there is no service or scene.
     */
    public int getDefaultPointerColor() {
        final int[] color = new int[1];

        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene ->
                    color[0] = scene.getPointerColor());
        });

        return color[0];
    }

    @Override
    public boolean shouldShowPauseButton() {
        boolean result = false;
        if (mCallService.isPresent() && mCallService.get().getRemoteGuidanceScene().isPresent()) {
            CallService service = mCallService.get();
            RemoteGuidanceScene scene = service.getRemoteGuidanceScene().get();
            ActiveCallState callState = service.getCallState();
            result = scene.isShowingBackground() && !scene.isShowingImage() && !scene.isScreenShare() && !scene.isScreenShareCallLink()
                    && !callState.isConnecting() && !callState.isFinished()
                    && !mCallView.isFullScreenMode() && service.isFeatureSupported(ActiveCall.CallFeature.TELESTRATION)
                    && !scene.isShowingOurVideoFile() && !service.isScreenShareActive();
        }
        return result;
    }

    @Override
    public boolean shouldShowTelestrationButtons() {
        // Telestration controls are never shown on smart glasses and are hidden while the call is
        // still connecting.
        final boolean[] result = new boolean[1];
        if (!ThemeHelper.isSmartGlasses()) {
            mCallService.ifPresent(service -> {
                service.getRemoteGuidanceScene().ifPresent(scene -> {
                    result[0] = scene.isTelestrationMode() && !service.getCallState().isConnecting();
                });
            });
        }
        return result[0];
    }

    @Override
    public boolean shouldShowPointerButtons() {
        // Pointer controls also require the POINTER_V5 feature and follow the same smart-glasses
        // and connecting rules as telestration.
        final boolean[] result = new boolean[1];
        if (!ThemeHelper.isSmartGlasses()) {
            mCallService.ifPresent(service -> {
                service.getRemoteGuidanceScene().ifPresent(scene -> {
                    result[0] = scene.isPointerMode()
                            && !service.getCallState().isConnecting()
                            && service.isFeatureSupported(ActiveCall.CallFeature.POINTER_V5);
                });
            });
        }
        return result[0];
    }

    @Override
    public boolean shouldShowTellatecButtons() {
        // False without a service or scene; used by onRemoteZoom to route zoom events to the brand
        // camera buttons.
        final boolean[] result = new boolean[1];
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(scene -> {
                result[0] = scene.isOurTellatecCameraBackground();
            });
        });
        return result[0];
    }

    /**
     * Zoom applies only to our own non-Tellatec camera while the video is live and pointer mode is
     * off.
     */
    private boolean isZoomAllowed() {
        // Shared gate for onZoom, onZoomStarted, onZoomFinished and onZoomCircleAnimationFinished;
        // false without a scene.
        final boolean[] zoomAllowed = new boolean[1];
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            zoomAllowed[0] = !scene.isVideoPaused() && !scene.isPointerMode()
                    && !scene.isOurTellatecCameraBackground() && scene.isOurCameraBackground();
        }));
        return zoomAllowed[0];
    }

    public void onZoom(float factor) {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            if (isZoomAllowed()) {
                // scene.zoom returns the resulting zoom; the circle and its text appear only at 1
                // or above.
                final float newZoom = scene.zoom(factor);
                if (newZoom >= 1) {
                    mCallView.setZoomFactorText(newZoom);
                    mCallView.setZoomCircleVisible(true);
                }
            }
        }));
    }

    public void resetZoom() {
        mCallService.ifPresent(service -> {
            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::resetZoom);
        });
    }

    public void onZoomStarted() {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            if (isZoomAllowed()) {
                scene.onZoomStarted();
            }
        }));
    }

    public void onZoomFinished() {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            if (isZoomAllowed()) {
                // Ending a gesture at 1 or below schedules the circle to hide before the scene is
                // told the gesture finished.
                if (scene.getZoom() <= 1) {
                    mCallView.scheduleHideZoomCircle();
                }
                scene.onZoomFinished();
            }
        }));
    }

    public void onZoomCircleAnimationFinished() {
        mCallService.ifPresent(callService -> callService.getRemoteGuidanceScene().ifPresent(scene -> {
            if (isZoomAllowed()) {
                // After the circle animation, the circle stays only while zoomed in past 1.
                mCallView.setZoomCircleVisible(scene.getZoom() > (float) 1);
            }
        }));
    }

    @Override
    public boolean isShowingOurVideoFile() {
        boolean isSharing = false;
        if (getRemoteGuidanceScene().isPresent()) {
            isSharing = getRemoteGuidanceScene().get().isShowingOurVideoFile();
        }
        return isSharing;
    }

    @Override
    public void enableCamera() {
        // Sends the scene a feature map marking CameraStart as true; the double-brace form builds
        // that one-entry map as an anonymous HashMap subclass.
        getRemoteGuidanceScene().ifPresent(scene -> {
            scene.updateParticipantFeatureInfo(new HashMap<ParticipantFeatures, Boolean>() {{
                put(ParticipantFeatures.CameraStart, true);
            }});
        });
    }

    /**
     * Flattens the two Optionals so callers get an empty one when either the service or its scene
     * is missing.
     */
    private Optional<RemoteGuidanceScene> getRemoteGuidanceScene() {
        if (mCallService.isPresent()) {
            return mCallService.get().getRemoteGuidanceScene();
        }
        return Optional.empty();
    }

    private void showPostCallMessage() {
        // A stored message with empty text is not shown; title, link text and URL go to the view
        // as they are.
        if (mPostCallMessage != null && !mPostCallMessage.jniGetPostCallMessageText().isEmpty()) {
            mCallView.showDomainPostCallUi(mPostCallMessage.jniGetPostCallMessageTitle(),
                    mPostCallMessage.jniGetPostCallMessageText(),
                    mPostCallMessage.jniGetPostCallMessageLinkText(),
                    mPostCallMessage.jniGetPostCallMessageUrl());
        }
    }

    private void showInCallWarning() {
        // Needs a stored warning with non-empty text and shows it only while the once-only flag is
        // still set.
        if (mInCallWarning != null && shouldShowInCallWarning && !mInCallWarning.jniGetInCallWarningText().isEmpty()) {
            mCallView.showInCallWarningUi(mInCallWarning.jniGetInCallWarningTitle(),
                    mInCallWarning.jniGetInCallWarningText(),
                    mInCallWarning.jniGetInCallWarningLinkText(),
                    mInCallWarning.jniGetInCallWarningUrl());
            shouldShowInCallWarning = false;
        }
    }

    /**
     * A null warning keeps the one stored earlier.
     */
    public void onInCallWarning(XMInCallWarning xmInCallWarning) {
        if (xmInCallWarning != null) {
            mInCallWarning = xmInCallWarning;
        }
    }

    public void onPostCallMessage(XMPostCallMessage xmPostCallMessage) {
        if (xmPostCallMessage != null) {
            mPostCallMessage = xmPostCallMessage;
        }
    }

    public void onInCallWarningDialogButtonClicked() {
        // Dialog buttons open the stored URL, which is checked before being handed to the view.
        openUrl(mInCallWarning.jniGetInCallWarningUrl());
    }

    public void onPostCallDialogButtonClicked() {
        openUrl(mPostCallMessage.jniGetPostCallMessageUrl());
    }

    private void openUrl(String url) {
        // URLUtil.isValidUrl decides whether the view opens the link or shows an error.
        if (URLUtil.isValidUrl(url)) {
            mCallView.openUrl(url);
        } else {
            mCallView.showOpenUrlError();
        }
    }

    @Override
    public void setShowingCameraDialog(boolean shouldShow){
        mShowingCameraDialog = shouldShow;
    }

    @Override
    public void userDeniedPermission(String deniedPermissions) {
        Timber.i("User declined permissions: %s", deniedPermissions);
    }

    @Override
    public void onAddInCallMessage(InCallMessage message) {
        try {
            // Only messages whose metadata type is QUICK_MESSAGE are shown; a missing type key
            // makes org.json throw, and the message is logged and dropped.
            if (message.getMetadata().getString("type").equals("QUICK_MESSAGE")) {
                updateInCallQuickMessageInView(message);
            }
        } catch (JSONException e) {
            Timber.e("Could not get JSON key in object");
        }
    }

    @Override
    public void onStatsUpdate(StatsStore statsStore) {
        // The stats view gets the formatted string built by the store.
        mCallView.updateStatsView(statsStore.getStatsString());
    }

    @Override
    public void onStatusUpdate(ActiveCallStatus oldStatus, ActiveCallStatus newStatus) {
        Timber.i("Old Call Status: %s", oldStatus.name());
        Timber.i("New Call Status: %s", newStatus.name());

        // Status changes are logged, and of them only a failed upgrade to a conference reaches the
        // view.
        if (newStatus == ActiveCallStatus.UpgradeToConferenceFailed) {
            mCallView.showUpgradeToConferenceFailed();
        }
    }

    @Override
    public void onSupportedFeatureListUpdated(List<ActiveCall.CallFeature> features) {

    }

    private BitmapFactory.Options getBitmapFactoryOptions(String filePath) {
        // Decode only the image bounds
        final BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight, so large images can be measured cheaply.
        bitmapFactoryOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bitmapFactoryOptions);
        return bitmapFactoryOptions;
    }

    @Override
    public void onFlashChanged(boolean isOn) {
        // Nothing to do here
    }

    /**
     * Re-shows a high-quality image that the service kept through onShowHqImage, using the local
     * user as the recipient so the not-for-me flag is false. Relies on mLocalUser having been
     * loaded in onStart.
     */
    public void triggerOnShowHqImageLocallyIfNeeded() {
        mCallService.ifPresent(callService -> {
            final FileInfo fileInfo = callService.getFileInfo();
            if (fileInfo != null) {
                onShowHqImage(fileInfo, mLocalUser);
            }
        });
    }

    @Override
    public void onSaveImageButtonClicked() {

    }
}
