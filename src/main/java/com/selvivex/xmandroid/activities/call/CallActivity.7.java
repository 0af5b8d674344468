package com.selvivex.xmandroid.activities.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.DialogFirstTimeOverlayBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.util.Optional;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Activity shown during a call.
 */
public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection,
        GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    public enum ToolsType {
        NONE,
        HANDS_OVERLAY,
        POINTER,
        TELESTRATION
    }

    public enum MediaType {
        VIDEO,
        PHOTO,
        VIDEO_FILE
    }

    /**
     * This static field is shared by all instances. setParticipants reads it to decide whether the
     * add-participant button is shown.
     */
    public static boolean mCallConnected;

    @Inject
    CallPresenterImpl mCallPresenter;

    @Inject
    OSGRenderer mRenderer;
    private ActivityCallBinding activityCallBinding;
    private BottomSheetDialog mSoundOptionsBottomSheetDialog;
    private LayoutSoundOptionsBinding soundOptionsBinding;
    private DialogFirstTimeOverlayBinding firstTimeOverlayBinding;
    private Handler mHideZoomHandler;
    private Handler mHideHudHandler;
    private GestureDetector mDetector;
    private boolean mZoomInAvailable = true;
    private boolean mZoomOutAvailable = true;
    private Optional<CallService> mCallService;
    private ActiveCall.CallType mCallType = ActiveCall.CallType.P2P;
    private Optional<ActiveCall> mActiveCall = Optional.empty();
    private boolean mSingleTapConfirmed = false;
    private boolean mEarPieceActive = false;
    private MediaPlayer mMediaPlayer;

    @Inject
    XMContextWrapper mXMContextWrapper;

    /**
     * Update Sound popup with current state
     *
     * @param activeDevice     The current selected device for audio output
     * @param availableDevices The current available devices
     */
    @Override
    public void updateSoundMenu(final AppRTCAudioManager.AudioDevice activeDevice, final Set<AppRTCAudioManager.AudioDevice> availableDevices) {

        // Every option is hidden and deactivated first. Only the devices in the set are then
        // shown, and only the active device is marked.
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
            // Switching on an enum throws NullPointerException for a null value, so activeDevice
            // must not be null.
            switch (activeDevice) {
                case SPEAKER_PHONE:
                    soundOptionsBinding.soundoptionitemSpeaker.setActive(true);
                    break;
                case WIRED_HEADSET:
                    soundOptionsBinding.soundoptionitemHeadset.setActive(true);
                    break;
                case EARPIECE:
                    soundOptionsBinding.soundoptionitemEarpiece.setActive(true);
                    // mEarPieceActive is true only when the earpiece is the active device.
                    mEarPieceActive = true;
                    break;
                case BLUETOOTH:
                    soundOptionsBinding.soundoptionitemBluetooth.setActive(true);
                    break;
                case NONE:
                    // NONE shows a toast and leaves every option inactive.
                    Toast.makeText(this, getText(R.string.toast_no_audio), Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    @Override
    public void showSoundMenu() {
        // This is not posted with runOnUiThread, so it must be called on the UI thread.
        mSoundOptionsBottomSheetDialog.show();
    }

    @Override
    public void showSoundButtonActive(boolean on) {
        runOnUiThread(() -> activityCallBinding.callOverlay.buttonToggleMicMute.setSelected(on));
    }

    /***** GESTURE LISTENERS *******/
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The gesture detector sees every touch, but the event is reported as not consumed.
        mDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        toggle();
        // The flag flips on each confirmed single tap, so it follows every call to toggle.
        mSingleTapConfirmed = !mSingleTapConfirmed;
        return false;
    }

    @Override
    public void setZoomFactorText(float zf) {
        // One decimal in the default locale: 1.5 becomes "1.5x", or "1,5x" where a comma is the
        // decimal separator.
        runOnUiThread(() -> activityCallBinding.callOverlay.zoomFactorCircle.setText(String.format(Locale.getDefault(),"%.1fx", zf)));
    }

    @Override
    public void setZoomCircleVisible(boolean visible) {
        // This cancels any fade posted by scheduleHideZoomCircle, so an earlier timer cannot hide
        // a circle that was just shown.
        mHideZoomHandler.removeCallbacksAndMessages(null);
        runOnUiThread(() -> {
            if (visible) {
                activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.VISIBLE);
                activityCallBinding.callOverlay.zoomFactorCircle.setAlpha(1);
            } else {
                // Hiding the circle also resets the zoom in the presenter.
                mCallPresenter.resetZoom();
                activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void scheduleHideZoomCircle() {
        // After 2000 ms the circle fades out over 300 ms. Visibility and alpha are reset first, so
        // the fade always starts from fully opaque. Scheduling again does not cancel an earlier
        // pending fade; only setZoomCircleVisible does.
        mHideZoomHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.zoomFactorCircle.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.zoomFactorCircle.setAlpha(1);
            activityCallBinding.callOverlay.zoomFactorCircle.animate()
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The presenter is told when the fade has finished, not when it is
                            // scheduled.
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

    @Override
    public void updateZoomButtonsEnabledState() {
        getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
            // A zoom button is enabled only when both the scene allows the feature on the current
            // background and the local availability flag is set.
            setZoomInButtonEnabled(remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomIn) && mZoomInAvailable);
            setZoomOutButtonEnabled(remoteGuidanceScene.canUseFeatureOnCurrentBackground(ParticipantFeatures.ZoomOut) && mZoomOutAvailable);
        });
    }

    @Override
    public void updateRemoteFlashButton() {
        getRemoteGuidanceScene().ifPresent(remoteGuidanceScene -> {
            // The flash button is shown if the scene allows either turning the flash on or turning
            // it off.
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
        // Returns true when a permission request was issued. The caller then waits for the result
        // that carries permissionRequestId. Returns false when the permission is already granted.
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
            // Progress is on a 0 to 100 scale, and the cast truncates it, so 99.9 shows as 99. At
            // 100 or more the bar becomes INVISIBLE, keeping its space, but the surrounding layout
            // stays visible.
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
        // No UI work is posted once the activity is finishing.
        if (!isFinishing()) {
            runOnUiThread(() -> {

                int viewWidth = activityCallBinding.framelayoutCallMain.getWidth();
                int viewHeight = activityCallBinding.framelayoutCallMain.getHeight();

                double scaledWidth = 0.0;
                double scaledHeight = 0.0;
                // Fit the image inside the main frame while keeping its aspect ratio. For example,
                // a 1920x1080 image (ratio 1.78) in a 1080x1920 view (ratio 0.5625) fills the
                // width at 1080 and gets a height of about 607.5.
                double aspectRatio = (double) width / (double) height;
                double viewAspectRatio = (double) viewWidth / (double) viewHeight;

                // An image narrower than the view fills the height and leaves bars left and right.
                // Otherwise it fills the width and leaves bars above and below.
                if (aspectRatio < viewAspectRatio) {
                    scaledHeight = (double) viewHeight;
                    scaledWidth = scaledHeight * aspectRatio;
                } else {
                    scaledWidth = (double) viewWidth;
                    scaledHeight = scaledWidth / aspectRatio;
                }
                // The cast to int happens before the integer division by 2, so an odd pixel is
                // dropped. In the example, (1920 - 607.5) becomes 1312, giving 656 px of padding
                // at the top and 656 px at the bottom.
                int paddingHeight = (int) ((double) (viewHeight - scaledHeight)) / 2;
                int paddingWidth = (int) ((double) (viewWidth - scaledWidth)) / 2;

                // The image is loaded at the view size. The padding below then centres it in its
                // container.
                Glide.with(this)
                        .load(imgUrl)
                        .override(viewWidth, viewHeight)
                        .into(activityCallBinding.hqImageView);

                // The renderer receives the image's aspect ratio, not the view's.
                mRenderer.setAspectRatio(aspectRatio);
                // The equal padding on each side centres the image in its container.
                activityCallBinding.hqImageViewContainer.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
                // The render surface is drawn above the still image so that overlays stay visible.
                // hideHqImage sets this back to false.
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
            // Here factor is the size of the visible window, so the view scale is its inverse and
            // the focus is the window's centre. For example, factor 0.5 with x 0.1 gives scale 2
            // and focus x 0.35.
            runOnUiThread(() -> activityCallBinding.hqImageView.setZoom((float) (1.0f / factor), (float) (x + factor / 2), (float) (y + factor / 2)));
        }
    }

    @Override
    public void updateSoundButtonIcon(AppRTCAudioManager.AudioDevice device) {
        runOnUiThread(() -> {
            // NONE leaves the current icon unchanged.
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
        // The HUD is never shown while the screenshot frame is visible. Each call cancels the
        // previous pending hide, so auto-hide restarts 5 s after the latest call. With autoHide
        // false the HUD stays shown.
        if (activityCallBinding.framelayoutTakeScreenshot.getVisibility() != View.VISIBLE) {
            show();
            mHideHudHandler.removeCallbacksAndMessages(null);
            if (autoHide) {
                mHideHudHandler.postDelayed(this::hide, 5000);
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
        // Stopping releases the player and clears the field. After that, every call does nothing,
        // including play(true).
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
        // The adapter count is read on the calling thread. Only the visibility change is posted to
        // the UI thread.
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
        Dialog overlayDialog = new Dialog(this);
        // The same binding root is used for every dialog this method creates.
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
        // The holder lets the lambda set a result, because a plain local used inside a lambda must
        // be effectively final. The value stays false when no service is bound.
        AtomicBoolean cmpAvailable = new AtomicBoolean(false);
        mCallService.ifPresent(callService -> {
            cmpAvailable.set(CallService.MPCisAllowed());
        });
        int callParticipantLimit;
        try {
            callParticipantLimit = mXMContextWrapper.getCallParticipantLimit();
        } catch (Exception ex) {
            Timber.wtf(ex);
            // If the limit cannot be read, 666 is used in its place, so the participant count
            // alone does not block adding.
            callParticipantLimit = 666;
        }
        // Adding is allowed only while the count is below the limit. For example, with a limit of
        // 4, a count of 3 allows adding and a count of 4 does not.
        return cmpAvailable.get() && !ThemeHelper.isSmartGlasses() && participantCount < callParticipantLimit;
    }

    @Override
    public void setParticipants(List<ActiveCallParticipant> participantList) {
        runOnUiThread(() -> {
            activityCallBinding.callOverlay.callParticipantList.addCallParticipants(participantList);
            // The call type keeps its previous value, P2P at first, when there is no active call.
            mActiveCall.ifPresent(call -> mCallType = call.getCallType());

            //add participant button
            if (!ThemeHelper.isRealWear() && activityCallBinding.callOverlay.postCallUi.getVisibility() != View.VISIBLE && mCallConnected) {
                // With more than two participants the button shows the participant list icon
                // instead of the add-person icon.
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
                // This check runs after the one above and can hide the button again. It requires
                // the post-call UI to be exactly GONE, so INVISIBLE hides the button too.
                if (!mXMContextWrapper.hasVerifiedEmail() || activityCallBinding.callOverlay.postCallUi.getVisibility() != View.GONE || !mCallConnected) {
                    activityCallBinding.callOverlay.callParticipantList.setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);
                    activityCallBinding.callOverlay.layoutHeader.buttonAddParticipant.setVisibility(View.GONE);
                } else {
                    activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(canAddParticpants(participantList.size()));
                }
            } catch (XMContextException ex) {
                // If hasVerifiedEmail throws, the visibility set by the block above is kept.
                Timber.wtf(ex);
            }
        });
    }
}
