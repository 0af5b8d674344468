package com.selvivex.xmandroid.activities.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.appcompat.app.ActionBar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.vuzix.sdk.speechrecognitionservice.VuzixSpeechClient;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.DialogFirstTimeOverlayBinding;
import com.selvivex.xmandroid.databinding.LayoutAddParticipantBsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallHandsOverlayOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutSendLinkSmsBsBinding;
import com.selvivex.xmandroid.databinding.LayoutShareLinkContainerBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.services.audio.AppRTCProximitySensor;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.HashSet;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Call screen. It forwards user actions to the presenter and receives UI updates through CallView.
 * It also binds to the call service and handles tap and scroll gestures.
 */
public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    public static final int HUD_VISIBLE_TIME = 5000;
    public static final int FADE_DURATION = 300;

    @Inject
    CallPresenterImpl mCallPresenter;

    private Optional<ActiveCall> mActiveCall = Optional.empty();
    private Optional<CallService> mCallService;

    private ActivityCallBinding activityCallBinding;
    private LayoutCallOptionsBinding callOptionsBinding;
    private LayoutSoundOptionsBinding soundOptionsBinding;
    private LayoutCallHandsOverlayOptionsBinding callHandsOverlayOptionsBinding;
    private LayoutSendLinkSmsBsBinding sendLinkSmsBsBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    private LayoutAddParticipantBsBinding addParticipantBsBinding;
    private LayoutShareLinkContainerBinding layoutShareLinkContainerBinding;
    private DialogFirstTimeOverlayBinding firstTimeOverlayBinding;

    private SendLinkSmsView mSendLinkSmsView;

    private Handler mMainHandler;
    private Handler mStatisticsHandler;
    private Handler mHideHandler;
    private Handler mHideHudHandler;
    private Handler mHideZoomHandler;

    private boolean mVisible = true;
    private boolean mEarPieceActive = false;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private AppRTCProximitySensor mProximitySensor;

    private BottomSheetDialog mCallOptionsBottomSheetDialog;
    private BottomSheetDialog mSoundOptionsBottomSheetDialog;
    private BottomSheetDialog mAddParticipantBS;
    private BottomSheetDialog mShareMediaBottomSheetDialog;
    private BottomSheetDialog mCallLinkBS;
    private BottomSheetDialog mSendLinkSmsBS;
    private BottomSheetDialog mOverlayBottomSheetDialog;

    private int mCallQuality;

    // Is the call activity running?
    private static boolean mCallActivityRunning;
    // Connected to a call?
    public static boolean mCallConnected;

    private static final String CALL_STATUS_FRAGMENT = "CallStatusFragment";

    @Inject
    OSGRenderer mRenderer;

    private ImageCapture mImageCapture;

    private LayerDrawable mPickTelestrationColorDrawable;
    private int mSelectedPointerColor;

    /**
     * These bounds are enforced in seekBarChangeListener, not by the seekbar's own range.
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

    private ActiveCall.CallType mCallType = ActiveCall.CallType.P2P;

    private long TIME_TO_DISPLAY_QUICK_MESSAGE_TEXT = 5000;
    private long TIME_TO_DISPLAY_QUICK_MESSAGE_EMOJI = 2500;

    private static final int START_DELAY = 600;

    private static final int  UI_ANIMATION_DELAY_HIDE = 0;
    private static final int UI_ANIMATION_DELAY_SHOW = 250;

    public static final String HANG_UP_ACTION = "HangupAction";

    private static final int STAR_ACTIVE = 255;
    private static final int STAR_INACTIVE = 51;
    private static int STAR_PADDING;

    private static final int TAP_TOUCH_THRESHOLD = 400;

    private static final int REQUEST_CODE_SCREEN_CAPTURE = 987;
    private static final int REQUEST_CODE_SCREEN_RECORD = 988;
    private static final int REQUEST_CODE_SCREEN_SHARE = 989;
    private static final int REQUEST_CODE_THERMAL_CAM = 990;
    private static final int REQUEST_CODE_REALWEAR_THERMAL_CAM = 991;

    /**
     * These codes are matched in onRequestPermissionsResult, so they must stay distinct from each
     * other.
     */
    public static final int REQUEST_PERMISSIONS_CODE_BACK_CAMERA = 600;
    public static final int REQUEST_PERMISSIONS_CODE_AUTO_BACK_CAMERA = 601;
    public static final int REQUEST_PERMISSIONS_CODE_EXT_CAMERA = 602;
    public static final int REQUEST_PERMISSIONS_CODE_AUTO_EXT_CAMERA = 603;
    public static final int REQUEST_PERMISSIONS_CODE_FRONT_CAMERA = 604;
    public static final int REQUEST_PERMISSIONS_CODE_HO = 605;

    private BottomSheetBehavior<LinearLayout> mBottomSheetBehaviorCallStats;

    private ActivityResultLauncher mContactPicker;

    private static final int ADD_PARTICIPANT_CODE = 847;

    private boolean mShouldSendDownMotionEvent;

    private static final int POINTER_X_OFFSET = 50;
    private static final int ARROW_X_OFFSET = 75;

    private static final int NOTIFICATION_DURATION = 3000;

    private static final int ZOOM_SPINNER_THRESHOLD = 500;

    private Uri mPhotoPickerImageResultUri;
    private Uri mPhotoPickerVideoResultUri;

    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerImageResult;
    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerVideoResult;

    private VuzixSpeechClient vuzixSpeechClient;

    private MediaPlayer mMediaPlayer;

    private Thread.UncaughtExceptionHandler origHandler;

    private boolean mZoomInAvailable = true;
    private boolean mZoomOutAvailable = true;

    private boolean mComingFromSmartGlassesApp = false;
    private boolean mTriggerInitiateCall = false;
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * The runnables are kept as single field instances. Handler.removeCallbacks matches by
     * identity, so only the same object can cancel a pending post.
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

    private final Runnable mShowPart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed display of UI elements
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.show();
            }

            // If this is already on the UI thread, runOnUiThread runs the block immediately.
            runOnUiThread(() -> {
                activityCallBinding.callOverlay.layoutHeader.getRoot().setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.layoutButtons.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.settingsButton.setVisibility(View.VISIBLE);
            });

            // The pause button's visibility is always set from the presenter. The telestration,
            // pointer and zoom buttons are only ever shown here, never hidden.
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
            // The presenter is told only after the visibility changes above have been requested.
            mCallPresenter.onShowUi();
        }
    };

    private final Runnable mProximityRunnable = new Runnable() {
        @Override
        public void run() {
            // A near reading turns the screen off and any other reading turns it back on. Each run
            // applies the current sensor state.
            if (mProximitySensor.sensorReportsNearState()) {
                proximitySensorScreenOff();
            } else {
                proximitySensorScreenOn();
            }
        }
    };

    /**
     * This is a field for the same reason, so that a posted close can be cancelled by identity.
     */
    private final Runnable mCloseRunnable = () -> onCloseButtonClicked();

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The seekbar range is clamped to 2..20 here. For example, a progress of 25 becomes 20
            // and a progress of 0 becomes 2.
            if (progress > MAX_TELESTRATION_WIDTH) {
                // setProgress with a changed value calls onProgressChanged again with the clamped
                // value, so the presenter may receive the same clamped width twice.
                activityCallBinding.callOverlay.seekbarTelestrationWidth.setProgress(MAX_TELESTRATION_WIDTH);
                progress = MAX_TELESTRATION_WIDTH;
            }

            if (progress < MIN_TELESTRATION_WIDTH) {
                activityCallBinding.callOverlay.seekbarTelestrationWidth.setProgress(MIN_TELESTRATION_WIDTH);
                progress = MIN_TELESTRATION_WIDTH;
            }


            // Only values within MIN_TELESTRATION_WIDTH..MAX_TELESTRATION_WIDTH reach the
            // presenter.
            mCallPresenter.onTelestrationWidthSeekBarChanged(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    private String mGeneratedCallLinkToken;

    private static final int HIDE_ZOOM_TIMER = 2000;

    private float mScaleFactor;

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mDetector;

    private MotionEvent mDownEvent;

    private boolean mTrackTouches;
    private boolean mAcceptedCall = false;
    private int mRegisteredMovedEventThisTouch;

    private ZebraHelper mZebraHelper;

    private boolean mSingleTapConfirmed = false;
    private Ringtone mRingtone;

    private User mRemoteUser;

    private ArrayAdapter<String> mTextOverlayAdapter;

    // Fades out the in-call quick message
    private final Runnable mHideQuickMessage = () -> activityCallBinding.callOverlay.layoutIncallquickmessage.animate()
            .alpha(0.0F);

    // Receives the available and current audio devices of the call
    private BroadcastReceiver mAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Extras are read as Serializable, so the device set arrives as a raw HashSet and is
            // passed to the presenter unchecked.
            if (extras != null) {
                // The extras are cast without a type check, so an extra of a different type throws
                // instead of being treated as missing.
                HashSet availableDevices = (HashSet) extras.getSerializable("CallAudioAvailableDevices");
                AppRTCAudioManager.AudioDevice currentDevice = (AppRTCAudioManager.AudioDevice) extras.getSerializable("CallAudioCurrentDevice");
                // Both extras are required. An intent with no extras at all is dropped without
                // logging, while a missing value is logged.
                if (availableDevices == null || currentDevice == null) {
                    Timber.e("Audio receiver. Abort! Null.");
                    return;
                }
                mCallPresenter.soundUpdated(currentDevice, availableDevices);
            }
        }
    };

    private final BroadcastReceiver mVuzixCmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents and intents without an action are ignored before any phrase is read.
            if (intent == null) {
                return;
            }

            // This is checked before equals, which would otherwise throw on an intent without an
            // action.
            if (intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals("com.vuzix.action.VOICE_COMMAND")) {
                String phrase = intent.getStringExtra("phrase");
                if (phrase != null) {
                    // Phrases are compared with the current locale's string resources, so a phrase
                    // only matches in the language the resources resolve to. Both the on and off
                    // phrases call the same toggle.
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
                        // Unknown phrases are only logged and do not change the call state.
                        Timber.i("Unrecognized Vuzix command: %s", phrase);
                    }
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A cancelled request delivers empty arrays
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }

        // Only the first permission and its result are checked, so a request for several
        // permissions is dispatched on whichever was listed first.
        if (permissions[0].equals(Manifest.permission.CAMERA)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A request code not listed here is ignored even when the camera permission was
                // granted. A denied permission never reaches this switch, so nothing happens on
                // denial.
                switch (requestCode) {
                    case REQUEST_PERMISSIONS_CODE_BACK_CAMERA:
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
                    // The call options sheet is dismissed before the overlay video action starts.
                    case REQUEST_PERMISSIONS_CODE_HO:
                        dismissBsDialog(mCallOptionsBottomSheetDialog);
                        mCallPresenter.onOverlayVideoButtonClicked();
                        break;
                }
            }
        } else if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // This branch does not check the request code: any granted storage request leads to
            // the screen record request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestCodeScreenRecord();
            }
        }
    }

}
