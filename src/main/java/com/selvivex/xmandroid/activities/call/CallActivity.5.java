package com.selvivex.xmandroid.activities.call;

import android.app.PictureInPictureParams;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.Ringtone;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.helpers.ZebraHelper;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity that handles a call<br><br>
 * Network communication is done with aid of a {@link CallService}
 */
public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject
    CallPresenterImpl mCallPresenter;
    @Inject
    OSGRenderer mRenderer;

    private User mRemoteUser;
    /**
     * Empty until the service is bound; callers use ifPresent, so their work is skipped while
     * unbound.
     */
    private Optional<CallService> mCallService;
    /**
     * Public static, so it reflects the current call across instances; cleared in onDestroy.
     */
    public static boolean mCallConnected;

    //UI variables
    private int mSelectedPointerColor; //variable used to save selected pointer color, to restore it when closing the pointer color picker
    /**
     * Read at the end of onDestroy to call the remote user back.
     */
    private boolean mTriggerInitiateCall = false; //variable used to control whether to initiate a call back to a remote user right before destroying this activity
    private Handler mHideHandler;
    /**
     * IMMERSIVE_STICKY lets a swipe bring the bars back only for a short time, without leaving
     * fullscreen.
     */
    private final Runnable mHidePart2Runnable = new Runnable() {
        @Override
        public void run() {
            // Delayed removal of status and navigation bar
            activityCallBinding.framelayoutCallMain.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    };
    private final Runnable mCloseRunnable = this::onCloseButtonClicked;
    private Handler mMainHandler;
    private LayerDrawable mPickTelestrationColorDrawable;
    private BottomSheetDialog mCallOptionsBottomSheetDialog;
    private Ringtone mRingtone;
    private ActivityCallBinding activityCallBinding;
    private BottomSheetBehavior<LinearLayout> mBottomSheetBehaviorCallStats;
    private LayoutCallOptionsBinding callOptionsBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    private LayoutSoundOptionsBinding soundOptionsBinding;

    private ZebraHelper mZebraHelper;

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Starts true: controls are visible when the activity opens.
     */
    private boolean mVisible = true;

    /**
     * Teardown order matters: the call-back below runs last, after the service is stopped and the
     * activity component is cleared, so the new call gets a fresh CallActivity and injected
     * objects.
     */
    @Override
    protected void onDestroy() {
        Timber.i("onDestroy");
        super.onDestroy();

        // Stops a queued onCloseButtonClicked from running on an activity that is already
        // destroyed.
        mMainHandler.removeCallbacks(mCloseRunnable);

        // Nulled after dispose so a second pass through this method does not dispose the renderer
        // twice.
        if (mRenderer != null) {
            mRenderer.dispose();
            mRenderer = null;
        }

        // Static and shared by every instance, so it is cleared here or other code would still see
        // a connected call.
        CallActivity.mCallConnected = false;

        if (mZebraHelper != null) {
            mZebraHelper.onDestroy();
        }

        if (mCallPresenter != null) {
            mCallPresenter.onDestroy();
        }

        playOutgoingCallSound(false);
        if (ThemeHelper.isRealWear()) {
            mRingtone.stop();
        }
        proximitySensorDisable();

        resetUncaughtHandler();

        // dispose() also makes the container refuse later additions: anything added afterwards is
        // disposed at once instead of being kept.
        mCompositeDisposable.clear();
        mCompositeDisposable.dispose();

        stopCallService();

        //dispose activity component, the next time an user wants to initiate a call, CallActivity must be recreated
        ((SelviVexApp) getApplication()).clearActivityComponent();

        // Set before finishing to call the remote user again; the new call starts only after
        // everything above has been released.
        if (mTriggerInitiateCall) {
            CallHelper.initiateCall(this, mRemoteUser);
        }
    }

    //used for Picture in Picture
    @Override
    protected void onUserLeaveHint() {
        // Called when the user leaves with Home or Recents; the call enters picture-in-picture
        // only if the setting allows.
        if (mApplicationSettingsPreferences.isPictureInPictureEnabled()) {
            enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
        }
        super.onUserLeaveHint();
    }

    //used for Picture in Picture
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        // The picture-in-picture window is too small for controls, so they are hidden there and
        // restored on return.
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

    /**
     * Fullscreen is simply the inverse of mVisible.
     */
    @Override
    public boolean isFullScreenMode() {
        return !mVisible;
    }

    /**
     * Removes a pending hide step first, so a quick hide-then-show does not re-hide the bars;
     * controls follow 250 ms after the bars.
     */
    private void show() {
        // Show the system bar
        setupFullScreenMode();

        // Schedule a runnable to display UI elements after a delay
        mHideHandler.removeCallbacks(mHidePart2Runnable);
        mHideHandler.postDelayed(mShowPart2Runnable, 250L);

        // The recording status bar is shown only in fullscreen; with controls visible it is always
        // GONE.
        runOnUiThread(() -> activityCallBinding.callOverlay.textviewRecordingStatusbar.setVisibility(View.GONE));
    }

    private void setupFullScreenMode() {
        // Drops the immersive and hide flags but keeps the layout flags, so content stays laid out
        // behind the bars and does not resize when they return.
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
        // Telestration buttons stay on screen in fullscreen while telestration is active; every
        // other picker and button set is hidden.
        showTelestrationButtons(callOptionsBinding.calloptionitemTelestration.isActive()); //keep telestration buttons if we were already telestrating
        showTelestrationColorPicker(false);
        showPointerButtons(false);
        showPointerColorPicker(false);
        showPointerShapePicker(false);
        showTellatecZoomButtons(false);
        mVisible = false;

        // Schedule a runnable to remove the status and navigation bar after a delay
        mHideHandler.removeCallbacks(mShowPart2Runnable);
        mHideHandler.postDelayed(mHidePart2Runnable, 0);

        // In fullscreen the recording status bar is the only visible sign of recording, so it is
        // shown only when it has text.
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
        // KEEP_SCREEN_ON stops the display from sleeping during a call; the translucent format
        // lets the renderer surface blend with the overlay.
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
     * Reads the view's state directly; GONE and INVISIBLE both count as not visible.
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
        // If the service is not bound the button keeps its current visibility; while screen
        // sharing it is hidden whatever the argument.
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
        // If the service is not bound the button keeps its current visibility; while screen
        // sharing it is hidden whatever the argument.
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

    /**
     * Flashlight gets focus first; when a scene exists and is not audio-only, focus moves to hands
     * overlay. With no scene, flashlight keeps it.
     */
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

    /**
     * Plays a flash: the background runs forward then back over 200 ms each. After 400 ms the
     * overlay is removed, and the controls return 100 ms later, 500 ms in all.
     */
    @Override
    public void showScreenshotMode(boolean enabled) {
        if (enabled) {
            hide();
            runOnUiThread(() -> {
                activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.VISIBLE);
                activityCallBinding.relativelayoutScreenshotBar.setVisibility(View.VISIBLE);
            });
        } else {
            // The screenshot overlay background is expected to be a TransitionDrawable; the cast
            // fails otherwise.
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
        // The options sheet is dismissed first so it does not cover the statistics sheet.
        dismissBsDialog(mCallOptionsBottomSheetDialog);
        mBottomSheetBehaviorCallStats.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void showHangupPopup() {
        runOnUiThread(() -> {
            // No dialog is built once the activity is finishing, as its window may already be
            // going away.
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
                            // Hangs up before dismissing, so the call ends even if the dismissal
                            // changes state.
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
        // While our own video file is showing, the argument is ignored: the pause button is
        // visible exactly when the orientation is not portrait.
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
     * Landscape and portrait use separate pause controls; the pair for the other orientation is
     * always GONE, so at most one pair is visible.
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

    /**
     * INVISIBLE rather than GONE keeps the button's space, so neighbouring buttons do not shift
     * when it toggles.
     */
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
                // While the picker is open its button shows a close icon; closing restores the
                // cached colour drawable.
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
                // Restores the button icon to the colour saved before the picker opened, replacing
                // the close icon.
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
        // Calls show() so the screen does not stay in fullscreen while there is no video;
        // settings, pause and telestration buttons are hidden after it.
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
        // When shown, each label copies its button's visibility, so a hidden button has no label.
        // Hiding uses INVISIBLE to keep spacing, and on RealWear labels are never hidden.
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
}
