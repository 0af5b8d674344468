/*
 * Relays call events to app listeners on the Android main thread. Each public on... method posts a
 * runnable to a main-looper Handler, and that runnable reads the matching listener field when it
 * runs. Call state, recording, feature and status updates go to the call state listener, and
 * video, overlay and high-quality image events go to the video stream listener. Text overlays,
 * in-call messages, participants, scene notifications and WebRTC stats each have their own
 * listener. Scene events are first mapped from their action or type to a specific callback.
 * Listeners are swapped through setters at any time, and a null listener drops the event,
 * sometimes with a warning log.
 */
package com.selvivex.xmandroid.jniwrappers.observers;

import android.os.Handler;
import android.os.Looper;

import com.selvivex.xmandroid.jniwrappers.OverlayFilter;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallStatus;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.models.sceneevents.GenericSceneEvent;
import com.selvivex.xmandroid.jniwrappers.models.sceneevents.UserSceneEvent;
import com.selvivex.xmandroid.jniwrappers.models.sceneevents.VideoSceneEvent;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.StatsStore;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.models.User;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

/**
 * Observer(listener) for active call events
 *
 */
public class ActiveCallObserver extends NativeClass {

    /**
     * Log tag applied through Timber.tag only in the two state-change dispatchers; the other
     * methods log without it.
     */
    private String TAG = "ActiveCallObserver";

    /**
     * Listeners notified of call events on the main thread
     */
    private CallStateListener mCallStateListener = null;
    private CallDiagnosticsListener mCallDiagnosticsListener = null;
    private VideoStreamChangeListener mVideoStreamChangeListener = null;
    private TextOverlayListener mTextOverlayListener = null;
    private InCallMessageListener mInCallMessageListener = null;
    private ParticipantListener mParticipantListener = null;
    private SceneEventListener mSceneEventListener = null;
    private WebRTCStatsListener mWebRTCStatsListener = null;

    /**
     * Bound to the main looper, so every listener callback runs on the main thread no matter which
     * thread the on... method is called from, in the order the runnables were posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ActiveCallObserver() {
        // Native setup runs during construction, before any listener can be set, so events that
        // arrive early find null listeners and are dropped.
        jniActiveCallObserver();
    }

    private native void jniActiveCallObserver();

    @Override
    protected void disposeNativeObject() {

    }

    public native void jniDisposeActiveCallObserver();

    /**
     * Sets the central observer
     * @param callStateListener
     */
    public void setCallStateListener(CallStateListener callStateListener) {
        // The field is read inside each posted runnable, not when the event is posted, so the
        // listener in place when the runnable runs is the one that gets the callback; passing null
        // stops call state callbacks.
        this.mCallStateListener = callStateListener;
    }

    public void setCallDiagnosticsListener(CallDiagnosticsListener callDiagnosticsListener) {
        this.mCallDiagnosticsListener = callDiagnosticsListener;
    }

    /**
     * Sets the video track observer
     * @param videoStreamChangeListener
     */
    public void setVideoStreamChangeListener(VideoStreamChangeListener videoStreamChangeListener) {
        // Shared by background track, overlay, file status, high-quality image, participant
        // feature activation and pause/unpause dispatch; null drops all of these.
        this.mVideoStreamChangeListener = videoStreamChangeListener;
    }

    /**
     * Sets the text overlay observer
     * @param textOverlayListener
     */
    public void setTextOverlayListener(TextOverlayListener textOverlayListener) {
        // Passing null turns the overlay show, hide, add and remove events into warning logs.
        this.mTextOverlayListener = textOverlayListener;
    }

    /**
     * Sets the participant state observer
     * @param participantListener
     */
    public void setParticipantListener(ParticipantListener participantListener) {
        // Receives both new-participant events and the join, leave, decline and kick actions
        // decoded from user scene events.
        this.mParticipantListener = participantListener;
    }

    /**
     * Sets the scene event observer
     * @param sceneEventListener
     */
    public void setSceneEventListener(SceneEventListener sceneEventListener) {
        // Required before any video or generic scene event is dispatched; onVideoSceneEvent also
        // needs it before it reaches the video stream listener's pause and unpause callbacks.
        this.mSceneEventListener = sceneEventListener;
    }

    /**
     * Sets the in call message observer
     * @param inCallMessageListener
     */
    public void setInCallMessageListener(InCallMessageListener inCallMessageListener) {
        // Passing null turns in-call messages into warning logs.
        this.mInCallMessageListener = inCallMessageListener;
    }

    /**
     * Sets the WebRTC stats observer.
     * @param webRTCStatsListener
     */
    public void setWebRTCStatsListener(WebRTCStatsListener webRTCStatsListener) {
        // Passing null turns each stats update into a warning log.
        this.mWebRTCStatsListener = webRTCStatsListener;
    }

    /**
     * Interface for the call UI observer
     */
    public interface CallUIListener {

    }

    /**
     * Interface for the call state observer
     */
    public interface CallStateListener {

        /**
         * Invoked only when the two states are different objects, as compared by reference in
         * onStatusChanged.
         */
        void onStatusChanged(ActiveCallState oldStatus, ActiveCallState newStatus);

        /**
         * Chosen by onStateChange when the new state reports connecting and neither connected nor
         * concluded.
         */
        void onConnecting();

        void onConnected();

        void onDisconnected();

        void onRecordingStatus(User user, boolean recording);

        void onSupportedFeatureListUpdated(List<ActiveCall.CallFeature> features);

        void onStatusUpdate(ActiveCallStatus oldStatus, ActiveCallStatus newStatus);

        /**
         * features is the key set of the raw map given to onParticipantFeaturesChanged, so it is
         * backed by that map and reflects later changes to it.
         */
        void onParticipantFeaturesChanged(User user, Set<ParticipantFeatures> features, HashMap<ParticipantFeatures, Boolean> featureState);

    }

    /**
     * Interface for the video track observer
     */
    public interface VideoStreamChangeListener {
        void onStartBackgroundVideoTrack(String vuri);

        void onStopBackgroundVideoTrack(String vuri);

        void onBackgroundChanged(User user);

        void onOverlayChanged(User user);

        /**
         * Forwarded by onParticipantFeatureActivated only when a video stream listener is set;
         * otherwise the call is dropped without a log.
         */
        void onParticipantFeatureActivated(ParticipantFeatures participantFeatures);

        void onVideoPaused();

        void onVideoUnpaused();

        /**
         * progress is passed through unchanged; its scale is whatever the caller of
         * onFileStatusChanged supplies.
         */
        void onFileStatusChanged(FileInfo fileInfo, FileInfo.State status, double progress);

        void onShowHqImage(FileInfo fileInfo, User user);

        void onHideHqImage();

        void onZoomHqImage(double centerX, double centerY, double zoom);
    }
    
    /**
     * Fed by onShowTextOverlays, onHideTextOverlays, onAddTextOverlay and onRemoveTextOverlay,
     * each posted to the main thread.
     */
    public interface TextOverlayListener {
        void onShowTextOverlays();

        void onHideTextOverlays();

        void onAddTextOverlay(TextOverlay newTextOverlay);

        void onRemoveTextOverlay(TextOverlay oldTextOverlay);
    }

    public interface InCallMessageListener {
        void onAddInCallMessage(InCallMessage newInCallMessage);
    }

    public interface ParticipantListener {
        /**
         * The first four methods are chosen in onUserSceneEvent from the event's action: DENIED
         * maps to declined, LEFT to left, KICKED to kicked and JOINED to joined.
         */
        void onParticipantDeclined(User user);
        void onParticipantLeft(User user);
        void onParticipantKicked(User user);
        void onParticipantJoined(User user);
        void onNewParticipant(ActiveCallParticipant newParticipant);
    }

    /**
     * Scene event observer
     */
    public interface SceneEventListener {
        /**
         * Filled from two sources: the video type of a VideoSceneEvent (image, pause, unpause,
         * background) and the generic type of a GenericSceneEvent (recording, screenshot).
         */
        void onShareImageNotification(User user);
        void onPauseNotification(User user);
        void onUnPauseNotification(User user);
        /**
         * The only notification here without a user argument, even though the video scene event
         * carries one.
         */
        void onBackgroundNotification();
        void onScreenshotNotification(User user);
        void onRecordingNotification(User user);
    }

    /**
     * WebRTC Stats listener
     */
    public interface WebRTCStatsListener {
        void onStatsUpdate(StatsStore statsStore);
    }

    public interface CallDiagnosticsListener {
        void onAddParticipantError(String errorMessage);
    }


    /**
     * Observer method, updates the observer that the state of the call has changed.
     * @param oldStatus  previous state
     * @param newStatus  new state
     */
    public void onStatusChanged(final ActiveCallState oldStatus, final ActiveCallState newStatus) {
        // The state names are logged on the main thread inside the runnable, not at the time of
        // the call.
        mMainHandler.post(() -> {
            Timber.tag(TAG).i("Change state. [%s]->[%s]", oldStatus.toString(), newStatus.toString());

            if (mCallStateListener != null) {
                // Reference comparison: if the same state object is passed as old and new, the
                // listener is not called.
                if (newStatus != oldStatus) {
                    mCallStateListener.onStatusChanged(oldStatus, newStatus);
                }
            } else {
                Timber.w("No call state listener");
            }
        });
    }

    public void onStateChange(final ActiveCallState oldState, final ActiveCallState newState) {
        // Unlike onStatusChanged, this maps the new state onto one of three coarse callbacks
        // instead of passing both states through.
        mMainHandler.post(() -> {
            // A null on either side skips dispatch entirely and only logs an error.
            if (oldState != null && newState != null) {
                Timber.tag(TAG).i("Change state. [%s]->[%s]", oldState.toString(), newState.toString());
                // When old and new are the same object, this condition fails and the branch below
                // logs the warning, so no callback fires.
                if (mCallStateListener != null && newState != oldState) {
                    // The order of these checks decides the callback when a state answers true to
                    // more than one: connected wins over concluded, and concluded over connecting.
                    // A state that answers false to all three sends nothing.
                    if (newState.isConnected()) {
                        mCallStateListener.onConnected();
                    } else if (newState.isConcluded()) {
                        mCallStateListener.onDisconnected();
                    } else if (newState.isConnecting()) {
                        mCallStateListener.onConnecting();
                    }
                } else {
                    Timber.w("No call state listener");
                }
            } else {
                Timber.e("Unkown state!");
            }
        });
    }

    public void onRecordingStatus(User user, boolean isRecording) {
        // Forwards the user and flag unchanged; with no call state listener the event is only
        // logged.
        mMainHandler.post(() -> {
            if (mCallStateListener != null) {
                mCallStateListener.onRecordingStatus(user, isRecording);
            } else {
                Timber.w("onRecordingStatus: No call state listener registered");
            }
        });
    }

    public void onStartBackgroundVideoTrack(final String vtrackUri) {
        mMainHandler.post(() -> {
            // The track URI is logged on the main thread before the listener check, so it appears
            // even when no listener is set.
            Timber.d("onStartBackgroundVideoTrack: " + vtrackUri);
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onStartBackgroundVideoTrack(vtrackUri);
            } else {
                Timber.w("onStartBackgroundVideoTrack: No video stream change listener registered");
            }
        });
    }

    public void onStopBackgroundVideoTrack(final String vtrackUri) {
        mMainHandler.post(() -> {
            Timber.d("onStopBackgroundVideoTrack: " + vtrackUri);
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onStopBackgroundVideoTrack(vtrackUri);
            } else {
                Timber.w("onStopBackgroundVideoTrack: No video stream change listener registered");
            }
        });
    }

    public void onShowTextOverlays() {
        mMainHandler.post(() -> {
            if (mTextOverlayListener != null) {
                mTextOverlayListener.onShowTextOverlays();
            } else {
                Timber.w("onShowTextOverlays: No text overlay listener registered");
            }
        });
    }

    public void onHideTextOverlays() {
        mMainHandler.post(() -> {
            if (mTextOverlayListener != null) {
                mTextOverlayListener.onHideTextOverlays();
            } else {
                Timber.w("onHideTextOverlays: No text overlay listener registered");
            }
        });
    }

    public void onBackgroundChanged(User user) {
        mMainHandler.post(() -> {
            // Background and overlay changes share the video stream listener with the background
            // track events above.
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onBackgroundChanged(user);
            } else {
                Timber.w("onStopBackgroundVideoTrack: No video stream change listener registered");
            }
        });
    }

    public void onOverlayChanged(User user) {
        mMainHandler.post(() -> {
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onOverlayChanged(user);
            } else {
                Timber.w("onStopBackgroundVideoTrack: No video stream change listener registered");
            }
        });
    }

    public void onAddTextOverlay(TextOverlay newTextOverlay) {
        mMainHandler.post(() -> {
            if (mTextOverlayListener != null) {
                mTextOverlayListener.onAddTextOverlay(newTextOverlay);
            } else {
                Timber.w("onAddTextOverlay: No text overlay listener registered");
            }
        });
    }

    public void onAddInCallMessage(InCallMessage newInCallMessage) {
        mMainHandler.post(() -> {
            // In-call messages use their own listener, separate from the text overlay listener.
            if (mInCallMessageListener != null) {
                mInCallMessageListener.onAddInCallMessage(newInCallMessage);
            } else {
                Timber.w("onAddTextOverlay: No text overlay listener registered");
            }
        });
    }

    public void onRemoveTextOverlay(TextOverlay oldTextOverlay) {
        mMainHandler.post(() -> {
            if (mTextOverlayListener != null) {
                mTextOverlayListener.onRemoveTextOverlay(oldTextOverlay);
            } else {
                Timber.w("onRemoveTextOverlay: No text overlay listener registered");
            }
        });
    }

    public void onFileStatusChanged(FileInfo fileInfo, FileInfo.State status, double progress) {
        mMainHandler.post(() -> {
            // No else branch here or in the high-quality image and feature-activated dispatchers:
            // with no video stream listener the event is dropped without a log.
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onFileStatusChanged(fileInfo, status, progress);
            }

        });
    }

    public void onShowHqImage(FileInfo fileInfo, User user) {
        mMainHandler.post(() -> {
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onShowHqImage(fileInfo, user);
            }

        });
    }

    public void onUpdateVideoOverlay(String userUri, OverlayFilter.Mode mode) {

    }

    public void onHideHqImage() {
        mMainHandler.post(() -> {
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onHideHqImage();
            }

        });
    }

    public void onZoomHqImage(double x, double y, double z) {
        mMainHandler.post(() -> {
            if (mVideoStreamChangeListener != null) {
                // x, y and z are forwarded as the centre x, centre y and zoom arguments of
                // onZoomHqImage, in that order.
                mVideoStreamChangeListener.onZoomHqImage(x, y, z);
            }

        });
    }

    /**
     * Observer method, updates the observer that the supported feature list has been updated.
     */
    public void onSupportedFeatureListUpdated(List<ActiveCall.CallFeature> features) {
        // Logged on the calling thread before posting, unlike the other dispatchers, which log
        // inside the runnable.
        Timber.d("onSupportedFeatureListUpdated: %s", features);
        mMainHandler.post(() -> {
            if (mCallStateListener != null) {
                mCallStateListener.onSupportedFeatureListUpdated(features);
            }
        });
    }

    public void onNewParticipant(ActiveCallParticipant newParticipant) {
        mMainHandler.post(() -> {
            Timber.d("onNewParticipant %s", newParticipant);
            if (mParticipantListener != null) {
                mParticipantListener.onNewParticipant(newParticipant);
            } else {
                Timber.w("onNewParticipant: No participant listener registered");
            }
        });
    }

    public void onParticipantFeatureActivated(ParticipantFeatures participantFeatures) {
        mMainHandler.post(() -> {
            if (mVideoStreamChangeListener != null) {
                mVideoStreamChangeListener.onParticipantFeatureActivated(participantFeatures);
            }
        });
    }

    public void onParticipantFeaturesChanged(User user, HashMap participantFeatures, HashMap<ParticipantFeatures, Boolean> featureState) {
        mMainHandler.post(() -> {
            if (mCallStateListener != null) {
                // Only the key set of the raw participantFeatures map is passed on, so its values
                // never reach the listener. The set is taken when the runnable runs, not when the
                // event is posted.
                mCallStateListener.onParticipantFeaturesChanged(user, participantFeatures.keySet(), featureState);
            }
        });
    }

    public void onStatusUpdate(ActiveCallStatus oldStatusUpdate, ActiveCallStatus newStatusUpdate) {
        // Both statuses are passed through without comparison, so an update whose old and new
        // status are equal is still delivered.
        mMainHandler.post(() -> {
            if (mCallStateListener != null) {
                mCallStateListener.onStatusUpdate(oldStatusUpdate, newStatusUpdate);
            }
        });
    }

    public void onSceneEvent(UserSceneEvent sceneEvent) {

    }

    public void onUserSceneEvent(final UserSceneEvent userSceneEvent) {
        mMainHandler.post(() -> {
            // A null event is treated like a missing listener and only produces the warning below.
            if (mParticipantListener != null && userSceneEvent != null) {
                User user = userSceneEvent.user;
                // Actions other than JOINED, LEFT, DENIED and KICKED fall to the default case and
                // are ignored without a log.
                switch (userSceneEvent.action) {
                    case JOINED:
                        mParticipantListener.onParticipantJoined(user);
                        break;
                    case LEFT:
                        mParticipantListener.onParticipantLeft(user);
                        break;
                    case DENIED:
                        mParticipantListener.onParticipantDeclined(user);
                        break;
                    case KICKED:
                        mParticipantListener.onParticipantKicked(user);
                        break;
                    default:
                        break;
                }
            } else {
                Timber.w("onUserSceneEvent: No participant listener registered");
            }
        });
    }

    /**
     * The video type selects which notification is sent. The scene event listener is checked
     * before dispatch, and the video stream listener before its pause and unpause updates.
     */
    public void onVideoSceneEvent(final VideoSceneEvent videoSceneEvent) {
        mMainHandler.post(() -> {
            if (mSceneEventListener != null) {
                // The user is used only in the log lines and in the user-bearing notifications;
                // BACKGROUND does not pass it to the listener.
                User user = videoSceneEvent.user;
                switch (videoSceneEvent.videoType) {
                    case BACKGROUND:
                        mSceneEventListener.onBackgroundNotification();
                        Timber.d("onVideoSceneEvent: " + user.getName() + " started sharing background");
                        break;
                    case PAUSE:
                        // For pause and unpause, the video stream listener is told first so the
                        // video state changes before the scene notification. If that listener is
                        // missing, the notification is still sent.
                        if (mVideoStreamChangeListener != null) {
                            mVideoStreamChangeListener.onVideoPaused();
                        }
                        mSceneEventListener.onPauseNotification(user);
                        Timber.d("onVideoSceneEvent: " + user.getName() + " paused the video");
                        break;
                    case UNPAUSE:
                        if (mVideoStreamChangeListener != null) {
                            mVideoStreamChangeListener.onVideoUnpaused();
                        }
                        mSceneEventListener.onUnPauseNotification(user);
                        Timber.d("onVideoSceneEvent: " + user.getName() + " unpaused the video");
                        break;
                    case IMAGE:
                        mSceneEventListener.onShareImageNotification(user);
                        Timber.d("onVideoSceneEvent: " + user.getName() + " started sharing an image");
                        break;

                    // Video types other than the four handled above are ignored without a log.
                    default:
                        break;
                }
            } else {
                Timber.w("onVideoSceneEvent: No videoStreamChangeListener registered");
            }
        });
    }

    public void onGenericSceneEvent(final GenericSceneEvent genericSceneEvent) {
        mMainHandler.post(() -> {
            if (mSceneEventListener != null) {
                User user = genericSceneEvent.user;
                // Only RECORDING and SCREENSHOT produce a notification; any other generic type is
                // ignored.
                switch (genericSceneEvent.genericType) {
                    case RECORDING:
                        mSceneEventListener.onRecordingNotification(user);
                        Timber.d("onVideoSceneEvent: " + user.getName() + " started sharing background");
                        break;
                    case SCREENSHOT:
                        mSceneEventListener.onScreenshotNotification(user);
                        Timber.d("onVideoSceneEvent: " + user.getName() + " took a screenshot");
                        break;
                    default:
                        break;
                }
            } else {
                Timber.w("onVideoSceneEvent: No videoStreamChangeListener registered");
            }
        });
    }

    /**
     * Updates the listeners of live WebRTC stats update.
     */
    public void onStatsUpdate(StatsStore statsStore) {
        mMainHandler.post(() -> {
            // The stats object is handed over as is; with no stats listener each update is only
            // logged.
            if (mWebRTCStatsListener != null) {
                mWebRTCStatsListener.onStatsUpdate(statsStore);
            } else {
                Timber.w("onStatsUpdate: No WebRTC Stats listener registered");
            }
        });
    }

}
