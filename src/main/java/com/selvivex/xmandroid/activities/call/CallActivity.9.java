package com.selvivex.xmandroid.activities.call;

import android.Manifest;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutCallHandsOverlayOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.databinding.LayoutCallOptionsBinding;
import com.selvivex.xmandroid.databinding.LayoutSoundOptionsBinding;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.util.Optional;
import java.util.Objects;

import javax.inject.Inject;

import timber.log.Timber;

public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    @Inject
    CallPresenterImpl mCallPresenter;

    /**
     * Empty until a call is set; code reading it must handle the empty case.
     */
    private Optional<ActiveCall> mActiveCall = Optional.empty();

    private Optional<CallService> mCallService;

    private GestureDetector mDetector;
    private ScaleGestureDetector mScaleDetector;

    // counts the move events of the current touch; reset on ACTION_DOWN
    private int mRegisteredMovedEventThisTouch;
    private boolean mTrackTouches;
    private MotionEvent mDownEvent;
    private boolean mShouldSendDownMotionEvent;
    private int mSelectedPointerColor;

    private int mCallQuality;

    private ImageCapture mImageCapture;
    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerImageResult;
    private ActivityResultLauncher<PickVisualMediaRequest> mPhotoPickerVideoResult;
    private LayerDrawable mPickTelestrationColorDrawable;

    private BottomSheetDialog mCallOptionsBottomSheetDialog;
    private LayoutCallOptionsBinding callOptionsBinding;

    private BottomSheetDialog mSoundOptionsBottomSheetDialog;
    private LayoutSoundOptionsBinding soundOptionsBinding;

    private BottomSheetDialog mShareMediaBottomSheetDialog;
    private LayoutCallMediaShareBinding callMediaShareBinding;

    private BottomSheetDialog mOverlayBottomSheetDialog;
    private LayoutCallHandsOverlayOptionsBinding callHandsOverlayOptionsBinding;

    private ActivityCallBinding activityCallBinding;

    private boolean mTriggerInitiateCall = false;

    /**
     * Posts to the main looper, so the delayed down event is handled on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private void onPostCallStarClicked(int starValue) {
        runOnUiThread(() -> {
            // 51 / 255 is 0.2.
            final int STAR_ALPHA_FAIR = 51; // corresponds to 20 %
            final int STAR_ALPHA_FULL = 255;

            mCallQuality = starValue;

            activityCallBinding.callOverlay.postCallStar1.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar2.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar3.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar4.setImageAlpha(STAR_ALPHA_FAIR);
            activityCallBinding.callOverlay.postCallStar5.setImageAlpha(STAR_ALPHA_FAIR);
            // No break statements: each case falls through, so a value of n lights stars 1 to n,
            // e.g. 3 lights stars 3, 2 and 1. Values outside 1 to 5 leave all five dimmed.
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


    private void onCallBackButtonClicked(){
        // The flag is set before finish() so it already holds when the finishing lifecycle
        // callbacks run.
        mTriggerInitiateCall = true;
        finish();
    }

    private void onCloseButtonClicked() {
        // A quality of -1 skips the report; it is also skipped when there is no active call.
        if (mCallQuality != -1) {
            mActiveCall.ifPresent(call -> call.jniReportCallQuality(mCallQuality));
        }

        startMainActivity();
    }

    @Override
    public void startMainActivity() {
        // setPackage keeps the intent inside this app; CLEAR_TOP removes activities above an
        // existing MainActivity before it is shown.
        Intent intent = new Intent(this, MainActivity.class);
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        this.finish();
    }

    private void onRemoteFlashButtonClicked() {
        getRemoteGuidanceScene().ifPresent(scene -> {
            // The flash is toggled only when the current background supports either flash feature;
            // the opposite of the current state is sent.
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
        // Touches are consumed, not passed on, while tracking is off.
        if (!mTrackTouches) {
            return true;
        }

        // A touch that only closes the participant list is not passed to the gesture detectors or
        // the renderer.
        if (activityCallBinding.callOverlay.callParticipantList.getVisibility() == View.VISIBLE) {
            // hide the participant list instead of handling the touch
            runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE));
            return true;
        }

        // One move is enough to count as a drag; with the pointer active five moves are needed, so
        // a slightly shaky tap does not start moving the pointer.
        int minMoveEventCountForPreventingTouch = 1;
        if (isPointerActive()) {
            minMoveEventCountForPreventingTouch = 5;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScaleDetector.onTouchEvent(motionEvent);
                // store the down event so it can be sent later, either before the first move event
                // or after a delay if the touch does not move
                mRegisteredMovedEventThisTouch = 0;
                mDownEvent = motionEvent;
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
                // The presenter is told on every move from the threshold on, not just once, e.g.
                // with the pointer active moves 5, 6, 7 all call onTouchMainWindowDown.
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
                // Uses the same threshold as ACTION_MOVE, so onTouchMainWindowUp is only called
                // for touches that were reported as down.
                if (mRegisteredMovedEventThisTouch >= minMoveEventCountForPreventingTouch) {
                    mCallPresenter.onTouchMainWindowUp();
                }

                if (mCallPresenter.shouldTrackTouches()) {
                    // The up event goes straight to the renderer with node id 0, not through
                    // sendMotionEvent.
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

    private void sendMotionEvent(MotionEvent motionEvent) {
        // Node id 0 is used while the pointer is inactive; with it active the id is 50, or 75 in
        // arrow pointer mode.
        int sgNodeId = 0;
        if (isPointerActive()) {
            // A one-element array, because the lambda cannot assign a local variable; it stays
            // false when there is no scene.
            final boolean[] isArrowPointerMode = new boolean[1];
            getRemoteGuidanceScene().ifPresent(scene -> isArrowPointerMode[0] = scene.isArrowPointerMode());
            int pointerSceneGraphNodeId = 50;
            if (isArrowPointerMode[0]) {
                pointerSceneGraphNodeId = 75;
            }
            sgNodeId = pointerSceneGraphNodeId;
        }
        // A down event still held back is flushed first, so the renderer always sees the down
        // before the first move of the same touch.
        if (mDownEvent != null) { // if still pending down event, send that first
            activityCallBinding.renderSurface.getNativeRenderer().onTouch(getApplicationContext(), mDownEvent, 0, sgNodeId);
            mDownEvent = null;
            mShouldSendDownMotionEvent = false;
        }
        activityCallBinding.renderSurface.getNativeRenderer().onTouch(getApplicationContext(), motionEvent, 0, sgNodeId);
    }

    private void handleIntentActions(String mAction) {
        // A null or empty action is ignored, and so is any action other than "HangupAction".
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

    @Override
    public void setLightBackdropOverlayButtonActive(boolean isActive) {
        // Unlike the visibility setters above, this runs on the calling thread, not through
        // runOnUiThread.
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

    private static void setColorTag(View view, int color) {
        // Stores the resolved color value, not the resource id, so it can be compared with the
        // color passed to the setters below.
        view.setTag(view.getResources().getColor(color));
    }

    private static void setSelectedIfMatchingColorTag(View view, int color) {
        // The tag must be an Integer set by setColorTag; a missing tag fails on unboxing, and a
        // tag of another type fails on the cast.
        view.setSelected(((Integer) view.getTag()) == color);
    }

    @Override
    public void setActiveTelestrationColor(int color) {
        Drawable pickTelestrationColorLayerDrawable = mPickTelestrationColorDrawable.findDrawableByLayerId(R.id.telestration_color_layer);
        if (pickTelestrationColorLayerDrawable != null) {
            // mutate() keeps the tint from spreading to other drawables that share the same state.
            // Nothing is tinted when the layer is not found.
            pickTelestrationColorLayerDrawable.mutate().setTint(color);
        }

        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor1, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor2, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor3, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor4, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonTelestrationColor5, color);
    }

    @Override
    public void setActivePointerColor(int color) {
        // The color is stored before the views are updated, so later reads see the new value even
        // while the UI update is still pending.
        mSelectedPointerColor = color;
        setSelectedPointerColor(color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor1, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor2, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor3, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor4, color);
        setSelectedIfMatchingColorTag(activityCallBinding.callOverlay.buttonPointerColor5, color);
    }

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

        // The button's active state decides the action: active stops the running share, inactive
        // starts a new one.
        callMediaShareBinding.calloptionitemScreenShare.setOnClickListener(v -> {
            dismissBsDialog(mShareMediaBottomSheetDialog);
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
                    // The capturer is created before the permission intent is asked for; when the
                    // service returns no intent, nothing is launched but the orientation is still
                    // locked.
                    service.createScreenShareCapturer();
                    Intent intent = service.createScreenSharePermissionIntent();
                    if (intent != null) {
                        startActivityForResult(intent, 989);
                    }
                });
                lockOrientation();
            }
            // Dismisses the call options sheet as well as the share sheet closed above.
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
                // Both screen share and thermal camera use the service's screen share capturer, so
                // a running screen share is stopped before a new capturer is created.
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
                        startActivityForResult(intent, 990);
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
            // Only proceeds when shouldAskForPermission returns false; otherwise the sheet stays
            // open and the overlay is not toggled.
            if (!shouldAskForPermission(Manifest.permission.CAMERA, 605)) {
                dismissBsDialog(mCallOptionsBottomSheetDialog);
                mCallPresenter.onOverlayVideoButtonClicked();
            }
        });

        callOptionsBinding.calloptionitemScreenshot.setOnClickListener(v -> {
            // A new ImageCapture is made on every click and replaces the previous one.
            mImageCapture = new ImageCapture(this);
            Intent capturePermissionIntent = mImageCapture.createPermissionIntent();
            startActivityForResult(capturePermissionIntent, 987);
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            mCallPresenter.onScreenshotModeClicked();
        });

        callOptionsBinding.calloptionitemRecordVideo.setOnClickListener(v -> {
            dismissBsDialog(mCallOptionsBottomSheetDialog);
            // the write permission is only requested below API 30
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                if (!shouldAskForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 988)) {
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

        // Unlike the other options, this one leaves the sheet open.
        callOptionsBinding.calloptionitemStatistics.setOnClickListener(v -> {
            mCallPresenter.onShowStatisticsClicked();
        });
    }

    /**
     * Toggles recording: a running recording is stopped, otherwise the record permission is
     * requested with the same request code, 988, as the write permission. Does nothing without a
     * bound service.
     */
    private void requestCodeScreenRecord() {
        mCallService.ifPresent(service -> {
            if (service.isRecordingVideo()) {
                mCallOptionsBottomSheetDialog.dismiss();
                stopRecordingVideo(true);
            } else {
                startActivityForResult(service.createRecordVideoPermissionIntent(), 988);
            }
        });
    }

    private boolean isPointerActive() {
        return callOptionsBinding.calloptionitemPointer.isActive();
    }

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


    private void dismissBsDialog(BottomSheetDialog bottomSheetDialog) {
        // Fails at once on null instead of later inside the posted call.
        Objects.requireNonNull(bottomSheetDialog);
        // runOnUiThread runs at once when already on the UI thread, otherwise it posts the
        // dismiss.
        runOnUiThread(bottomSheetDialog::dismiss);
    }
}
