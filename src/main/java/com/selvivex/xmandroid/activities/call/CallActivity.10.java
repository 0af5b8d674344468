package com.selvivex.xmandroid.activities.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.murgupluoglu.flagkit.FlagKit;
import com.selvivex.xmandroid.ChooseContactActivity;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityCallBinding;
import com.selvivex.xmandroid.databinding.ItemSpinnerImageTextBinding;
import com.selvivex.xmandroid.databinding.LayoutAddParticipantBsBinding;
import com.selvivex.xmandroid.databinding.LayoutSendLinkSmsBsBinding;
import com.selvivex.xmandroid.databinding.LayoutShareLinkContainerBinding;
import com.selvivex.xmandroid.helpers.ImageCapture;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceScene;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.MediaProjectionService;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import timber.log.Timber;

public class CallActivity extends BaseThemedActivity implements CallView, 
        ServiceConnection, GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    private ActivityCallBinding activityCallBinding;

    private BottomSheetDialog mCallLinkBS;
    private ActivityResultLauncher mContactPicker;


    private static boolean mCallActivityRunning;
    // Injected
    @Inject
    CallPresenterImpl mCallPresenter;
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    XMContextWrapper mXMContextWrapper;
    private Optional<CallService> mCallService;
    // Media projection
    private ImageCapture mImageCapture;
    private float mScaleFactor;


    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private BottomSheetDialog mAddParticipantBS;
    private LayoutAddParticipantBsBinding addParticipantBsBinding;
    private LayoutSendLinkSmsBsBinding sendLinkSmsBsBinding;
    private LayoutShareLinkContainerBinding layoutShareLinkContainerBinding;
    private String mGeneratedCallLinkToken;
    private BottomSheetDialog mSendLinkSmsBS;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // There is no break or return here, so the D-pad keys notify the presenter and then still
        // reach the log line and the superclass, like every other key.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mCallPresenter.onKeyDown();
        }
        // Every key is logged with this prefix, including the D-pad keys handled just above.
        Timber.d("UNHANDLED: " +  keyCode + " " + event.toString());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes whichever sheets are open and hides the participant list before the system share
     * chooser is shown.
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

    public static boolean isCallActivityRunning() {
        return mCallActivityRunning;
    }

    /**
     * Empty when no CallService is held, so callers never need to check the service first.
     */
    private Optional<RemoteGuidanceScene> getRemoteGuidanceScene() {
        if (mCallService.isPresent()) {
            return mCallService.get().getRemoteGuidanceScene();
        } else {
            return Optional.empty();
        }
    }

    public enum ToolsType {
        NONE, HANDS_OVERLAY, POINTER, TELESTRATION
    }

    public enum MediaType {
        VIDEO, PHOTO, VIDEO_FILE
    }

    public enum PointerShape {
        CIRCLE, CROSSHAIR, ARROW
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is accumulated additively per event. For example, two events of 1.1 each
            // give 1.0 + 0.1 + 0.1 = 1.2, and the presenter receives 1.2 * 1.2 = 1.44.
            float scaleChange = detector.getScaleFactor() - 1.0f;
            mScaleFactor += scaleChange;
            mCallPresenter.onZoom(mScaleFactor * mScaleFactor);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Every pinch starts again from 1.0, so the zoom reported by onScale is relative to
            // the start of this gesture.
            mScaleFactor = 1.0f;
            mCallPresenter.onZoomStarted();
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mCallPresenter.onZoomFinished();
        }
    }

    /**
     * Wires the add-participant sheet. Adding a link user requests a guest link for the active
     * call and opens the link sheet straight away. The link text and token are filled in later,
     * when the request completes.
     */
    private void setupAddParticipantListeners() {
        addParticipantBsBinding.buttonCancel.setOnClickListener(v -> dismissBsDialog(mAddParticipantBS));
        addParticipantBsBinding.buttonAddUser.setOnClickListener(v -> {
            addSelviVexUser();
        });
        addParticipantBsBinding.buttonAddLinkUser.setOnClickListener(v -> {
                CallService.getActiveCall().ifPresent(activeCall -> {
                    try {
                        // Runs on the io scheduler and delivers on the ui scheduler. The token
                        // stored below is the one sendSms sends, so an SMS before this completes
                        // goes out with the previous token or null.
                        mCompositeDisposable.add(mXMContextWrapper.generateCallLink(activeCall.getCall().getId(), "",
                                CallLink.GuidanceMode.GETS_GUIDANCE, "Web Client", 0, "",
                                "", "")
                                .subscribeOn(mBaseScheduler.io())
                                .observeOn(mBaseScheduler.ui())
                                .subscribe(callLink -> {
                                    layoutShareLinkContainerBinding.shareCallLinkView.textviewLink.setText(callLink.getUrl());
                                    mGeneratedCallLinkToken = callLink.getToken();
                                }, error -> runOnUiThread(() -> {
                                    // The error dialog is skipped once the activity is finishing,
                                    // because it is built with this activity as its context.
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

            // This runs whether or not there is an active call, so the sheet can open with no link
            // in it.
            runOnUiThread(() -> mCallLinkBS.show());
        });
    }

    // Start the ChooseContactActivity to pick contacts
    private void addSelviVexUser() {
        Intent intent = new Intent(this, ChooseContactActivity.class);
        intent.setPackage(getPackageName());
        // The picked contact comes back through onActivityResult with request code 847.
        startActivityForResult(intent, 847);
        runOnUiThread(() -> activityCallBinding.callOverlay.callParticipantList.setVisibility(View.GONE));
    }

    /**
     * The request code selects the action run once the projection service reports it has started:
     * 987 captures an image, 988 records video, 989 shares the screen, and 990 shares the screen
     * with the thermal camera flag set. Each failure path undoes its own partial start, stops the
     * service, shows a toast and calls show().
     */
    private void startMediaProjectionService(int requestCode, int resultCode, Intent data, MediaProjectionService.MediaProjectionType type) {
        // The listener is registered before the service is started, so the service's start
        // callback already finds it in place. Any other request code does nothing.
        MediaProjectionService.Companion.setOnServiceStartedListener(() -> {
            // Nothing is started once the activity is finishing.
            if (!isFinishing()) {
                if (requestCode == 987) {
                    if (!mImageCapture.init(resultCode, data)) {
                        disposeMediaCapture();
                        stopMediaProjectionService();
                        showShortToastNotification(getString(R.string.screenshot_error));
                        show();
                    }
                } else if (requestCode == 988) {
                    mCallService.ifPresent(service -> {
                        if (!service.startRecordVideo(resultCode, data)) {
                            service.stopRecordVideo();
                            stopMediaProjectionService();
                            showShortToastNotification(getString(R.string.record_error));
                            show();
                        }
                    });
                } else if (requestCode == 989) {
                    mCallService.ifPresent(service ->  {
                        if (!service.startScreenShare(resultCode, data)) {
                            service.stopScreenShare();
                            stopMediaProjectionService();
                            showShortToastNotification(getString(R.string.screen_share_error));
                            show();
                        }
                    });
                } else if (requestCode == 990) {
                    if (mCallService != null) {
                        mCallService.ifPresent(service -> {
                            if (!service.startScreenShare(resultCode, data)) {
                                service.stopScreenShare();
                                stopMediaProjectionService();
                                showShortToastNotification(getString(R.string.thermal_camera_error));
                                show();
                            } else {
                                // The RealWear thermal camera is started only after screen share
                                // succeeds, and the thermal flag is set on every device.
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

        Intent projectionService = new Intent(this, MediaProjectionService.class);
        projectionService.setPackage(getPackageName());
        projectionService.putExtra("MediaProjectionType", type);
        // Started as a foreground service through ContextCompat.
        ContextCompat.startForegroundService(this, projectionService);
    }

    private void stopMediaProjectionService() {
        // Stopping projection always releases any orientation lock first.
        unlockOrientation();
        Intent projectionService = new Intent(this, MediaProjectionService.class);
        projectionService.setPackage(getPackageName());
        stopService(projectionService);
    }

    /**
     * Pins the screen to its current orientation. If the orientation is neither landscape nor
     * portrait, the requested orientation is left unchanged.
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
        // The projection service is stopped even when no share is active.
        stopMediaProjectionService();
        if (mCallService != null) {
            mCallService.ifPresent(service -> {
                // The thermal camera runs over the screen-share path (request 990), so it is also
                // stopped through stopScreenShare.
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

    private class SendLinkSmsView {
        private Context mContext;
        private String mFormattedCountryCode;
        private Activity mActivity;

        public SendLinkSmsView(Context context, Activity activity) {
            mContext = context;
            mActivity = activity;
        }

        void init() {
            PhoneCountryAdapter adapter = new PhoneCountryAdapter(mActivity.getApplicationContext());
            sendLinkSmsBsBinding.spinnerCountry.setAdapter(adapter);
            // Restores the region chosen at the last send. An unknown saved code falls back to the
            // entry for the empty region code.
            String savedRegionCode = mApplicationSettingsPreferences.getSMSRegionCode();
            sendLinkSmsBsBinding.spinnerCountry.setSelection(adapter.getRegionPosition(savedRegionCode));
            setupListeners();
        }

        private void setupListeners() {
            sendLinkSmsBsBinding.buttonPickContact.setOnClickListener(v -> mContactPicker.launch(null));
            sendLinkSmsBsBinding.spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reads the spinner's selected position rather than the position argument.
                    // Both refer to the item just chosen.
                    String hint = ((PhoneCountryAdapter)sendLinkSmsBsBinding.spinnerCountry.getAdapter()).getNumberHint(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                    String phoneCode = String.format("+%s", ((PhoneCountryAdapter)sendLinkSmsBsBinding.spinnerCountry.getAdapter()).getPhoneCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition()));
                    mFormattedCountryCode = phoneCode;
                    // Spaces are removed from the example number, so the hint matches numbers
                    // typed without separators.
                    sendLinkSmsBsBinding.edittextPhoneNumber.setHint(hint.replaceAll("\\s", ""));
                    // Choosing a country replaces anything typed so far with just "+code", for
                    // example "+46".
                    sendLinkSmsBsBinding.edittextPhoneNumber.setText(phoneCode);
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
                    // Only numbers in international form ("+" or "00") are used to re-derive the
                    // country. Local numbers leave the spinner alone.
                    if (phoneNumber.startsWith("+") || phoneNumber.startsWith("00")) {
                        updateCountrySpinner(phoneNumber);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        void setNumberFromContact(String phoneNumber) {
            sendLinkSmsBsBinding.edittextPhoneNumber.setText(phoneNumber);
            updateCountrySpinner(phoneNumber);
        }

        void updateCountrySpinner(String phoneNumber) {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            String regionCode = "";
            try {
                // Numbers without an international prefix are parsed as belonging to the device's
                // default country.
                Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
                regionCode = phoneNumberUtil.getRegionCodeForNumber(number);
            } catch (NumberParseException e) {
                Timber.wtf(e);
            }
            PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
            sendLinkSmsBsBinding.spinnerCountry.setSelection(adapter.getRegionPosition(regionCode));
            // Keeps the caret at the end of the number after the selection change.
            sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
        }

        /**
         * Closes the sheet and sends the link token to the typed number. The region is saved and
         * the field reset at once, without waiting for the result.
         */
        public void sendSms() {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);
            try {
                mSendLinkSmsBS.dismiss();
                // The number is read here, before the field is reset below, so the reset cannot
                // change what is sent.
                mCompositeDisposable.add(mXMContextWrapper.sendSms(sendLinkSmsBsBinding.edittextPhoneNumber.getText().toString(), mGeneratedCallLinkToken)
                        .subscribeOn(mBaseScheduler.io())
                        .observeOn(mBaseScheduler.ui())
                        .subscribe(() -> mActivity.runOnUiThread(() -> {
                            builder.setTitle(R.string.sms_sent_ok_goog);
                            builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                            });
                            builder.show();

                            // A successful send closes the same sheets and list as sharing a link
                            // does.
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
                PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
                String regionCode =  adapter.getRegionCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                // The next init() preselects this region.
                mApplicationSettingsPreferences.setSMSRegionCode(regionCode);
                // Leaves only the country prefix, ready for the next number.
                sendLinkSmsBsBinding.edittextPhoneNumber.setText(mFormattedCountryCode);
                sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }

        /**
         * Spinner adapter over every region libphonenumber supports. The regions, phoneCodes and
         * titles lists are parallel and indexed by the same spinner position.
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
                regions = new ArrayList<>(Arrays.asList(instance.getSupportedRegions().toArray(new String[0])));
                // Sorted by region code, not by display name, so the order can differ from the
                // alphabetical order of the titles.
                Collections.sort(regions);
                phoneCodes = new ArrayList<>(regions.size());
                titles = new ArrayList<>(regions.size());
                for (String region : regions) {
                    Locale locale = new Locale(Locale.getDefault().getLanguage(), region);
                    int phoneCode = instance.getCountryCodeForRegion(region);
                    phoneCodes.add(phoneCode);
                    // For example, region GB in an English locale gives "(+44) United Kingdom".
                    titles.add("(+" + phoneCode + ") " + locale.getDisplayCountry());
                }
            }

            @Override
            public int getCount() {
                return regions.size();
            }

            /**
             * Items carry no objects or ids. Callers always go through positions and the getters
             * below.
             */
            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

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

            private String getNumberHint(int selectedItemPosition) {
                // No example number exists for the empty region code, so the hint is blank.
                if (regions.get(selectedItemPosition).isEmpty()) {
                    return "";
                }
                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber exampleNumberForType = instance.getExampleNumberForType(regions.get(selectedItemPosition), PhoneNumberUtil.PhoneNumberType.MOBILE);
                // The international format includes "+code" and spaces. The caller strips the
                // spaces.
                return instance.format(exampleNumberForType, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }

            private int getPhoneCode(int selectedItemPosition) {
                return phoneCodes.get(selectedItemPosition);
            }

            private String getRegionCode(int position) {
                return regions.get(position);
            }

            /**
             * Falls back to the position of the empty region code when the code is not in the
             * list, for example after a failed parse.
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
