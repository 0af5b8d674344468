package com.selvivex.xmandroid.activities.call;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.Ringtone;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutCallMediaShareBinding;
import com.selvivex.xmandroid.fragments.CallStatusFragment;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallState;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

import timber.log.Timber;

public class CallActivity extends BaseThemedActivity
        implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    private static int STAR_PADDING;

    @Inject
    CallPresenterImpl mCallPresenter;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    @Inject
    XMContextWrapper mXMContextWrapper;
    /**
     * Static, so the connected state survives across activity instances. onDisconnected reads it
     * to choose between the post-call UI and the main activity.
     */
    public static boolean mCallConnected = false;
    private ActiveCall.CallType mCallType = ActiveCall.CallType.P2P;
    private Handler mMainHandler;
    private Ringtone mRingtone;
    private Optional<CallService> mCallService;
    private Optional<ActiveCall> mActiveCall = Optional.empty();
    private User mRemoteUser;
    private boolean mAcceptedCall = false;

    private BottomSheetDialog mShareMediaBottomSheetDialog;
    private ActivityCallBinding activityCallBinding;
    private LayoutCallMediaShareBinding callMediaShareBinding;
    private ArrayAdapter<String> mTextOverlayAdapter;


    private long TIME_TO_DISPLAY_QUICK_MESSAGE_TEXT = 5000;
    private long TIME_TO_DISPLAY_QUICK_MESSAGE_EMOJI = 2500;

    private boolean mComingFromSmartGlassesApp = false;
    private final Runnable mCloseRunnable = this::onCloseButtonClicked;
    private BottomSheetDialog mCallLinkBS, mAddParticipantBS;


    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private boolean mVisible = true;

    @Override
    public void setTextOverlayText(ArrayList<String> lines) {
        setupTextOverlay();
        runOnUiThread(() -> {
            // INVISIBLE rather than GONE keeps the list's space in the layout while it is empty.
            if (lines.isEmpty()) {
                activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.INVISIBLE);
            } else {
                activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.VISIBLE);
            }

            mTextOverlayAdapter.clear();
            mTextOverlayAdapter.addAll(lines);

            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)
                    activityCallBinding.callOverlay.listviewTextoverlay.getLayoutParams();
            // Resetting to WRAP_CONTENT lets the list resize to the new line count.
            params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            activityCallBinding.callOverlay.listviewTextoverlay.setLayoutParams(params);
            // Posted so the selection runs after the adapter change has been laid out, scrolling
            // to the newest line.
            activityCallBinding.callOverlay.listviewTextoverlay.post(
                    () -> activityCallBinding.callOverlay.listviewTextoverlay.setSelection(mTextOverlayAdapter.getCount() - 1));
        });
    }


    private final Runnable mHideQuickMessage = () -> {
        activityCallBinding.callOverlay.layoutIncallquickmessage.animate().alpha(0);
    };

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

        // Cancelling the pending hide first means a new message restarts the timer instead of
        // being hidden by an earlier message's timeout.
        mMainHandler.removeCallbacks(mHideQuickMessage);
        // Emoji messages stay up for 2500 ms and text messages for 5000 ms before fading out.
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
                // This can only hide the add-participant button, never show it. The button is
                // hidden when the email is unverified, the post-call UI is showing, or the call is
                // not connected.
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
            // Skips the dialog when the activity is finishing, since a dialog cannot attach to a
            // closing window.
            if (!isFinishing()) {
                new MaterialAlertDialogBuilder(this)
                        .setTitle(R.string.error)
                        .setMessage(getString(R.string.dialog_failed_to_upgrade_to_mpc_goog))
                        .setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                            // Confirming the error also hangs up, so a failed upgrade always ends
                            // the call.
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
            // Drops translucency and lets the window draw the system bar backgrounds, so the
            // header colour is not drawn under a translucent status bar.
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
            // Re-applies the current overlay visibility so the changed status bar text follows the
            // shown or hidden state.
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

        // On smart glasses the post-call UI is always skipped.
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

        // A mutable holder lets the lambdas below write the count. It stays 0 when there is no
        // service or no active call.
        final AtomicInteger mParticipantCount = new AtomicInteger(0);

        mCallService.ifPresent(service -> {
            mActiveCall = CallService.getActiveCall();

            mActiveCall.ifPresent(ac -> {
                mCallType = ac.getCallType();

                mParticipantCount.set(ac.getActiveCallParticipants().size());

                // Auto-share applies only to two-party calls that did not start from the smart
                // glasses app. An external camera is preferred over the back camera.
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

            // Drops focus left on hang-up while connecting, so a button press does not end the
            // call by accident.
            if (activityCallBinding.callOverlay.buttonHangup.hasFocus()) {
                activityCallBinding.callOverlay.buttonHangup.clearFocus();
            }

            try {
                // Without a verified email the add-participant button is always hidden. Otherwise
                // the participant count decides.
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

        // On RealWear the ringtone is stopped once the call connects.
        if (ThemeHelper.isRealWear()) {
            mRingtone.stop();
        }

        if (ThemeHelper.isRealWear()) {
            mComingFromSmartGlassesApp = false;
        }

    }

    private void setXmLogoState(ActiveCallState state) {
        Fragment f = getSupportFragmentManager().findFragmentByTag("CallStatusFragment");
        if (f instanceof CallStatusFragment) {
            ((CallStatusFragment) f).setLogoState(state);
        }
    }

    @Override
    public void onConnecting() {
        runOnUiThread(() -> {
            // On Android 11 and later the render surface is kept below the window so the overlay
            // controls stay drawn above the video.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activityCallBinding.renderSurface.setZOrderOnTop(false);
            }
            activityCallBinding.callOverlay.fileChannelProgressLayout.setVisibility(View.GONE);

            activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(false);
            activityCallBinding.callOverlay.layoutHeader.getRoot().setShowAddParticipantButton(false);

            setVideoOptionsButtonVisible(false);

            // On Vuzix, focus starts on hang-up for hardware-button navigation. onConnected clears
            // that focus again.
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
        // Flags of 0 mean no BIND_AUTO_CREATE. This binds only to a CallService that is already
        // running and never starts one.
        bindService(new Intent(this, CallService.class), this, 0);
    }

    @Override
    public void unbindCallService() {
        Timber.i("Unbind call service");
        unbindService(this);
    }

    public void showPostCallUI() {

        //Close the post call UI when an incoming call arrives
        mCompositeDisposable.add(mXMContextWrapper.onIncomingCallPublishSubject()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(call -> finish(),
                        error -> finish()));

        runOnUiThread(() -> {
            // Spreads the five stars with equal gaps, six gaps counting both outer edges. For
            // example, a 600 px row with 60 px stars gives (600 - 300) / 6 = 50 px. Integer
            // division drops any remainder. If the row has not been measured yet, the widths are 0
            // and the padding is 0. The field is static, so every instance shares the last value.
            STAR_PADDING = (activityCallBinding.callOverlay.layoutPostCallStars.getWidth() -
                    (activityCallBinding.callOverlay.postCallStar1.getWidth() * 5)) / 6;
            onPostCallStarClicked(-1);

            setRecordingColorOnHeader(false);
            updateCallDuration("");
            if (mCallType == ActiveCall.CallType.P2P) {
                setHeaderText(getString(R.string.call_ended));
                activityCallBinding.callOverlay.layoutHeader.getRoot().showCallDuration(false);
            } else {

                setHeaderText(getString(R.string.you_have_left_the_call));
            }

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
            // This decides the final call-back visibility and overrides the earlier check. With no
            // active call the button stays hidden. A locked device also hides it.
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
        // The post-call screen closes itself through the close-button path after 30 seconds unless
        // it is finished earlier.
        mMainHandler.postDelayed(mCloseRunnable, 30000);
    }

    private boolean isPhoneLocked() {
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        return km != null && km.isDeviceLocked();
    }

    @Override
    public void showPostCallUiWithBusyUser() {
        // These helpers post to the UI thread themselves, so they run outside the runOnUiThread
        // block.
        setHeaderText(getString(R.string.dialog_title_user_is_busy));
        setRecordingColorOnHeader(false);
        updateCallDuration("");

        runOnUiThread(() -> {
            activityCallBinding.callOverlay.layoutHeader.getRoot().enterPostCall();
            activityCallBinding.callOverlay.buttonCallBack.setVisibility(View.GONE);
            // A busy user means no call took place, so rating is hidden along with call-back.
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
        // Registers an already-written JPEG by file path in MediaStore so it shows up in the
        // gallery. DATE_TAKEN is the time of insertion.
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.MediaColumns.DATA, picPath);
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public void showShareVideoNotification(String userName) {
        // A null name means the local user started sharing.
        if (userName != null) {
            showShortToastNotification(getString(R.string.remote_started_sharing_video, userName));
        } else {
            showShortToastNotification(getString(R.string.you_started_sharing_video));
        }
    }

    @Override
    public void showPauseNotification(String userName) {
        // Only remote pauses are announced; a null name shows nothing.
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
        // A null name is replaced by an empty string, so the toast still shows.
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
        // Gives initial focus to the first share option for non-touch navigation.
        callMediaShareBinding.calloptionitemShareBackCamera.requestFocus();
    }
}
