package com.selvivex.xmandroid.activities.call;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.Insets;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.LayoutAddParticipantBsBinding;
import com.selvivex.xmandroid.databinding.LayoutSendLinkSmsBsBinding;
import com.selvivex.xmandroid.databinding.LayoutShareLinkContainerBinding;
import com.selvivex.xmandroid.fragments.CreateCallLinkFragment;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.helpers.ThemeHelper;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * The activity acts as its own CallView, as the service connection, and as the gesture listener
 * for taps and double taps.
 */
public class CallActivity extends BaseThemedActivity implements CallView, ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {

    @Inject
    CallPresenterImpl mCallPresenter;
    @Inject
    XMContextWrapper mXMContextWrapper;

    private ArrayAdapter<String> mTextOverlayAdapter;

    /**
     * Starts true. The insets listener reads it to choose between system bar padding and
     * cutout-only padding.
     */
    private boolean mVisible = true;

    private BottomSheetDialog mAddParticipantBS;
    private BottomSheetDialog mCallLinkBS;
    private BottomSheetDialog mSendLinkSmsBS;
    private LayoutSendLinkSmsBsBinding sendLinkSmsBsBinding;
    private SendLinkSmsView mSendLinkSmsView;
    private ActivityCallBinding activityCallBinding;
    private LayoutAddParticipantBsBinding addParticipantBsBinding;
    private LayoutShareLinkContainerBinding layoutShareLinkContainerBinding;

    private ImageCapture mImageCapture;

    private ActivityResultLauncher mContactPicker;

    /**
     * The three pointer shapes chosen with the pointer buttons and passed to setSelectedPointer.
     */
    public enum PointerShape {
        CIRCLE, CROSSHAIR, ARROW
    }

    private void setupListeners() {
        activityCallBinding.callOverlay.callParticipantList.addCallParticipantAddedListener(this::addParticipantDialog);
        activityCallBinding.callOverlay.seekbarTelestrationWidth.setOnSeekBarChangeListener(seekBarChangeListener);
        // A tap on the header calls stopRecordingVideo with true.
        activityCallBinding.callOverlay.layoutHeaderContainer.setOnClickListener((view) -> stopRecordingVideo(true));

        // Add user button initializations
        activityCallBinding.callOverlay.layoutHeader.getRoot().setAddParticipantButtonListener((view) -> addParticipantDialog());
        activityCallBinding.callOverlay.layoutHeader.getRoot().setParticipantButtonListener((view) -> {
            // GONE rather than INVISIBLE, so the list frees its space while hidden.
            if (activityCallBinding.callOverlay.callParticipantList.getVisibility() != View.VISIBLE) {
                activityCallBinding.callOverlay.callParticipantList.setVisibility(View.VISIBLE);
            } else {
                activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE);
            }
        });
        activityCallBinding.callOverlay.layoutHeader.getRoot().setAudioOutputDeviceButtonListener((view) -> mCallPresenter.onAudioOutputDeviceButtonClicked());

        // Fit header and main UIs to system windows
        ViewCompat.setOnApplyWindowInsetsListener(activityCallBinding.callOverlay.layoutHeaderContainer, (v, insets) -> {
            // When the overlay is visible, the header takes the top and side bar insets, and the
            // content and post-call UIs take the side and bottom insets, so no control sits under
            // a system bar.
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
                // getDisplayCutout() is null on devices without a cutout, and that case falls
                // through to zero padding.
                if (displayCutout != null && displayCutout.getSafeInsetTop() > 0) {
                    activityCallBinding.callOverlay.layoutHeaderContainer.setPadding(0, displayCutout.getSafeInsetTop(), 0, 0);
                } else {
                    // Padding is reset explicitly; otherwise padding from the visible state would
                    // remain in fullscreen.
                    activityCallBinding.callOverlay.layoutHeaderContainer.setPadding(0, 0, 0, 0);
                }
            }

            // Insets are returned unconsumed so the other views still receive them.
            return insets;
        });

        // On background click
        activityCallBinding.framelayoutCallMain.setOnClickListener((view) -> toggle());
        // Taps on the screenshot frame and the no-video layout call stopToggle instead of toggle.
        activityCallBinding.framelayoutTakeScreenshot.setOnClickListener((view) -> stopToggle());
        activityCallBinding.imageviewTakeScreenshot.setOnClickListener((view) -> onClickTakeScreenshot());
        activityCallBinding.buttonCloseScreenshotView.setOnClickListener((view) -> onClickCancelScreenshotMode());

        activityCallBinding.renderSurface.setOnTouchListener((view, event) -> {
            // performClick keeps accessibility click events firing; the touch is consumed only if
            // onTouchMainWindow returns true.
            view.performClick();
            return onTouchMainWindow(event);
        });

        // On blank placeholder click
        activityCallBinding.callOverlay.layoutCallStatusPlaceholder.setOnClickListener((view) -> {
                    // The list closes only while share media is not active, so a tap on the
                    // placeholder does not hide it during sharing.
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
        // Each swatch's tag must hold an Integer; any other type throws ClassCastException when
        // the swatch is clicked.
        activityCallBinding.callOverlay.buttonTelestrationColor1.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor1.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor2.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor2.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor3.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor3.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor4.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor4.getTag()));
        activityCallBinding.callOverlay.buttonTelestrationColor5.setOnClickListener((view) -> mCallPresenter.onTelestrationColorButtonClicked((Integer) activityCallBinding.callOverlay.buttonTelestrationColor5.getTag()));

        // Same tag rule as the telestration swatches: the pointer colour buttons must be tagged
        // with Integers.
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
            // The star's click is reported first; onPostCallStar1Clicked decides whether the touch
            // is consumed.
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
        // Inflated before setupShareCallLinkBS() runs, because that method reads this binding to
        // build the call link sheet; swapping the two lines would hit a null binding.
        layoutShareLinkContainerBinding = LayoutShareLinkContainerBinding.inflate(getLayoutInflater());
        setupAddParticipantListeners();
        setupShareCallLinkBS();

        LinearLayout bsView = addParticipantBsBinding.getRoot();
        mAddParticipantBS.setContentView(bsView);
        // Each sheet opens through setExpandedState rather than in its default collapsed state.
        mAddParticipantBS.setOnShowListener(this::setExpandedState);

        runOnUiThread(() -> {
            if (ThemeHelper.isRealWear()) {
                // Use RealWear text colors
                addParticipantBsBinding.buttonAddUser.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
                addParticipantBsBinding.buttonAddLinkUser.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
                addParticipantBsBinding.buttonCancel.setTextColor(getApplicationContext().getColorStateList(R.color.remote_guidance_call_symbol_no_answer));
            }

            // The label is the call_user string formatted with the app title.
            addParticipantBsBinding.buttonAddUser.setText(getString(R.string.call_user, getString(R.string.app_title)));
        });

    }

    private void setupShareCallLinkBS() {
        mCallLinkBS = new BottomSheetDialog(this);
        sendLinkSmsBsBinding = LayoutSendLinkSmsBsBinding.inflate(getLayoutInflater());

        mSendLinkSmsBS = new BottomSheetDialog(this);
        mSendLinkSmsView = new SendLinkSmsView(this, this);
        mSendLinkSmsBS.setContentView(sendLinkSmsBsBinding.getRoot());

        // registerForActivityResult must be called before the activity reaches STARTED, or
        // AndroidX throws IllegalStateException, so this setup has to run during creation.
        mContactPicker = registerForActivityResult(new CreateCallLinkFragment.ContactPhonePicker(), uri -> {
            // A null uri means the picker returned no contact, so nothing is queried.
            if (uri == null) {
                return;
            }

            // Column order matters: getString(0) reads the normalized number and getString(1) the
            // number as displayed.
            String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor c = getContentResolver().query(uri, projection, null, null, null);

            // The query can return null; the cursor is closed only when one was returned.
            if (c != null) {
                if (c.moveToFirst()) {
                    String numberForDialing = c.getString(0);
                    String displayNumber = c.getString(1);
                    // Prefers the normalized number and falls back to the displayed one when the
                    // contact has no normalized form. An empty cursor leaves the current number
                    // unchanged.
                    mSendLinkSmsView.setNumberFromContact(numberForDialing != null ? numberForDialing : displayNumber);
                }
                c.close();
            }
        });

        try {
            // The SMS view is initialized only for a verified email. An XMContextException is
            // logged and the rest of the sheet is still built.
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
        // The shared link is whatever textviewLink shows at the moment of the click.
        layoutShareLinkContainerBinding.shareCallLinkView.buttonShareLink.setOnClickListener((view -> onLinkCreated(layoutShareLinkContainerBinding.shareCallLinkView.textviewLink.getText().toString())));
        layoutShareLinkContainerBinding.buttonCancelShare.setOnClickListener((view -> dismissBsDialog(mCallLinkBS)));
    }

    private void disposeMediaCapture() {
        // The reference is cleared after dispose, so repeated calls do nothing.
        if (mImageCapture != null) {
            mImageCapture.dispose();
            mImageCapture = null;
        }
    }

    @Override
    protected void onOrientationChanged(int newOrientation) {
        // Adjust postCallUi
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current constraints of postCallUi means only the connections changed below
        // differ from the inflated layout.
        constraintSet.clone(activityCallBinding.callOverlay.postCallUi);

        // Margins are converted from dp to pixels and truncated; for example, 16dp at density 2.0
        // becomes 32px.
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

        // This runs 200 ms later on the HUD's queue. An orientation that is neither landscape nor
        // portrait leaves the close and call-back buttons as they were, and shows the system bar.
        activityCallBinding.callOverlay.layoutUiHud.postDelayed(() -> {
            showPauseButton(mCallPresenter.shouldShowPauseButton());
            activityCallBinding.callOverlay.layoutUiHud.requestLayout();
            // The status bar is hidden only in landscape.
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

    private void hideSystemBar(boolean hideBar) {
        View decorView = getWindow().getDecorView();
        // 0 clears every system UI flag, so passing false brings the status bar back.
        int uiOptions = 0;
        if (hideBar) {
            uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        // Copied into a final local so the lambda can capture it.
        final int uiOpts = uiOptions;
        runOnUiThread(() -> decorView.setSystemUiVisibility(uiOpts));
    }

    /**
     * Initialize text overlay adapter
     */
    private void setupTextOverlay() {
        mTextOverlayAdapter = new ArrayAdapter<String>(this, R.layout.item_textoverlay, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The cast below requires the root of item_textoverlay to be a TextView; otherwise
                // RealWear devices throw ClassCastException.
                View v = super.getView(position, convertView, parent);

                if (ThemeHelper.isRealWear()) {
                    ((TextView) v).setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
                }

                return v;
            }
        };

        runOnUiThread(() -> {
            activityCallBinding.callOverlay.listviewTextoverlay.setAdapter(mTextOverlayAdapter);
            // INVISIBLE keeps the list's layout space while it is empty. Clipping to the outline
            // keeps rows inside the background shape.
            activityCallBinding.callOverlay.listviewTextoverlay.setVisibility(View.INVISIBLE);
            activityCallBinding.callOverlay.listviewTextoverlay.setClipToOutline(true);
        });
    }

}
