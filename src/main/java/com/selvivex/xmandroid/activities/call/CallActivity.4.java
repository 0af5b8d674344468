package com.selvivex.xmandroid.activities.call;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutCallHandsOverlayOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.MediaProjectionService;
import com.selvivex.xmandroid.services.audio.AppRTCProximitySensor;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import java.util.UUID;

import javax.inject.Inject;

import timber.log.Timber;

public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    private static boolean mCallActivityRunning = false;
    public static boolean mCallConnected = false;
    private ActivityCallBinding activityCallBinding;
    private LayoutCallOptionsBinding callOptionsBinding;
    private LayoutSoundOptionsBinding soundOptionsBinding;
    private LayoutCallHandsOverlayOptionsBinding callHandsOverlayOptionsBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    CallPresenterImpl mCallPresenter;
    @Inject
    PlayerSession mPlayerSession;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    private Optional<ActiveCall> mActiveCall = Optional.empty();
    @Inject
    XMContextWrapper mXMContextWrapper;
    private Optional<CallService> mCallService;
    private boolean mAcceptedCall = false;
    private Handler mStatisticsHandler;
    private Thread.UncaughtExceptionHandler origHandler;
    private boolean mEarPieceActive;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private int mSelectedPointerColor;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private AppRTCProximitySensor mProximitySensor;

    private BottomSheetDialog mCallOptionsBottomSheetDialog, mSoundOptionsBottomSheetDialog, mShareMediaBottomSheetDialog, mOverlayBottomSheetDialog, mAddParticipantBS;
    private BottomSheetBehavior<LinearLayout> mBottomSheetBehaviorCallStats;

    private boolean mComingFromSmartGlassesApp = false;
    private boolean mTrackTouches;
    private Uri mPhotoPickerImageResultUri;
    private Uri mPhotoPickerVideoResultUri;
    @Nullable
    private ZebraHelper mZebraHelper;

    private void setupBottomModals() {
        // Init Call option modal
        callOptionsBinding = LayoutCallOptionsBinding.inflate(getLayoutInflater());
        // Each sheet's setup method runs after its binding is inflated and before setContentView.
        // Every sheet opens fully expanded through setExpandedState.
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

        // The front-camera share option is hidden when that camera is disabled in settings. Screen
        // share shows on API 33+ or on smart glasses.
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
        // This looks up the standard Material bottom-sheet container. If it is not found, the
        // sheet keeps its default state.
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
        // callOptionsBinding is used here, so setupBottomModals must already have run.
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
            // While held, this lock turns the screen off but keeps the CPU running. It stays null
            // if no PowerManager is returned, and every user checks for that.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, this.getLocalClassName());
        }
    }

    private void proximitySensorDisable() {
        if (mProximitySensor != null) {
            // The screen is turned back on before the sensor stops, because once stopped no "far"
            // reading will arrive to wake it.
            proximitySensorScreenOn();
            mProximitySensor.stop();
        }
    }

    private void proximitySensorEnable() {
        if (mProximitySensor != null) {
            mProximitySensor.start();
        }
    }

    private final Runnable mProximityRunnable = new Runnable() {
        @Override
        public void run() {
            // The sensor calls this on every state change. Near turns the screen off and far turns
            // it back on.
            if (mProximitySensor.sensorReportsNearState()) {
                proximitySensorScreenOff();
            } else {
                proximitySensorScreenOn();
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void proximitySensorScreenOff() {
        // The screen only turns off when the earpiece is the active route, so speaker or headset
        // calls are unaffected by the proximity sensor.
        if (mEarPieceActive && mWakeLock != null) {
            if (!mWakeLock.isHeld()) {
                // The timeout is 10 * 60 * 1000 = 600,000 ms, so the lock frees itself after ten
                // minutes if it is never released. The isHeld check stops a second acquire while
                // the screen is already off.
                mWakeLock.acquire(10 * 60 * 1000);
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void proximitySensorScreenOn() {
        // This only releases while mEarPieceActive is still true. A lock taken before the route
        // changed then stays held until its ten-minute timeout.
        if (mEarPieceActive && mWakeLock != null) {
            if (mWakeLock.isHeld())
                mWakeLock.release();
        }
    }

    private void setUncaughtHandler() {
        // The previous handler is kept so resetUncaughtHandler can restore it. Calling
        // setUncaughtHandler twice without a reset would capture this activity's own handler as
        // the previous one.
        origHandler = Thread.getDefaultUncaughtExceptionHandler();
        Timber.d("origHandler %s", origHandler);
        // Logs the crash, tries to hang up so the call does not outlive the process, then always
        // hands the throwable to the previous handler. A failing hang-up is only logged, so the
        // previous handler still gets the crash.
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

        // The call is accepted only if the user already accepted it and it is not yet connected.
        // mCallConnected is static, so it reflects any CallActivity instance.
        if (mAcceptedCall && !mCallConnected) {
            mCallService.ifPresent(CallService::acceptCall);
        }

        mCallPresenter.attachRenderer(activityCallBinding.renderSurface);

        // Intent actions are handled only after the presenter has the service and the renderer.
        // onNewIntent handles later intents on its own.
        handleIntentActions(getIntent().getAction());

        mSelectedPointerColor = mCallPresenter.getDefaultPointerColor();
        setActivePointerColor(mSelectedPointerColor);

        // signal Zebra helper that its service is ready
        if (mZebraHelper != null) {
            // The Zebra helper is passed on only once the service exists to receive it.
            callService.setZebraHelper(mZebraHelper);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        Timber.i("onServiceDisconnected: ");
        setVideoOptionsButtonVisible(false);
        activityCallBinding.renderSurface.onPause();
        // Passing null removes every pending statistics callback and message, not just one kind.
        mStatisticsHandler.removeCallbacksAndMessages(null);
    }

    // endregion

    // region media projection

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.i("onActivityResult: RequestCode: %s ResultCode: %s", requestCode, resultCode);
        if (requestCode == 987) {
            // Request codes 987 to 990 share one pattern: on a non-OK result, undo the pending
            // capture, recording or share and call show(); on OK, start the projection service.
            // 987 and 988 use SCREEN_CAPTURE, and 989 and 990 use SCREEN_SHARE.
            if (resultCode != Activity.RESULT_OK) {
                this.runOnUiThread(() -> activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.GONE));

                disposeMediaCapture();
                show();
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_CAPTURE);
        } else if (requestCode == 988) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopRecordVideo);
                show();
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_CAPTURE);
        } else if (requestCode == 989) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopScreenShare);
                show();
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_SHARE);
        } else if (requestCode == 990) {
            if (resultCode != Activity.RESULT_OK) {
                mCallService.ifPresent(CallService::stopScreenShare);
                show();
                showShortToastNotification(getString(R.string.thermal_camera_error));
                return;
            }

            startMediaProjectionService(requestCode, resultCode, data, MediaProjectionService.MediaProjectionType.SCREEN_SHARE);
        } else if (requestCode == 991) {
            // This is the result of the thermal capture started by startRealwearThermalCamera.
            // RESULT_CANCELED counts as success, and the "saved" toast shows only when data came
            // back.
            mComingFromSmartGlassesApp = true;

            stopScreenShare();

            getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
                if (remoteGuidanceScene.isShowingBackground() && remoteGuidanceScene.isOurBackground()) {
                    remoteGuidanceScene.stopBackgroundVideoTrack();
                } else {
                    remoteGuidanceScene.pauseActiveVideoSource();
                }
            });

            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    showShortToastNotification(getString(R.string.screenshot_saved));
                }
            } else {
                showShortToastNotification(getString(R.string.thermal_camera_error));
                show();
            }
        } else if (requestCode == 847) {
            // An error dialog appears only for a non-OK result that carries an "error_msg" extra.
            // The sheet is dismissed in every case.
            if (resultCode != Activity.RESULT_OK && data != null && data.hasExtra("error_msg")) {
                showCouldNotAddParticipantDialog((String) data.getSerializableExtra("error_msg"));
            }

            dismissBsDialog(mAddParticipantBS);
        } else if (requestCode == 100) {
            // The projection starts only once, so a repeated result while already projecting is
            // ignored.
            if (mZebraHelper != null && !mZebraHelper.isProjecting()) {
                mZebraHelper.startProjection(resultCode, data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("InlinedApi")
    private void startRealwearThermalCamera() {
        ContentValues values = new ContentValues();
        // A random UUID gives each capture its own file name. RELATIVE_PATH needs API 29, which is
        // why InlinedApi is suppressed.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "thermal_photo_" + UUID.randomUUID() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());

        // destination file's uri
        Uri destinationUri = this.getBaseContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // set up intent
        Intent processIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the photo into the MediaStore entry created above, so it needs
        // write permission on that URI.
        processIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        processIntent.putExtra(MediaStore.EXTRA_OUTPUT, destinationUri);
        processIntent.putExtra("rw_camera_mode", "req-thermal");

        // launch thermal
        startActivityForResult(processIntent, 991);
    }

    private void addParticipantDialog() {
        mActiveCall.ifPresent(call -> {
            // For meetings the user is added directly. For other calls the sheet is shown only if
            // it is not already open.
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
            // A dialog is not built for a finishing activity, because showing one on a window that
            // is going away can throw BadTokenException.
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
        // The projection service stops right away. When asking first, the recording itself only
        // stops once the user confirms, which calls back here with false.
        stopMediaProjectionService();
        if (askBeforeStopping) {
            show();
            showStopRecordingConfirmationDialog();
        } else {
            show();
            // mCallService has no initial value, so it stays null until the service is first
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

        // This unregister pairs with the register in onResume. Both Vuzix calls use the same
        // ThemeHelper.isVuzix() check and must stay in step, because unregistering a receiver that
        // was never registered throws IllegalArgumentException.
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
        // The presenter hears about start before the superclass does, and onStop keeps the same
        // order.
        mCallPresenter.onStart();

        super.onStart();

        // This flag is static, so it tracks whether any CallActivity is between onStart and
        // onStop.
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

        // The intent is stored after handling, so a later onServiceConnected, which reads
        // getIntent(), sees the newest action.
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
        // RECEIVER_NOT_EXPORTED limits these receivers to broadcasts from inside the app.
        ContextCompat.registerReceiver(this, mAudioReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        if (ThemeHelper.isVuzix()) {
            ContextCompat.registerReceiver(this, mVuzixCmdReceiver, new IntentFilter("com.vuzix.action.VOICE_COMMAND"), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        proximitySensorEnable();

        try {
            // The subscription and the observer both run on the io scheduler, so the presenter's
            // handlers are called off the main thread. Errors are only logged.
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

        // The player is refreshed only when its session has started. A NotInitializedException is
        // logged and the rest of onResume continues.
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
            // This block only hides the add-participant controls, when the email is unverified or
            // the call is not connected. Nothing here shows them again.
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

}
