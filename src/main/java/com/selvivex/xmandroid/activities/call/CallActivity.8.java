package com.selvivex.xmandroid.activities.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Call screen that carries out the CallView updates from the presenter. Most updates are posted
 * with runOnUiThread so they can come from any thread. It also handles gestures, zoom timing and
 * the post-call star rating.
 */
public class CallActivity extends BaseThemedActivity
        implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    /**
     * Pointer shapes offered in the picker; setSelectedPointer passes the chosen one to the scene.
     */
    public enum PointerShape {
        CIRCLE, CROSSHAIR, ARROW
    }

    private ActivityCallBinding activityCallBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    private LayoutCallOptionsBinding callOptionsBinding;

    @Inject
    CallPresenterImpl mCallPresenter;

    private Handler mHideHandler;
    private ImageCapture mImageCapture;
    private Handler mMainHandler;

    private boolean mZoomInAvailable = true;
    private boolean mZoomOutAvailable = true;
    private boolean mSingleTapConfirmed = false;


    /**
     * Gap between neighbouring post-call stars, used to turn star-local touch X values into parent
     * X values.
     */
    private static int STAR_PADDING;


    /**
     * Main-looper handler used for the zoom restore tasks.
     */
    Handler handler = new Handler(Looper.getMainLooper());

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

    /**
     * The list change is posted to the UI thread, but updateParticipants runs on the caller's
     * thread right away.
     */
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

    /**
     * Touches the participant list directly rather than through runOnUiThread, so callers must
     * already be on the UI thread.
     */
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

    /**
     * The name is set even when the button is hidden.
     */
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

    /**
     * The isFinishing check keeps the dialog from being built for an activity that is closing.
     * Only decline clears the showing-dialog flag here; accept only calls setRemoteCameraStart.
     */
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

    /**
     * An empty buttonText hides the button, and this method never makes it visible again.
     * buttonText must not be null, because isEmpty is called on it.
     */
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

    /**
     * When no app can handle the URI, nothing happens and no error is shown here.
     */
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

    /**
     * True only while the telestration option is on and a single tap has been confirmed. The
     * toggle alone is not enough.
     */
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
     * Sets the text at once, fades the notification in after 600 ms over 300 ms, and starts the
     * fade-out at duration + 600. Example: duration 6000 shows it from 600 ms, fades at 6600 and
     * hides it at about 6900.
     */
    private void showShortToastNotification(String text, int duration) {
        activityCallBinding.callOverlay.textviewNotification.setText(text);
        mMainHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.textviewNotification.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.textviewNotification.setAlpha(0.0f);
            activityCallBinding.callOverlay.textviewNotification.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(null);
        }, 600);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityCallBinding.callOverlay.textviewNotification.animate()
                        .alpha(0.0f)
                        .setDuration(300)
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

    /**
     * Same timing as the private overload with a fixed 3000 ms on screen, but the text is set
     * inside the delayed task.
     */
    @Override
    public void showShortToastNotification(String text) {
        mMainHandler.postDelayed(() -> {
            activityCallBinding.callOverlay.textviewNotification.setText(text);
            activityCallBinding.callOverlay.textviewNotification.setVisibility(View.VISIBLE);
            activityCallBinding.callOverlay.textviewNotification.setAlpha(0.0f);
            activityCallBinding.callOverlay.textviewNotification.animate()
                    .alpha(1.0f)
                    .setDuration(300)
                    .setListener(null);
        }, 600);
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activityCallBinding.callOverlay.textviewNotification.animate()
                        .alpha(0.0f)
                        .setDuration(300)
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
     * The bar is hidden first and the capture waits 100 ms, so it runs after the hide has been
     * posted. Capture and projection are released whether or not the screenshot worked.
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
     * Controls come back through show() 100 ms after the screenshot frame is hidden.
     */
    private void onClickCancelScreenshotMode() {
        disposeMediaCapture();
        runOnUiThread(() -> activityCallBinding.framelayoutTakeScreenshot.setVisibility(View.GONE));
        mMainHandler.postDelayed(() -> show(), 100);
    }

    private void onClickPickTelestrationColorButton() {
        showTelestrationColorPicker(activityCallBinding.callOverlay.colorPickerTelestration.getVisibility() != View.VISIBLE);
        mCallPresenter.onPickTelestrationColorButtonClicked();
    }

    /**
     * Zooms, refreshes the brand buttons, then sends the new zoom info, so the buttons are updated
     * before the remote side is told.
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
     * The colour and shape pickers are never open together: opening one closes the other, and
     * tapping again closes the open one.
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
     * Runs resetSelectedPointer on the caller's thread before the UI task, so at most one shape
     * button is left selected. It then passes the shape to the scene, if there is one, and closes
     * the picker.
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

    private void onZoomInButtonClicked() {
        getRemoteGuidanceScene().ifPresent(rgs -> zoom(rgs, true));
    }

    private void onZoomOutButtonClicked() {
        getRemoteGuidanceScene().ifPresent(rgs -> zoom(rgs, false));
    }

    /**
     * Starts a zoom step and blocks that direction until the delayed task below sets its flag
     * again. The flag is cleared even when the feature can't be used on the current background, so
     * the block and timeout still apply.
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
        // Each direction stays unavailable for the expected zoom time plus the remote round trip.
        // Example: 400 + 150 = 551 ms would show the spinner, while 300 + 100 = 400 would not.
        final int timeout = rgs.getExpectedZoomTimeForCurrentBackground() + rgs.getRemoteControlRtt();
        if (timeout > 500) {
            final ImageButton finalResetZoomButton = resetZoomButton;
            final ProgressBar finalResetSpinner = resetSpinner;
            runOnUiThread(() -> {
                // Resource 0 clears the icon so only the spinner shows. The delayed task puts back
                // the fixed plus or minus icon.
                finalResetZoomButton.setImageResource(0);
                finalResetSpinner.setVisibility(View.VISIBLE);
            });
        }
        updateZoomButtonsEnabledState();
        final ImageButton finalResetZoomButton1 = resetZoomButton;
        final ProgressBar finalResetSpinner1 = resetSpinner;
        // Posted on the main-looper handler, so the view changes here run on the UI thread.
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
     * Touch handler for star 1: a press rates 1, and a drag keeps updating the rating through
     * swipeMove. Returns true for every event so the drag keeps coming to this star. Events other
     * than down and move are ignored.
     */
    private boolean onPostCallStar1Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            swipeMove(motionEvent.getX() + STAR_PADDING);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            onPostCallStarClicked(1);
        }
        return true;
    }

    private boolean onPostCallStar2Clicked(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Turns the touch X, which is local to this star, into a parent X by adding the gaps
            // and widths to its left. This assumes every star is as wide as star 1. Example:
            // STAR_PADDING 8, width 40, touch at 10 gives 10 + 16 + 40 = 66.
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
     * Maps a horizontal position, already converted to the stars' parent coordinates, to a star
     * and selects it. getLeft and getRight are relative to the parent, so x must use the same
     * origin. Bounds are inclusive and checked from star 1 up, so a shared edge picks the lower
     * star. A position outside every star changes nothing.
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
}
