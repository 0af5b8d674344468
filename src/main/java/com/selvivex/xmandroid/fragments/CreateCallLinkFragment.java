/*
 * Lets the user build a call link from a small form and share it, then remembers that link across
 * visits to the screen. The web user name, company name, reference, topic, guidance mode and a
 * chosen expiration go to mXMContextWrapper.generateCallLink, and the returned URL, token and
 * expiration are written to ApplicationSettingsPreferences, which updateCreateLinkView reads back
 * to restore the share state. Domain licensing supplies mMaxValidity in seconds, with -1 meaning
 * no limit, and that value bounds the expiration dialog, its pickers and the text that describes
 * the expiration. The call-link config decides which extra fields are shown and which must be
 * filled before the create button enables. While a link exists the fragment reposts itself on
 * mHandler every minute to refresh the remaining-time text, and an inner bottom sheet sends the
 * stored token by SMS using a country spinner built from libphonenumber regions.
 */
package com.selvivex.xmandroid.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.murgupluoglu.flagkit.FlagKit;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.DialogCallLinkExpirationBinding;
import com.selvivex.xmandroid.databinding.DialogCallLinkGuideOrHelpBinding;
import com.selvivex.xmandroid.databinding.DialogDatePickerBinding;
import com.selvivex.xmandroid.databinding.FragmentCreateCallLinkBinding;
import com.selvivex.xmandroid.databinding.ItemSpinnerImageTextBinding;
import com.selvivex.xmandroid.databinding.LayoutSendLinkSmsBsBinding;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.XMCallLinkConfig;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainLicensing;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;
import com.selvivex.xmandroid.viewmodels.CreateCallLinkViewModel;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.Minutes;

import timber.log.Timber;

/**
 * Implements Runnable so that the fragment itself can be posted to mHandler as the once-a-minute
 * refresh of the expiration text.
 */
public class CreateCallLinkFragment extends Fragment implements Runnable {

    /**
     * Each one-element array is a mutable flag that the anonymous TextWatcher from
     * addTextChangedListener can write. It holds whether its field is currently non-empty, and
     * shouldEnableCreateCallLinkButton reads the four flags together.
     */
    private final boolean[] mWebUserNameChanged = {false};
    private final boolean[] mCompanyNameChanged = {false};
    private final boolean[] mCompanyReferenceChanged = {false};
    private final boolean[] mCompanyTopicChanged = {false};
    /**
     * The injected fields stay null until onCreate calls inject(this), so none of them may be used
     * before that point.
     */
    @Inject
    BaseScheduler mBaseScheduler;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    ViewModelFactory mViewModelFactory;
    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    /**
     * Bound to the main looper, so run() and every posted refresh execute on the UI thread.
     * removeCallbacks(this) in clearInputFromUser and in onDestroyView stops the loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds every Rx subscription made here. onDestroyView clears it before it nulls the bindings
     * that the subscription callbacks write to.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private FragmentCreateCallLinkBinding fragmentCreateCallLinkBinding;
    /**
     * The dialog bindings are inflated in onCreateView and nulled in onDestroyView. Each dialog
     * built from one of them uses that binding's root view as its content.
     */
    private DialogDatePickerBinding dialogDatePickerBinding;
    private DialogCallLinkGuideOrHelpBinding dialogCallLinkGuideOrHelpBinding;
    private DialogCallLinkExpirationBinding dialogCallLinkExpirationBinding;
    private BottomSheetDialog mSendLinkSmsBS;
    private SendLinkSmsView mSendLinkSmsView;
    private Context mContext;
    private ActivityResultLauncher mContactPicker;
    private FragmentActivity mActivity;
    private CallLink.GuidanceMode mGuidanceMode;
    private Dialog mDatePickerDialog;
    private Dialog mExpirationDialog;
    private Dialog mGuideOrHelpDialog;
    /**
     * The longest link validity in seconds that the licence allows. Until refreshDomainLicensing
     * delivers a value it is 3600, one hour, and -1 means unlimited, as allowedValidityForever
     * shows.
     */
    private int mMaxValidity = 3600;
    /**
     * These two flags record whether a dialog's listeners have been wired, so that the show
     * methods wire them only once.
     */
    private boolean mExpirationDialogContentSet;
    private boolean mGuideOrHelpDialogContentSet;
    /**
     * The hour count committed for TIME mode. updateSelectedMode copies it from the picker on OK,
     * and resetExpirationDialog puts it back into the picker on Cancel.
     */
    private int mSelectedHours;
    private ExpirationMode mExpirationMode = ExpirationMode.TIME;
    /**
     * mSelectedDate is the committed DATE-mode expiry. mNewSelectedDate is the pick pending in the
     * open dialog: showChangeExpirationDialog sets it to null and updateSelectedMode copies it
     * into mSelectedDate on OK.
     */
    private Calendar mSelectedDate;
    private Calendar mNewSelectedDate;
    private CreateCallLinkViewModel mViewModel;
    private XMCallLinkConfig mCallLinkConfig;
    private XMDomainLicensing mDomainLicensing;
    /**
     * Records whether the SMS sheet has been initialised for a verified email, so the licensing
     * subscription in onResume runs init only on the first change to verified.
     */
    private Boolean emailVerified = false;

    /**
     * onCreateView is overridden and returns its own binding root, so that root, not this layout
     * id, is the view the fragment gets.
     */
    public CreateCallLinkFragment() {
        // Requires empty public constructor
        super(R.layout.fragment_create_call_link);
    }

    @Override
    public void run() {
        // Refreshes the text only while a link token is stored. The re-post below runs whether or
        // not a token is stored, so a single post keeps the loop going until
        // removeCallbacks(this).
        Timber.d("Check and update link expiration if needed");
        if (!mApplicationSettingsPreferences.getLastGeneratedCallLinkToken().isEmpty()) {
            updateExpirationTextView();
        }

        mHandler.postDelayed(this, 60000); // Check every minute
    }

    /**
     * Caches the context and activity that later UI code uses, and injects the dependencies here
     * so that they exist before onCreateView builds the ViewModel and reads preferences.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.d("onCreate");

        mContext = getContext();
        mActivity = getActivity();

        ((SelviVexApp) mActivity.getApplication()).plusXMContextComponent().inject(this);
    }

    /**
     * Inflates the form and the three dialog bindings first, because every setup call below reads
     * them. Dialog bounds are computed from mMaxValidity as it is now, which is the default 3600
     * unless licensing has already arrived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");

        fragmentCreateCallLinkBinding = FragmentCreateCallLinkBinding.inflate(inflater, container, false);
        mSendLinkSmsView = new SendLinkSmsView();

        View root = fragmentCreateCallLinkBinding.getRoot();

        dialogCallLinkGuideOrHelpBinding = DialogCallLinkGuideOrHelpBinding.inflate(inflater, container, false);
        dialogCallLinkExpirationBinding = DialogCallLinkExpirationBinding.inflate(inflater, container, false);
        dialogDatePickerBinding = DialogDatePickerBinding.inflate(inflater, container, false);

        // Built through the injected factory, scoped to this fragment. It receives the user name
        // on pause and the link while the share view is shown.
        mViewModel = new ViewModelProvider(this, mViewModelFactory).get(CreateCallLinkViewModel.class);

        // Must be set before setupTimePicker so that the picker opens showing one hour.
        mSelectedHours = 1;

        // Starts from the guidance mode saved by the last OK in the guide-or-help dialog.
        mGuidanceMode = mApplicationSettingsPreferences.getPreferredCallLinkMode();

        // With the default mMaxValidity of 3600, setupTimePicker gives a maximum of 3600/60/60 = 1
        // hour, and setupExpirationDialogContent hides the date and never radios because neither
        // 24-hour nor unlimited validity is allowed. setupExpirationDialogContent calls
        // setupTimePicker and setupDatePickerDialogContent again itself.
        setupExpirationDialog();
        setupTimePicker();
        setupGuideOrHelpDialog();
        setupExpirationDialogContent();
        setupDatePickerDialogContent();
        setupGuideOrHelpDialogContent();

        // Check if user has verified email
        try {
            // A verified email enables SMS sending: the sheet's spinner and listeners are set up.
            // Otherwise a notice is shown and the SMS button hidden until the licensing
            // subscription in onResume reports a verified email.
            if (mXMContextWrapper.hasVerifiedEmail()) {
                mSendLinkSmsView.init();
                emailVerified = mXMContextWrapper.hasVerifiedEmail();
            } else {
                showNoEmailVerifiedView(true);
                showSendSMSButton(false);
            }
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        // Registered while the view is being created, which is early enough for the Activity
        // Result API. A null Uri means the pick was cancelled, as ContactPhonePicker.parseResult
        // returns null then.
        mContactPicker = registerForActivityResult(new ContactPhonePicker(), uri -> {
            if (uri == null) {
                return;
            }

            String[] columns = {ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = mActivity.getContentResolver().query(uri, columns, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is NORMALIZED_NUMBER from the array above. When the contact has no
                // normalised form, the raw NUMBER in column 1 is used instead.
                String number = cursor.getString(0);
                if (number == null) {
                    number = cursor.getString(1);
                }

                mSendLinkSmsView.setNumberFromContact(number);
                cursor.close();
            }
        });

        fragmentCreateCallLinkBinding.buttonCreateLink.setOnClickListener(view -> onClickCreateLink());

        // Discards the stored link and the form contents, then returns to an editable form.
        // showShareLinkView(false) also clears the input itself.
        fragmentCreateCallLinkBinding.buttonCreateNewLink.setOnClickListener(view -> {
            clearInputFromUser();
            showShareLinkView(false);
        });

        fragmentCreateCallLinkBinding.buttonChangeExpiration.setOnClickListener(view -> onChangeExpirationClicked());

        fragmentCreateCallLinkBinding.buttonChangeGuidanceMode.setOnClickListener(view -> showGuideOrHelpDialog());

        fragmentCreateCallLinkBinding.shareCallLinkView.buttonSendSms.setOnClickListener(view -> onClickSendSMS());

        fragmentCreateCallLinkBinding.shareCallLinkView.buttonShareLink.setOnClickListener(view -> shareLink());

        // Each watcher keeps its flag equal to whether its field is non-empty and then recomputes
        // whether the create button is enabled.
        addTextChangedListener(fragmentCreateCallLinkBinding.edittextWebclientUser, mWebUserNameChanged);

        addTextChangedListener(fragmentCreateCallLinkBinding.edittextCompanyName, mCompanyNameChanged);

        addTextChangedListener(fragmentCreateCallLinkBinding.edittextReference, mCompanyReferenceChanged);

        addTextChangedListener(fragmentCreateCallLinkBinding.edittextTopic, mCompanyTopicChanged);

        return root;
    }

    @Override
    public void onResume() {
        Timber.d("onResume");
        super.onResume();

        // Runs before the asynchronous refreshes, so it first shows the expiration for whatever
        // mMaxValidity currently holds. The licensing and config callbacks update the screen once
        // they arrive.
        updateExpirationTextView();

        try {
            // The config callback calls updateCreateLinkView, which either restores a stored,
            // still-valid link or clears the form.
            refreshDomainLicensing();

            refreshCallLinkConfig();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        try {
            mCompositeDisposable.add(
                    mXMContextWrapper.onDomainUserLicensingPublishSubject()
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(user -> {
                                        // The !emailVerified test limits this to the first update
                                        // that reports a verified email, so init and the view
                                        // switch are not repeated on later licensing updates.
                                        if (user.hasVerifiedEmail() && !emailVerified) {
                                            emailVerified = user.hasVerifiedEmail();
                                            showNoEmailVerifiedView(false);
                                            showSendSMSButton(true);
                                            mSendLinkSmsView.init();
                                        }
                                    },
                                    throwable -> Timber.wtf("Failed to get new user licensing: %s", throwable.toString())
                            ));
        } catch (NullPointerException e) {
            Timber.wtf("ERROR! NPE! onDomainUserLicensingPublishSubject returned null!");
        }
    }

    /**
     * Restores the stored link only when it still has more than 30 seconds to run. Example: with a
     * stored expiry 20 seconds from now, now plus 30 is not before it, so the form and stored data
     * are cleared instead. An empty stored token always clears.
     */
    private void updateCreateLinkView() {
        if (!mApplicationSettingsPreferences.getLastGeneratedCallLinkToken().isEmpty()) {
            if (DateTime.now().plusSeconds(30).isBefore(DateTime.parse(mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration()))) {
                fragmentCreateCallLinkBinding.edittextWebclientUser.setText(mApplicationSettingsPreferences.getCallLinkWebUserName());
                fragmentCreateCallLinkBinding.edittextCompanyName.setText(mApplicationSettingsPreferences.getCallLinkCompanyName());
                fragmentCreateCallLinkBinding.edittextReference.setText(mApplicationSettingsPreferences.getCallLinkCompanyReference());
                fragmentCreateCallLinkBinding.edittextTopic.setText(mApplicationSettingsPreferences.getCallLinkCompanyTopic());
                fragmentCreateCallLinkBinding.shareCallLinkView.textviewLink.setText(mApplicationSettingsPreferences.getLastGeneratedCallLinkUrl());
                showShareLinkView(true);
            } else {
                clearInputFromUser();
                showShareLinkView(false);
            }
        } else {
            clearInputFromUser();
            showShareLinkView(false);
        }
    }

    /**
     * Stops the minute loop, then wipes every stored link value and field. Setting each field to
     * empty fires its TextWatcher, so all four flags become false and the create button is
     * disabled.
     */
    private void clearInputFromUser() {
        mHandler.removeCallbacks(this);
        mApplicationSettingsPreferences.setCallLinkWebUserName("");
        mApplicationSettingsPreferences.setCallLinkCompanyName("");
        mApplicationSettingsPreferences.setCallLinkCompanyReference("");
        mApplicationSettingsPreferences.setCallLinkCompanyTopic("");
        mApplicationSettingsPreferences.setLastGeneratedCallLinkUrl("");
        mApplicationSettingsPreferences.setLastGeneratedCallLinkToken("");
        mApplicationSettingsPreferences.setLastGeneratedCallLinkExpiration("");
        fragmentCreateCallLinkBinding.edittextWebclientUser.setText("");
        fragmentCreateCallLinkBinding.edittextCompanyName.setText("");
        fragmentCreateCallLinkBinding.edittextReference.setText("");
        fragmentCreateCallLinkBinding.edittextTopic.setText("");
        fragmentCreateCallLinkBinding.shareCallLinkView.textviewLink.setText("");
        mViewModel.setUserName("");
        mViewModel.setLink("");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hands the current user name to the ViewModel each time the fragment pauses.
        mViewModel.setUserName(fragmentCreateCallLinkBinding.edittextWebclientUser.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Timber.d("onDestroyView");
        // Stops the refresh loop and drops pending Rx callbacks before the bindings they write to
        // are set to null below.
        mHandler.removeCallbacks(this);
        mCompositeDisposable.clear();
        fragmentCreateCallLinkBinding = null;
        dialogCallLinkGuideOrHelpBinding = null;
        dialogCallLinkExpirationBinding = null;
        dialogDatePickerBinding = null;
    }

    /**
     * Logs a wrapper failure when the request is started; a failure of the request itself reaches
     * the error dialog in createCallLink.
     */
    private void onClickCreateLink() {
        try {
            createCallLink();
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    /**
     * true shows the locked share state for the stored link, and false shows an editable form and
     * also clears stored input. The expiration text is refreshed before the view switch, while the
     * stored token still decides which branch updateExpirationTextView takes.
     */
    private void showShareLinkView(boolean showShareLinkView) {
        updateExpirationTextView();

        mActivity.runOnUiThread(() -> {
            fragmentCreateCallLinkBinding.buttonCreateLink.setVisibility(showShareLinkView ? View.GONE : View.VISIBLE);
            fragmentCreateCallLinkBinding.buttonCreateNewLink.setVisibility(showShareLinkView ? View.VISIBLE : View.GONE);
            fragmentCreateCallLinkBinding.shareCallLinkView.linearlayoutShareLink.setVisibility(showShareLinkView ? View.VISIBLE : View.GONE);
            fragmentCreateCallLinkBinding.edittextWebclientUser.setEnabled(!showShareLinkView);
            fragmentCreateCallLinkBinding.edittextCompanyName.setEnabled(!showShareLinkView);
            fragmentCreateCallLinkBinding.edittextReference.setEnabled(!showShareLinkView);
            fragmentCreateCallLinkBinding.edittextTopic.setEnabled(!showShareLinkView);

            // In share state an empty field is hidden together with its header and config layout.
            // Any other case re-applies the config, which can show the field again or hide its
            // layout if it is Disabled.
            if (fragmentCreateCallLinkBinding.edittextCompanyName.getText().toString().isEmpty() && showShareLinkView) {
                fragmentCreateCallLinkBinding.textviewCompanyNameHeader.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.edittextCompanyName.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.callLinkConfigCompanyNameLayout.setVisibility(View.GONE);
            } else {
                refreshCallConfigLayout();
            }

            if (fragmentCreateCallLinkBinding.edittextReference.getText().toString().isEmpty() && showShareLinkView) {
                fragmentCreateCallLinkBinding.textviewCompanyReferenceHeader.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.edittextReference.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.callLinkConfigReferenceLayout.setVisibility(View.GONE);
            } else {
                refreshCallConfigLayout();
            }

            if (fragmentCreateCallLinkBinding.edittextTopic.getText().toString().isEmpty() && showShareLinkView) {
                fragmentCreateCallLinkBinding.textviewCompanyTopicHeader.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.edittextTopic.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.callLinkConfigTopicLayout.setVisibility(View.GONE);
            } else {
                refreshCallConfigLayout();
            }

            fragmentCreateCallLinkBinding.buttonChangeGuidanceMode.setEnabled(!showShareLinkView);
            fragmentCreateCallLinkBinding.buttonChangeGuidanceMode.setVisibility(showShareLinkView ? View.GONE : View.VISIBLE);

            // The ViewModel holds the stored URL only while the share view is shown and holds an
            // empty string otherwise.
            mViewModel.setLink(showShareLinkView ? mApplicationSettingsPreferences.getLastGeneratedCallLinkUrl() : "");

            if (!showShareLinkView) {
                clearInputFromUser();
            }
        });
    }

    private void onChangeExpirationClicked() {
        // The dialog opens only when the licence allows more than an hour and the create button is
        // visible, that is, while no finished link is being shown.
        if (allowedValidityOverAnHour() && fragmentCreateCallLinkBinding.buttonCreateLink.getVisibility() == View.VISIBLE) {
            showChangeExpirationDialog();
        }
    }

    private void onClickSendSMS() {
        // The dismiss listener is set again on each click, replacing the one before. When the
        // sheet closes the screen is rebuilt from the stored link, so a link that has since
        // expired falls back to the form.
        mSendLinkSmsBS.show();
        mSendLinkSmsBS.setOnDismissListener(dialog -> updateCreateLinkView());
    }

    /**
     * Sends the form values with the validity in seconds, keeping -1 and "" as the first two
     * arguments. Success stores the link data and switches to share state, and failure shows the
     * error message if the fragment still has a context.
     */
    private void createCallLink() throws XMContextException {
        int expiration = calculateValidityLength();
        String userName = fragmentCreateCallLinkBinding.edittextWebclientUser.getText().toString();
        String companyName = fragmentCreateCallLinkBinding.edittextCompanyName.getText().toString();
        String reference = fragmentCreateCallLinkBinding.edittextReference.getText().toString();
        String topic = fragmentCreateCallLinkBinding.edittextTopic.getText().toString();

        mCompositeDisposable.add(mXMContextWrapper.generateCallLink(-1, "", mGuidanceMode, userName, expiration, companyName, reference, topic)
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(callLink -> {
                    mApplicationSettingsPreferences.setLastGeneratedCallLinkUrl(callLink.getUrl());
                    mApplicationSettingsPreferences.setLastGeneratedCallLinkToken(callLink.getToken());
                    // Kept as text and read back later with Joda's DateTime.parse, so this string
                    // must be in a form that parser accepts.
                    mApplicationSettingsPreferences.setLastGeneratedCallLinkExpiration(callLink.getExpiration().toString());
                    mApplicationSettingsPreferences.setCallLinkWebUserName(userName);
                    mApplicationSettingsPreferences.setCallLinkCompanyName(companyName);
                    mApplicationSettingsPreferences.setCallLinkCompanyReference(reference);
                    mApplicationSettingsPreferences.setCallLinkCompanyTopic(topic);
                    fragmentCreateCallLinkBinding.shareCallLinkView.textviewLink.setText(callLink.getUrl());

                    showShareLinkView(true);
                }, throwable -> mActivity.runOnUiThread(() -> {
                    if (getContext() != null) {
                        new MaterialAlertDialogBuilder(getContext())
                                .setTitle(R.string.error)
                                .setMessage(throwable.getMessage())
                                .setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss()).show();
                    }
                })));

        // Starts the minute loop right away, before the result arrives. Until the token is stored,
        // each run only reschedules itself.
        mHandler.post(this);
    }

    /**
     * Returns the requested validity in seconds. When the licence allows at most an hour, the
     * licence maximum is sent as is. TIME gives hours times 3600, so 5 hours is 18000. DATE counts
     * down to mSelectedDate: at 20:00 with 23:59 selected the result is 14340, and a past date
     * gives a negative value. NEVER gives -1.
     */
    private int calculateValidityLength() {
        int validity = 0;

        if (!allowedValidityOverAnHour()) {
            validity = mMaxValidity;
        } else {
            switch (mExpirationMode) {
                case TIME:
                    validity = mSelectedHours * 60 * 60;
                    break;
                case DATE:
                    Calendar currentDate = Calendar.getInstance();
                    currentDate.setTime(new Date());
                    validity = (int) ((mSelectedDate.getTimeInMillis() - currentDate.getTimeInMillis()) / 1000);
                    break;
                case NEVER:
                    validity = -1;
            }
        }

        return validity;
    }

    /**
     * Stores the licensing and its maximum validity. Errors are ignored, so mMaxValidity keeps its
     * earlier value. Reads of mMaxValidity that happen later, such as the expiration text, the
     * date picker bounds and calculateValidityLength, use the new value.
     */
    private void refreshDomainLicensing() throws XMContextException {
        mCompositeDisposable.add(mXMContextWrapper.refreshDomainLicensing()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(domainLicensing -> {
                    mDomainLicensing = domainLicensing;
                    mMaxValidity = mDomainLicensing.getCallLinkMaxValidityInSeconds();
                }, throwable -> {
                }));
    }

    /**
     * Once the config is known, updateCreateLinkView restores or clears the form. Clearing fires
     * the TextWatchers, so the create button state is then worked out against this config.
     */
    private void refreshCallLinkConfig() throws XMContextException {
        mCompositeDisposable.add(mXMContextWrapper.getCallLinkConfig()
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(
                        callLinkConfig -> {
                            mCallLinkConfig = callLinkConfig;
                            updateCreateLinkView();
                        },
                        throwable -> Timber.e("Could not get Call Link Config!")));
    }

    /**
     * For each of company name, reference and topic, Disabled hides only that field's config
     * layout. Optional or Required sets the matching hint and shows the layout, header and field.
     * Without a config all three config layouts are hidden.
     */
    private void refreshCallConfigLayout() {
        if (mCallLinkConfig != null) {

            if (mCallLinkConfig.getCompanyNameConfigValue() != XMCallLinkConfig.CallLinkConfigValue.Disabled) {
                if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Optional) {
                    fragmentCreateCallLinkBinding.edittextCompanyName.setHint(R.string.optional_goog);
                } else if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                    fragmentCreateCallLinkBinding.edittextCompanyName.setHint(R.string.error_field_required);
                }

                mActivity.runOnUiThread(() -> {
                    fragmentCreateCallLinkBinding.callLinkConfigCompanyNameLayout.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.textviewCompanyNameHeader.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.edittextCompanyName.setVisibility(View.VISIBLE);
                });

            } else {
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.callLinkConfigCompanyNameLayout.setVisibility(View.GONE));
            }

            if (mCallLinkConfig.getReferenceConfigValue() != XMCallLinkConfig.CallLinkConfigValue.Disabled) {
                if (mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Optional) {
                    fragmentCreateCallLinkBinding.edittextReference.setHint(R.string.optional_goog);
                } else if (mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.edittextReference.setHint(R.string.error_field_required));
                }

                mActivity.runOnUiThread(() -> {
                    fragmentCreateCallLinkBinding.callLinkConfigReferenceLayout.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.textviewCompanyReferenceHeader.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.edittextReference.setVisibility(View.VISIBLE);
                });

            } else {
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.callLinkConfigReferenceLayout.setVisibility(View.GONE));
            }

            if (mCallLinkConfig.getTopicConfigValue() != XMCallLinkConfig.CallLinkConfigValue.Disabled) {
                if (mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Optional) {
                    fragmentCreateCallLinkBinding.edittextTopic.setHint(R.string.optional_goog);
                } else if (mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.edittextTopic.setHint(R.string.error_field_required));
                }

                mActivity.runOnUiThread(() -> {
                    fragmentCreateCallLinkBinding.callLinkConfigTopicLayout.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.textviewCompanyTopicHeader.setVisibility(View.VISIBLE);
                    fragmentCreateCallLinkBinding.edittextTopic.setVisibility(View.VISIBLE);
                });

            } else {
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.callLinkConfigTopicLayout.setVisibility(View.GONE));
            }
        } else {
            mActivity.runOnUiThread(() -> {
                fragmentCreateCallLinkBinding.callLinkConfigCompanyNameLayout.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.callLinkConfigReferenceLayout.setVisibility(View.GONE);
                fragmentCreateCallLinkBinding.callLinkConfigTopicLayout.setVisibility(View.GONE);
            });

        }
    }

    /**
     * Creates the dialog if needed and wires its content once. On each showing it drops any
     * uncommitted date pick and checks the radio that matches the committed mode, along with its
     * matching sub-layout.
     */
    private void showChangeExpirationDialog() {
        if (mExpirationDialog == null) {
            setupExpirationDialog();
        }

        mExpirationDialog.show();

        if (!mExpirationDialogContentSet) {
            setupExpirationDialogContent();
        }

        // Set initial state of ui elements
        mNewSelectedDate = null;
        dialogCallLinkExpirationBinding.radioGroupCallLinkExpiration.clearCheck();

        switch (mExpirationMode) {
            case TIME:
                if (allowedValidityOverAnHour()) {
                    dialogCallLinkExpirationBinding.radioExpirationTime.setChecked(true);
                    dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.VISIBLE);
                }

                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.GONE);
                break;
            case DATE:
                dialogCallLinkExpirationBinding.radioExpirationDate.setChecked(true);
                dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.GONE);
                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.VISIBLE);
                break;
            case NEVER:
                dialogCallLinkExpirationBinding.radioExpirationNever.setChecked(true);
                dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.GONE);
                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Creates the dialog and wires its buttons only if that has not been done yet. The radio state
     * is reset only by the setup and Cancel paths, not on each showing.
     */
    private void showGuideOrHelpDialog() {
        if (mGuideOrHelpDialog == null) {
            setupGuideOrHelpDialog();
        }

        mGuideOrHelpDialog.show();

        if (!mGuideOrHelpDialogContentSet) {
            setupGuideOrHelpDialogContent();
        }
    }

    private void setupGuideOrHelpDialogContent() {
        setGuideOrHelpOkButtonClickListener();
        setGuideOrHelpCancelButtonClickListener();

        // Checks the radio that matches mGuidanceMode, so the dialog first opens on the stored
        // mode.
        resetGuideOrHelpDialog();

        mGuideOrHelpDialogContentSet = true;
    }

    private void setGuideOrHelpOkButtonClickListener() {
        // OK commits the checked radio as the new guidance mode, saves it and updates the form's
        // label before closing.
        dialogCallLinkGuideOrHelpBinding.buttonOkGuideOrHelp.setOnClickListener(view -> {
            updateGuideOrHelp();
            mGuideOrHelpDialog.dismiss();
        });
    }

    private void setGuideOrHelpCancelButtonClickListener() {
        // Cancel puts the radios back to the committed mode, so an unconfirmed choice is not shown
        // on the next opening.
        dialogCallLinkGuideOrHelpBinding.buttonCancelGuideOrHelp.setOnClickListener(view -> {
            resetGuideOrHelpDialog();
            mGuideOrHelpDialog.dismiss();
        });
    }

    /**
     * requestWindowFeature has to come before setContentView, as Android requires; the order here
     * keeps to that.
     */
    private void setupExpirationDialog() {
        mExpirationDialog = new AppCompatDialog(mActivity);
        mExpirationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        NestedScrollView root = dialogCallLinkExpirationBinding.getRoot();
        mExpirationDialog.setContentView(root);
    }

    private void setupGuideOrHelpDialog() {
        mGuideOrHelpDialog = new Dialog(mActivity);
        mGuideOrHelpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        NestedScrollView root = dialogCallLinkGuideOrHelpBinding.getRoot();
        mGuideOrHelpDialog.setContentView(root);
    }

    /**
     * Wires the three radios and hides the date and never options when the licence does not allow
     * them. INVISIBLE keeps their space in the layout. The starting date is today at 23:59, so
     * opening at 14:10 preselects 23:59 of the same day.
     */
    private void setupExpirationDialogContent() {
        dialogCallLinkExpirationBinding.radioExpirationTime.setOnClickListener(this::onExpirationRadioButtonClicked);
        dialogCallLinkExpirationBinding.radioExpirationDate.setOnClickListener(this::onExpirationRadioButtonClicked);
        dialogCallLinkExpirationBinding.radioExpirationNever.setOnClickListener(this::onExpirationRadioButtonClicked);

        if (!allowedValidityOver24Hours()) {
            mActivity.runOnUiThread(() -> dialogCallLinkExpirationBinding.radioExpirationDate.setVisibility(View.INVISIBLE));
        }

        if (!allowedValidityForever()) {
            mActivity.runOnUiThread(() -> dialogCallLinkExpirationBinding.radioExpirationNever.setVisibility(View.INVISIBLE));
        }

        mSelectedDate = Calendar.getInstance();
        mSelectedDate.setTime(new Date());
        mSelectedDate.set(Calendar.HOUR_OF_DAY, 23);
        mSelectedDate.set(Calendar.MINUTE, 59);
        dialogCallLinkExpirationBinding.edittextExpirationDate.setText(dateToDateString(mSelectedDate.getTime()));

        setupTimePicker();

        setupDatePickerDialogContent();

        setExpirationOkButtonClickListener();

        setExpirationCancelButtonClickListener();

        mExpirationDialogContentSet = true;
    }

    /**
     * The maximum is the licence's whole hours, capped at 24 and forced to 24 when the licence is
     * unlimited. Examples: 3600 gives 1, 10000 gives 2 by integer division, 172800 gives 24, and
     * -1 gives 24.
     */
    private void setupTimePicker() {
        dialogCallLinkExpirationBinding.timePicker.setMinValue(1);

        int maxHours = mMaxValidity / 60 / 60; // Convert max validity from seconds to hours
        if (allowedValidityForever() || maxHours >= 24) {
            maxHours = 24;
        }

        dialogCallLinkExpirationBinding.timePicker.setMaxValue(maxHours);
        dialogCallLinkExpirationBinding.timePicker.setValue(mSelectedHours);
    }

    /**
     * Each tap on the date field opens the picker. Its earliest date is now, and its latest date
     * is now plus mMaxValidity unless the licence is unlimited. It starts on the pending pick if
     * there is one, otherwise on the committed date.
     */
    private void setupDatePickerDialogContent() {
        dialogCallLinkExpirationBinding.edittextExpirationDate.setOnClickListener(new View.OnClickListener() {
            private DatePicker mDatePicker;

            @Override
            public void onClick(View view) {
                if (mDatePickerDialog == null) {
                    mDatePickerDialog = new AppCompatDialog(mActivity);
                    mDatePickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LinearLayout root = dialogDatePickerBinding.getRoot();
                    mDatePickerDialog.setContentView(root);
                }

                mDatePickerDialog.show();
                mDatePicker = dialogDatePickerBinding.datePicker;
                mDatePicker.setMinDate(new Date().getTime());

                if (!allowedValidityForever()) {
                    Calendar maxDate = Calendar.getInstance();
                    maxDate.setTime(new Date());
                    maxDate.add(Calendar.SECOND, mMaxValidity);

                    mDatePicker.setMaxDate(maxDate.getTime().getTime());
                }

                // init is called on every opening, so the change listener below is replaced each
                // time together with the starting date.
                Calendar calendar = mNewSelectedDate != null ? mNewSelectedDate : mSelectedDate;
                mDatePicker.init(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        (datePicker, year, month, dayOfMonth) -> {
                            // A pick means 23:59 on the chosen day, clamped to the licence limit.
                            // With a 48-hour limit at 10:00, picking the day after tomorrow gives
                            // 23:59 on that day, which is later than the limit, so 10:00 on that
                            // day is used instead.
                            Calendar endDate = Calendar.getInstance();
                            endDate.setTime(new Date());
                            endDate.add(Calendar.SECOND, mMaxValidity);

                            mNewSelectedDate = Calendar.getInstance();
                            // Only year, month, day, hour and minute are set, so the seconds and
                            // milliseconds stay those of the moment the day was picked.
                            mNewSelectedDate.set(year, month, dayOfMonth, 23, 59);

                            if (!allowedValidityForever() && mNewSelectedDate.after(endDate)) {
                                mNewSelectedDate = endDate;
                            }

                            dialogCallLinkExpirationBinding.edittextExpirationDate.setText(dateToDateString(mNewSelectedDate.getTime()));
                            mDatePickerDialog.dismiss();
                        });
            }
        });
    }

    private void setExpirationOkButtonClickListener() {
        // Commits the dialog's choices before the text is rebuilt, because
        // updateExpirationTextView reads the committed mode and date.
        dialogCallLinkExpirationBinding.buttonOkExpiration.setOnClickListener(view -> {
            updateSelectedMode();
            updateExpirationTextView();
            mExpirationDialog.dismiss();
        });
    }

    private void setExpirationCancelButtonClickListener() {
        // Restores the picker and date field from the committed values. The pending date stays
        // until showChangeExpirationDialog sets it to null on the next opening.
        dialogCallLinkExpirationBinding.buttonCancelExpiration.setOnClickListener(view -> {
            resetExpirationDialog();
            mExpirationDialog.dismiss();
        });
    }

    /**
     * If no radio is checked, the mode stays as it was. The hour count is always taken from the
     * picker, whichever mode is chosen.
     */
    private void updateSelectedMode() {
        if (dialogCallLinkExpirationBinding.radioExpirationTime.isChecked()) {
            mExpirationMode = ExpirationMode.TIME;
        } else if (dialogCallLinkExpirationBinding.radioExpirationDate.isChecked()) {
            mExpirationMode = ExpirationMode.DATE;
        } else if (dialogCallLinkExpirationBinding.radioExpirationNever.isChecked()) {
            mExpirationMode = ExpirationMode.NEVER;
        }

        if (mNewSelectedDate != null) {
            mSelectedDate.setTime(mNewSelectedDate.getTime());
        }

        mSelectedHours = dialogCallLinkExpirationBinding.timePicker.getValue();
    }

    private void resetExpirationDialog() {
        dialogCallLinkExpirationBinding.timePicker.setValue(mSelectedHours);
        dialogCallLinkExpirationBinding.edittextExpirationDate.setText(dateToDateString(mSelectedDate.getTime()));
    }

    /**
     * The choice is also saved as the preferred mode, which onCreateView loads the next time the
     * screen is built.
     */
    private void updateGuideOrHelp() {
        if (dialogCallLinkGuideOrHelpBinding.radioCallLinkHelp.isChecked()) {
            mGuidanceMode = CallLink.GuidanceMode.GETS_GUIDANCE;
        } else if (dialogCallLinkGuideOrHelpBinding.radioCallLinkGuide.isChecked()) {
            mGuidanceMode = CallLink.GuidanceMode.GIVES_GUIDANCE;
        }

        mApplicationSettingsPreferences.setPreferredCallLinkMode(mGuidanceMode);

        updateGuideOrHelpText();
    }

    private void updateGuideOrHelpText() {
        // Any mode other than GETS_GUIDANCE shows the give-guidance label.
        if (mGuidanceMode == CallLink.GuidanceMode.GETS_GUIDANCE) {
            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewGuideOrHelp.setText(getString(R.string.call_link_mode_get_guidance)));
        } else {
            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewGuideOrHelp.setText(getString(R.string.call_link_mode_give_guidance)));
        }
    }

    private void resetGuideOrHelpDialog() {
        mActivity.runOnUiThread(() -> {
            // Clears the group before checking the matching radio, so only the stored mode ends up
            // checked.
            dialogCallLinkGuideOrHelpBinding.radioGroupCallLinkGuideOrHelp.clearCheck();
            dialogCallLinkGuideOrHelpBinding.radioCallLinkGuide.setChecked(mGuidanceMode == CallLink.GuidanceMode.GIVES_GUIDANCE);
            dialogCallLinkGuideOrHelpBinding.radioCallLinkHelp.setChecked(mGuidanceMode == CallLink.GuidanceMode.GETS_GUIDANCE);
        });
    }

    /**
     * With no stored token it describes what a new link would get, based on the licence and the
     * committed mode. With a stored token it shows the time left on that link. Every text change
     * is posted through runOnUiThread.
     */
    private void updateExpirationTextView() {
        if (mApplicationSettingsPreferences.getLastGeneratedCallLinkToken().isEmpty()) {
            if (!allowedValidityOverAnHour()) {
                // A licence of at most an hour shows forever when its value is negative and one
                // hour otherwise.
                if (mMaxValidity < 0) {
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_forever)));
                } else {
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_hour)));
                }
            } else {
                switch (mExpirationMode) {
                    case TIME:
                        // Reads the picker value directly rather than mSelectedHours, so the
                        // number currently shown on the picker is what the text reports.
                        int hours = dialogCallLinkExpirationBinding.timePicker.getValue();
                        if (hours == 1) {
                            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_hour)));
                        } else {
                            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_hours, hours)));
                        }
                        break;
                    case DATE:
                        String selectedTime = dateToTimeString(mSelectedDate.getTime());
                        String selectedDate = dateToDateString(mSelectedDate.getTime());

                        Calendar currentDate = Calendar.getInstance();
                        currentDate.setTime(new Date());

                        // A selected date that is not after now shows the date error string
                        // instead of a time and date.
                        if (mSelectedDate.after(currentDate)) {
                            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_date, selectedTime, selectedDate)));
                        } else {
                            mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_date_error)));
                        }
                        break;
                    case NEVER:
                        mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_forever)));
                        break;
                }
            }

            // The change-expiration button appears only when the licence offers more than an hour.
            if (allowedValidityOverAnHour()) {
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.buttonChangeExpiration.setVisibility(View.VISIBLE));
            } else {
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.buttonChangeExpiration.setVisibility(View.GONE));
            }
        } else {
            // Whole hours left, truncated, with -1 standing for an empty stored expiry. Examples:
            // 13h30 left is 13, so the date and time are shown; 5h20 is 5 hours; 90 minutes is 1
            // hour, so the minute branch shows 90; a negative count clears everything.
            long numberOfHours = -1;
            if (!mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration().isEmpty()) {
                numberOfHours = Hours.hoursBetween(DateTime.now(), DateTime.parse(mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration())).getHours();
            }

            if (numberOfHours < 0) {
                clearInputFromUser();
            } else if (numberOfHours > 12) {
                String time = dateToTimeString(DateTime.parse(mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration()).toDate());
                String dateString = dateToDateString(DateTime.parse(mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration()).toDate());
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_date, time, dateString)));
            } else if (numberOfHours > 1) {
                int numberOfHours2 = (int) numberOfHours;
                mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.create_call_link_validity_hours_goog, numberOfHours2)));
            } else {
                if (mMaxValidity < 0) {
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.call_link_validity_forever)));
                } else {
                    int minutes = Minutes.minutesBetween(DateTime.now(), DateTime.parse(mApplicationSettingsPreferences.getLastGeneratedCallLinkExpiration())).getMinutes();
                    mActivity.runOnUiThread(() -> fragmentCreateCallLinkBinding.textviewExpiration.setText(getString(R.string.create_call_link_validity_minutes_goog, minutes)));
                }
            }
        }
    }

    /**
     * A new formatter on each call means no SimpleDateFormat instance is shared between calls. The
     * date is formatted as year-month-day in the default locale.
     */
    private String dateToDateString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * 24-hour hours and minutes. Passing the millisecond long works because DateFormat.format
     * accepts a Number.
     */
    private String dateToTimeString(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return simpleDateFormat.format(date.getTime());
    }

    /**
     * Only the exact value -1 means unlimited.
     */
    private boolean allowedValidityForever() {
        return mMaxValidity == -1;
    }

    /**
     * The test is strict, so a licence of exactly 3600 seconds counts as not over an hour.
     */
    private boolean allowedValidityOverAnHour() {
        return allowedValidityForever() || mMaxValidity > 60 * 60;
    }

    /**
     * Strictly more than 86400 seconds. This decides whether the date option is shown in the
     * expiration dialog.
     */
    private boolean allowedValidityOver24Hours() {
        return allowedValidityForever() || mMaxValidity > 24 * 60 * 60;
    }

    private void shareLink() {
        // Shares whatever text the link view shows. In share state that is the stored URL.
        String uriText = String.valueOf(fragmentCreateCallLinkBinding.shareCallLinkView.textviewLink.getText());

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, uriText);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.intent_share_link_title)));
    }

    /**
     * Only switches which sub-layout is visible. The mode itself is committed by OK in
     * updateSelectedMode.
     */
    public void onExpirationRadioButtonClicked(View view) {
        int id = view.getId();
        if (id == R.id.radio_expiration_time) {
            mActivity.runOnUiThread(() -> {
                dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.VISIBLE);
                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.GONE);
            });
        } else if (id == R.id.radio_expiration_date) {
            mActivity.runOnUiThread(() -> {
                dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.GONE);
                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.VISIBLE);
            });
        } else if (id == R.id.radio_expiration_never) {
            mActivity.runOnUiThread(() -> {
                dialogCallLinkExpirationBinding.layoutExpirationTime.setVisibility(View.GONE);
                dialogCallLinkExpirationBinding.layoutExpirationDate.setVisibility(View.GONE);
            });
        }
    }

    private void addTextChangedListener(EditText editText, boolean[] value) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag follows the field's current content, so deleting all text turns it off
                // again.
                value[0] = !TextUtils.isEmpty(s);
                shouldEnableCreateCallLinkButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * The web user name is always needed. Each field whose config is Required adds its own flag,
     * and the branches list the combinations. Example: company and topic Required with reference
     * Optional takes the third branch, so name, company and topic must all be non-empty. With no
     * config only the name counts.
     */
    private void shouldEnableCreateCallLinkButton() {
        if (mCallLinkConfig != null) {
            if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required
                    && mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required
                    && mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyNameChanged[0] && mCompanyReferenceChanged[0] && mCompanyTopicChanged[0]);
            } else if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required
                    && mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyNameChanged[0] && mCompanyReferenceChanged[0]);
            } else if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required
                    && mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyNameChanged[0] && mCompanyTopicChanged[0]);
            } else if (mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required
                    && mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyReferenceChanged[0] && mCompanyTopicChanged[0]);
            } else if (mCallLinkConfig.getCompanyNameConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyNameChanged[0]);
            } else if (mCallLinkConfig.getReferenceConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyReferenceChanged[0]);
            } else if (mCallLinkConfig.getTopicConfigValue() == XMCallLinkConfig.CallLinkConfigValue.Required) {
                enableCrateCallLinkButton(mWebUserNameChanged[0] && mCompanyTopicChanged[0]);
            } else {
                enableCrateCallLinkButton(mWebUserNameChanged[0]);
            }
        } else {
            enableCrateCallLinkButton(mWebUserNameChanged[0]);
        }
    }

    /**
     * Enabling sets only the alpha back to 1. The white text colour applied when disabling stays.
     */
    private void enableCrateCallLinkButton(boolean enable) {
        if (enable) {
            mActivity.runOnUiThread(() -> {
                fragmentCreateCallLinkBinding.buttonCreateLink.setEnabled(true);
                fragmentCreateCallLinkBinding.buttonCreateLink.setAlpha(1f);
            });

        } else {
            mActivity.runOnUiThread(() -> {
                fragmentCreateCallLinkBinding.buttonCreateLink.setEnabled(false);
                fragmentCreateCallLinkBinding.buttonCreateLink.setAlpha(0.25f);
                fragmentCreateCallLinkBinding.buttonCreateLink.setTextColor(Color.WHITE);
            });
        }
    }

    public void showNoEmailVerifiedView(boolean show) {
        fragmentCreateCallLinkBinding.noVerifiedEmailContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showSendSMSButton(boolean show) {
        fragmentCreateCallLinkBinding.shareCallLinkView.buttonSendSms.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * TIME takes hours from the picker, DATE runs until 23:59 of a chosen day or the clamped
     * limit, and NEVER sends -1.
     */
    private enum ExpirationMode {
        TIME,
        DATE,
        NEVER
    }

    /**
     * Opens the system picker on phone entries. parseResult returns null for a cancel or a missing
     * intent, and the registered callback ignores null.
     */
    public static final class ContactPhonePicker extends ActivityResultContract<Void, Uri> {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Void input) {
            return new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            return intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        }
    }

    /**
     * Builds the SMS bottom sheet when it is constructed and stores it in the outer
     * mSendLinkSmsBS. init runs only once a verified email is known. mFormattedCountryCode is the
     * current "+code" prefix, and mNumberRegionPosition is the spinner position found from a typed
     * or picked number, -1 until then.
     */
    private class SendLinkSmsView {
        LayoutSendLinkSmsBsBinding sendLinkSmsBsBinding;
        private String mFormattedCountryCode;
        private int mNumberRegionPosition = -1;

        public SendLinkSmsView() {
            sendLinkSmsBsBinding = LayoutSendLinkSmsBsBinding.inflate(getLayoutInflater());
            mSendLinkSmsBS = new BottomSheetDialog(mContext);
            LinearLayout root = sendLinkSmsBsBinding.getRoot();
            mSendLinkSmsBS.setContentView(root);
        }

        /**
         * Selects the saved region if the adapter has it. Otherwise getRegionPosition returns the
         * index of an empty region entry, or -1 when there is none.
         */
        void init() {
            PhoneCountryAdapter adapter = new PhoneCountryAdapter(mContext);
            sendLinkSmsBsBinding.spinnerCountry.setAdapter(adapter);

            String regionCode = mApplicationSettingsPreferences.getSMSRegionCode();

            sendLinkSmsBsBinding.spinnerCountry.setSelection(adapter.getRegionPosition(regionCode));

            setupListeners();
        }

        private void setupListeners() {
            // A picked contact arrives in the callback registered in onCreateView, which passes
            // the number back to setNumberFromContact.
            sendLinkSmsBsBinding.buttonPickContact.setOnClickListener(v -> mContactPicker.launch(null));

            sendLinkSmsBsBinding.buttonBsSendSms.setOnClickListener(view -> sendSms());

            sendLinkSmsBsBinding.spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
                    // The hint is the region's example mobile number with all whitespace removed,
                    // so "+12 345 678" would become "+12345678".
                    String hint = adapter.getNumberHint(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                    int phoneCode = adapter.getPhoneCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                    String formatedPhoneCode = String.format("+%s", phoneCode);
                    mFormattedCountryCode = formatedPhoneCode;
                    sendLinkSmsBsBinding.edittextPhoneNumber.setHint(hint.replaceAll("\\s", ""));
                    // A spinner change made by hand replaces the field with the new "+code"
                    // prefix. A change made by updateCountrySpinner selects the position stored in
                    // mNumberRegionPosition, so the number already typed is kept.
                    if (i != mNumberRegionPosition) {
                        sendLinkSmsBsBinding.edittextPhoneNumber.setText(formatedPhoneCode);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });

            sendLinkSmsBsBinding.edittextPhoneNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // Only input that starts with + or 00 is matched to a country, so a number
                    // written in local form leaves the spinner unchanged.
                    String input = sendLinkSmsBsBinding.edittextPhoneNumber.getText().toString();
                    if (input.startsWith("+") || input.startsWith("00")) {
                        updateCountrySpinner(input);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

        void setNumberFromContact(String number) {
            sendLinkSmsBsBinding.edittextPhoneNumber.setText(number);
            updateCountrySpinner(number);
        }

        /**
         * Numbers without an international prefix are parsed as numbers of the device locale's
         * country. If parsing fails the failure is logged and the region stays empty, so
         * getRegionPosition falls back. The cursor is moved to the end afterwards.
         */
        void updateCountrySpinner(String number) {
            PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
            String regionCode = "";
            try {
                Phonenumber.PhoneNumber phoneNumber = instance.parse(number, Locale.getDefault().getCountry());
                regionCode = instance.getRegionCodeForNumber(phoneNumber);
            } catch (NumberParseException e) {
                Timber.wtf(e);
            }

            PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();

            mNumberRegionPosition = adapter.getRegionPosition(regionCode);
            sendLinkSmsBsBinding.spinnerCountry.setSelection(mNumberRegionPosition);
            sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
        }

        /**
         * Closing the sheet first fires its dismiss listener. The number and the stored token are
         * sent, and a single builder shows either the success title or the error. The region is
         * saved and the field reset to the "+code" prefix straight after subscribing, without
         * waiting for the result.
         */
        private void sendSms() {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext);

            try {
                mSendLinkSmsBS.dismiss();

                mCompositeDisposable.add(mXMContextWrapper.sendSms(sendLinkSmsBsBinding.edittextPhoneNumber.getText().toString(), mApplicationSettingsPreferences.getLastGeneratedCallLinkToken())
                        .subscribeOn(mBaseScheduler.io())
                        .observeOn(mBaseScheduler.ui())
                        .subscribe(
                                () -> mActivity.runOnUiThread(() -> {
                                    builder.setTitle(R.string.sms_sent_ok_goog);
                                    builder.setPositiveButton(getString(R.string.ok), (dialog, i) -> dialog.dismiss());
                                    builder.show();
                                }),
                                throwable -> {
                                    Timber.e("Failed to send SMS: %s", throwable.toString());

                                    mActivity.runOnUiThread(() -> {
                                        builder.setTitle(R.string.error);
                                        builder.setMessage(throwable.getMessage());
                                        builder.setPositiveButton(getString(R.string.ok), (dialog, i) -> dialog.dismiss());
                                        builder.show();
                                    });
                                }
                        ));

                PhoneCountryAdapter adapter = (PhoneCountryAdapter) sendLinkSmsBsBinding.spinnerCountry.getAdapter();
                String selectedRegionCode = adapter.getRegionCode(sendLinkSmsBsBinding.spinnerCountry.getSelectedItemPosition());
                mApplicationSettingsPreferences.setSMSRegionCode(selectedRegionCode);
                sendLinkSmsBsBinding.edittextPhoneNumber.setText(mFormattedCountryCode);
                sendLinkSmsBsBinding.edittextPhoneNumber.setSelection(sendLinkSmsBsBinding.edittextPhoneNumber.getText().length());
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        }

        /**
         * Parallel lists indexed by spinner position: the region codes sorted alphabetically,
         * their calling codes, and titles of the form "(+code) country name" written in the
         * default language.
         */
        public class PhoneCountryAdapter extends BaseAdapter {
            Context context;
            List<String> regions;
            List<String> titles;
            List<Integer> phoneCodes;
            LayoutInflater inflater;

            public PhoneCountryAdapter(Context context) {
                this.context = context;
                this.inflater = LayoutInflater.from(context);

                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();

                regions = new ArrayList<>(Arrays.asList(instance.getSupportedRegions().toArray(new String[]{})));
                Collections.sort(regions);

                phoneCodes = new ArrayList<>(regions.size());
                titles = new ArrayList<>(regions.size());

                for (String region : regions) {
                    Locale country = new Locale(Locale.getDefault().getLanguage(), region);
                    int phoneCode = instance.getCountryCodeForRegion(region);
                    phoneCodes.add(phoneCode);
                    titles.add("(+" + phoneCode + ") " + country.getDisplayCountry());
                }
            }

            /**
             * An empty region code gives an empty hint. Any other code gives the example mobile
             * number in international format.
             */
            private String getNumberHint(int itemPosition) {
                if (regions.get(itemPosition).isEmpty()) {
                    return "";
                }

                PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
                Phonenumber.PhoneNumber phoneNumber = instance.getExampleNumberForType(regions.get(itemPosition), PhoneNumberUtil.PhoneNumberType.MOBILE);
                return instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            }

            private int getPhoneCode(int position) {
                return phoneCodes.get(position);
            }

            private String getRegionCode(int position) {
                return regions.get(position);
            }

            /**
             * Falls back to the index of an empty region code when the code is not found. indexOf
             * returns -1 when there is no such entry either.
             */
            private int getRegionPosition(String regionCode) {
                int position = regions.indexOf(regionCode);
                return position >= 0 ? position : regions.indexOf("");
            }

            @Override
            public int getCount() {
                return regions.size();
            }

            /**
             * Rows are looked up by position through the getters above, not through getItem or
             * getItemId.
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
                // Each call inflates a new row, with the flag chosen by FlagKit from the region
                // code and the title beside it.
                ItemSpinnerImageTextBinding binding = ItemSpinnerImageTextBinding.inflate(inflater, viewGroup, false);

                LinearLayout root = binding.getRoot();
                binding.image.setImageResource(FlagKit.INSTANCE.getResId(context, regions.get(i)));
                binding.text.setText(titles.get(i));
                return root;
            }
        }
    }
}
