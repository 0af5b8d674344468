/*
 * Runs the in-call screen. It binds to CallService, passes that service and the render surface to
 * CallPresenterImpl, and implements the CallView callbacks the presenter uses to show call state,
 * buttons, bottom sheets, notifications and the post-call rating screen. Input flows the other
 * way: clicks, bottom-sheet items, voice-command broadcasts, D-pad keys and touches on the render
 * surface become presenter calls or, for touches, renderer events built in onTouchMainWindow and
 * sendMotionEvent. Screenshot, recording, screen share and thermal camera each go through a system
 * permission intent, then onActivityResult, then MediaProjectionService, whose start listener
 * finishes the work. Most view updates are wrapped in runOnUiThread because callbacks, for example
 * from subscriptions observed on the io scheduler in onResume, can reach the view off the main
 * thread. The static flags mCallActivityRunning and mCallConnected let other code read the
 * screen's state.
 */
package com.selvivex.xmandroid.activities.call;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.media3.common.Player;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.murgupluoglu.flagkit.FlagKit;
import com.vuzix.sdk.speechrecognitionservice.VuzixSpeechClient;
import com.selvivex.xmandroid.ChooseContactActivity;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.DialogFirstTimeOverlayBinding;
import com.selvivex.xmandroid.databinding.ItemSpinnerImageTextBinding;
import com.selvivex.xmandroid.databinding.LayoutAddParticipantBsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallHandsOverlayOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutSendLinkSmsBsBinding;
import com.selvivex.xmandroid.databinding.LayoutShareLinkContainerBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.fragments.CallStatusFragment;
import com.selvivex.xmandroid.fragments.CreateCallLinkFragment;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.helpers.ObservableExtensionsKt;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.injection.modules.PresenterModule;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.MediaProjectionService;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.services.audio.AppRTCProximitySensor;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The activity is its own CallView for the presenter, its own ServiceConnection for CallService,
 * and its own tap and gesture listener for mDetector. Only onSingleTapConfirmed does anything
 * among the gesture callbacks; the others return false or are empty.
 */
public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * Delay in milliseconds before showHudTemporary(true) hides the overlay again.
     */
    public static final int HUD_VISIBLE_TIME = 5000;
    /**
     * Length in milliseconds of the alpha fades of the zoom factor circle and the notification
     * text.
     */
    public static final int FADE_DURATION = 300;

    /**
     * Filled by the injector in onCreate before setView is called. Every view callback and click
     * handler relies on it, so nothing that touches it may run before the inject call.
     */
    @Inject
    CallPresenterImpl mCallPresenter;

    /**
     * Stays empty until onConnected reads CallService.getActiveCall(). Until then
     * addParticipantDialog does nothing, the close button reports no quality, and the call-back
     * check in showPostCallUI keeps the button hidden.
     */
    private Optional<ActiveCall> mActiveCall = Optional.empty();
    /**
     * Set in onServiceConnected. Code that needs the service goes through ifPresent, so such
     * actions taken before the service is bound are skipped without error.
     */
    private Optional<CallService> mCallService = Optional.empty();

    /**
     * Bindings for the main layout and for each bottom sheet or dialog. All are inflated once in
     * onCreate and its setup helpers, and they are reused for the life of the activity.
     */
    private ActivityCallBinding activityCallBinding;
    private LayoutCallOptionsBinding callOptionsBinding;
    private LayoutSoundOptionsBinding soundOptionsBinding;
    private LayoutCallHandsOverlayOptionsBinding callHandsOverlayOptionsBinding;
    private LayoutSendLinkSmsBsBinding sendLinkSmsBsBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    private LayoutAddParticipantBsBinding addParticipantBsBinding;
    private LayoutShareLinkContainerBinding layoutShareLinkContainerBinding;
    private DialogFirstTimeOverlayBinding firstTimeOverlayBinding;

    /**
     * Inner helper that owns the SMS-link sheet's country spinner and phone field. It is created
     * in setupShareCallLinkBS, but its init runs only for accounts with a verified email.
     */
    private SendLinkSmsView mSendLinkSmsView;

    /**
     * Every handler posts to the main looper. They are kept apart because several callers clear
     * one with removeCallbacksAndMessages(null) or removeCallbacks, and separate queues stop that
     * from cancelling another feature's pending work.
     */
    private Handler mMainHandler;
    private Handler mStatisticsHandler;
    private Handler mHideHandler;
    private Handler mHideHudHandler;
    private Handler mHideZoomHandler;

    /**
     * True while the overlay controls are shown. setupFullScreenMode sets it and hide clears it.
     * toggle, isFullScreenMode, setRecordingStatusText and the window-insets listener all branch
     * on it.
     */
    private boolean mVisible = true;
    /**
     * Written only by updateSoundMenu. The proximity wake lock is acquired or released only while
     * this is true, so the screen turns off near the face only when audio goes to the earpiece.
     */
    private boolean mEarPieceActive = false;
    private PowerManager mPowerManager;
    /**
     * A PROXIMITY_SCREEN_OFF_WAKE_LOCK created in proximitySensorInit. It stays null if the power
     * service was not available.
     */
    private PowerManager.WakeLock mWakeLock;
    private AppRTCProximitySensor mProximitySensor;

    /**
     * Each sheet is built once in setupBottomModals, setupAddParticipantBS or setupShareCallLinkBS
     * and then shown and dismissed repeatedly. Most get setExpandedState as their show listener,
     * so they open fully expanded.
     */
    private BottomSheetDialog mCallOptionsBottomSheetDialog;
    private BottomSheetDialog mSoundOptionsBottomSheetDialog;
    private BottomSheetDialog mAddParticipantBS;
    private BottomSheetDialog mShareMediaBottomSheetDialog;
    private BottomSheetDialog mCallLinkBS;
    private BottomSheetDialog mSendLinkSmsBS;
    private BottomSheetDialog mOverlayBottomSheetDialog;

    /**
     * Star rating chosen on the post-call screen: 1 to 5, or -1 after showPostCallUI resets it.
     * onCloseButtonClicked reports it only when it is not -1. Before the post-call screen it keeps
     * the int default of 0.
     */
    private int mCallQuality;

    // Is the call activity running?
    private static boolean mCallActivityRunning;
    // Connected to a call?
    public static boolean mCallConnected;

    /**
     * Holds the same text as the tag literal used when the status fragment is added in onCreate
     * and looked up in setCallStatusMessage and setXmLogoState. The three must stay equal, or the
     * lookups find nothing.
     */
    private static final String CALL_STATUS_FRAGMENT = "CallStatusFragment";

    /**
     * Injected renderer. It is handed to renderSurface.init in onCreate, given the image aspect
     * ratio in showHqImage, and disposed and nulled in onDestroy.
     */
    @Inject
    OSGRenderer mRenderer;

    /**
     * Created fresh for each screenshot request in the call-options sheet. disposeMediaCapture
     * disposes and nulls it after a capture, a cancel or a refused permission.
     */
    private ImageCapture mImageCapture;

    /**
     * The original layered icon of the telestration colour button. It is kept so
     * showTelestrationColorPicker(false) can put it back after the close icon replaced it, and
     * setActiveTelestrationColor tints its colour layer.
     */
    private LayerDrawable mPickTelestrationColorDrawable;
    /**
     * Last pointer colour chosen. showPointerColorPicker(false) uses it to repaint the picker
     * button when the picker closes.
     */
    private int mSelectedPointerColor;

    /**
     * Inclusive bounds the seek-bar listener forces on the telestration line width before it
     * reaches the presenter.
     */
    private static final int MIN_TELESTRATION_WIDTH = 2;
    private static final int MAX_TELESTRATION_WIDTH = 20;

    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject
    PlayerSession mPlayerSession;
    @Inject
    ApplicationNotificationManager mApplicationNotificationManager;

    @Inject
    BaseScheduler mBaseScheduler;

    @Inject
    XMContextWrapper mXMContextWrapper;

    /**
     * Starts as P2P. onConnected and setParticipants replace it from the active call.
     * showPostCallUI uses it to choose the header text and whether the call-back button can
     * appear.
     */
    private ActiveCall.CallType mCallType = ActiveCall.CallType.P2P;

    /**
     * How long a quick message stays before mHideQuickMessage fades it: 5000 ms for text, 2500 ms
     * for an emoji.
     */
    private long TIME_TO_DISPLAY_QUICK_MESSAGE_TEXT = 5000;
    private long TIME_TO_DISPLAY_QUICK_MESSAGE_EMOJI = 2500;

    private static final int START_DELAY = 600;

    private static final int  UI_ANIMATION_DELAY_HIDE = 0;
    private static final int UI_ANIMATION_DELAY_SHOW = 250;

    /**
     * Same text as the single case matched in handleIntentActions. An intent carrying this action
     * hangs up the call.
     */
    public static final String HANG_UP_ACTION = "HangupAction";

    /**
     * Same values as the local alpha constants in onPostCallStarClicked: 255 is fully opaque and
     * 51 is faint.
     */
    private static final int STAR_ACTIVE = 255;
    private static final int STAR_INACTIVE = 51;
    /**
     * Static and computed in showPostCallUI as (star row width − 5 × star width) / 6. For example,
     * a 600 px row with 60 px stars gives (600 − 300) / 6 = 50 px. The star touch handlers use it
     * to turn a touch x into row coordinates.
     */
    private static int STAR_PADDING;

    /**
     * Same value as the 400 ms delay onTouchMainWindow waits before sending a held down event by
     * itself.
     */
    private static final int TAP_TOUCH_THRESHOLD = 400;

    /**
     * Request codes for startActivityForResult. Each one is matched in onActivityResult, and the
     * first four also in the MediaProjectionService start listener.
     */
    private static final int REQUEST_CODE_SCREEN_CAPTURE = 987;
    private static final int REQUEST_CODE_SCREEN_RECORD = 988;
    private static final int REQUEST_CODE_SCREEN_SHARE = 989;
    private static final int REQUEST_CODE_THERMAL_CAM = 990;
    private static final int REQUEST_CODE_REALWEAR_THERMAL_CAM = 991;

    /**
     * Permission request codes matched in onRequestPermissionsResult. The hands-overlay option
     * passes 605 as a literal, which equals REQUEST_PERMISSIONS_CODE_HO.
     */
    public static final int REQUEST_PERMISSIONS_CODE_BACK_CAMERA = 600;
    public static final int REQUEST_PERMISSIONS_CODE_AUTO_BACK_CAMERA = 601;
    public static final int REQUEST_PERMISSIONS_CODE_EXT_CAMERA = 602;
    public static final int REQUEST_PERMISSIONS_CODE_AUTO_EXT_CAMERA = 603;
    public static final int REQUEST_PERMISSIONS_CODE_FRONT_CAMERA = 604;
    public static final int REQUEST_PERMISSIONS_CODE_HO = 605;

    /**
     * Behaviour of the statistics panel in the main layout. showStatistics expands it.
     */
    private BottomSheetBehavior<LinearLayout> mBottomSheetBehaviorCallStats;

    /**
     * Registered in setupShareCallLinkBS with CreateCallLinkFragment.ContactPhonePicker. It is
     * launched with null from the SMS sheet's pick-contact button.
     */
    private ActivityResultLauncher mContactPicker;

    /**
     * Request code for ChooseContactActivity. Its result may carry an "error_msg" extra that is
     * shown in a dialog.
     */
    private static final int ADD_PARTICIPANT_CODE = 847;

    /**
     * True from ACTION_DOWN until the stored down event has been sent or the touch ends. It stops
     * the delayed runnable in onTouchMainWindow from sending the same down event twice.
     */
    private boolean mShouldSendDownMotionEvent;

    private static final int POINTER_X_OFFSET = 50;
    private static final int ARROW_X_OFFSET = 75;

    /**
     * Same value as the 3000 ms display time in the one-argument showShortToastNotification.
     */
    private static final int NOTIFICATION_DURATION = 3000;

    /**
     * Same value as the 500 ms threshold in zoom above which a spinner replaces the zoom button
     * icon.
     */
    private static final int ZOOM_SPINNER_THRESHOLD = 500;

    /**
     * Filled by the photo-picker callbacks. The picker returns before the activity resumes, so
     * onResume shares the picked media and then clears the field, which makes each pick act once.
     */
    private Uri mPhotoPickerImageResultUri;
    private Uri mPhotoPickerVideoResultUri;

    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerImageResult;
    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerVideoResult;

    /**
     * Stays null unless the device is Vuzix and the client's constructor did not throw.
     */
    private VuzixSpeechClient vuzixSpeechClient;

    /**
     * Prepared in onCreate with the outgoing tone. playOutgoingCallSound(false) releases and nulls
     * it, after which playOutgoingCallSound(true) has nothing to start.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * The default handler that was installed before setUncaughtHandler. The wrapper delegates to
     * it, and resetUncaughtHandler puts it back.
     */
    private Thread.UncaughtExceptionHandler origHandler;

    /**
     * Cleared by zoom while a zoom step is in flight and set again after the expected delay.
     * updateZoomButtonsEnabledState ANDs them with the scene's feature check, so the button stays
     * disabled meanwhile.
     */
    private boolean mZoomInAvailable = true;
    private boolean mZoomOutAvailable = true;

    /**
     * Set when the user comes back from the photo picker on RealWear or Vuzix, or from the thermal
     * camera app. While true, onConnected skips auto-sharing a camera. onConnected clears it only
     * on RealWear.
     */
    private boolean mComingFromSmartGlassesApp = false;
    /**
     * Set by the call-back button. onDestroy reads it after the activity component is cleared and
     * starts a new call to mRemoteUser.
     */
    private boolean mTriggerInitiateCall = false;
    /**
     * Main-looper handler for the zoom button reset and for the delayed down event in
     * onTouchMainWindow.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * hide posts it with no delay. The IMMERSIVE_STICKY flag lets the user swipe the bars back in
     * for a moment without the app handling it.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            activityCallBinding.framelayoutCallMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };

    /**
     * show posts it 250 ms after restoring the system UI flags. It brings back the action bar and
     * the main controls, then asks the presenter which optional groups to show: pause,
     * telestration, pointer and zoom.
     */
    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }

            runOnUiThread(() -> {
                activityCallBinding.callOverlay.layoutHeader.getRoot().setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.layoutButtons.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.settingsButton.setVisibility(View.VISIBLE);
            });

            showPauseButton(mCallPresenter.shouldShowPauseButton());
            if (mCallPresenter.shouldShowTelestrationButtons()) {
                showTelestrationButtons(true);
            }
            if (mCallPresenter.shouldShowPointerButtons()){
                showPointerButtons(true);
            }
            if (mCallPresenter.shouldShowTellatecButtons()){
                showTellatecZoomButtons(true);
            }
            // The presenter is told last, after every element above has had its visibility set.
            mCallPresenter.onShowUi();
        }
    };

    /**
     * AppRTCProximitySensor calls this on each reading change. Both branches do nothing unless the
     * earpiece is the active audio device.
     */
    private final Runnable mProximityRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProximitySensor.sensorReportsNearState()) {
                proximitySensorScreenOff();
            } else {
                proximitySensorScreenOn();
            }
        }
    };

    /**
     * showPostCallUI posts it after 30 s to leave the post-call screen, and onDestroy removes it
     * so it cannot fire after the activity is gone.
     */
    private final Runnable mCloseRunnable = () -> onCloseButtonClicked();

    /**
     * Clamps the telestration width to 2–20 before passing it on. For example, progress 25 becomes
     * 20 and progress 1 becomes 2. setProgress calls this listener again with the clamped value,
     * so the presenter can receive the same width twice.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (progress > MAX_TELESTRATION_WIDTH) {
                activityCallBinding.callOverlay.seekbarTelestrationWidth.setProgress(MAX_TELESTRATION_WIDTH);
                progress = MAX_TELESTRATION_WIDTH;
            }

            if (progress < MIN_TELESTRATION_WIDTH) {
                activityCallBinding.callOverlay.seekbarTelestrationWidth.setProgress(MIN_TELESTRATION_WIDTH);
                progress = MIN_TELESTRATION_WIDTH;
            }


            // Called for every change, user-made or programmatic, with the value already clamped.
            mCallPresenter.onTelestrationWidthSeekBarChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Holds the in-call warning and post-call message subscriptions from onResume, the
     * incoming-call watch from showPostCallUI, call-link generation and SMS sends. It is cleared
     * and disposed in onDestroy.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Token from the last successful generateCallLink. sendSms sends it with the number and
     * receives null if no link has been generated yet.
     */
    private String mGeneratedCallLinkToken;

    private static final int HIDE_ZOOM_TIMER = 2000;

    /**
     * Running zoom value for one pinch. onScaleBegin resets it to 1 and onScale adds each step's
     * change.
     */
    private float mScaleFactor;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;

    /**
     * A copy of the ACTION_DOWN event made with MotionEvent.obtain. It is held back until the
     * touch moves enough or 400 ms pass, and it is nulled once sent or when the touch lifts.
     */
    private MotionEvent mDownEvent;

    /**
     * True only between onResume and onPause outside picture-in-picture and multi-window. While
     * false, onTouchMainWindow consumes touches without handling them.
     */
    private boolean mTrackTouches;
    /**
     * Set when the launching intent accepts an incoming call. onServiceConnected then calls
     * acceptCall if the call is not yet connected, and showPostCallUI clears it.
     */
    private boolean mAcceptedCall = false;
    /**
     * Number of ACTION_MOVE events seen in the current touch, reset on ACTION_DOWN. It decides
     * when a touch counts as a drag.
     */
    private int mRegisteredMovedEventThisTouch;

    /**
     * Created at the end of onCreate. Every lifecycle callback is forwarded to it, and
     * onServiceConnected hands it to CallService.
     */
    private ZebraHelper mZebraHelper;

    /**
     * Flipped on each confirmed single tap. isTelestrationActivated is true only while
     * telestration is active and this is true.
     */
    private boolean mSingleTapConfirmed = false;
    /**
     * Non-null only on RealWear, where onCreate starts it looping. onConnected and onDestroy stop
     * it on the same device check.
     */
    private Ringtone mRingtone;

    /**
     * Copied from the service in onConnected. The call-back path in onDestroy and the email check
     * in showPostCallUI read it.
     */
    private User mRemoteUser;

    /**
     * Rebuilt by setupTextOverlay, which setTextOverlayText calls before each fill.
     */
    private ArrayAdapter<String> mTextOverlayAdapter;

    // Fades out the in-call quick message
    private final Runnable mHideQuickMessage = () -> activityCallBinding.callOverlay.layoutIncallquickmessage.animate()
            .alpha(0.0F);

    // Receives the available and current audio devices of the call
    private BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the full device set and the current device. A message missing
            // either is logged and dropped, so the sound menu keeps its last state.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                HashSet availableDevices = (HashSet) extras.getSerializable("CallAudioAvailableDevices");
                AppRTCAudioManager.AudioDevice currentDevice = (AppRTCAudioManager.AudioDevice) extras.getSerializable("CallAudioCurrentDevice");
                if (availableDevices == null || currentDevice == null) {
                    Timber.e("Audio receiver. Abort! Null.");
                    return;
                }
                // The presenter decides which view updates follow, such as updateSoundMenu and
                // updateSoundButtonIcon.
                mCallPresenter.soundUpdated(currentDevice, availableDevices);
            }
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, only on Vuzix devices. It maps each
     * recognised phrase to the same action as the matching on-screen control.
     */
    private final BroadcastReceiver mVuzixCmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("com.vuzix.action.VOICE_COMMAND")) {
                // The phrase is compared with the substitute strings passed as the second argument
                // to insertPhrase in onCreate, so those strings and these comparisons must match.
                String phrase = intent.getStringExtra("phrase");
                if (phrase != null) {
                    // Both camera phrases call the same toggle, so "on" while the camera is
                    // already on switches it off.
                    if (phrase.equals(getResources().getString(R.string.vuzix_turn_on_camera)) || phrase.equals(getResources().getString(R.string.vuzix_turn_off_camera))) {
                        mCallPresenter.onShareBackCameraClicked();
                    } else if (phrase.equals(getResources().getString(R.string.vuzix_flashlight))) {
                        mCallPresenter.onFlashlightButtonClicked();
                    } else if (phrase.equals(getResources().getString(R.string.vuzix_zoom_in))) {
                        onZoomInButtonClicked();
                    } else if (phrase.equals(getResources().getString(R.string.vuzix_zoom_out))) {
                        onZoomOutButtonClicked();
                    } else if (phrase.equals(getResources().getString(R.string.vuzix_close_call))) {
                        mCallPresenter.onHangUpButtonClicked();
                    } else {
                        Timber.i("Unrecognized Vuzix command: %s", phrase);
                    }
                }
            }
        }
    };

    /**
     * Only the first permission and result are examined. shouldAskForPermission always requests a
     * one-element array, so that entry is the whole request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request delivers empty arrays
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        // A granted camera permission resumes the action that asked for it, found by request code.
        // A refusal does nothing.
        if (permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case REQUEST_PERMISSIONS_CODE_BACK_CAMERA:
                        // The photo-share item is marked inactive before the back camera is
                        // toggled on.
                        setSharePhotoButtonActive(false);
                        mCallPresenter.toggleBackCamera();
                        break;
                    case REQUEST_PERMISSIONS_CODE_AUTO_BACK_CAMERA:
                        mCallPresenter.startBackCamera();
                        break;
                    case REQUEST_PERMISSIONS_CODE_EXT_CAMERA:
                        mCallPresenter.toggleExtCamera();
                        break;
                    case REQUEST_PERMISSIONS_CODE_AUTO_EXT_CAMERA:
                        mCallPresenter.startExtCamera();
                        break;
                    case REQUEST_PERMISSIONS_CODE_FRONT_CAMERA:
                        mCallPresenter.toggleFrontCamera();
                        break;
                    case REQUEST_PERMISSIONS_CODE_HO:
                        // The hands-overlay path closes the options sheet here, because its click
                        // handler left the sheet open while the permission dialog was up.
                        dismissBsDialog(mCallOptionsBottomSheetDialog);
                        mCallPresenter.onOverlayVideoButtonClicked();
                        break;
                }
            }
        } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Storage permission is asked only below API 30 when recording. Once granted,
            // recording continues as if the option had been picked again.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCodeScreenRecord();
            }
        }
    }

    /**
     * Turns a pinch into presenter zoom calls. The factor accumulates additively and the presenter
     * receives its square. For example, steps of 1.1 and then 1.2 give 1 + 0.1 + 0.2 = 1.3, so
     * onZoom gets 1.69.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float delta = detector.getScaleFactor() - 1;
            mScaleFactor += delta;
            mCallPresenter.onZoom((mScaleFactor * mScaleFactor));
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mScaleFactor = 1f;
            mCallPresenter.onZoomStarted();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mCallPresenter.onZoomFinished();
        }
    }

    /**
     * setShowWhenLocked and setTurnScreenOn are API 27 (O_MR1) methods, so the whole method is
     * marked with that level. Window flags and the theme are set before super.onCreate so the
     * window is created with them.
     */
    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");

        ThemeHelper.setFullScreenTheme(this);
        // Transparent status bar drawn by the app

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black_60_transparent));

        // Show this activity on top of the lock screen and turn the screen on
        this.setShowWhenLocked(true);
        this.setTurnScreenOn(true);
        super.onCreate(savedInstanceState);

        // The presenter, renderer and settings must be injected before the binding is inflated,
        // because renderSurface.init below needs mRenderer.
        SelviVexApp app = (SelviVexApp) getApplication();

        app.plusActivityComponent(new PresenterModule()).inject(this);

        activityCallBinding = ActivityCallBinding.inflate(getLayoutInflater());
        // Below API 30 the surface is initialised with the flag false and the high-quality image
        // container is hidden for good. From API 30 the flag is true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activityCallBinding.renderSurface.init(mRenderer, false, 0, 0, 30);
            activityCallBinding.hqImageViewContainer.setVisibility(View.GONE);
        } else {
            activityCallBinding.renderSurface.init(mRenderer, true, 0, 0, 30);
        }
        // Inflated once here. showOverlayPopup places this same root in each dialog it builds.
        firstTimeOverlayBinding = DialogFirstTimeOverlayBinding.inflate(getLayoutInflater());

        setContentView(activityCallBinding.getRoot());

        // Five handlers on the main looper. See the field comment for why they are kept apart.
        mHideHandler = new Handler(getApplicationContext().getMainLooper());
        mMainHandler = new Handler(getApplicationContext().getMainLooper());
        mStatisticsHandler = new Handler(getApplicationContext().getMainLooper());
        mHideHudHandler = new Handler(getApplicationContext().getMainLooper());
        mHideZoomHandler = new Handler(getApplicationContext().getMainLooper());

        // The view is attached before the setup calls below so that presenter queries made by
        // them, and any early callbacks, find a view.
        mCallPresenter.setView(this);
        mCallPresenter.setScreenshotDetectionObserver();

        setupFullScreenMode();
        setupBottomModals();
        setupTextOverlay();
        showSettingsButton(false);

        // commitNow adds the status fragment at once, so setCallStatusMessage and setXmLogoState
        // can find it by tag right after onCreate.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_call_status_placeholder, CallStatusFragment.newInstance(ActiveCallState.CreateActiveCallStateConnecting(), "Connecting"), "CallStatusFragment").commitNow();

        // MediaPlayer.create returns a prepared player. playOutgoingCallSound(true) starts it,
        // looping, for outgoing calls.
        mMediaPlayer = MediaPlayer.create(this, R.raw.outgoing_call_tone);
        // Makes the hardware volume keys adjust the voice-call stream while this screen is in
        // front.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        if(ThemeHelper.isRealWear()){
            Uri ringtoneUri = new Uri.Builder()
                    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                    .authority(getApplicationContext().getResources().getResourcePackageName(R.raw.outgoing_call_tone))
                    .appendPath(getApplicationContext().getResources().getResourceTypeName(R.raw.outgoing_call_tone))
                    .appendPath(getApplicationContext().getResources().getResourceEntryName(R.raw.outgoing_call_tone))
                    .build();

            mRingtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
            mRingtone.setLooping(true);
            mRingtone.play();

            // Upper-case button labels on RealWear
            activityCallBinding.callOverlay.textviewButtonPauseLandscape.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonTools.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonSound.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonHangup.setAllCaps(true);
            activityCallBinding.callOverlay.textviewButtonShareMedia.setAllCaps(true);
        }

        // mDetector is fed both from onTouchEvent and from onTouchMainWindow for the render
        // surface. A single tap on either toggles the overlay.
        mDetector = new GestureDetector(this, this);
        mDetector.setOnDoubleTapListener(this);
        mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

        proximitySensorInit();

        setUncaughtHandler();

        setupAddParticipantBS();

        setupListeners();

        // The telestration colour button's drawable must be a layer list holding the layer id
        // R.id.telestration_color_layer, or this cast and setActiveTelestrationColor fail.
        mPickTelestrationColorDrawable = (LayerDrawable) activityCallBinding.callOverlay.pickTelestrationColorButton.getDrawable();

        // Each colour button stores its resolved colour int as its tag. Its click handler sends
        // that int, and setSelectedIfMatchingColorTag compares against it.
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor1, R.color.color_1);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor2, R.color.color_2);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor3, R.color.color_3);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor4, R.color.color_4);
        setColorTag(activityCallBinding.callOverlay.buttonPointerColor5, R.color.color_5);

        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor1, R.color.color_1);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor2, R.color.color_2);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor3, R.color.color_3);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor4, R.color.color_4);
        setColorTag(activityCallBinding.callOverlay.buttonTelestrationColor5, R.color.color_5);

        hideSystemBar(getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE);

        // A timeout of 0 stops the controller from hiding by itself. showPlayerControl alone shows
        // and hides it.
        activityCallBinding.callOverlay.playerControlView.setShowTimeoutMs(0);
        // The controller uses custom play and pause buttons. Both send the presenter's pause
        // toggle instead of acting on the player directly.
        View exoPlayButton = activityCallBinding.callOverlay.playerControlView.findViewById(R.id.xm_exo_play);
        exoPlayButton.setOnClickListener(view -> mCallPresenter.onPauseButtonClicked());
        View exoPauseButton = activityCallBinding.callOverlay.playerControlView.findViewById(R.id.xm_exo_pause);
        exoPauseButton.setOnClickListener(view -> mCallPresenter.onPauseButtonClicked());

        // Follows the shared player as LiveData tied to this activity, keeping only the latest
        // emission. A present player is attached and gets a listener that shows play or pause to
        // match playWhenReady. An empty value detaches the controller.
        ObservableExtensionsKt.toLiveData(mPlayerSession.getPlayer(), BackpressureStrategy.LATEST).observe(this, optional -> {
            optional.ifPresentOrElse(player -> {
                activityCallBinding.callOverlay.playerControlView.setPlayer(player);
                // A new listener is added for each emitted player, and nothing here removes it.
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                        Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
                        if(playWhenReady) {
                            runOnUiThread(() -> {
                                exoPlayButton.setVisibility(View.GONE);
                                exoPauseButton.setVisibility(View.VISIBLE);
                            });
                        } else {
                            runOnUiThread(() -> {
                                exoPauseButton.setVisibility(View.GONE);
                                exoPlayButton.setVisibility(View.VISIBLE);
                            });
                        }
                    }
                });
            }, () -> {
                activityCallBinding.callOverlay.playerControlView.setPlayer(null);
            });
        });

        // Both accept actions clear the incoming-call notification and mark the call as accepted.
        // The accept itself waits for onServiceConnected.
        if(getIntent().getAction() != null) {
            String action = getIntent().getAction();
            if(action != null && (action.equals("ACCEPT_CALL") || action.equals("ACCEPT_CALL_FROM_INCOMING_CALL"))) {
                mApplicationNotificationManager.clearIncomingCallNotification();
                mAcceptedCall = true;
            }
        }

        // Activity-result launchers must be registered before the activity is started, which is
        // why both picker callbacks are set up here and only store the URI for onResume.
        mPhotoPickerImageResult =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                        uri -> {
                            if (uri != null) {
                                mPhotoPickerImageResultUri = uri;
                            }
                        });

        mPhotoPickerVideoResult =
                registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                        uri -> {
                            if (uri != null) {
                                mPhotoPickerVideoResultUri = uri;
                            }
                        });

        if(ThemeHelper.isVuzix()) {
            //Vuzix Speech Client
            try {
                // A RemoteException leaves the client null, and the phrase registration below is
                // then skipped.
                vuzixSpeechClient = new VuzixSpeechClient(this);
            } catch (RemoteException e) {
                Timber.wtf(e);
            }

            if (vuzixSpeechClient != null) {
                try {
                    // Each call pairs the spoken phrase with a substitute string, and
                    // mVuzixCmdReceiver matches on that substitute. The flashlight phrase is not
                    // registered when isBlade2 is true.
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.turn_on_camera_goog), getResources().getString(R.string.vuzix_turn_on_camera));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.turn_off_camera_goog), getResources().getString(R.string.vuzix_turn_off_camera));
                    if(!ThemeHelper.isBlade2()) {
                        vuzixSpeechClient.insertPhrase(getResources().getString(R.string.call_options_flashlight), getResources().getString(R.string.vuzix_flashlight));
                    }
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.zoom_in_goog), getResources().getString(R.string.vuzix_zoom_in));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.zoom_out_goog), getResources().getString(R.string.vuzix_zoom_out));
                    vuzixSpeechClient.insertPhrase(getResources().getString(R.string.close_call), getResources().getString(R.string.vuzix_close_call));
                } catch (IllegalArgumentException e) {
                    Timber.wtf(e);
                }
            }
        }

        // The Zebra helper gets the media projection manager for its own projection, whose
        // permission result returns as ZebraHelper.REQUEST_CODE_ZEBRA_START_PROJECTION.
        mZebraHelper = new ZebraHelper(this, (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE));
    }

    /**
     * Pointer symbol shapes. setSelectedPointer passes the choice to the scene with
     * setPointerSymbol.
     */
    public enum PointerShape {
        CIRCLE, CROSSHAIR, ARROW
    }

    /**
     * Wires every overlay control to the presenter or to a local handler. It runs once from
     * onCreate after the bindings exist.
     */
    private void setupListeners() {
        activityCallBinding.callOverlay.callParticipantList.addCallParticipantAddedListener(this::addParticipantDialog);
        activityCallBinding.callOverlay.seekbarTelestrationWidth.setOnSeekBarChangeListener(seekBarChangeListener);
        // The header container is clickable only while setRecordingStatusText marks it visible. A
        // tap then asks the user to confirm stopping the recording.
        activityCallBinding.callOverlay.layoutHeaderContainer.setOnClickListener((view) -> stopRecordingVideo(true));

        // Add user button initializations
        activityCallBinding.callOverlay.layoutHeader.getRoot().setAddParticipantButtonListener((view) -> addParticipantDialog());
        // The participants button toggles the list between VISIBLE and GONE.
        activityCallBinding.callOverlay.layoutHeader.getRoot().setParticipantButtonListener((view) -> {
            if (activityCallBinding.callOverlay.callParticipantList.getVisibility() != View.VISIBLE) {
                activityCallBinding.callOverlay.callParticipantList.setVisibility(View.VISIBLE);
            } else {
                activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE);
            }
        });
        activityCallBinding.callOverlay.layoutHeader.getRoot().setAudioOutputDeviceButtonListener((view) -> mCallPresenter.onAudioOutputDeviceButtonClicked());

        // Fit header and main UIs to system windows
        ViewCompat.setOnApplyWindowInsetsListener(activityCallBinding.callOverlay.layoutHeaderContainer, (v, insets) -> {
            if (mVisible) {
                int systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom;

                Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                systemWindowInsetLeft = systemBarInsets.left;
                systemWindowInsetTop = systemBarInsets.top;
                systemWindowInsetRight = systemBarInsets.right;
                systemWindowInsetBottom = systemBarInsets.bottom;

                // Fit header to system bars
                activityCallBinding.callOverlay.layoutHeaderContainer.setPadding(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, 0);

                // UIs
                activityCallBinding.callOverlay.layoutUiContent.setPadding(systemWindowInsetLeft, 0, systemWindowInsetRight, systemWindowInsetBottom);
                activityCallBinding.callOverlay.postCallUi.setPadding(systemWindowInsetLeft, 0, systemWindowInsetRight, systemWindowInsetBottom);
            } else {
                // In fullscreen mode, only keep top padding for a display cutout
                DisplayCutoutCompat displayCutout = insets.getDisplayCutout();
                if (displayCutout != null && displayCutout.getSafeInsetTop() > 0) {
                    activityCallBinding.callOverlay.layoutHeaderContainer.setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                } else {
                    activityCallBinding.callOverlay.layoutHeaderContainer.setPadding(0, 0, 0, 0);
                }
            }

            return insets;
        });

        // On background click
        activityCallBinding.framelayoutCallMain.setOnClickListener((view) -> toggle());
        // The screenshot overlay and no-video layout take the click, so a tap there does not reach
        // the background toggle.
        activityCallBinding.framelayoutTakeScreenshot.setOnClickListener((view) -> stopToggle());
        activityCallBinding.imageviewTakeScreenshot.setOnClickListener((view) -> onClickTakeScreenshot());
        activityCallBinding.buttonCloseScreenshotView.setOnClickListener((view) -> onClickCancelScreenshotMode());

        // performClick keeps accessibility click handling for a view with a raw touch listener.
        // Each event then goes to onTouchMainWindow.
        activityCallBinding.renderSurface.setOnTouchListener((view, event) -> {
            view.performClick();
            return onTouchMainWindow(event);
        });

        // On blank placeholder click
        activityCallBinding.callOverlay.layoutCallStatusPlaceholder.setOnClickListener((view) -> {
                    // The list is closed by a tap on the empty placeholder unless the share button
                    // is in the activated state.
                    if (!activityCallBinding.callOverlay.buttonShareMedia.isActivated() && activityCallBinding.callOverlay.callParticipantList.getVisibility() == View.VISIBLE) {
                        runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE));
                    }
                }
        );

        // In-call warning dialog
        activityCallBinding.callOverlay.inCallWarningDialogConfirmButton.setOnClickListener((view) -> onInCallWarningDialogConfirmButtonClicked());
        activityCallBinding.callOverlay.inCallWarningDialogButton.setOnClickListener((view) -> onInCallWarningDialogButtonClicked());

        // Post-call UI button initializations
        activityCallBinding.callOverlay.postCallDialogButton.setOnClickListener((view) -> mCallPresenter.onPostCallDialogButtonClicked());
        activityCallBinding.callOverlay.settingsButton.setOnClickListener((view) -> mCallPresenter.onSettingsButtonClicked());

        // Main Panel
        activityCallBinding.callOverlay.buttonTools.setOnClickListener((view) -> mCallPresenter.onMenuButtonClicked());
        activityCallBinding.callOverlay.buttonShareMedia.setOnClickListener((view) -> mCallPresenter.onShareMediaButtonClicked());
        activityCallBinding.callOverlay.buttonToggleMicMute.setOnClickListener((view) -> mCallPresenter.onMicMuteToggleButtonClicked());
        activityCallBinding.callOverlay.buttonHangup.setOnClickListener((view) -> mCallPresenter.onHangUpButtonClicked());
        activityCallBinding.callOverlay.buttonPause.setOnClickListener((view) -> mCallPresenter.onPauseButtonClicked());
        activityCallBinding.callOverlay.buttonPauseLandscape.setOnClickListener((view) -> mCallPresenter.onPauseButtonClicked());

        // Telestration UI
        activityCallBinding.callOverlay.undoButton.setOnClickListener((view) -> mCallPresenter.onUndoButtonClicked());

        activityCallBinding.callOverlay.saveImageButton.setOnClickListener((view) -> mCallPresenter.onSaveImageButtonClicked());
        activityCallBinding.callOverlay.pickTelestrationColorButton.setOnClickListener((view) -> onClickPickTelestrationColorButton());
        activityCallBinding.callOverlay.tellatecZoomIn.setOnClickListener((view) -> tellatecZoomIn());
        activityCallBinding.callOverlay.tellatecZoomOut.setOnClickListener((view) -> tellatecZoomOut());
        // Each colour button sends the colour int stored in its tag by setColorTag.
        activityCallBinding.callOverlay.buttonTelestrationColor1.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor1.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor2.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor2.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor3.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor3.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor4.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor4.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor5.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor5.getTag()));

        activityCallBinding.callOverlay.buttonPointerColor1.setOnClickListener((view) -> mCallPresenter.onPointerColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonPointerColor1.getTag()));
        activityCallBinding.callOverlay.buttonPointerColor2.setOnClickListener((view) -> mCallPresenter.onPointerColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonPointerColor2.getTag()));
        activityCallBinding.callOverlay.buttonPointerColor3.setOnClickListener((view) -> mCallPresenter.onPointerColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonPointerColor3.getTag()));
        activityCallBinding.callOverlay.buttonPointerColor4.setOnClickListener((view) -> mCallPresenter.onPointerColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonPointerColor4.getTag()));
        activityCallBinding.callOverlay.buttonPointerColor5.setOnClickListener((view) -> mCallPresenter.onPointerColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonPointerColor5.getTag()));
        activityCallBinding.callOverlay.pickPointerColorButton.setOnClickListener((view) -> onClickPickPointerColorButton());
        activityCallBinding.callOverlay.pickPointerShapeButton.setOnClickListener((view) -> onClickSelectPointerShape());
        activityCallBinding.callOverlay.buttonPointerArrow.setOnClickListener((view) -> setSelectedPointer(PointerShape.ARROW));
        activityCallBinding.callOverlay.buttonPointerCircle.setOnClickListener((view) -> setSelectedPointer(PointerShape.CIRCLE));
        activityCallBinding.callOverlay.buttonPointerCrosshair.setOnClickListener((view) -> setSelectedPointer(PointerShape.CROSSHAIR));
        activityCallBinding.callOverlay.zoomIn.setOnClickListener(v -> onZoomInButtonClicked());
        activityCallBinding.callOverlay.zoomOut.setOnClickListener(v -> onZoomOutButtonClicked());

        // Post-call buttons
        activityCallBinding.callOverlay.buttonClosePostCallLandscape.setOnClickListener(v -> onCloseButtonClicked());
        activityCallBinding.callOverlay.buttonCallBack.setOnClickListener(v -> onCallBackButtonClicked());
        activityCallBinding.callOverlay.buttonClosePortrait.setOnClickListener(v -> onCloseButtonClicked());
        activityCallBinding.callOverlay.remoteFlashButton.setOnClickListener(v -> onRemoteFlashButtonClicked());

        // Post-call UI
        activityCallBinding.callOverlay.postCallStar1.setOnTouchListener((v, m) -> {
            v.performClick();
            return onPostCallStar1Clicked(m);
        });
        activityCallBinding.callOverlay.postCallStar2.setOnTouchListener((v, m) -> {
            v.performClick();
            return onPostCallStar2Clicked(m);
        });
        activityCallBinding.callOverlay.postCallStar3.setOnTouchListener((v, m) -> {
            v.performClick();
            return onPostCallStar3Clicked(m);
        });
        activityCallBinding.callOverlay.postCallStar4.setOnTouchListener((v, m) -> {
            v.performClick();
            return onPostCallStar4Clicked(m);
        });
        activityCallBinding.callOverlay.postCallStar5.setOnTouchListener((v, m) -> {
            v.performClick();
            return onPostCallStar5Clicked(m);
        });

        activityCallBinding.callNoVideo.layoutNoVideo.setOnClickListener((v) -> stopToggle());

        // Max zoom level
        activityCallBinding.hqImageView.setMaxZoom(10);
    }

    private int getCurrentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    ///// Bottom Sheets initializations
    private void setupAddParticipantBS() {
        // Initialize ViewBinding instances
        addParticipantBsBinding = LayoutAddParticipantBsBinding.inflate(getLayoutInflater());

        // Initialize
        mAddParticipantBS = new BottomSheetDialog(this);
        layoutShareLinkContainerBinding = LayoutShareLinkContainerBinding.inflate(getLayoutInflater());
        setupAddParticipantListeners();
        setupShareCallLinkBS();

        LinearLayout bsView = addParticipantBsBinding.getRoot();
        mAddParticipantBS.setContentView(bsView);
        mAddParticipantBS.setOnShowListener(this::setExpandedState);

        runOnUiThread(() -> {
            if (ThemeHelper.isRealWear()) {
                // Use RealWear text colors
                addParticipantBsBinding.buttonAddUser.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
                addParticipantBsBinding.buttonAddLinkUser.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
                addParticipantBsBinding.buttonCancel.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
            }

            // The label is filled with the app title from resources.
            addParticipantBsBinding.buttonAddUser.setText(getString(R.string.call_user, getString(R.string.app_title)));
        });

    }

    /**
     * Builds the call-link and SMS sheets, registers the contact picker and wires their buttons.
     * setupAddParticipantBS calls it after the share-link binding exists.
     */
    private void setupShareCallLinkBS() {
        mCallLinkBS = new BottomSheetDialog(this);
        sendLinkSmsBsBinding = LayoutSendLinkSmsBsBinding.inflate(getLayoutInflater());

        mSendLinkSmsBS = new BottomSheetDialog(this);
        mSendLinkSmsView = new SendLinkSmsView(this, this);
        mSendLinkSmsBS.setContentView(sendLinkSmsBsBinding.getRoot());

        // A null URI means the user backed out of the contact picker.
        mContactPicker = registerForActivityResult(new CreateCallLinkFragment.ContactPhonePicker(), uri -> {
            if (uri == null) {
                return;
            }

            // Asks for both the normalized and the displayed number. The normalized one is
            // preferred because it carries the country code that updateCountrySpinner parses; the
            // displayed one is used when it is null.
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor c = getContentResolver().query(uri, projection, null, null, null);

            if (c != null) {
                if (c.moveToFirst()) {
                    String numberForDialing = c.getString(0);
                    String displayNumber = c.getString(1);
                    mSendLinkSmsView.setNumberFromContact(numberForDialing != null ? numberForDialing : displayNumber);
                }
                // The cursor is closed whether or not a row was found.
                c.close();
            }
        });

        try {
            // The country spinner gets its adapter and listeners only for a verified email.
            // Otherwise the spinner has no adapter.
            if (mXMContextWrapper.hasVerifiedEmail()) {
                mSendLinkSmsView.init();
            }
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        LinearLayout bsView = layoutShareLinkContainerBinding.getRoot();
        mCallLinkBS.setContentView(bsView);
        mCallLinkBS.setOnShowListener(this::setExpandedState);

        layoutShareLinkContainerBinding.shareCallLinkView.buttonSendSms.setOnClickListener((view -> onClickSendSMS()));
        sendLinkSmsBsBinding.buttonBsSendSms.setOnClickListener((v -> mSendLinkSmsView.sendSms()));
        // Shares whatever text the link view holds when tapped. It can still be empty if
        // generateCallLink has not answered yet.
        layoutShareLinkContainerBinding.shareCallLinkView.buttonShareLink.setOnClickListener((view -> onLinkCreated(layoutShareLinkContainerBinding.shareCallLinkView.textviewLink.getText().toString())));
        layoutShareLinkContainerBinding.buttonCancelShare.setOnClickListener((view -> dismissBsDialog(mCallLinkBS)));
    }

    /**
     * Safe to call repeatedly: after the first call mImageCapture is null and later calls do
     * nothing.
     */
    private void disposeMediaCapture() {
        if (mImageCapture != null) {
            mImageCapture.dispose();
            mImageCapture = null;
        }
    }

    /**
     * In landscape the star picker sits 16 dp above the post-call dialog, which is pinned 16 dp
     * above its parent's bottom. In portrait the star picker is pinned above the call-back button
     * and the dialog fits between them with 32 dp and 60 dp margins. Dip values are converted to
     * pixels for the current display.
     */
    @Override
    protected void onOrientationChanged(int newOrientation) {
        // Adjust postCallUi
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(activityCallBinding.callOverlay.postCallUi);

        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Re-adjust layout
            constraintSet.connect(activityCallBinding.callOverlay.starPicker.getId(), ConstraintSet.BOTTOM,
                    activityCallBinding.callOverlay.postCallDialog.getId(), ConstraintSet.TOP, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
            constraintSet.connect(activityCallBinding.callOverlay.postCallDialog.getId(), ConstraintSet.BOTTOM,
                    ((ViewGroup) activityCallBinding.callOverlay.postCallDialog.getParent()).getId(), ConstraintSet.BOTTOM, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // Re-adjust layout
            constraintSet.connect(activityCallBinding.callOverlay.starPicker.getId(), ConstraintSet.BOTTOM,
                    activityCallBinding.callOverlay.buttonCallBack.getId(), ConstraintSet.TOP);
            constraintSet.connect(activityCallBinding.callOverlay.postCallDialog.getId(), ConstraintSet.TOP,
                    activityCallBinding.callOverlay.starPicker.getId(), ConstraintSet.BOTTOM, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
            constraintSet.connect(activityCallBinding.callOverlay.postCallDialog.getId(), ConstraintSet.BOTTOM,
                    activityCallBinding.callOverlay.buttonCallBack.getId(), ConstraintSet.TOP, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        }

        runOnUiThread(() -> constraintSet.applyTo(activityCallBinding.callOverlay.postCallUi));

        // Posted 200 ms later so the pause button, system bar and post-call buttons are set after
        // the new layout pass. Landscape shows a single close button; portrait shows call-back and
        // close.
        activityCallBinding.callOverlay.layoutUiHud.postDelayed(() -> {
            showPauseButton(mCallPresenter.shouldShowPauseButton());
            activityCallBinding.callOverlay.layoutUiHud.requestLayout();
            hideSystemBar(newOrientation == Configuration.ORIENTATION_LANDSCAPE);

            if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                activityCallBinding.callOverlay.buttonClosePostCallLandscape.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.buttonCallBack.setVisibility(View.GONE);
                activityCallBinding.callOverlay.buttonClosePortrait.setVisibility(View.GONE);
            } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
                activityCallBinding.callOverlay.buttonClosePostCallLandscape.setVisibility(View.GONE);
                activityCallBinding.callOverlay.buttonCallBack.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.buttonClosePortrait.setVisibility(View.VISIBLE);
            }
        }, 200);
    }

    /**
     * In landscape only the status bar flag is set. In portrait the decor view's flags are reset
     * to 0.
     */
    private void hideSystemBar(boolean hideBar) {
        View decorView = getWindow().getDecorView();
        int uiOptions = 0;
        if (hideBar) {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        final int uiOpts = uiOptions;
        runOnUiThread(() -> decorView.setSystemUiVisibility(uiOpts));
    }

    /**
     * Initialize text overlay adapter
     */
    private void setupTextOverlay() {
        // Rows use item_textoverlay with its text1 view. On RealWear each row gets a larger text
        // size.
        mTextOverlayAdapter = new ArrayAdapter<String>(this, R.layout.item_textoverlay, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);

                if (ThemeHelper.isRealWear()) {
                    ((TextView) v).setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                }

                return v;
            }
        };

        // The list starts INVISIBLE. setTextOverlayText shows it once lines arrive, and the
        // outline clip keeps rows inside the rounded background.
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.listviewTextoverlay.setAdapter(mTextOverlayAdapter);
            activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.INVISIBLE);
            activityCallBinding.callOverlay.listviewTextoverlay.setClipToOutline(true);
        });
    }

    /**
     * Builds the call-options, hands-overlay, media-share and sound sheets, each expanded on show.
     * It then hides or reveals media items by settings, API level and device checks.
     */
    private void setupBottomModals() {
        // Init Call option modal
        callOptionsBinding = LayoutCallOptionsBinding.inflate(getLayoutInflater());
        mCallOptionsBottomSheetDialog = new BottomSheetDialog(this);
        setUpCallOptionsView();
        LinearLayout callOptionsRoot = callOptionsBinding.getRoot();
        mCallOptionsBottomSheetDialog.setContentView(callOptionsRoot);
        mCallOptionsBottomSheetDialog.setOnShowListener(this::setExpandedState);

        // Init hand overlay modal
        callHandsOverlayOptionsBinding = LayoutCallHandsOverlayOptionsBinding.inflate(getLayoutInflater());
        mOverlayBottomSheetDialog = new BottomSheetDialog(this);
        setupOverlayOptionsView();
        LinearLayout overlayRoot = callHandsOverlayOptionsBinding.getRoot();
        mOverlayBottomSheetDialog.setContentView(overlayRoot);
        mOverlayBottomSheetDialog.setOnShowListener(this::setExpandedState);

        // Init Share media modal
        callMediaShareBinding = LayoutCallMediaShareBinding.inflate(getLayoutInflater());
        mShareMediaBottomSheetDialog = new BottomSheetDialog(this);
        setupShareMediaOptionsView();
        LinearLayout shareMediaRoot = callMediaShareBinding.getRoot();
        mShareMediaBottomSheetDialog.setContentView(shareMediaRoot);
        mShareMediaBottomSheetDialog.setOnShowListener(this::setExpandedState);

        // The front camera item is hidden when the setting is off. Screen share is shown only from
        // API 33 or on smart glasses, and the thermal item only on the device series
        // isRealwearNavigatorSeries matches.
        if (!mApplicationSettingsPreferences.isFrontCameraEnabled()) {
            runOnUiThread(() -> callMediaShareBinding.calloptionitemShareFrontCamera.setVisibility(View.GONE));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ThemeHelper.isSmartGlasses()) {
            runOnUiThread(() -> callMediaShareBinding.calloptionitemScreenShare.setVisibility(View.VISIBLE));
        }
        if (ThemeHelper.isRealwearNavigatorSeries()) {
            runOnUiThread(() -> callMediaShareBinding.calloptionitemThermalCamera.setVisibility(View.VISIBLE));
        }

        // Init Sound options modal
        soundOptionsBinding = LayoutSoundOptionsBinding.inflate(getLayoutInflater());
        mSoundOptionsBottomSheetDialog = new BottomSheetDialog(this);
        setupSoundOptionsView();
        LinearLayout soundOptionsRoot = soundOptionsBinding.getRoot();
        mSoundOptionsBottomSheetDialog.setContentView(soundOptionsRoot);
        mSoundOptionsBottomSheetDialog.setOnShowListener(this::setExpandedState);

        // Init Statistics panel
        mBottomSheetBehaviorCallStats = BottomSheetBehavior.from(activityCallBinding.linearlayoutCallStats);
    }

    /**
     * Expand a new dialog to the top.
     */
    private void setExpandedState(DialogInterface dialog) {
        FrameLayout frameLayout = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);

        if (frameLayout != null) {
            BottomSheetBehavior<?> behavior = BottomSheetBehavior.from(frameLayout); // get the bottomsheet view
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);  // expand the view
        }
    }

    /**
     * Setup Diagnostics button only if it's Enabled on Settings
     */
    private void setupStatistics() {
        if (mApplicationSettingsPreferences.isDiagnosticsEnabled()) {
            this.runOnUiThread(() -> {
                activityCallBinding.linearlayoutCallStats.setVisibility(View.VISIBLE);
                callOptionsBinding.calloptionitemStatistics.setVisibility(View.VISIBLE);
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void proximitySensorInit() {
        mProximitySensor = new AppRTCProximitySensor(this, mProximityRunnable);

        proximitySensorEnable();

        /// Set the proper Wake Lock so that CPU is running and screen is Full Off
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (mPowerManager != null) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getLocalClassName());
        }
    }

    /**
     * Releases the wake lock before stopping the sensor, so the screen is not left off once
     * readings stop.
     */
    private void proximitySensorDisable() {
        if (mProximitySensor != null) {
            proximitySensorScreenOn();
            mProximitySensor.stop();
        }
    }

    private void proximitySensorEnable() {
        if (mProximitySensor != null) {
            mProximitySensor.start();
        }
    }

    @SuppressWarnings("deprecation")
    private void proximitySensorScreenOff() {
        if (mEarPieceActive && mWakeLock != null) {
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire(10 * 60 * 1000);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void proximitySensorScreenOn() {
        if (mEarPieceActive && mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
        }
    }

    /**
     * Installs a process-wide handler that tries to hang up the call and then passes the crash to
     * the previous handler. A failure while hanging up is logged so the crash still reaches
     * origHandler.
     */
    private void setUncaughtHandler() {
        origHandler = Thread.getDefaultUncaughtExceptionHandler();
        Timber.d("origHandler %s", origHandler);
        Thread.setDefaultUncaughtExceptionHandler((paramThread, paramThrowable) -> {
            Timber.e(paramThrowable);
            Timber.d("UncaughtException! Closing call!");

            try {
                mCallPresenter.onHangUpButtonClicked();
            } catch (Throwable hangUpException) {
                Timber.e("Exception caught while trying to close call! %s", hangUpException.toString());
            }

            origHandler.uncaughtException(paramThread, paramThrowable);
        });
    }

    /**
     * Called from onDestroy so the wrapper, which holds this activity, is no longer the default
     * handler.
     */
    private void resetUncaughtHandler() {
        Thread.setDefaultUncaughtExceptionHandler(origHandler);
    }

    // region handle binding lifecycle

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        Timber.i("onServiceConnected");
        CallService callService = ((CallService.CallBinder) iBinder).getService();
        mCallService = Optional.of(callService);
        mCallPresenter.attachService(callService);

        // Only an accepted incoming call that has not connected yet triggers acceptCall, so a
        // reconnect during a live call does not accept again.
        if (mAcceptedCall && !mCallConnected) {
            mCallService.ifPresent(CallService::acceptCall);
        }

        mCallPresenter.attachRenderer(activityCallBinding.renderSurface);

        // A launch intent with HANG_UP_ACTION is handled here rather than in onCreate, because the
        // hang-up goes through the presenter, which needs the service.
        handleIntentActions(getIntent().getAction());

        mSelectedPointerColor = mCallPresenter.getDefaultPointerColor();
        setActivePointerColor(mSelectedPointerColor);

        // signal Zebra helper that its service is ready
        if (mZebraHelper != null) {
            callService.setZebraHelper(mZebraHelper);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Timber.i("onServiceDisconnected: ");
        setVideoOptionsButtonVisible(false);
        activityCallBinding.renderSurface.onPause();
        mStatisticsHandler.removeCallbacksAndMessages(null);
    }

    // endregion

    // region media projection

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult: RequestCode: %s ResultCode: %s", requestCode, resultCode);
        // A refused screenshot permission removes the screenshot overlay and drops the capture
        // object made when the option was tapped.
        if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
            if (resultCode != Activity.RESULT_OK) {
                this.runOnUiThread(() -> activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.GONE));

                disposeMediaCapture();
                show();
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_CAPTURE);
        } else if (requestCode == REQUEST_CODE_SCREEN_RECORD) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopRecordVideo);
                show();
                return;
            }

            // Recording starts the projection service with the SCREEN_CAPTURE type; only screen
            // share and thermal camera use SCREEN_SHARE.
            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_CAPTURE);
        } else if (requestCode == REQUEST_CODE_SCREEN_SHARE) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopScreenShare);
                show();
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_SHARE);
        } else if (requestCode == REQUEST_CODE_THERMAL_CAM) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopScreenShare);
                show();
                showShortToastNotification(getString(R.string.thermal_camera_error));
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_SHARE);
        } else if (requestCode == REQUEST_CODE_REALWEAR_THERMAL_CAM) {
            // Returning from the thermal camera app: screen share is stopped and the shared
            // background video is either stopped, when it is ours, or the active source is paused.
            // The flag keeps onConnected from auto-sharing a camera.
            mComingFromSmartGlassesApp = true;

            stopScreenShare();

            getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
                if (remoteGuidanceScene.isShowingBackground() && remoteGuidanceScene.isOurBackground()) {
                    remoteGuidanceScene.stopBackgroundVideoTrack();
                } else {
                    remoteGuidanceScene.pauseActiveVideoSource();
                }
            });

            // OK, or CANCELED with data, counts as a saved photo. Any other result code shows the
            // thermal error and the controls.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    showShortToastNotification(getString(R.string.screenshot_saved));
                }
            } else {
                showShortToastNotification(getString(R.string.thermal_camera_error));
                show();
            }
        } else if (requestCode == ADD_PARTICIPANT_CODE) {
            // A failed add shows the message from the "error_msg" extra. Either way the
            // add-participant sheet is closed.
            if (resultCode != Activity.RESULT_OK && data != null && data.hasExtra("error_msg")) {
                showCouldNotAddParticipantDialog((String) data.getSerializableExtra("error_msg"));
            }

            dismissBsDialog(mAddParticipantBS);
        } else if (requestCode == ZebraHelper.REQUEST_CODE_ZEBRA_START_PROJECTION) {
            // A projection that is already running is not started a second time.
            if (mZebraHelper != null && !mZebraHelper.isProjecting()) {
                mZebraHelper.startProjection(resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InlinedApi")
    private void startRealwearThermalCamera() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "thermal_photo_" + UUID.randomUUID() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        // destination file's uri
        Uri destinationUri = this.getBaseContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // set up intent
        Intent processIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        processIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        processIntent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        // The extra is passed exactly as written to the receiving camera app.
        processIntent.putExtra("rw_camera_mode", "req-thermal");

        // launch thermal
        startActivityForResult(processIntent, REQUEST_CODE_REALWEAR_THERMAL_CAM);
    }

    /**
     * Meetings go straight to the contact chooser. Other call types open the add-participant sheet
     * unless it is already showing.
     */
    private void addParticipantDialog() {
        mActiveCall.ifPresent(call -> {
            if (call.getCallType() == ActiveCall.CallType.Meeting) {
                addSelviVexUser();
            } else {
                if (!mAddParticipantBS.isShowing()) {
                    runOnUiThread(() -> mAddParticipantBS.show());
                }
            }
        });
    }

    public void showCouldNotAddParticipantDialog(String error) {
        // Show dialog
        this.runOnUiThread(() -> {
            // The dialog is skipped while the activity is finishing, since it cannot be shown
            // then.
            if (!this.isFinishing()) {
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
                materialAlertDialogBuilder.setMessage(error);
                materialAlertDialogBuilder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                });
                materialAlertDialogBuilder.show();
            }
        });
    }

    @Override
    public void stopRecordingVideo(boolean askBeforeStopping) {
        stopMediaProjectionService();
        if (askBeforeStopping) {
            show();
            showStopRecordingConfirmationDialog();
        } else {
            show();
            // mCallService starts empty, so nothing is stopped until the service is first
            // bound.
            if (mCallService != null) {
                mCallService.ifPresent(CallService::stopRecordVideo);
            }
        }
    }

    private void showStopRecordingConfirmationDialog() {
        // Show confirmation dialog
        this.runOnUiThread(() -> {
            if (!this.isFinishing()) {
                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(this);
                materialAlertDialogBuilder.setMessage(R.string.confirm_stop_recording);
                materialAlertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) -> stopRecordingVideo(false));
                materialAlertDialogBuilder.setNegativeButton(R.string.cancel, null);
                materialAlertDialogBuilder.show();
            }
        });
    }

    // endregion

    // region Activity lifecycle

    @Override
    protected void onPause() {
        Timber.i("onPause: ");
        super.onPause();

        activityCallBinding.renderSurface.onPause();

        // Every register in onResume is paired with an unregister here. An unregister without a
        // matching register throws IllegalArgumentException.
        unregisterReceiver(mAudioReceiver);
        if (ThemeHelper.isVuzix()) {
            unregisterReceiver(mVuzixCmdReceiver);
        }
        proximitySensorDisable();

        runOnUiThread(() -> {
            // Hide in-call quick message
            activityCallBinding.callOverlay.layoutIncallquickmessage.setAlpha(0);
        });

        // If activity in picture-in-picture or multi-window mode don't do anything. Since App is running
        if (isInPictureInPictureMode() || isInMultiWindowMode()) {
            Timber.d("onPause: Don't do anything when in special mode. Since app is running");
        } else {
            activityCallBinding.renderSurface.getNativeRenderer().onTouchReleased();
            mTrackTouches = false;
        }

        // forward lifecycle event to Zebra helper
        if (mZebraHelper != null) {
            mZebraHelper.onPause();
        }
    }

    @Override
    protected void onStart() {
        mCallPresenter.onStart();

        super.onStart();

        mCallActivityRunning = true;

        // forward lifecycle event to Zebra helper
        if (mZebraHelper != null) {
            mZebraHelper.onStart();
        }
    }

    @Override
    protected void onStop() {
        mCallPresenter.onStop();

        super.onStop();

        mCallActivityRunning = false;

        // forward lifecycle event to Zebra helper
        if (mZebraHelper != null) {
            mZebraHelper.onStop();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Timber.i("onNewIntent: ");

        super.onNewIntent(intent);

        handleIntentActions(intent.getAction());

        setIntent(intent);
    }

    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    protected void onResume() {
        Timber.i("onResume: ");
        super.onResume();

        activityCallBinding.renderSurface.onResume();

        // Only track touches when not in picture-in-picture or multi-window mode
        if (isInPictureInPictureMode() || isInMultiWindowMode()) {
            Timber.d("onResume: Don't do anything when in special mode. Since app is running");
        } else {
            mTrackTouches = true;
        }

        // Focus will be on share media button
        activityCallBinding.callOverlay.buttonShareMedia.requestFocus();

        // REGISTER RECEIVER THAT HANDLES AUDIO ROUTE CHANGE
        IntentFilter filter = new IntentFilter("CallAudioNotification");
        // RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from inside the app.
        ContextCompat.registerReceiver(this, mAudioReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (ThemeHelper.isVuzix()) {
            ContextCompat.registerReceiver(this, mVuzixCmdReceiver, new IntentFilter("com.vuzix.action.VOICE_COMMAND"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        proximitySensorEnable();

        try {
            // Each resume subscribes on the io scheduler. The presenter receives in-call warnings
            // and post-call messages on that thread, which is why the view methods it calls post
            // to the UI thread.
            mCompositeDisposable.add(mXMContextWrapper.getInCallWarning()
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.io())
                    .subscribe(warning -> mCallPresenter.onInCallWarning(warning), throwable -> Timber.e(throwable))
            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        try {
            mCompositeDisposable.add(mXMContextWrapper.getPostCallMessage()
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.io())
                    .subscribe(postCallMessage -> mCallPresenter.onPostCallMessage(postCallMessage), throwable -> Timber.e(throwable))
            );
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        // A player session that is already running is refreshed after returning to the screen.
        if (mPlayerSession.isStarted()) {
            try {
                mPlayerSession.updatePlayer();
            } catch (PlayerSession.NotInitializedException e) {
                Timber.wtf(e);
            }
        }

        // Check if camera picker was returned and if so share the picked image
        if (this.mPhotoPickerImageResultUri != null) {
            if (ThemeHelper.isRealWear() || ThemeHelper.isVuzix()) {
                mComingFromSmartGlassesApp = true;
            }
            mCallPresenter.setBackgroundImage(mPhotoPickerImageResultUri, FileInfo.FileType.HQ_IMAGE);
            mPhotoPickerImageResultUri = null;
        }

        if (this.mPhotoPickerVideoResultUri != null) {
            if (ThemeHelper.isRealWear() || ThemeHelper.isVuzix()) {
                mComingFromSmartGlassesApp = true;
            }
            mCallPresenter.shareVideoFile(mPhotoPickerVideoResultUri);
            mPhotoPickerVideoResultUri = null;
        }

        try {
            if (!mXMContextWrapper.hasVerifiedEmail() || !mCallConnected) {
                activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
                activityCallBinding.callOverlay.callParticipantList.setShowAddParticipantButton(false);
            }
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        if (mZebraHelper != null) {
            mZebraHelper.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        super.onDestroy();

        mMainHandler.removeCallbacks(mCloseRunnable);

        if (mRenderer != null) {
            mRenderer.dispose();
            mRenderer = null;
        }

        CallActivity.mCallConnected = false;

        if (mZebraHelper != null) {
            mZebraHelper.onDestroy();
        }

        if (mCallPresenter != null) {
            mCallPresenter.onDestroy();
        }

        // Releases the outgoing-tone player if it is still held. After an earlier release this
        // call does nothing.
        playOutgoingCallSound(false);
        if (ThemeHelper.isRealWear()) {
            mRingtone.stop();
        }
        proximitySensorDisable();

        resetUncaughtHandler();

        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();

        stopCallService();

        //dispose activity component, the next time an user wants to initiate a call, CallActivity must be recreated
        ((SelviVexApp) getApplication()).clearActivityComponent();

        // Set only by the call-back button. The new call starts after this activity's component is
        // cleared.
        if (mTriggerInitiateCall) {
            CallHelper.initiateCall(this, mRemoteUser);
        }
    }

    //used for Picture in Picture
    @Override
    protected void onUserLeaveHint() {
        if (mApplicationSettingsPreferences.isPictureInPictureEnabled()) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
        super.onUserLeaveHint();
    }

    //used for Picture in Picture
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        if (isInPictureInPictureMode) {
            hide();
        } else {
            show();
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
    }

    @Override
    public void toggle() {
        if (mVisible) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public boolean isFullScreenMode() {
        return !mVisible;
    }

    /**
     * Restores the system UI flags at once and marks the overlay visible. The controls follow 250
     * ms later in mShowPart2Runnable, and a pending hide of the system bars is cancelled. The
     * recording status bar text is hidden while the full header shows.
     */
    private void show() {
        // Show the system bar
        setupFullScreenMode();

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, 250L);

        runOnUiThread(() -> activityCallBinding.callOverlay.textviewRecordingStatusbar.setVisibility(View.GONE));
    }

    /**
     * Sets mVisible to true at once, before mShowPart2Runnable has run, so checks made during the
     * delay already see the visible state.
     */
    private void setupFullScreenMode() {
        runOnUiThread(() -> activityCallBinding.framelayoutCallMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        mVisible = true;
    }

    //The controls are explicitly hidden here.
    private void hide() {
        // Hide UI first
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        //hide all buttons and widgets
        if (ThemeHelper.isRealWear()) return;
        runOnUiThread(() -> {
            showPlayerControl(false);
            activityCallBinding.callOverlay.layoutHeader.getRoot().setVisibility(View.GONE);
            activityCallBinding.callOverlay.layoutButtons.setVisibility(View.GONE);
            activityCallBinding.callOverlay.settingsButton.setVisibility(View.GONE);
            activityCallBinding.callOverlay.buttonPause.setVisibility(View.GONE);
            activityCallBinding.callOverlay.textviewButtonPause.setVisibility(View.GONE);
            activityCallBinding.callOverlay.buttonPauseLandscape.setVisibility(View.GONE);
            activityCallBinding.callOverlay.textviewButtonPauseLandscape.setVisibility(View.GONE);
            activityCallBinding.callOverlay.zoomButtons.setVisibility(View.GONE);
            activityCallBinding.callOverlay.remoteFlashButton.setVisibility(View.GONE);
        });
        showTelestrationButtons(callOptionsBinding.calloptionitemTelestration.isActive()); //keep telestration buttons if we were already telestrating
        showTelestrationColorPicker(false);
        showPointerButtons(false);
        showPointerColorPicker(false);
        showPointerShapePicker(false);
        showTellatecZoomButtons(false);
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        // Any pending show is cancelled first, so a quick tap sequence ends in whichever state was
        // asked for last.
        mHideHandler.postDelayed(mHidePart2Runnable, 0);

        runOnUiThread(() -> {
            if (!TextUtils.isEmpty(activityCallBinding.callOverlay.textviewRecordingStatusbar.getText())) {
                activityCallBinding.callOverlay.textviewRecordingStatusbar.setVisibility(View.VISIBLE);
            } else {
                activityCallBinding.callOverlay.textviewRecordingStatusbar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onAttachedToWindow();
    }

    @Override
    public void showMenuButtonActive(boolean active) {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonTools.setSelected(active));
    }

    @Override
    public void showShareButtonActive(boolean active) {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonShareMedia.setSelected(active));
    }

    /**
     * Enables or disables all five camera and screen sources in the share sheet together.
     */
    @Override
    public void enableCameraOptions(boolean enable) {
        runOnUiThread(() -> {
            callMediaShareBinding.calloptionitemShareBackCamera.enableButton(enable);
            callMediaShareBinding.calloptionitemShareFrontCamera.enableButton(enable);
            callMediaShareBinding.calloptionitemShareExtCamera.enableButton(enable);
            callMediaShareBinding.calloptionitemScreenShare.enableButton(enable);
            callMediaShareBinding.calloptionitemThermalCamera.enableButton(enable);
        });
    }

    @Override
    public void setHandsOverlayButtonVisible(boolean visible) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemHandsoverlay.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Reads the view directly on the calling thread, without posting.
     */
    @Override
    public boolean isHandsOverlayButtonVisible() {
        return (callOptionsBinding.calloptionitemHandsoverlay.getVisibility() == View.VISIBLE);
    }

    @Override
    public void showHandsOverlayButtonActive(boolean active) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemHandsoverlay.setActive(active));
    }

    @Override
    public void enableHandsOverlayOption(boolean enabled) {
        callOptionsBinding.calloptionitemHandsoverlay.enableButton(enabled);
    }

    @Override
    public void showPointerButton(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                callOptionsBinding.calloptionitemPointer.setVisibility(View.VISIBLE);
            } else {
                callOptionsBinding.calloptionitemPointer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showPointerButtonActive(boolean active) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemPointer.setActive(active));
    }

    /**
     * Hiding the telestration option also marks it inactive, so isTelestrationActivated turns
     * false.
     */
    @Override
    public void showTelestrationButton(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                callOptionsBinding.calloptionitemTelestration.setVisibility(View.VISIBLE);
            } else {
                callOptionsBinding.calloptionitemTelestration.setVisibility(View.GONE);
                //if hiding telestration mode then turn off telestrationButton
                showTelestrationButtonActive(false);
            }
        });
    }

    @Override
    public void showTelestrationButtonActive(boolean active) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemTelestration.setActive(active));
    }

    @Override
    public void showSpeakerButtonActive(boolean active) {
        runOnUiThread(() -> soundOptionsBinding.soundoptionitemSpeaker.setActive(active));
    }

    @Override
    public void showFlashlightButtonActive(boolean active) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemFlashlight.setActive(active));
    }

    @Override
    public void setFlashlightButtonEnabled(boolean enabled) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemFlashlight.enableButton(enabled));
    }

    @Override
    public void setFlashlightButtonVisible(boolean visible) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemFlashlight.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void showRecordButton(boolean visible) {
        runOnUiThread(() -> mCallService.ifPresent(service -> {
            //hide record button if sharing screen
            boolean show = service.isScreenShareActive() ? false : visible;
            callOptionsBinding.calloptionitemRecordVideo.setVisibility(show ? View.VISIBLE : View.GONE);
        }));
    }

    @Override
    public void setRecordButtonText(int stringId) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemRecordVideo.setText(stringId));
    }

    @Override
    public void showScreenshotButton(boolean visible) {
        runOnUiThread(() -> mCallService.ifPresent(service -> {
            //hide screenshot button if sharing screen
            boolean show = service.isScreenShareActive() ? false : visible;
            callOptionsBinding.calloptionitemScreenshot.setVisibility(show ? View.VISIBLE : View.GONE);
        }));
    }

    @Override
    public void setLaserPointerButtonVisible(boolean visible) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemTellatecLaserPointer.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setLaserPointerButtonActive(boolean active) {
        runOnUiThread(() -> callOptionsBinding.calloptionitemTellatecLaserPointer.setActive(active));
    }

    @Override
    public void showMenu() {
        mCallOptionsBottomSheetDialog.show();

        //set initial focus to one of the options if available
        callOptionsBinding.calloptionitemFlashlight.requestFocus();
        getRemoteGuidanceScene().ifPresent(scene -> {
            if (!scene.isAudioOnly()) {
                callOptionsBinding.calloptionitemHandsoverlay.requestFocus();
            }
        });
    }

    @Override
    public void showScreenshotMode(boolean enabled) {
        if (enabled) {
            hide();
            runOnUiThread(() -> {
                activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.VISIBLE);
                activityCallBinding.relativelayoutScreenshotBar.setVisibility(View.VISIBLE);
            });
        } else {
            TransitionDrawable drawable = (TransitionDrawable) activityCallBinding.framelayoutTakeScreenshot.getBackground();
            drawable.startTransition(200);
            drawable.reverseTransition(200);
            mMainHandler.postDelayed(() -> {
                // hide the screenshot overlay before showing the controls again
                activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.GONE);
                mMainHandler.postDelayed(this::show, 100);
            }, 400);
        }
    }

    @Override
    public void showStatistics() {
        dismissBsDialog(mCallOptionsBottomSheetDialog);
        mBottomSheetBehaviorCallStats.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void showHangupPopup() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.dialog_title_hangup)
                        .setMessage(getString(R.string.dialog_hangup))
                        .setPositiveButton(getText(R.string.yes), (dialog, which) -> mCallPresenter.onHangUpButtonClicked())
                        .setNegativeButton(getText(R.string.no), (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    @Override
    public void showCameraErrorPopup(String errorCode, String errorMessage) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.dialog_title_camera_error)
                        .setMessage(getString(R.string.dialog_camera_error, errorCode, errorMessage))
                        .setIcon(R.drawable.ic_error_grey_24dp)
                        .setPositiveButton(getString(R.string.end_call), (dialog, which) -> {
                            mCallPresenter.onHangUpButtonClicked();
                            dialog.dismiss();
                        })
                        .setNegativeButton(getString(R.string.dismiss), (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    @Override
    public void showTelestrationButtons(boolean show) {
        showPickTelestrationColorButton(show);
        showUndoButton(show);
        showSaveImageButton(show);
    }

    @Override
    public void showPointerButtons(boolean show) {
        showPointerSelectorButtons(show);
    }

    @Override
    public void showPauseButton(boolean show) {
        runOnUiThread(() -> {
            //pause video button is shown depending on orientation if we are showing our own video
            if (mCallPresenter.isShowingOurVideoFile()) {
                showNormalPauseButton(getCurrentOrientation() != Configuration.ORIENTATION_PORTRAIT);
            } else {
                showNormalPauseButton(show);
            }
        });
    }

    /**
     * Landscape and portrait use separate pause buttons and labels. The unused pair is always set
     * to GONE so only one set can appear.
     */
    public void showNormalPauseButton(boolean show) {
        runOnUiThread(() -> {
            //different layouts for video pause button depending on orientation
            if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                activityCallBinding.callOverlay.buttonPause.setVisibility(View.GONE);
                activityCallBinding.callOverlay.textviewButtonPause.setVisibility(View.GONE);
                activityCallBinding.callOverlay.buttonPauseLandscape.setVisibility(show ? View.VISIBLE : View.GONE);
                activityCallBinding.callOverlay.textviewButtonPauseLandscape.setVisibility(show ? View.VISIBLE : View.GONE);
            } else {
                activityCallBinding.callOverlay.buttonPauseLandscape.setVisibility(View.GONE);
                activityCallBinding.callOverlay.textviewButtonPauseLandscape.setVisibility(View.GONE);
                activityCallBinding.callOverlay.buttonPause.setVisibility(show ? View.VISIBLE : View.GONE);
                activityCallBinding.callOverlay.textviewButtonPause.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void showPickTelestrationColorButton(boolean show) {
        runOnUiThread(() -> activityCallBinding.callOverlay.pickTelestrationColorButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    private void showUndoButton(boolean show) {
        runOnUiThread(() -> activityCallBinding.callOverlay.undoButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    private void showSaveImageButton(boolean show) {
        runOnUiThread(() -> activityCallBinding.callOverlay.saveImageButton.setVisibility(View.GONE)); //save image button is not used
    }

    @Override
    public void showTelestrationColorPicker(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                setColorPickerButtonToCloseIcon(activityCallBinding.callOverlay.pickTelestrationColorButton);
            } else {
                activityCallBinding.callOverlay.pickTelestrationColorButton.setImageDrawable(mPickTelestrationColorDrawable);
            }
            activityCallBinding.callOverlay.colorPickerTelestration.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        });
    }

    @Override
    public void showPointerColorPicker(boolean show) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.colorPickerPointer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

            if (show) {
                setColorPickerButtonToCloseIcon(activityCallBinding.callOverlay.pickPointerColorButton);
                //tint the close icon with button_round_image_tint
                activityCallBinding.callOverlay.pickPointerColorButton.setImageTintList(ContextCompat.getColorStateList(this, R.color.button_round_image_tint));
            } else {
                setSelectedPointerColor(mSelectedPointerColor);
            }
        });
    }

    private void setColorPickerButtonToCloseIcon(ImageButton button) {
        runOnUiThread(() -> button.setImageResource(R.drawable.ic_cross_white_24dp));
    }

    @Override
    public void showPointerShapePicker(boolean show) {
        runOnUiThread(() -> activityCallBinding.callOverlay.pointerShapePicker.setVisibility(show ? View.VISIBLE : View.INVISIBLE));
    }

    @Override
    public void onAddParticipantError(String error) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(getString(R.string.error))
                        .setMessage(error)
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    @Override
    public void showNoVideoLayout(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                showPlayerControl(false);
                activityCallBinding.callNoVideo.layoutNoVideo.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.layoutCallStatusPlaceholder.setVisibility(View.VISIBLE);
                showButtonText(true);
                show();
                activityCallBinding.callOverlay.settingsButton.setVisibility(View.GONE);
                showPauseButton(false);
                showTelestrationButtons(false);
            } else {
                activityCallBinding.callNoVideo.layoutNoVideo.setVisibility(View.GONE);
                activityCallBinding.callOverlay.layoutCallStatusPlaceholder.setVisibility(View.GONE);
                showButtonText(false);
            }
        });
    }

    @Override
    public void showButtonText(boolean show) {
        runOnUiThread(() -> {
            if (show) {
                activityCallBinding.callOverlay.textviewButtonTools.setVisibility(activityCallBinding.callOverlay.buttonTools.getVisibility());
                activityCallBinding.callOverlay.textviewButtonShareMedia.setVisibility(activityCallBinding.callOverlay.buttonShareMedia.getVisibility());
                activityCallBinding.callOverlay.textviewButtonSound.setVisibility(activityCallBinding.callOverlay.buttonToggleMicMute.getVisibility());
                activityCallBinding.callOverlay.textviewButtonHangup.setVisibility(activityCallBinding.callOverlay.buttonHangup.getVisibility());
            } else {
                if (!ThemeHelper.isRealWear()) {
                    activityCallBinding.callOverlay.textviewButtonTools.setVisibility(View.INVISIBLE);
                    activityCallBinding.callOverlay.textviewButtonShareMedia.setVisibility(View.INVISIBLE);
                    activityCallBinding.callOverlay.textviewButtonSound.setVisibility(View.INVISIBLE);
                    activityCallBinding.callOverlay.textviewButtonHangup.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void setTextOverlayText(ArrayList<String> lines) {
        setupTextOverlay();
        runOnUiThread(() -> {
            if (lines.isEmpty()) {
                activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.INVISIBLE);
            } else {
                activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.VISIBLE);
            }

            mTextOverlayAdapter.clear();
            mTextOverlayAdapter.addAll(lines);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    activityCallBinding.callOverlay.listviewTextoverlay.getLayoutParams();
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            activityCallBinding.callOverlay.listviewTextoverlay.setLayoutParams(params);
            activityCallBinding.callOverlay.listviewTextoverlay.post(
                    () -> activityCallBinding.callOverlay.listviewTextoverlay.setSelection(mTextOverlayAdapter.getCount() - 1));
        });
    }

    @Override
    public void showInCallQuickMessage(InCallMessage incallMessage) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.layoutIncallquickmessage.setAlpha(0);
            activityCallBinding.callOverlay.layoutIncallquickmessage.animate().alpha(1);
            activityCallBinding.callOverlay.textviewIncallquickmessageUser.setText(incallMessage.getUser().getName());
            activityCallBinding.callOverlay.textviewIncallquickmessageUser.setTextColor(
                    incallMessage.isEmojiMessage() ? Color.WHITE : Color.LTGRAY);
            activityCallBinding.callOverlay.textviewIncallquickmessageBody.setText(incallMessage.getMessage());
            activityCallBinding.callOverlay.textviewIncallquickmessageBody.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    incallMessage.isEmojiMessage() ? 48 : 18);
        });

        mMainHandler.removeCallbacks(mHideQuickMessage);
        mMainHandler.postDelayed(mHideQuickMessage,
                incallMessage.isEmojiMessage() ?
                        TIME_TO_DISPLAY_QUICK_MESSAGE_EMOJI : TIME_TO_DISPLAY_QUICK_MESSAGE_TEXT);
    }

    @Override
    public void setHeaderText(String text) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.layoutHeader.getRoot().setTitle(text);
        });
    }

    @Override
    public void setHeaderParticipantName(@NonNull String participantName) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.layoutHeader.getRoot().setParticipantName(participantName);
            try {
                if (!mXMContextWrapper.hasVerifiedEmail()
                        || activityCallBinding.callOverlay.postCallUi.getVisibility() == View.VISIBLE
                        || !mCallConnected) {
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        });
    }

    @Override
    public void updateStatsView(String text) {
        runOnUiThread(() -> activityCallBinding.textViewCallStats.setText(text));
    }

    @Override
    public void showUpgradeToConferenceFailed() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(getString(R.string.dialog_failed_to_upgrade_to_mpc_goog))
                        .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                            mCallPresenter.onHangUpButtonClicked();
                            dialogInterface.dismiss();
                        })
                        .show();
            }
        });
    }

    @Override
    public void setCallStatusMessage(String text) {
        runOnUiThread(() -> {
            Fragment f = getSupportFragmentManager().findFragmentByTag("CallStatusFragment");
            if (f instanceof CallStatusFragment) {
                ((CallStatusFragment) f).setStatusText(text);
            }
        });
    }

    @Override
    public void setCallTypeText(String text) {
        runOnUiThread(() -> activityCallBinding.callOverlay.textviewCallType.setText(text));
    }

    @Override
    public void updateCallDuration(String callDuration) {
        runOnUiThread(() -> activityCallBinding.callOverlay.layoutHeader.getRoot().setCallDuration(callDuration));
    }

    @Override
    public void setRecordingColorOnHeader(boolean recording) {
        runOnUiThread(() -> {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (recording) {
                activityCallBinding.callOverlay.layoutHeaderContainer.setBackground(
                        ThemeHelper.getDrawableFromAttrRes(this, R.attr.red));
            } else {
                activityCallBinding.callOverlay.layoutHeaderContainer.setBackground(
                        ContextCompat.getDrawable(this, R.color.black_60_transparent));
            }

        });
    }

    @Override
    public void setRecordingStatusText(String text, boolean visible) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.textviewRecordingStatusbar.setText(text);
            activityCallBinding.callOverlay.layoutHeaderContainer.setClickable(visible);
            if (mVisible) {
                show();
            } else {
                hide();
            }
        });
    }

    @Override
    public void onDisconnected() {
        Timber.i("onDisconnected");
        activityCallBinding.renderSurface.onPause();
        stopMediaProjectionService();
        disposeMediaCapture();
        stopMediaProjectionService();

        if (mCallConnected && !ThemeHelper.isSmartGlasses()) {
            //User was connected to the call, not rejecting an incoming before accepting it
            showPostCallUI();
        } else {
            startMainActivity();
        }
    }

    @Override
    public void onConnected() {
        mCallConnected = true;

        final AtomicInteger mParticipantCount = new AtomicInteger(0);

        mCallService.ifPresent(service -> {
            mActiveCall = CallService.getActiveCall();

            mActiveCall.ifPresent(ac -> {
                mCallType = ac.getCallType();

                mParticipantCount.set(ac.getActiveCallParticipants().size());

                // Auto-share is skipped when returning from a smart-glasses app and for
                // multi-party calls. Otherwise it runs when the setting is on, or when the call
                // gets guidance on smart glasses. The guidance mode is compared by enum ordinal.
                // An external camera is preferred to the back camera.
                if (!mComingFromSmartGlassesApp && !service.isCallMPC()) {
                    //Auto share a camera if the setting is enabled or the call gets guidance on smart glasses
                    if (mApplicationSettingsPreferences.isAutoShareVideoEnabled() ||
                            (ac.getGuidanceMode() == CallLink.GuidanceMode.GETS_GUIDANCE.ordinal() && ThemeHelper.isSmartGlasses())
                    ) {
                        if (mCallPresenter.isExtCameraConnected()) {
                            mCallPresenter.autoShareExtCamera();
                        } else {
                            mCallPresenter.autoShareBackCamera();
                        }
                    }
                }
            });

            service.getRemoteUser().ifPresent(user -> mRemoteUser = user);
        });
        runOnUiThread(() -> {

            if (activityCallBinding.callOverlay.buttonHangup.hasFocus()) {
                activityCallBinding.callOverlay.buttonHangup.clearFocus();
            }

            try {
                if (mXMContextWrapper.hasVerifiedEmail()) {
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(
                            canAddParticpants(mParticipantCount.get()));
                } else {
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
            activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAudioOutputDeviceButton(true);
            activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(true);
            if (mCallPresenter != null) {
                setVideoOptionsButtonVisible(true);
                setXmLogoState(ActiveCallState.CreateActiveCallStateConnected());
                mCallPresenter.updateParticipants();
                setupStatistics();
            }
        });

        mCallPresenter.enableCamera();

        if (ThemeHelper.isRealWear()) {
            mRingtone.stop();
        }

        if (ThemeHelper.isRealWear()) {
            mComingFromSmartGlassesApp = false;
        }

    }

    private void setXmLogoState(ActiveCallState state) {
        // Does not post to the UI thread, so callers must already be on it; both callers call it
        // inside runOnUiThread.
        Fragment f = getSupportFragmentManager().findFragmentByTag("CallStatusFragment");
        if (f instanceof CallStatusFragment) {
            ((CallStatusFragment) f).setLogoState(state);
        }
    }

    @Override
    public void onConnecting() {
        runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activityCallBinding.renderSurface.setZOrderOnTop(false);
            }
            activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.GONE);

            activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(false);
            activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);

            setVideoOptionsButtonVisible(false);

            if (ThemeHelper.isVuzix()) {
                activityCallBinding.callOverlay.buttonHangup.requestFocus();
            }

            setXmLogoState(ActiveCallState.CreateActiveCallStateConnecting());

            show();

        });
    }

    @Override
    public void bindCallService() {
        Timber.i("Bind call service");
        bindService(new Intent(this, CallService.class), this, 0);
    }

    @Override
    public void unbindCallService() {
        Timber.i("Unbind call service");
        unbindService(this);
    }

    /**
     * Switches to the rating screen: the header shows the ended state, the in-call UI is hidden,
     * stars reset to none, and the call-back button shows only for a P2P call without a call link
     * while the device is unlocked. An incoming call, or an error on that stream, finishes the
     * activity, and after 30 s mCloseRunnable closes it.
     */
    public void showPostCallUI() {

        //Close the post call UI when an incoming call arrives
        mCompositeDisposable.add(mXMContextWrapper.onIncomingCallPublishSubject()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(call -> finish(),
                        error -> finish()));

        runOnUiThread(() -> {
            STAR_PADDING = (activityCallBinding.callOverlay.layoutPostCallStars.getWidth() -
                    (activityCallBinding.callOverlay.postCallStar1.getWidth() * 5)) / 6;
            // -1 makes all stars faint and records "no rating", which onCloseButtonClicked does
            // not report.
            onPostCallStarClicked(-1);

            setRecordingColorOnHeader(false);
            updateCallDuration("");
            if (mCallType == ActiveCall.CallType.P2P) {
                setHeaderText(getString(R.string.call_ended));
                activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(false);
            } else {

                setHeaderText(getString(R.string.you_have_left_the_call));
            }

            // The visibility set here is overwritten a few lines below, where the AtomicBoolean
            // check decides the call-back button.
            if (mCallType != ActiveCall.CallType.P2P ||
                    (mRemoteUser.getEmail() != null && mRemoteUser.getEmail().isEmpty())) {
                activityCallBinding.callOverlay.buttonCallBack.setVisibility(View.GONE);
            }
            activityCallBinding.callOverlay.layoutHeader.getRoot().enterPostCall();

            activityCallBinding.callNoVideo.layoutNoVideo.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.layoutUiContent.setVisibility(View.GONE);
            activityCallBinding.callOverlay.inCallWarningUi.setVisibility(View.GONE);
            activityCallBinding.callOverlay.postCallUi.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE);
            activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.GONE);
            activityCallBinding.hqImageViewContainer.setVisibility(View.GONE);

            //Show the CallBack button only for P2P calls without a call link while the device is not locked
            AtomicBoolean showCallBackBtn = new AtomicBoolean(false);
            mActiveCall.ifPresent(ac -> showCallBackBtn.set(!isPhoneLocked() && mCallType == ActiveCall.CallType.P2P &&
                    ac.getCall().getCallLink() == null));
            activityCallBinding.callOverlay.buttonCallBack.setVisibility(showCallBackBtn.get() ? View.VISIBLE : View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activityCallBinding.renderSurface.setZOrderOnTop(false);
            }
            dismissBsDialog(mCallLinkBS);
            dismissBsDialog(mAddParticipantBS);
            mAcceptedCall = false;
        });
        mMainHandler.postDelayed(mCloseRunnable, 30000);
    }

    /**
     * KeyguardManager.isDeviceLocked. A missing service counts as unlocked.
     */
    private boolean isPhoneLocked() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isDeviceLocked();
    }

    @Override
    public void showPostCallUiWithBusyUser() {
        setHeaderText(getString(R.string.dialog_title_user_is_busy));
        setRecordingColorOnHeader(false);
        updateCallDuration("");

        runOnUiThread(() -> {
            activityCallBinding.callOverlay.layoutHeader.getRoot().enterPostCall();
            activityCallBinding.callOverlay.buttonCallBack.setVisibility(View.GONE);
            activityCallBinding.callOverlay.starPicker.setVisibility(View.GONE);
            activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(false);
            activityCallBinding.callNoVideo.layoutNoVideo.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.layoutUiContent.setVisibility(View.GONE);
            activityCallBinding.callOverlay.inCallWarningUi.setVisibility(View.GONE);
            activityCallBinding.callOverlay.postCallUi.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void setContentValues(String picPath) {
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.MediaColumns.DATA, picPath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public void showShareVideoNotification(String userName) {
        if (userName != null) {
            showShortToastNotification(getString(R.string.remote_started_sharing_video, userName));
        } else {
            showShortToastNotification(getString(R.string.you_started_sharing_video));
        }
    }

    @Override
    public void showPauseNotification(String userName) {
        if (userName != null) {
            showShortToastNotification(getString(R.string.video_paused, userName));
        }
    }

    @Override
    public void showUnPauseNotification(String userName) {
        if (userName != null) {
            showShortToastNotification(getString(R.string.video_unpaused, userName));
        }
    }

    @Override
    public void showShareImageNotification(String userName) {
        if (userName != null) {
            showShortToastNotification(getString(R.string.share_image, userName));
        }
    }

    @Override
    public void showPhotoSharedNotification(String userName) {
        if (userName != null) {
            showShortToastNotification(getString(R.string.remote_started_sharing_a_photo, userName));
        } else {
            showShortToastNotification(getString(R.string.you_started_sharing_a_photo));
        }
    }

    @Override
    public void showScreenshotNotification(String userName) {
        showShortToastNotification(getString(R.string.remote_took_a_screenshot,
                Objects.requireNonNullElse(userName, "")));
    }

    @Override
    public void participantJoinedNotification(String nickName) {
        showShortToastNotification(getString(R.string.participant_joined_call, nickName));
    }

    @Override
    public void participantLeftNotification(String nickName) {
        showShortToastNotification(getString(R.string.participant_left_call, nickName));
    }

    @Override
    public void participantDeclinedNotification(String nickName) {
        showShortToastNotification(getString(R.string.participant_declined_call, nickName));
    }

    @Override
    public void showShareMenu() {
        mShareMediaBottomSheetDialog.show();
        callMediaShareBinding.calloptionitemShareBackCamera.requestFocus();
    }

    /**
     * Which tool icon the main tools button shows.
     */
    public enum ToolsType {
        NONE,
        HANDS_OVERLAY,
        POINTER,
        TELESTRATION
    }

    /**
     * Which media icon the main share button shows.
     */
    public enum MediaType {
        VIDEO,
        PHOTO,
        VIDEO_FILE
    }

    /**
     * Update Sound popup with current state
     *
     * @param activeDevice     The current selected device for audio output
     * @param availableDevices The current available devices
     */
    @Override
    public void updateSoundMenu(final AppRTCAudioManager.AudioDevice activeDevice, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {

        // All four options are hidden and made inactive first, then only the available ones are
        // shown and only the current one is marked. This also records whether the earpiece is
        // active for the proximity wake lock. NONE shows a toast instead of marking an item.
        runOnUiThread(() -> {
            //show only available devices
            soundOptionsBinding.soundoptionitemBluetooth.setVisibility(View.GONE);
            soundOptionsBinding.soundoptionitemHeadset.setVisibility(View.GONE);
            soundOptionsBinding.soundoptionitemSpeaker.setVisibility(View.GONE);
            soundOptionsBinding.soundoptionitemEarpiece.setVisibility(View.GONE);

            if (availableDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                soundOptionsBinding.soundoptionitemBluetooth.setVisibility(View.VISIBLE);
            }
            if (availableDevices.contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                soundOptionsBinding.soundoptionitemHeadset.setVisibility(View.VISIBLE);
            }
            if (availableDevices.contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                soundOptionsBinding.soundoptionitemEarpiece.setVisibility(View.VISIBLE);
            }
            if (availableDevices.contains(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE)) {
                soundOptionsBinding.soundoptionitemSpeaker.setVisibility(View.VISIBLE);
            }

            soundOptionsBinding.soundoptionitemSpeaker.setActive(false);
            soundOptionsBinding.soundoptionitemHeadset.setActive(false);
            soundOptionsBinding.soundoptionitemEarpiece.setActive(false);
            soundOptionsBinding.soundoptionitemBluetooth.setActive(false);

            // store if the earpiece is active or not
            mEarPieceActive = false;
            switch (activeDevice) {
                case SPEAKER_PHONE:
                    soundOptionsBinding.soundoptionitemSpeaker.setActive(true);
                    break;
                case WIRED_HEADSET:
                    soundOptionsBinding.soundoptionitemHeadset.setActive(true);
                    break;
                case EARPIECE:
                    soundOptionsBinding.soundoptionitemEarpiece.setActive(true);
                    mEarPieceActive = true;
                    break;
                case BLUETOOTH:
                    soundOptionsBinding.soundoptionitemBluetooth.setActive(true);
                    break;
                case NONE:
                    Toast.makeText(this, getText(R.string.toast_no_audio), Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    @Override
    public void showSoundMenu() {
        mSoundOptionsBottomSheetDialog.show();
    }

    @Override
    public void showSoundButtonActive(boolean on) {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonToggleMicMute.setSelected(on));
    }

    /***** GESTURE LISTENERS *******/
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Touches on parts of the screen outside the render surface reach the gesture detector
        // here. Returning false leaves the event unconsumed.
        mDetector.onTouchEvent(motionEvent);
        return false;
    }

    /**
     * Toggles the overlay on each confirmed single tap and flips the flag read by
     * isTelestrationActivated.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        toggle();
        mSingleTapConfirmed = !mSingleTapConfirmed;
        return false;
    }

    @Override
    public void setZoomFactorText(float zf) {
        // One decimal with the user's locale. For example, 1.46 shows as "1.5x".
        runOnUiThread(() -> activityCallBinding.callOverlay.zoomFactorCircle.setText(String.format(Locale.getDefault(),"%.1fx", zf)));
    }

    @Override
    public void setZoomCircleVisible(boolean visible) {
        // Any pending fade from scheduleHideZoomCircle is cancelled first. Hiding the circle also
        // resets the presenter's zoom.
        mHideZoomHandler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            if (visible) {
                activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.zoomFactorCircle.setAlpha(1);
            } else {
                mCallPresenter.resetZoom();
                activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void scheduleHideZoomCircle() {
        // After 2000 ms the circle fades out over FADE_DURATION, and the presenter is told when
        // the fade ends.
        mHideZoomHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.zoomFactorCircle.setAlpha(1);
            activityCallBinding.callOverlay.zoomFactorCircle.animate()
                    .alpha(0)
                    .setDuration(FADE_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mCallPresenter.onZoomCircleAnimationFinished();
                            super.onAnimationEnd(animation);
                        }
                    });
        }, 2000);
    }

    @Override
    public void setZoomButtonsVisible(boolean visible) {
        runOnUiThread(() -> activityCallBinding.callOverlay.zoomButtons.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setZoomInButtonEnabled(boolean enabled) {
        runOnUiThread(() -> activityCallBinding.callOverlay.zoomIn.setEnabled(enabled));
    }

    @Override
    public void setZoomOutButtonEnabled(boolean enabled) {
        runOnUiThread(() -> activityCallBinding.callOverlay.zoomOut.setEnabled(enabled));
    }

    @Override
    public void setRemoteFlashButtonActive(boolean active) {
        runOnUiThread(() -> activityCallBinding.callOverlay.remoteFlashButton.setSelected(active));
    }

    @Override
    public void setRemoteFlashButtonVisibility(boolean visible) {
        runOnUiThread(() -> activityCallBinding.callOverlay.remoteFlashButton.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Each zoom button is enabled only while the scene allows that zoom on the current background
     * and no earlier step of the same direction is still pending.
     */
    @Override
    public void updateZoomButtonsEnabledState() {
        getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
            setZoomInButtonEnabled(remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn) && mZoomInAvailable);
            setZoomOutButtonEnabled(remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut) && mZoomOutAvailable);
        });
    }

    @Override
    public void updateRemoteFlashButton() {
        getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
            setRemoteFlashButtonVisibility(remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.FlashOn) || remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.FlashOff));
            setRemoteFlashButtonActive(remoteGuidanceScene.isRemoteFlashOn());
        });
    }

    @Override
    public void showPlayerControl(boolean visible) {
        runOnUiThread(() -> {
            if (visible) {
                activityCallBinding.callOverlay.playerControlViewContainer.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.playerControlView.show();
            } else {
                activityCallBinding.callOverlay.playerControlView.hide();
                activityCallBinding.callOverlay.playerControlViewContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean shouldAskForPermission(String permission, int permissionRequestId) {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, permissionRequestId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showFileReceiveNotification(double progress) {
        runOnUiThread(() -> {
            if (progress < 100) {
                activityCallBinding.callOverlay.hqImageIcon.setColorFilter(ContextCompat.getColor(this, R.color.grey_transparent));
                activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.fileChannelProgressBar.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.fileChannelProgressBar.setProgress((int) progress);
            } else {
                activityCallBinding.callOverlay.hqImageIcon.setColorFilter(ContextCompat.getColor(this, R.color.white));
                activityCallBinding.callOverlay.fileChannelProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void showHqImage(final String imgUrl, final int width, final int height, final boolean progressVisible) {
        if (!isFinishing()) {
            runOnUiThread(() -> {

                int viewWidth = activityCallBinding.framelayoutCallMain.getWidth();
                int viewHeight = activityCallBinding.framelayoutCallMain.getHeight();

                double scaledWidth = 0.0;
                double scaledHeight = 0.0;
                // For example, a 1000×500 image (ratio 2.0) in a 1080×1920 view (ratio 0.5625)
                // takes the else branch: 1080 wide and 540 high, with (1920 − 540) / 2 = 690 px of
                // top and bottom padding.
                double aspectRatio = (double) width / (double) height;
                double viewAspectRatio = (double) viewWidth / (double) viewHeight;

                if (aspectRatio < viewAspectRatio) {
                    scaledHeight = (double) viewHeight;
                    scaledWidth = scaledHeight * aspectRatio;
                } else {
                    scaledWidth = (double) viewWidth;
                    scaledHeight = scaledWidth / aspectRatio;
                }
                int paddingHeight = (int) ((double) (viewHeight - scaledHeight)) / 2;
                int paddingWidth = (int) ((double) (viewWidth - scaledWidth)) / 2;

                // Glide loads into the view at the view's full size. The padding set below on the
                // container provides the letterbox.
                Glide.with(this)
                        .load(imgUrl)
                        .override(viewWidth, viewHeight)
                        .into(activityCallBinding.hqImageView);

                mRenderer.setAspectRatio(aspectRatio);
                activityCallBinding.hqImageViewContainer.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
                // Puts the SurfaceView's surface above the window, so the renderer's output draws
                // over the image view. hideHqImage and onConnecting set it back.
                activityCallBinding.renderSurface.setZOrderOnTop(true);
                if (progressVisible) {
                    activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideHqImage() {
        if (!isFinishing()) {
            runOnUiThread(() -> {
                activityCallBinding.renderSurface.setZOrderOnTop(false);
                activityCallBinding.hqImageView.resetZoom();
                activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.GONE);
                Glide.with(this).clear(activityCallBinding.hqImageView);
            });
        }
    }

    @Override
    public void zoomHqImage(double x, double y, double factor) {
        if (!isFinishing()) {
            runOnUiThread(() -> activityCallBinding.hqImageView.setZoom((float) (1.0f / factor), (float) (x + factor / 2), (float) (y + factor / 2)));
        }
    }

    @Override
    public void updateSoundButtonIcon(AppRTCAudioManager.AudioDevice device) {
        runOnUiThread(() -> {
            switch (device) {
                case SPEAKER_PHONE:
                    activityCallBinding.callOverlay.layoutHeader.buttonAudioOutputDevice.setImageResource(R.drawable.ic_speaker_white_36dp);
                    break;
                case WIRED_HEADSET:
                    activityCallBinding.callOverlay.layoutHeader.buttonAudioOutputDevice.setImageResource(R.drawable.ic_headset_white_36dp);
                    break;
                case EARPIECE:
                    activityCallBinding.callOverlay.layoutHeader.buttonAudioOutputDevice.setImageResource(R.drawable.ic_earpiece_white_36dp);
                    break;
                case BLUETOOTH:
                    activityCallBinding.callOverlay.layoutHeader.buttonAudioOutputDevice.setImageResource(R.drawable.ic_bluetooth_audio_white_36dp);
                    break;
            }
        });
    }

    @Override
    public void showMicButtonIcon() {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonToggleMicMute.setImageResource(R.drawable.ic_mic_white_36dp));
    }

    @Override
    public void showMicMutedButtonIcon() {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonToggleMicMute.setImageResource(R.drawable.ic_mic_muted_white_36dp));
    }

    @Override
    public void updateShareButtonIcon(MediaType media) {
        runOnUiThread(() -> {
            switch (media) {
                case VIDEO:
                    activityCallBinding.callOverlay.buttonShareMedia.setImageResource(R.drawable.ic_videocam_white_36dp);
                    break;
                case VIDEO_FILE:
                    activityCallBinding.callOverlay.buttonShareMedia.setImageResource(R.drawable.ic_movie_black_36dp);
                    break;
                case PHOTO:
                    activityCallBinding.callOverlay.buttonShareMedia.setImageResource(R.drawable.ic_photo_white_36dp);
                    break;
            }
        });
    }

    @Override
    public void updateToolButtonIcon(ToolsType type) {
        runOnUiThread(() -> {
            switch (type) {
                case HANDS_OVERLAY:
                    activityCallBinding.callOverlay.buttonTools.setImageResource(R.drawable.ic_hands_overlay_white_36dp);
                    break;
                case POINTER:
                    activityCallBinding.callOverlay.buttonTools.setImageResource(R.drawable.ic_touch_app_white_36dp);
                    break;
                case TELESTRATION:
                    activityCallBinding.callOverlay.buttonTools.setImageResource(R.drawable.ic_pen_white_36dp);
                    break;
                case NONE:
                    activityCallBinding.callOverlay.buttonTools.setImageResource(R.drawable.ic_tools_menu_36dp);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void showMuteToast() {
        runOnUiThread(() -> Toast.makeText(this, R.string.your_mic_is_muted, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void showHudTemporary(boolean autoHide) {
        if (activityCallBinding.framelayoutTakeScreenshot.getVisibility() != View.VISIBLE) {
            show();
            mHideHudHandler.removeCallbacksAndMessages(null);
            if (autoHide) {
                mHideHudHandler.postDelayed(this::hide, HUD_VISIBLE_TIME);
            }
        }
    }

    @Override
    public void showFeatureNotSupportedPopup() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(CallActivity.this).setTitle(R.string.feature_not_supported)
                        .setMessage(R.string.feature_not_supported_message)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    @Override
    public void playOutgoingCallSound(boolean play) {
        if (mMediaPlayer != null) {
            if (play) {
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            } else {
                mMediaPlayer.stop();
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * Make the text overlay visible if it has any items
     */
    @Override
    public void showTextOverlay() {
        if (activityCallBinding.callOverlay.listviewTextoverlay.getAdapter().getCount() > 0) {
            runOnUiThread(() -> activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.VISIBLE));
        }
    }

    /**
     * Hide the text overlay
     */
    @Override
    public void hideTextOverlay() {
        runOnUiThread(() -> activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.INVISIBLE));
    }

    /**
     * Show the first-time overlay popup
     */
    @Override
    public void showOverlayPopup() {
        // Each call builds a new Dialog around the binding inflated once in onCreate.
        Dialog overlayDialog = new Dialog(this);
        overlayDialog.setContentView(firstTimeOverlayBinding.getRoot());
        firstTimeOverlayBinding.buttonOk.setOnClickListener(v -> runOnUiThread(overlayDialog::dismiss));

        runOnUiThread(overlayDialog::show);
    }

    @Override
    public void setOverlaySettingsButtonIcon(CameraManager.OverlayBackdrop backdrop) {
        runOnUiThread(() -> {
            switch (backdrop) {
                case Dark:
                    activityCallBinding.callOverlay.settingsButton.setImageResource(R.drawable.ic_overlay_tool_dark_white_36dp);
                    break;
                case Light:
                    activityCallBinding.callOverlay.settingsButton.setImageResource(R.drawable.ic_overlay_tool_bright_white_36dp);
                    break;
            }
        });
    }

    @Override
    public void stopCallService() {
        Timber.i("Stop CallService");
        stopService(new Intent(this, CallService.class));
    }

    /**
     * This method checks if it is possible to add a participant to the call.
     * 666 is used as the limit when the limit cannot be read.
     *
     * @param participantCount number of call participants
     * @return true if multi-party calls are allowed, the device is not smart glasses and the limit is not reached
     */
    private boolean canAddParticpants(int participantCount) {
        AtomicBoolean cmpAvailable = new AtomicBoolean(false);
        mCallService.ifPresent(callService -> {
            cmpAvailable.set(CallService.MPCisAllowed());
        });
        int callParticipantLimit;
        try {
            callParticipantLimit = mXMContextWrapper.getCallParticipantLimit();
        } catch (Exception ex) {
            Timber.wtf(ex);
            callParticipantLimit = 666;
        }
        // For example, with a limit of 4, three participants allow adding and four do not.
        return cmpAvailable.get() && !ThemeHelper.isSmartGlasses() && participantCount < callParticipantLimit;
    }

    @Override
    public void setParticipants(List<ActiveCallParticipant> participantList) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.callParticipantList.addCallParticipants(participantList);
            mActiveCall.ifPresent(call -> mCallType = call.getCallType());

            //add participant button
            if (!ThemeHelper.isRealWear() && activityCallBinding.callOverlay.postCallUi.getVisibility() != View.VISIBLE && mCallConnected) {
                if (activityCallBinding.callOverlay.callParticipantList.size() > 2) {
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setImageResource(R.drawable.ic_people_white_24dp);
                } else {
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setImageResource(R.drawable.ic_person_add_black_24dp);
                }
            } else {
                activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
            }
            try {
                if (!mXMContextWrapper.hasVerifiedEmail() || activityCallBinding.callOverlay.postCallUi.getVisibility() != View.GONE || !mCallConnected) {
                    activityCallBinding.callOverlay.callParticipantList.setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
                } else {
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(canAddParticpants(participantList.size()));
                }
            } catch (XMContextException ex) {
                Timber.wtf(ex);
            }
        });
    }

    @Override
    public void setUserIsSharingVideo(User user) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.callParticipantList.setUserIsSharingVideo(user);
            mCallPresenter.updateParticipants();
        });
    }

    @Override
    public void setUserIsSharingImage(User user) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.callParticipantList.setUserIsSharingImage(user);
            mCallPresenter.updateParticipants();
        });
    }

    @Override
    public void setUserConnectionQuality(User participant, int userConnectionQuality) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.callParticipantList.setUserConnectionQuality(participant, userConnectionQuality);
        });
        mCallPresenter.updateParticipants();
    }

    @Override
    public void showUsingTcpWarning() {
        showShortToastNotification(getApplicationContext().getString(R.string.local_participant_connection_warning_goog), 6000);
    }

    @Override
    public void setUserIsMutedStatus(int userId, boolean isMuted) {
        runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setUserIsMutedStatus(userId, isMuted));
        mCallPresenter.updateParticipants();
    }

    @Override
    public void setRecordingUsers(ArrayList<User> recordingUsers) {
        activityCallBinding.callOverlay.callParticipantList.setRecordingUsers(recordingUsers);
        mCallPresenter.updateParticipants();
    }

    @Override
    public void setFrontCameraButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareFrontCamera.setActive(isActive));
    }

    @Override
    public void setBackCameraButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareBackCamera.setActive(isActive));
    }

    @Override
    public void setExtCameraButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareExtCamera.setActive(isActive));
    }

    @Override
    public void setExtCameraButtonVisible(boolean visible, String name) {
        runOnUiThread(() -> {
            callMediaShareBinding.calloptionitemShareExtCamera.setVisibility(visible ? View.VISIBLE : View.GONE);
            callMediaShareBinding.calloptionitemShareExtCamera.setText(name);
        });
    }

    @Override
    public boolean isExtCameraButtonVisibile() {
        return callMediaShareBinding.calloptionitemShareExtCamera.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setBackCameraButtonVisible(boolean visible) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareBackCamera.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setShareVideoFileButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareVideo.setActive(isActive));
    }

    @Override
    public void showParticipantBusy(String username) {
        showShortToastNotification(String.format(getString(R.string.call_state_user_is_busy_name_goog), username));
    }

    @Override
    public void showAcceptCameraDialog() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(CallActivity.this);
                alert.setTitle(R.string.dialog_share_camera_title_goog).setMessage(getString(R.string.dialog_share_camera_message_goog))
                        .setPositiveButton(getText(R.string.accept), (dialog, which) -> mCallPresenter.setRemoteCameraStart())
                        .setNegativeButton(getText(R.string.decline), (dialog, which) -> {
                            mCallPresenter.setShowingCameraDialog(false);
                            dialog.dismiss();
                        })
                        .show();
            }
        });
    }

    @Override
    public void showInCallWarningUi(String warningTitle, String warningText, String buttonText, String domainReason) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.inCallWarningDialogTitle.setText(warningTitle);
            activityCallBinding.callOverlay.inCallWarningDialogBody.setMovementMethod(new ScrollingMovementMethod());
            activityCallBinding.callOverlay.inCallWarningDialogBody.setText(warningText);
            activityCallBinding.callOverlay.inCallWarningDialogButton.setText(buttonText);
            if (buttonText.isEmpty()) {
                activityCallBinding.callOverlay.inCallWarningDialogButton.setVisibility(View.GONE);
            }
            activityCallBinding.callOverlay.inCallWarningUi.bringToFront();
            activityCallBinding.callOverlay.inCallWarningUi.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void showDomainPostCallUi(String title, String rating_question, String button, String error) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.postCallDialogTitle.setText(title);
            activityCallBinding.callOverlay.postCallDialogBody.setMovementMethod(new ScrollingMovementMethod());
            activityCallBinding.callOverlay.postCallDialogBody.setText(rating_question);
            activityCallBinding.callOverlay.postCallDialogButton.setText(button);
            activityCallBinding.callOverlay.postCallDialog.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void openUrl(String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void showOpenUrlError() {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                MaterialAlertDialogBuilder alert = new MaterialAlertDialogBuilder(this);
                alert.setTitle(R.string.error).setMessage(getString(R.string.dialog_invalid_billboard_url))
                        .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });
    }

    @Override
    public boolean isTelestrationActivated() {
        return callOptionsBinding.calloptionitemTelestration.isActive() && mSingleTapConfirmed;
    }

    @Override
    public void setSharePhotoButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareImage.setActive(isActive));
    }

    @Override
    public void setScreenShareButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemScreenShare.setActive(isActive));
    }

    @Override
    public void setThermalCameraButtonActive(boolean isActive) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemThermalCamera.setActive(isActive));
    }

    @Override
    public void setSharePhotoButtonEnabled(boolean enabled) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareImage.setEnabled(enabled));
    }

    @Override
    public void hideSharePhotoButton() {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareImage.setVisibility(View.GONE));
    }

    @Override
    public void setShareVideoButtonVisibility(boolean visible) {
        runOnUiThread(() -> callMediaShareBinding.calloptionitemShareVideo.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    /**
     * Sets the text at once, fades it in after 600 ms and fades it out at duration + 600 ms. For
     * example, 6000 gives a fade-out starting at 6600 ms. The view goes GONE when the fade ends.
     */
    private void showShortToastNotification(String text, int duration) {
        activityCallBinding.callOverlay.textviewNotification.setText(text);
        mMainHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.textviewNotification.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.textviewNotification.setAlpha(0.0f);
            activityCallBinding.callOverlay.textviewNotification.animate()
                    .alpha(1.0f)
                    .setDuration(FADE_DURATION)
                    .setListener(null);
        }, 600);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityCallBinding.callOverlay.textviewNotification.animate()
                        .alpha(0.0f)
                        .setDuration(FADE_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                activityCallBinding.callOverlay.textviewNotification.setVisibility(View.GONE);
                            }
                        });
            }
        }, duration + 600);
    }

    @Override
    public void showShortToastNotification(String text) {
        mMainHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.textviewNotification.setText(text);
            activityCallBinding.callOverlay.textviewNotification.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.textviewNotification.setAlpha(0.0f);
            activityCallBinding.callOverlay.textviewNotification.animate()
                    .alpha(1.0f)
                    .setDuration(FADE_DURATION)
                    .setListener(null);
        }, 600);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityCallBinding.callOverlay.textviewNotification.animate()
                        .alpha(0.0f)
                        .setDuration(FADE_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                activityCallBinding.callOverlay.textviewNotification.setVisibility(View.GONE);
                            }
                        });
            }
        }, 3000 + 600);
    }

    @Override
    public void setVideoOptionsButtonVisible(boolean visible) {
        runOnUiThread(() -> {
            final int visibility = visible ? View.VISIBLE : View.GONE;
            activityCallBinding.callOverlay.buttonTools.setVisibility(visibility);
            activityCallBinding.callOverlay.textviewButtonTools.setVisibility(visibility);
            activityCallBinding.callOverlay.buttonShareMedia.setVisibility(visibility);
            activityCallBinding.callOverlay.textviewButtonShareMedia.setVisibility(visibility);
            activityCallBinding.callOverlay.buttonToggleMicMute.setVisibility(visibility);
            activityCallBinding.callOverlay.textviewButtonSound.setVisibility(visibility);
        });
    }

    private void onInCallWarningDialogConfirmButtonClicked() {
        runOnUiThread(() -> activityCallBinding.callOverlay.inCallWarningUi.setVisibility(View.GONE));
    }

    private void onInCallWarningDialogButtonClicked() {
        mCallPresenter.onInCallWarningDialogButtonClicked();
    }

    /**
     * The bar is hidden first, and the 100 ms delay lets it leave the screen before takeScreenShot
     * runs. The capture object and projection service are released whatever the outcome.
     */
    private void onClickTakeScreenshot() {
        runOnUiThread(() -> activityCallBinding.relativelayoutScreenshotBar.setVisibility(View.GONE));
        mHideHandler.postDelayed(() -> {
            if (mImageCapture.takeScreenShot()) {
                mCallPresenter.onScreenshotTaken();
                showShortToastNotification(getString(R.string.screenshot_saved));
            } else {
                showShortToastNotification(getString(R.string.screenshot_error));
            }
            disposeMediaCapture();
            stopMediaProjectionService();
        }, 100);
    }

    /**
     * Drops the capture and the overlay, then shows the controls after 100 ms.
     */
    private void onClickCancelScreenshotMode() {
        disposeMediaCapture();
        runOnUiThread(() -> activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.GONE));
        mMainHandler.postDelayed(() -> show(), 100);
    }

    /**
     * Opens the colour picker when it is not visible and closes it otherwise, then tells the
     * presenter.
     */
    private void onClickPickTelestrationColorButton() {
        showTelestrationColorPicker(activityCallBinding.callOverlay.colorPickerTelestration.getVisibility() != View.VISIBLE);
        mCallPresenter.onPickTelestrationColorButtonClicked();
    }

    /**
     * After the scene zooms, the presenter refreshes the zoom buttons and the new zoom is sent to
     * the remote side.
     */
    private void tellatecZoomIn() {
        getRemoteGuidanceScene().ifPresent(rgs -> {
            rgs.tellatecZoomIn();
            mCallPresenter.updateBrandSpecificButtons();
            rgs.sendRemoteZoomInfo();
        });
    }

    private void tellatecZoomOut() {
        getRemoteGuidanceScene().ifPresent(rgs -> {
            rgs.tellatecZoomOut();
            mCallPresenter.updateBrandSpecificButtons();
            rgs.sendRemoteZoomInfo();
        });
    }

    /**
     * The colour and shape pickers exclude each other: opening one closes the other.
     */
    private void onClickPickPointerColorButton() {
        if (activityCallBinding.callOverlay.colorPickerPointer.getVisibility() == View.VISIBLE) {
            showPointerColorPicker(false);
        } else {
            showPointerColorPicker(true);
            showPointerShapePicker(false);
        }
    }

    public void onClickSelectPointerShape() {
        if (activityCallBinding.callOverlay.pointerShapePicker.getVisibility() == View.VISIBLE) {
            showPointerShapePicker(false);
        } else {
            showPointerShapePicker(true);
            showPointerColorPicker(false);
        }
    }

    /**
     * Clears all three selections, then marks the chosen shape and uses its icon. The scene is
     * told the shape and the shape picker closes.
     */
    private void setSelectedPointer(CallActivity.PointerShape shape) {
        resetSelectedPointer();
        runOnUiThread(() -> {
            switch (shape) {
                case ARROW:
                    activityCallBinding.callOverlay.buttonPointerArrow.setSelected(true);
                    activityCallBinding.callOverlay.pickPointerShapeButton.setImageResource(R.drawable.ic_pointer_arrow_white_36dp);
                    break;
                case CIRCLE:
                    activityCallBinding.callOverlay.buttonPointerCircle.setSelected(true);
                    activityCallBinding.callOverlay.pickPointerShapeButton.setImageResource(R.drawable.ic_pointer_circle_white_36dp);
                    break;
                case CROSSHAIR:
                    activityCallBinding.callOverlay.buttonPointerCrosshair.setSelected(true);
                    activityCallBinding.callOverlay.pickPointerShapeButton.setImageResource(R.drawable.ic_pointer_crosshair_white_36dp);
                    break;
            }
        });
        getRemoteGuidanceScene().ifPresent(rgs -> {
            rgs.setPointerSymbol(shape);
        });
        showPointerShapePicker(false);
    }

    private void resetSelectedPointer() {
        activityCallBinding.callOverlay.buttonPointerArrow.setSelected(false);
        activityCallBinding.callOverlay.buttonPointerCircle.setSelected(false);
        activityCallBinding.callOverlay.buttonPointerCrosshair.setSelected(false);
    }

    @Override
    public void showPointerSelectorButtons(boolean visible) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.pickPointerColorButton.setVisibility(visible ? View.VISIBLE : View.GONE);
            activityCallBinding.callOverlay.pickPointerShapeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Does nothing until the service is bound and has a scene.
     */
    private void onZoomInButtonClicked() {
        getRemoteGuidanceScene().ifPresent(rgs -> zoom(rgs, true));
    }

    private void onZoomOutButtonClicked() {
        getRemoteGuidanceScene().ifPresent(rgs -> zoom(rgs, false));
    }

    /**
     * Requests one zoom step when the scene allows it, and locks that button for the expected zoom
     * time plus the remote round trip. When that passes 500 ms the icon gives way to a spinner.
     * For example, 400 + 200 = 600 ms shows a spinner, while 300 + 100 = 400 ms only disables the
     * button. When the time is up the button is unlocked and its icon put back.
     */
    private void zoom(RemoteGuidanceScene rgs, boolean isIn) {
        ImageButton resetZoomButton;
        ProgressBar resetSpinner;
        if (isIn) {
            if (rgs.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn)) {
                rgs.activateParticipantFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn);
            }
            resetZoomButton = activityCallBinding.callOverlay.zoomIn;
            resetSpinner = activityCallBinding.callOverlay.spinnerZoomIn;
            mZoomInAvailable = false;
        } else {
            if (rgs.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut)) {
                rgs.activateParticipantFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut);
            }
            resetZoomButton = activityCallBinding.callOverlay.zoomOut;
            resetSpinner = activityCallBinding.callOverlay.spinnerZoomOut;
            mZoomOutAvailable = false;
        }
        // Both values come from the scene in milliseconds and are used directly as the postDelayed
        // delay.
        final int timeout = rgs.getExpectedZoomTimeForCurrentBackground() + rgs.getRemoteControlRtt();
        if (timeout > 500) {
            final ImageButton finalResetZoomButton = resetZoomButton;
            final ProgressBar finalResetSpinner = resetSpinner;
            runOnUiThread(() -> {
                finalResetZoomButton.setImageResource(0);
                finalResetSpinner.setVisibility(View.VISIBLE);
            });
        }
        updateZoomButtonsEnabledState();
        final ImageButton finalResetZoomButton1 = resetZoomButton;
        final ProgressBar finalResetSpinner1 = resetSpinner;
        handler.postDelayed(() -> {
            if (isIn) {
                mZoomInAvailable = true;
                finalResetZoomButton1.setImageResource(R.drawable.ic_plus_white_36dp);
            } else {
                mZoomOutAvailable = true;
                finalResetZoomButton1.setImageResource((R.drawable.ic_minus_white_36dp));
            }
            finalResetSpinner1.setVisibility(View.GONE);
            updateZoomButtonsEnabledState();
        }, timeout);
    }

    /**
     * Star 1's own x plus one STAR_PADDING gives its position in the row. Each later star adds one
     * more padding and one more star width.
     */
    private boolean onPostCallStar1Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(1);
        }
        return true;
    }

    /**
     * For example, with 50 px padding and 60 px stars, a move at x = 10 on star 2 becomes 10 + 100
     * + 60 = 170, inside star 2's span of 160–220 when the stars sit at that spacing.
     */
    private boolean onPostCallStar2Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING * 2 + activityCallBinding.callOverlay.postCallStar1.getWidth());
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(2);
        }
        return true;
    }

    private boolean onPostCallStar3Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING * 3 + activityCallBinding.callOverlay.postCallStar1.getWidth() * 2);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(3);
        }
        return true;
    }

    private boolean onPostCallStar4Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING * 4 + activityCallBinding.callOverlay.postCallStar1.getWidth() * 3);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(4);
        }
        return true;
    }

    private boolean onPostCallStar5Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING * 5 + activityCallBinding.callOverlay.postCallStar1.getWidth() * 4);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(5);
        }
        return true;
    }

    /**
     * Selects the star whose left-to-right span contains x. A point in a gap or outside the row
     * changes nothing.
     */
    private void swipeMove(float x) {
        final float postCallStar1Left = activityCallBinding.callOverlay.postCallStar1.getLeft();
        final float postCallStar1Right = activityCallBinding.callOverlay.postCallStar1.getRight();
        final float postCallStar2Left = activityCallBinding.callOverlay.postCallStar2.getLeft();
        final float postCallStar2Right = activityCallBinding.callOverlay.postCallStar2.getRight();
        final float postCallStar3Left = activityCallBinding.callOverlay.postCallStar3.getLeft();
        final float postCallStar3Right = activityCallBinding.callOverlay.postCallStar3.getRight();
        final float postCallStar4Left = activityCallBinding.callOverlay.postCallStar4.getLeft();
        final float postCallStar4Right = activityCallBinding.callOverlay.postCallStar4.getRight();
        final float postCallStar5Left = activityCallBinding.callOverlay.postCallStar5.getLeft();
        final float postCallStar5Right = activityCallBinding.callOverlay.postCallStar5.getRight();
        if (x >= postCallStar1Left && x <= postCallStar1Right) {
            onPostCallStarClicked(1);
        } else if (x >= postCallStar2Left && x <= postCallStar2Right) {
            onPostCallStarClicked(2);
        } else if (x >= postCallStar3Left && x <= postCallStar3Right) {
            onPostCallStarClicked(3);
        } else if (x >= postCallStar4Left && x <= postCallStar4Right) {
            onPostCallStarClicked(4);
        } else if (x >= postCallStar5Left && x <= postCallStar5Right) {
            onPostCallStarClicked(5);
        }
    }

    /**
     * The switch falls through on purpose. For example, 3 lights stars 3, 2 and 1, while -1 or any
     * other value leaves all five faint. The value is also stored as the rating to report.
     */
    private void onPostCallStarClicked(int starValue) {
        runOnUiThread(() -> {
            final int STAR_ALPHA_FAIR = 51; // corresponds to 20 %
            final int STAR_ALPHA_FULL = 255;

            mCallQuality = starValue;

            activityCallBinding.callOverlay.postCallStar1.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar2.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar3.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar4.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar5.setImageAlpha(STAR_ALPHA_FAIR);
            switch (starValue) {
                case 5:
                    activityCallBinding.callOverlay.postCallStar5.setImageAlpha(STAR_ALPHA_FULL);
                case 4:
                    activityCallBinding.callOverlay.postCallStar4.setImageAlpha(STAR_ALPHA_FULL);
                case 3:
                    activityCallBinding.callOverlay.postCallStar3.setImageAlpha(STAR_ALPHA_FULL);
                case 2:
                    activityCallBinding.callOverlay.postCallStar2.setImageAlpha(STAR_ALPHA_FULL);
                case 1:
                    activityCallBinding.callOverlay.postCallStar1.setImageAlpha(STAR_ALPHA_FULL);
                default:
                    break;
            }
        });
    }

    /**
     * The new call is started in onDestroy, after finish, once this activity's component is
     * cleared.
     */
    private void onCallBackButtonClicked(){
        mTriggerInitiateCall = true;
        finish();
    }

    /**
     * Reports the rating only when a star was chosen, and only when the active call is known.
     */
    private void onCloseButtonClicked() {
        if (mCallQuality != -1) {
            mActiveCall.ifPresent(call -> call.jniReportCallQuality(mCallQuality));
        }

        startMainActivity();
    }

    /**
     * NEW_TASK with CLEAR_TOP brings the main screen back as the task's top, and this activity
     * finishes.
     */
    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    /**
     * Sends whichever flash command reverses the current remote state, and only when the
     * background supports flash.
     */
    private void onRemoteFlashButtonClicked() {
        getRemoteGuidanceScene().ifPresent(scene -> {
            if (scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.FlashOn) ||
                    scene.canUseFeatureOnCurrentBackground(ParticipantFeatures.FlashOff)) {
                if (scene.isRemoteFlashOn()) {
                    scene.activateParticipantFeatureOnCurrentBackground(ParticipantFeatures.FlashOff);
                } else {
                    scene.activateParticipantFeatureOnCurrentBackground(ParticipantFeatures.FlashOn);
                }
            }
        });
    }

    /**
     * Handles touch events in the main window.
     *
     * @return Always true.
     */
    private boolean onTouchMainWindow(MotionEvent motionEvent) {
        // The touch is consumed without effect while tracking is off.
        if (!mTrackTouches) {
            return true;
        }

        // A touch while the participant list is open only closes the list.
        if (activityCallBinding.callOverlay.callParticipantList.getVisibility() == View.VISIBLE) {
            // hide the participant list instead of handling the touch
            runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE));
            return true;
        }

        // With the pointer tool active, a touch must move five times before it counts as a drag,
        // so small jitter during a pointer tap is not treated as a drag. Otherwise one move is
        // enough.
        int minMoveEventCountForPreventingTouch = 1;
        if (isPointerActive()) {
            minMoveEventCountForPreventingTouch = 5;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The scale detector sees every down, move and up so pinches are tracked alongside
                // the renderer events.
                mScaleDetector.onTouchEvent(motionEvent);
                // store the down event so it can be sent later, either before the first move event
                // or after a delay if the touch does not move
                mRegisteredMovedEventThisTouch = 0;
                mDownEvent = MotionEvent.obtain(motionEvent);
                mShouldSendDownMotionEvent = true;

                // send this down event to the renderer if it has not been sent within 400 ms
                handler.postDelayed(() -> {
                    if (mShouldSendDownMotionEvent) {
                        sendMotionEvent(mDownEvent);
                        // reset
                        mDownEvent = null;
                        mShouldSendDownMotionEvent = false;
                    }
                }, 400);
                mDetector.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                mScaleDetector.onTouchEvent(motionEvent);
                // For example, with the pointer active, moves 1 to 4 are only counted; the fifth
                // calls onTouchMainWindowDown and, if allowed, sends the held down event and then
                // the move.
                if (++mRegisteredMovedEventThisTouch >= minMoveEventCountForPreventingTouch) {
                    mCallPresenter.onTouchMainWindowDown();

                    if (mCallPresenter.shouldTrackTouches()) {
                        sendMotionEvent(motionEvent);
                    }
                }
                mDetector.onTouchEvent(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
                mScaleDetector.onTouchEvent(motionEvent);
                // The presenter hears about the lift only for touches that counted as a drag.
                if (mRegisteredMovedEventThisTouch >= minMoveEventCountForPreventingTouch) {
                    mCallPresenter.onTouchMainWindowUp();
                }

                // The up event goes straight to the renderer with node id 0, without the pointer
                // id that sendMotionEvent would add.
                if (mCallPresenter.shouldTrackTouches()) {
                    activityCallBinding.renderSurface.getNativeRenderer().onTouch(getApplicationContext(), motionEvent, 0, 0);
                }

                // reset
                mShouldSendDownMotionEvent = false;
                mDownEvent = null;

                mDetector.onTouchEvent(motionEvent);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * With the pointer active, events carry node id 50, or 75 in arrow mode; otherwise 0. A held
     * down event is sent first with the same id, so the renderer always sees down before move.
     */
    private void sendMotionEvent(MotionEvent motionEvent) {
        int sgNodeId = 0;
        if (isPointerActive()) {
            // A one-element array lets the lambda write the arrow flag, since locals captured by a
            // lambda must be effectively final.
            final boolean[] isArrowPointerMode = new boolean[1];
            getRemoteGuidanceScene().ifPresent(scene -> isArrowPointerMode[0] = scene.isArrowPointerMode());
            int pointerSceneGraphNodeId = 50;
            if (isArrowPointerMode[0]) {
                pointerSceneGraphNodeId = 75;
            }
            sgNodeId = pointerSceneGraphNodeId;
        }
        if (mDownEvent != null) { // if still pending down event, send that first
            activityCallBinding.renderSurface.getNativeRenderer().onTouch(getApplicationContext(), mDownEvent, 0, sgNodeId);
            mDownEvent = null;
            mShouldSendDownMotionEvent = false;
        }
        activityCallBinding.renderSurface.getNativeRenderer().onTouch(getApplicationContext(), motionEvent, 0, sgNodeId);
    }

    /**
     * Only the hang-up action is recognised. Null, empty or other actions are ignored.
     */
    private void handleIntentActions(String mAction) {
        if (!TextUtils.isEmpty(mAction)) {
            switch (mAction) {
                case "HangupAction":
                    Timber.d("Action: Hang up");
                    mCallPresenter.onHangUpButtonClicked();
                    break;
            }
        }
    }

    @Override
    public void setLightOverlayBackdropButtonVisible(boolean visible) {
        runOnUiThread(() -> {
            int visibleValue = visible ? View.VISIBLE : View.GONE;
            callHandsOverlayOptionsBinding.calloptionitemOverlayLightBackdrop.setVisibility(visibleValue);
        });
    }

    @Override
    public void setDarkOverlayBackdropOverlayButtonVisible(boolean visible) {
        runOnUiThread(() -> {
            int visibleValue = visible ? View.VISIBLE : View.GONE;
            callHandsOverlayOptionsBinding.calloptionitemOverlayDarkBackdrop.setVisibility(visibleValue);
        });
    }

    /**
     * Unlike the visibility setters, this and the next method change the item on the calling
     * thread.
     */
    @Override
    public void setLightBackdropOverlayButtonActive(boolean isActive) {
        callHandsOverlayOptionsBinding.calloptionitemOverlayLightBackdrop.setActive(isActive);
    }

    @Override
    public void setDarkBackdropOverlayButtonActive(boolean isActive) {
        callHandsOverlayOptionsBinding.calloptionitemOverlayDarkBackdrop.setActive(isActive);
    }

    @Override
    public void showTellatecZoomButtons(boolean visible) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.tellatecZoomButtons.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void enableTellatecZoomInButton(boolean enabled) {
        runOnUiThread(() -> activityCallBinding.callOverlay.tellatecZoomIn.setEnabled(enabled));
    }

    @Override
    public void enableTellatecZoomOutButton(boolean enabled) {
        runOnUiThread(() -> activityCallBinding.callOverlay.tellatecZoomOut.setEnabled(enabled));
    }

    @Override
    public void showSettingsButton(boolean visible) {
        runOnUiThread(() -> activityCallBinding.callOverlay.settingsButton.setVisibility(visible ? View.VISIBLE : View.GONE));
    }

    @Override
    public void setPauseButtonActive(boolean isActive) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.buttonPause.setSelected(isActive);
            activityCallBinding.callOverlay.buttonPauseLandscape.setSelected(isActive);
        });
    }

    /**
     * Stores the resolved colour int, not the resource id, so click handlers and the comparison
     * below work with colour values.
     */
    private static void setColorTag(View view, int color) {
        view.setTag(view.getResources().getColor(color));
    }

    /**
     * The tag's Integer is unboxed before ==, so the values are compared, not the references.
     */
    private static void setSelectedIfMatchingColorTag(View view, int color) {
        view.setSelected(((Integer) view.getTag()) == color);
    }

    /**
     * mutate() gives the layer its own state before tinting, so the tint does not spread to other
     * users of the same drawable.
     */
    @Override
    public void setActiveTelestrationColor(int color) {
        Drawable pickTelestrationColorLayerDrawable = mPickTelestrationColorDrawable.findDrawableByLayerId(R.id.telestration_color_layer);
        if (pickTelestrationColorLayerDrawable != null) {
            pickTelestrationColorLayerDrawable.mutate().setTint(color);
        }

        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor1, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor2, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor3, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor4, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor5, color);
    }

    /**
     * Saves the colour for later restores, repaints the picker button, and marks the matching
     * colour button selected.
     */
    @Override
    public void setActivePointerColor(int color) {
        mSelectedPointerColor = color;
        setSelectedPointerColor(color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor1, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor2, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor3, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor4, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor5, color);
    }

    /**
     * The button shows a round shape tinted with the colour, replacing the close icon the open
     * picker used.
     */
    private void setSelectedPointerColor(int color) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.pickPointerColorButton.setImageResource(R.drawable.shape_round_black);
            activityCallBinding.callOverlay.pickPointerColorButton.setImageTintList(ColorStateList.valueOf(color));
        });
    }

    @Override
    public void showHandsOverlaySettingsMenu() {
        mOverlayBottomSheetDialog.show();
    }

    /**
     * Each backdrop option closes its sheet before telling the presenter.
     */
    private void setupOverlayOptionsView() {
        callHandsOverlayOptionsBinding.calloptionitemOverlayDarkBackdrop.setOnClickListener(v -> {
            dismissBsDialog(mOverlayBottomSheetDialog);
            mCallPresenter.onDarkOverlayBackdropButtonClicked();
        });

        callHandsOverlayOptionsBinding.calloptionitemOverlayLightBackdrop.setOnClickListener(v -> {
            dismissBsDialog(mOverlayBottomSheetDialog);
            mCallPresenter.onLightOverlayBackdropButtonClicked();
        });
    }

    /**
     * Every item closes the share sheet first. Camera items go to the presenter. Screen share and
     * thermal either stop an active share or start a new capturer and its permission intent. Image
     * and video either stop the current share or open the system photo picker, whose result
     * onResume consumes.
     */
    private void setupShareMediaOptionsView() {
        callMediaShareBinding.calloptionitemShareBackCamera.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            mCallPresenter.onShareBackCameraClicked();
        });

        callMediaShareBinding.calloptionitemShareFrontCamera.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            mCallPresenter.onShareFrontCameraClicked();
        });

        callMediaShareBinding.calloptionitemShareExtCamera.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            mCallPresenter.onExtCameraClicked();
        });

        callMediaShareBinding.calloptionitemScreenShare.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            // The active state of the item decides stop versus start. Stopping also stops the
            // background video track the share fed.
            if (callMediaShareBinding.calloptionitemScreenShare.isActive()) {
                stopMediaProjectionService();

                mCallService.ifPresent(service -> {
                    if (service.isScreenShareActive()) {
                        service.stopScreenShare();
                        service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::stopBackgroundVideoTrack);
                    }
                });
            } else {
                mCallService.ifPresent(service -> {
                    service.createScreenShareCapturer();
                    Intent intent = service.createScreenSharePermissionIntent();
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CODE_SCREEN_SHARE);
                    }
                });
                // The orientation is locked while screen share starts. stopMediaProjectionService
                // unlocks it.
                lockOrientation();
            }
            mCallOptionsBottomSheetDialog.dismiss();
        });

        callMediaShareBinding.calloptionitemThermalCamera.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            if (callMediaShareBinding.calloptionitemThermalCamera.isActive()) {
                stopMediaProjectionService();

                mCallService.ifPresent(service -> {
                    if (service.isScreenShareActive()) {
                        service.stopScreenShare();
                        service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::stopBackgroundVideoTrack);
                    }
                });

            } else {
                // Thermal uses the same screen-share capturer, so an active screen share is
                // stopped before the new permission intent.
                if (callMediaShareBinding.calloptionitemScreenShare.isActive()) {
                    stopMediaProjectionService();
                    mCallService.ifPresent(service -> {
                        if (service.isScreenShareActive()) {
                            service.stopScreenShare();
                            service.getRemoteGuidanceScene().ifPresent(RemoteGuidanceScene::stopBackgroundVideoTrack);
                        }
                    });
                }

                mCallService.ifPresent(service -> {
                    service.createScreenShareCapturer();
                    Intent intent = service.createScreenSharePermissionIntent();
                    if (intent != null) {
                        startActivityForResult(intent, REQUEST_CODE_THERMAL_CAM);
                    }
                });
            }
            mCallOptionsBottomSheetDialog.dismiss();
        });

        callMediaShareBinding.calloptionitemShareImage.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            if (callMediaShareBinding.calloptionitemShareImage.isActive()) {
                mCallPresenter.stopShareImage();
            } else {
                mPhotoPickerImageResult.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                        .build());
            }
        });

        callMediaShareBinding.calloptionitemShareVideo.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
            if (callMediaShareBinding.calloptionitemShareVideo.isActive()) {
                mCallPresenter.stopShareVideo();
            } else {
                mPhotoPickerVideoResult.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE)
                        .build());
            }
        });
    }

    private void setUpCallOptionsView() {
        callOptionsBinding.calloptionitemFlashlight.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onFlashlightButtonClicked();
        });

        callOptionsBinding.calloptionitemTellatecLaserPointer.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onLaserPointerButtonClicked();
        });

        callOptionsBinding.calloptionitemHandsoverlay.setOnClickListener(v -> {
            // 605 equals REQUEST_PERMISSIONS_CODE_HO. When a dialog is shown, the sheet stays open
            // and onRequestPermissionsResult finishes the action.
            if (!shouldAskForPermission(Manifest.permission.CAMERA, 605)) {
                dismissBsDialog(mCallOptionsBottomSheetDialog);
                mCallPresenter.onOverlayVideoButtonClicked();
            }
        });

        // A new capture object requests projection permission. The result returns as
        // REQUEST_CODE_SCREEN_CAPTURE, and the presenter enters screenshot mode at once.
        callOptionsBinding.calloptionitemScreenshot.setOnClickListener(v -> {
            mImageCapture = new ImageCapture(this);
            Intent capturePermissionIntent = mImageCapture.createPermissionIntent();
            startActivityForResult(capturePermissionIntent, REQUEST_CODE_SCREEN_CAPTURE);
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onScreenshotModeClicked();
        });

        callOptionsBinding.calloptionitemRecordVideo.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            // the write permission is only requested below API 30
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // The storage request uses REQUEST_CODE_SCREEN_RECORD as its permission code,
                // which onRequestPermissionsResult does not need because it matches on the
                // permission name.
                if (!shouldAskForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_SCREEN_RECORD)) {
                    requestCodeScreenRecord();
                }
            } else {
                requestCodeScreenRecord();
            }
        });

        callOptionsBinding.calloptionitemPointer.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onPointerClicked();
        });

        callOptionsBinding.calloptionitemTelestration.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onTelestrationClicked();
        });

        callOptionsBinding.calloptionitemStatistics.setOnClickListener(v -> {
            mCallPresenter.onShowStatisticsClicked();
        });
    }

    /**
     * Acts as a toggle: a running recording asks for confirmation to stop, and otherwise the
     * recording permission intent is launched. Nothing happens before the service is bound.
     */
    private void requestCodeScreenRecord() {
        mCallService.ifPresent(service -> {
            if (service.isRecordingVideo()) {
                mCallOptionsBottomSheetDialog.dismiss();
                stopRecordingVideo(true);
            } else {
                startActivityForResult(service.createRecordVideoPermissionIntent(), REQUEST_CODE_SCREEN_RECORD);
            }
        });
    }

    /**
     * The pointer tool counts as active when its options item is in the active state.
     */
    private boolean isPointerActive() {
        return callOptionsBinding.calloptionitemPointer.isActive();
    }

    /**
     * Each option closes the sheet and asks the presenter to route audio there. The sheet is
     * redrawn when the audio broadcast reports the new device.
     */
    private void setupSoundOptionsView() {
        soundOptionsBinding.soundoptionitemSpeaker.setOnClickListener(v -> {
            dismissBsDialog(mSoundOptionsBottomSheetDialog);
            mCallPresenter.setAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
        });

        soundOptionsBinding.soundoptionitemEarpiece.setOnClickListener(v -> {
            dismissBsDialog(mSoundOptionsBottomSheetDialog);
            mCallPresenter.setAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
        });

        soundOptionsBinding.soundoptionitemBluetooth.setOnClickListener(v -> {
            dismissBsDialog(mSoundOptionsBottomSheetDialog);
            mCallPresenter.setAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
        });

        soundOptionsBinding.soundoptionitemHeadset.setOnClickListener(v -> {
            dismissBsDialog(mSoundOptionsBottomSheetDialog);
            mCallPresenter.setAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
        });
    }

    /**
     * A null dialog throws at once on the calling thread rather than inside the posted task.
     */
    private void dismissBsDialog(BottomSheetDialog bottomSheetDialog) {
        Objects.requireNonNull(bottomSheetDialog);
        runOnUiThread(bottomSheetDialog::dismiss);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mCallPresenter.onKeyDown();
        }
        Timber.d("UNHANDLED: " +  keyCode + " " + event.toString());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes the link and add-participant sheets and the participant list, then opens the system
     * share chooser with the link as plain text.
     */
    private void onLinkCreated(String link) {
        if (mCallLinkBS != null && mCallLinkBS.isShowing()) {
            dismissBsDialog(mCallLinkBS);
        }
        if (mAddParticipantBS != null && mAddParticipantBS.isShowing()) {
            dismissBsDialog(mAddParticipantBS);
        }
        activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.intent_share_link_title)));
    }

    /**
     * Static, so code without a reference to the activity can check whether it is between onStart
     * and onStop.
     */
    public static boolean isCallActivityRunning() {
        return mCallActivityRunning;
    }

    /**
     * Empty until the service is bound. Otherwise it is whatever the service reports.
     */
    private Optional<RemoteGuidanceScene> getRemoteGuidanceScene() {
        if (mCallService.isPresent()) {
            return mCallService.get().getRemoteGuidanceScene();
        } else {
            return Optional.empty();
        }
    }

    /**
     * "Add user" opens the contact chooser. "Add link user" asks the server for a guidance link
     * for the current call and shows the link sheet at once; the URL and token fill in when the
     * request succeeds, and a failure shows its message in a dialog.
     */
    private void setupAddParticipantListeners() {
        addParticipantBsBinding.buttonCancel.setOnClickListener(v -> dismissBsDialog(mAddParticipantBS));
        addParticipantBsBinding.buttonAddUser.setOnClickListener(v -> {
            addSelviVexUser();
        });
        addParticipantBsBinding.buttonAddLinkUser.setOnClickListener(v -> {
                CallService.getActiveCall().ifPresent(activeCall -> {
                    try {
                        // The arguments are passed exactly as written. The link sheet reads the
                        // returned URL, and sendSms later uses the token.
                        mCompositeDisposable.add(mXMContextWrapper.generateCallLink(activeCall.getCall().getId(), "",
                                CallLink.GuidanceMode.GETS_GUIDANCE, "Web Client", 0, "",
                                "", "")
                                .subscribeOn(mBaseScheduler.io())
                                .observeOn(mBaseScheduler.ui())
                                .subscribe(callLink -> {
                                    layoutShareLinkContainerBinding.shareCallLinkView.textviewLink.setText(callLink.getUrl());
                                    mGeneratedCallLinkToken = callLink.getToken();
                                }, error -> runOnUiThread(() -> {
                                    if (!isFinishing()) {
                                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                                        builder.setTitle(R.string.error);
                                        builder.setMessage(error.getMessage());
                                        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                                            dialogInterface.dismiss();
                                        });
                                        builder.show();
                                    }
                                }))
                        );
                    } catch (XMContextException e) {
                        Timber.wtf(e);
                    }
                });

            // The sheet opens before the server answers, so the link text can be empty or stale
            // for a moment.
            runOnUiThread(() -> mCallLinkBS.show());
        });
    }

    // Start the ChooseContactActivity to pick contacts
    private void addSelviVexUser() {
        Intent intent = new Intent(this, ChooseContactActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, ADD_PARTICIPANT_CODE);
        runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE));
    }

    /**
     * Sets the start listener before starting the foreground service, so the listener is in place
     * when the service reports it started. The listener then runs the step for the request code:
     * capture init, recording start, screen share start, or screen share plus the thermal camera.
     * Each failure path undoes its partial state, stops the service, shows an error and brings
     * back the controls.
     */
    private void startMediaProjectionService(int requestCode, int resultCode, Intent data, MediaProjectionService.MediaProjectionType type) {
        MediaProjectionService.Companion.setOnServiceStartedListener(() -> {
            if (!isFinishing()) {
                if (requestCode == REQUEST_CODE_SCREEN_CAPTURE) {
                    // mImageCapture was set when the screenshot option was tapped, and the capture
                    // path needs it here.
                    if (!mImageCapture.init(resultCode, data)) {
                        disposeMediaCapture();
                        stopMediaProjectionService();
                        showShortToastNotification(getString(R.string.screenshot_error));
                        show();
                    }
                } else if (requestCode == REQUEST_CODE_SCREEN_RECORD) {
                    mCallService.ifPresent(service -> {
                        if (!service.startRecordVideo(resultCode, data)) {
                            service.stopRecordVideo();
                            stopMediaProjectionService();
                            showShortToastNotification(getString(R.string.record_error));
                            show();
                        }
                    });
                } else if (requestCode == REQUEST_CODE_SCREEN_SHARE) {
                    mCallService.ifPresent(service ->  {
                        if (!service.startScreenShare(resultCode, data)) {
                            service.stopScreenShare();
                            stopMediaProjectionService();
                            showShortToastNotification(getString(R.string.screen_share_error));
                            show();
                        }
                    });
                } else if (requestCode == REQUEST_CODE_THERMAL_CAM) {
                    if (mCallService != null) {
                        mCallService.ifPresent(service -> {
                            if (!service.startScreenShare(resultCode, data)) {
                                service.stopScreenShare();
                                stopMediaProjectionService();
                                showShortToastNotification(getString(R.string.thermal_camera_error));
                                show();
                            } else {
                                // On RealWear a successful share also starts the thermal camera
                                // app, whose result returns as REQUEST_CODE_REALWEAR_THERMAL_CAM.
                                if (ThemeHelper.isRealWear()) {
                                    startRealwearThermalCamera();
                                }
                                service.setThermalCameraActive(true);
                            }
                        });
                    }
                }
            }
        });

        // The projection type travels as an extra so the service knows which kind of projection it
        // runs.
        Intent projectionService = new Intent(this, MediaProjectionService.class);
        projectionService.setPackage(getPackageName());
        projectionService.putExtra("MediaProjectionType", type);
        ContextCompat.startForegroundService(this, projectionService);
    }

    /**
     * Always unlocks the orientation first. Stopping a service that is not running does nothing.
     */
    private void stopMediaProjectionService() {
        unlockOrientation();
        Intent projectionService = new Intent(this, MediaProjectionService.class);
        projectionService.setPackage(getPackageName());
        stopService(projectionService);
    }

    /**
     * Keeps the current orientation. Any value other than landscape or portrait leaves the
     * requested orientation unchanged.
     */
    private void lockOrientation() {
        if (getCurrentOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getCurrentOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void unlockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void stopScreenShare() {
        stopMediaProjectionService();
        if (mCallService != null) {
            mCallService.ifPresent(service -> {
                if (service.isScreenShareActive() || service.isThermalCameraActive()) {
                    service.stopScreenShare();
                }
            });
        }
    }

    /**
     * Shows the bottom sheet for sending the call link by SMS.
     */
    private void onClickSendSMS() {
        runOnUiThread(() -> mSendLinkSmsBS.show());
    }

    private void stopToggle() {
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * Holds the SMS sheet's country state. mFormattedCountryCode is the "+code" of the chosen
     * country, and mNumberRegionPosition is the country found from the number, so selecting it
     * does not wipe that number.
     */
    private class SendLinkSmsView {
        private Context mContext;
        private String mFormattedCountryCode;
        /**
         * -1 until a number has been parsed. Country selections that differ from it replace the
         * field's text.
         */
        private int mNumberRegionPosition = -1;
        private Activity mActivity;

        public SendLinkSmsView(Context context, Activity activity) {
            mContext = context;
            mActivity = activity;
        }

        /**
         * The spinner starts on the region saved at the last send; the saved code is looked up
         * with getRegionPosition.
         */
        void init() {
            PhoneCountryAdapter adapter = new PhoneCountryAdapter(mActivity.getApplicationContext());
            sendLinkSmsBsBinding.spinnerCountry.setAdapter(adapter);
            // Restores the region chosen at the last send. An unknown saved code leaves no country
            // selected.
            String savedRegionCode = mApplicationSettingsPreferences.getSMSRegionCode();
            sendLinkSmsBsBinding.spinnerCountry.setSelection(adapter.getRegionPosition(savedRegionCode));
            setupListeners();
        }

        private void setupListeners() {
            // The picked number returns through mContactPicker and setNumberFromContact.
            sendLinkSmsBsBinding.buttonPickContact.setOnClickListener(v -> mContactPicker.launch(null));
            sendLinkSmsBsBinding.spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The hint and code are read for the spinner's selected position, which equals
                    // position once the spinner reports a selection.
                    String hint = ((PhoneCountryAdapter)sendLinkSmsBsBinding.spinnerCountry.getAdapter()).getNumberHint(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                    String phoneCode = String.format("+%s", ((PhoneCountryAdapter)sendLinkSmsBsBinding.spinnerCountry.getAdapter()).getPhoneCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition()));
                    mFormattedCountryCode = phoneCode;
                    // The hint is the region's example mobile number with all whitespace removed.
                    sendLinkSmsBsBinding.edittextPhoneNumber.setHint(hint.replaceAll("\\s", ""));
                    // Choosing a country replaces anything typed so far with just "+code", for
                    // example "+46"; the country of a number set or typed keeps that number.
                    if (position != mNumberRegionPosition) {
                        sendLinkSmsBsBinding.edittextPhoneNumber.setText(phoneCode);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            sendLinkSmsBsBinding.edittextPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String phoneNumber = sendLinkSmsBsBinding.edittextPhoneNumber.getText().toString();
                    // Only international forms, with a leading "+" or "00", are parsed to move the
                    // spinner to the number's country.
                    if (phoneNumber.startsWith("+") || phoneNumber.startsWith("00")) {
                        updateCountrySpinner(phoneNumber);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Sets the number, then moves the spinner to its country. Because that position is also
         * saved in mNumberRegionPosition, the selection does not overwrite the number.
         */
        void setNumberFromContact(String phoneNumber) {
            sendLinkSmsBsBinding.edittextPhoneNumber.setText(phoneNumber);
            updateCountrySpinner(phoneNumber);
        }

        /**
         * Parses with the device locale's country as the default region. A parse failure leaves
         * the region code "", and getRegionPosition is then given "". The cursor is moved to the
         * end of the text afterwards.
         */
        void updateCountrySpinner(String phoneNumber) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String regionCode = "";
            try {
                Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
                regionCode = phoneNumberUtil.getRegionCodeForNumber(number);
            } catch (NumberParseException e) {
                Timber.wtf(e);
            }
            PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
            mNumberRegionPosition = adapter.getRegionPosition(regionCode);
            sendLinkSmsBsBinding.spinnerCountry.setSelection(mNumberRegionPosition);
            sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
        }

        /**
         * Closes the sheet and sends the number with the last link token, observed on the UI
         * scheduler. Success closes the link and add-participant sheets and the list; failure
         * shows the error message. The spinner's region is saved for next time and the field is
         * reset to the country code alone.
         */
        public void sendSms() {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
            try {
                mSendLinkSmsBS.dismiss();
                mCompositeDisposable.add(mXMContextWrapper.sendSms(sendLinkSmsBsBinding.edittextPhoneNumber.getText().toString(), mGeneratedCallLinkToken)
                        .subscribeOn(mBaseScheduler.io())
                        .observeOn(mBaseScheduler.ui())
                        .subscribe(() -> mActivity.runOnUiThread(() -> {
                            builder.setTitle(R.string.sms_sent_ok_goog);
                            builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                            builder.show();

                            if (mCallLinkBS != null && mCallLinkBS.isShowing()) {
                                dismissBsDialog(mCallLinkBS);
                            }
                            if (mAddParticipantBS != null && mAddParticipantBS.isShowing()) {
                                dismissBsDialog(mAddParticipantBS);
                            }
                            activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE);
                        }), error -> mActivity.runOnUiThread(() -> {
                            builder.setTitle(R.string.error);
                            builder.setMessage(error.getMessage());
                            builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                            builder.show();
                        })));
                // A spinner with no selection gives position -1, and getRegionCode turns that into
                // "" before it is saved.
                PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
                String regionCode =  adapter.getRegionCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                mApplicationSettingsPreferences.setSMSRegionCode(regionCode);
                sendLinkSmsBsBinding.edittextPhoneNumber.setText(mFormattedCountryCode);
                sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }

        /**
         * Three parallel lists share one index: the alphabetically sorted region codes, their
         * calling codes and the display titles. Spinner positions index all three.
         */
        public class PhoneCountryAdapter extends BaseAdapter {
            Context context;
            List<String> titles;
            List<String> regions;
            List<Integer> phoneCodes;
            LayoutInflater inflater;

            public PhoneCountryAdapter(Context applicationContext) {
                this.context = applicationContext;
                inflater = (LayoutInflater.from(applicationContext));

                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
                // The library returns a set, so it is copied into a list and sorted to give a
                // stable order.
                regions = new ArrayList<>(Arrays.asList(instance.getSupportedRegions().toArray(new String[0])));
                Collections.sort(regions);
                phoneCodes = new ArrayList<>(regions.size());
                titles = new ArrayList<>(regions.size());
                // Each title joins the calling code and the region's name in the user's language,
                // for example "(+46) " followed by that name.
                for (String region : regions) {
                    Locale locale = new Locale(Locale.getDefault().getLanguage(), region);
                    int phoneCode = instance.getCountryCodeForRegion(region);
                    phoneCodes.add(phoneCode);
                    titles.add("(+" + phoneCode + ") " + locale.getDisplayCountry());
                }
            }

            @Override
            public int getCount() {
                return regions.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            /**
             * Each row is inflated fresh with the region's flag and title; convertView is not
             * used.
             */
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                ItemSpinnerImageTextBinding binding = ItemSpinnerImageTextBinding.inflate(inflater, viewGroup, false);
                LinearLayout root = binding.getRoot();
                ImageView countryPic = binding.image;
                countryPic.setImageResource(FlagKit.INSTANCE.getResId(context, regions.get(i)));

                TextView countryName = binding.text;
                countryName.setText(titles.get(i));

                return root;
            }

            /**
             * An empty region code gives an empty hint. Otherwise the hint is the library's
             * example mobile number in international format.
             */
            private String getNumberHint(int selectedItemPosition) {
                if (regions.get(selectedItemPosition).isEmpty()) {
                    return "";
                }
                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber exampleNumberForType = instance.getExampleNumberForType(regions.get(selectedItemPosition), PhoneNumberUtil.PhoneNumberType.MOBILE);
                return instance.format(exampleNumberForType, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }

            private int getPhoneCode(int selectedItemPosition) {
                return phoneCodes.get(selectedItemPosition);
            }

            /**
             * Any negative position gives "". Other positions index the sorted region list.
             */
            private String getRegionCode(int position) {
                return position < 0 ? "" : regions.get(position);
            }

            /**
             * Falls back to -1, no country selected, when the code is not in the list, for example
             * after a failed parse: the list holds no empty region code, and getRegionCode gives
             * the empty code for -1.
             */
            private int getRegionPosition(String regionCode) {
                int regionPosition = regions.indexOf(regionCode);
                if (regionPosition >= 0) {
                    return regionPosition;
                }
                return regions.indexOf("");
            }
        }
    }

}
