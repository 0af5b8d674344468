/*
 * Full-screen incoming-call screen that rings, shows who is calling, and resolves the call as
 * accepted or denied. onCreate wires the buttons, starts a looping bundled ringtone, registers
 * Vuzix voice phrases and subscribes to hub events that close the task on a missed or answered
 * call. onResume reads the ActiveCall from the launch intent and renders the caller. Accepting
 * goes through checkPermissions, which reaches onAcceptButtonPressed either directly or through
 * the permission callback, and then hands the call to PreCallActivity. Denying asks the ActiveCall
 * to deny and closes the task whether the deny succeeds or fails.
 */
package com.selvivex.xmandroid.activities.incomingcall;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.vuzix.sdk.speechrecognitionservice.VuzixSpeechClient;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.SelviVexAppLifecycleHandler;
import com.selvivex.xmandroid.activities.BaseThemedActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.ActivityIncomingCallBinding;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class IncomingCallActivity extends BaseThemedActivity {
    public static final String ACCEPT_CALL = "ACCEPT_CALL_FROM_INCOMING_CALL";
    /**
     * Intent actions matched by handleIntentActions, either on the launch intent or on one
     * delivered through onNewIntent.
     */
    public static final String ANSWER_ACTION = "AnswerAction";
    public static final String DECLINE_ACTION = "DeclineAction";
    /**
     * One request code is used for every permission request in checkPermissions, so
     * onRequestPermissionsResult can recognise the reply.
     */
    private final int REQUEST_PERMISSIONS_CODE = 666;
    /**
     * Holds the two hub-event subscriptions made in onCreate; onDestroy clears it so their
     * finishAndRemoveTask callbacks no longer fire.
     */
    private final CompositeDisposable mCompositeDisposable;
    ActivityIncomingCallBinding incomingCallBinding;
    /**
     * This field and the three below are filled by the injection call in onCreate, so nothing may
     * read them before it.
     */
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    ApplicationNotificationManager mNotificationManager;
    @Inject
    XMHubConnectionObserver mXmHubConnectionObserver;
    @Inject
    BaseScheduler mBaseScheduler;
    /**
     * Looping ringtone started in onCreate; the click handlers and the deny dialog stop it, and
     * onDestroy stops it again. It stays null when RingtoneManager cannot resolve the URI, hence
     * the null checks.
     */
    private Ringtone mRingtoneSound;
    /**
     * Call being offered, read from the ACTIVE_CALL_KEY extra in onResume; while null, no caller
     * info is shown and onDenyButtonPressed does nothing.
     */
    private ActiveCall activeCall;
    private VuzixSpeechClient vuzixSpeechClient;

    public IncomingCallActivity() {
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any reply for this request code continues into the accept flow; grantResults are only
        // handed to super.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            onAcceptButtonPressed();
        }
    }

    /**
     * Shared accept path for the button, the voice command and the answer action. Disabling both
     * buttons first stops a second press from starting another accept or deny.
     */
    private void onClickAccept() {
        runOnUiThread(() -> {
            mNotificationManager.clearIncomingCallNotification();
            incomingCallBinding.buttonIncomingcallAccept.setEnabled(false);
            incomingCallBinding.buttonIncomingcallDecline.setEnabled(false);
        });
        checkPermissions();
        if (mRingtoneSound != null) {
            mRingtoneSound.stop();
        }
    }

    /**
     * Requires RECORD_AUDIO, and on Android 12 (API 31) and later also BLUETOOTH_CONNECT. If every
     * needed permission is held it accepts at once; otherwise it requests only the missing ones
     * and acceptance resumes in onRequestPermissionsResult. Example: on API 33 with the microphone
     * granted but Bluetooth not, only BLUETOOTH_CONNECT is requested.
     */
    private void checkPermissions() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            // microphone permission granted
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    onAcceptButtonPressed();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSIONS_CODE);
                }
            } else {
                onAcceptButtonPressed();
            }
        } else {
            // Request microphone permission
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    // Permission is not granted, request both permissions
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_PERMISSIONS_CODE);
                } else {
                    // Permission granted, request microphone permission
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS_CODE);
                }
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_PERMISSIONS_CODE);
            }
        }
    }

    /**
     * Shared deny path for the button, the voice command and the decline action;
     * onDenyButtonPressed later closes the task once the deny call reports back.
     */
    private void onClickDeny() {
        runOnUiThread(() -> {
            mNotificationManager.clearIncomingCallNotification();
            incomingCallBinding.buttonIncomingcallDecline.setEnabled(false);
            incomingCallBinding.buttonIncomingcallAccept.setEnabled(false);
            incomingCallBinding.buttonIncomingcallDecline.setEnabled(false);
        });
        onDenyButtonPressed();
        if (mRingtoneSound != null) {
            mRingtoneSound.stop();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Keeps the display on while this window is attached, so the screen does not time out
        // while ringing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Timber.i("onCreate");
        super.onCreate(savedInstanceState);

        // Lets the call screen show over the lock screen and wake the display without the user
        // unlocking first.
        setShowWhenLocked(true);
        setTurnScreenOn(true);

        //inflate stuff
        incomingCallBinding = ActivityIncomingCallBinding.inflate(getLayoutInflater());
        setContentView(incomingCallBinding.getRoot());

        //dependency injection
        ((SelviVexApp) getApplication()).plusXMContextComponent().inject(this);

        if (mNotificationManager.isActionReceived()) {
            //the notification action was already received, so don't handle the call a second time here
            finish();
            return;
        }

        //add the button listener
        incomingCallBinding.buttonIncomingcallAccept.setOnClickListener(view -> onClickAccept());
        incomingCallBinding.buttonIncomingcallDecline.setOnClickListener(view -> onClickDeny());

        //build the uri of the bundled incoming call ringtone
        Uri soundUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(getApplicationContext().getResources().getResourcePackageName(R.raw.new_ringtone))
                .appendPath(getApplicationContext().getResources().getResourceTypeName(R.raw.new_ringtone))
                .appendPath(getApplicationContext().getResources().getResourceEntryName(R.raw.new_ringtone))
                .build();

        mRingtoneSound = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
        //play
        if (mRingtoneSound != null) {
            // Looping keeps it ringing until one of the handlers calls stop().
            mRingtoneSound.setLooping(true);
            mRingtoneSound.play();
        }
        //register the accept/decline voice commands on Vuzix devices
        if (ThemeHelper.isVuzix()) {
            try {
                vuzixSpeechClient = new VuzixSpeechClient(this);
            } catch (RemoteException e) {
                Timber.wtf(e);
            }
            // The second argument of each insertPhrase call is the value that mVuzixCmdReceiver
            // compares against the incoming phrase extra.
            try {
                vuzixSpeechClient.insertPhrase(getResources().getString(R.string.accept), getResources().getString(R.string.vuzix_accept));
                vuzixSpeechClient.insertPhrase(getResources().getString(R.string.decline), getResources().getString(R.string.vuzix_decline));
            } catch (IllegalArgumentException e) {
                Timber.wtf(e);
            }
        }
        // A launch with the action "ACCEPT_CALL" skips the choice: the buttons and labels are
        // hidden and acceptance starts straight away through checkPermissions.
        if (getIntent().getAction() != null && getIntent().getAction().equals("ACCEPT_CALL")) {
            runOnUiThread(() -> {
                incomingCallBinding.buttonIncomingcallAccept.setVisibility(View.GONE);
                incomingCallBinding.buttonIncomingcallDecline.setVisibility(View.GONE);
                incomingCallBinding.textviewIncomingcallAccept.setVisibility(View.GONE);
                incomingCallBinding.textviewIncomingcallDecline.setVisibility(View.GONE);
            });
            checkPermissions();
        }
        // Back does not leave the screen; it opens a confirmation dialog that denies the call on
        // yes.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showDenyCallPopup();
            }
        });

        // A missed-call event or a call-answered event each close the whole task. Events are
        // subscribed on the io scheduler and observed on the ui scheduler, because
        // finishAndRemoveTask acts on the activity.
        try {
            mCompositeDisposable.add(
                    mXmHubConnectionObserver.getMissedCallPublishSubject()
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(call -> finishAndRemoveTask()));
            mCompositeDisposable.add(
                    mXmHubConnectionObserver.getCallAnsweredPublishSubject()
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .subscribe(pair -> finishAndRemoveTask()));
        } catch (NullPointerException npe) {
            Timber.wtf(npe);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Actions sent to the running instance are handled here. getIntent() is not replaced, so
        // onResume keeps reading the original launch intent.
        handleIntentActions(intent.getAction());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Sets the caller initials and text, then runs any answer or decline action on the launch
     * intent, so that action is handled only once the call is known. For a multi-party call the
     * text takes no name argument, so the bold span applies only if the name happens to appear in
     * it.
     */
    public void showIncomingCallInfo(User user) {
        String srcStr;
        if (activeCall.isMPC()) {
            srcStr = getString(R.string.incoming_mpc_call_goog);
        } else {
            srcStr = getString(R.string.wants_to_start_remote_guidance_session, user.getName());
        }

        SpannableStringBuilder str = new SpannableStringBuilder(srcStr);

        String userNameStr = user.getName();
        // Takes the first occurrence. Example: for "Call from Ann", start is 10 and characters 10
        // to 13 become bold; -1 means no span is set.
        int start = srcStr.indexOf(userNameStr);

        // Make user name bold.
        if (start >= 0) {
            str.setSpan(new StyleSpan(Typeface.BOLD), start, start + userNameStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        runOnUiThread(() -> {
            incomingCallBinding.textviewIncomingcallCircle.setText(InitialsParser.getInitials(user.getName()));
            incomingCallBinding.textviewIncomingcallText.setText(str);
        });
        handleIntentActions(getIntent().getAction());
    }

    /**
     * Passes the call to PreCallActivity in a new task under ACTIVE_CALL_KEY, then closes this
     * screen.
     */
    public void startPreCallActivity() {
        Intent listCallsIntent = new Intent();
        listCallsIntent.setClass(this, PreCallActivity.class);
        listCallsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listCallsIntent.setPackage(getPackageName());
        listCallsIntent.putExtra("ACTIVE_CALL_KEY", activeCall);
        // Forwards INITIATE_CALL_AFTER_USER_ACTION as true whenever the launch intent has that
        // extra, whatever value it held.
        if (getIntent() != null && getIntent().hasExtra(PreCallActivity.getINITIATE_CALL_AFTER_USER_ACTION()))
            listCallsIntent.putExtra(PreCallActivity.getINITIATE_CALL_AFTER_USER_ACTION(), getIntent().hasExtra(PreCallActivity.getINITIATE_CALL_AFTER_USER_ACTION()));
        startActivity(listCallsIntent);
        finish();
    }

    @Override
    protected void onPause() {
        Timber.d("onPause");
        super.onPause();
        // Pairs with the registration in onResume, so the voice receiver listens only while this
        // screen is in the foreground.
        if (ThemeHelper.isVuzix()) {
            unregisterReceiver(mVuzixCmdReceiver);
        }
    }

    @Override
    protected void onResume() {
        Timber.d("onResume");
        super.onResume();

        // Read again on every resume; if the extra is absent, the call read earlier is kept.
        if (getIntent() != null && getIntent().hasExtra("ACTIVE_CALL_KEY"))
            activeCall = getIntent().getParcelableExtra("ACTIVE_CALL_KEY");

        // Caller info is shown only when the call, its inner call and its initiator are all
        // present.
        if (activeCall != null && activeCall.getCall() != null && activeCall.getCall().getInitiator() != null)
            showIncomingCallInfo(activeCall.getCall().getInitiator());

        if (ThemeHelper.isVuzix()) {
            ContextCompat.registerReceiver(
                    IncomingCallActivity.this,
                    mVuzixCmdReceiver,
                    new IntentFilter("com.vuzix.action.VOICE_COMMAND"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
            );
        }

        //focus the accept button
        incomingCallBinding.buttonIncomingcallAccept.requestFocus();
        // Without the PendingIntent extra the screen counts as already answered: both button
        // containers are hidden, the notification is cleared and acceptance starts immediately.
        if (getIntent() != null && !getIntent().hasExtra("PendingIntent")) {
            incomingCallBinding.incomingCallAcceptContainer.setVisibility(View.GONE);
            incomingCallBinding.incomingCallDeclineContainer.setVisibility(View.GONE);
            mNotificationManager.clearIncomingCallNotification();
            checkPermissions();
        }
    }

    @Override
    protected void onDestroy() {
        Timber.d("onDestroy");
        super.onDestroy();
        if (mRingtoneSound != null) {
            mRingtoneSound.stop();
        }
        mCompositeDisposable.clear();

        // When no activity is left alive, incoming-call polling is stopped and a TEAR_DOWN login
        // job is scheduled. A failure to stop polling is only logged, so the job is still
        // scheduled.
        if (!SelviVexAppLifecycleHandler.isAnyActivityAlive()) {
            Timber.i("Nothing is alive and user declined call. Kill what we started in the background.");
            try {
                mXMContextWrapper.stopPollIncomingCall();
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
            LoginService.scheduleLoginServiceJob(getApplicationContext(), LoginService.Action.TEAR_DOWN);
        }
    }

    /**
     * Shows a pop-up message to deny call if user pushes back button
     */
    private void showDenyCallPopup() {
        // The dialog cannot be cancelled, so only yes or no closes it; yes stops the ringtone and
        // denies the call.
        runOnUiThread(() ->
                new MaterialAlertDialogBuilder(IncomingCallActivity.this)
                        .setTitle(getString(R.string.dialog_title_deny_call))
                        .setMessage(getString(R.string.dialog_deny_call))
                        .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
                            if (mRingtoneSound != null) {
                                mRingtoneSound.stop();
                            }
                            onDenyButtonPressed();
                        })
                        .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .show());
    }

    /**
     * Null or empty actions are ignored. Any other action clears the incoming-call notification,
     * even one that matches neither ANSWER_ACTION nor DECLINE_ACTION. Answer also hides the
     * buttons before accepting.
     */
    private void handleIntentActions(String action) {
        if (!TextUtils.isEmpty(action)) {
            if (action.equals(ANSWER_ACTION)) {
                Timber.d("handleIntentActions: Answer");
                hideCallButtons();
                onClickAccept();
            } else if (action.equals(DECLINE_ACTION)) {
                Timber.d("handleIntentActions: Decline");
                onClickDeny();
            }
            mNotificationManager.clearIncomingCallNotification();
        }
    }

    private void hideCallButtons() {
        runOnUiThread(() -> {
            incomingCallBinding.textviewIncomingcallAccept.setVisibility(View.GONE);
            incomingCallBinding.textviewIncomingcallDecline.setVisibility(View.GONE);
            incomingCallBinding.buttonIncomingcallAccept.setVisibility(View.GONE);
            incomingCallBinding.buttonIncomingcallDecline.setVisibility(View.GONE);
        });
    }

    private void onAcceptButtonPressed() {
        startPreCallActivity();
    }

    /**
     * The deny is asynchronous. Both the success and the error callbacks dispose the call and
     * close the task, so the screen goes away even when the deny fails.
     */
    private void onDenyButtonPressed() {
        if (activeCall != null) {
            activeCall.deny(
                    () -> {
                        Timber.i("Deny call success");
                        activeCall.dispose();
                        finishAndRemoveTask();
                    },
                    xmLibError -> {
                        Timber.e(LibErrorHelper.convertToLogString(xmLibError, "Failed to deny call"));
                        activeCall.dispose();
                        finishAndRemoveTask();
                    }
            );
        }
    }

    /**
     * Maps the phrase extra of a Vuzix voice-command broadcast to accept or decline; a missing
     * phrase is ignored and an unknown one is only logged.
     */
    private final BroadcastReceiver mVuzixCmdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("com.vuzix.action.VOICE_COMMAND")) {
                String result = intent.getStringExtra("phrase");
                if (result == null) return;
                if (result.equals(getResources().getString(R.string.vuzix_accept))) {
                    onClickAccept();
                } else if (result.equals(getResources().getString(R.string.vuzix_decline))) {
                    onClickDeny();
                } else {
                    Timber.i("Unrecognized Vuzix command: %s", result);
                }
            }
        }
    };
}
