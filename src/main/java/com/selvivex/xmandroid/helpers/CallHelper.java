/*
 * Starts outgoing calls and meeting joins from an activity when no call is already running. The
 * static entry points check CallService, then build a fresh helper whose constructor injects the
 * scheduler, the call context and the XM wrapper. The wrapper request runs on the io scheduler and
 * its result returns on the ui scheduler. There the new ActiveCall is registered with
 * ActiveCallContext before a call screen is launched. A call opens PreCallActivity when the
 * microphone permission is held (plus Bluetooth connect on Android 12 and later), otherwise
 * IncomingCallActivity; meetings always open PreCallActivity.
 */
package com.selvivex.xmandroid.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.activities.incomingcall.IncomingCallActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import javax.inject.Inject;

import timber.log.Timber;

public class CallHelper {

    @Inject
    BaseScheduler mBaseScheduler;

    @Inject
    ActiveCallContext mActiveCallContext;

    @Inject
    XMContextWrapper mXMContextWrapper;

    /**
     * Activity used to launch call screens and to show the join-error dialog; for helpers built by
     * the static entry points it is the activity they were given.
     */
    private final Activity mActivity;
    /**
     * Holds each in-flight wrapper subscription made through this helper.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public CallHelper(Activity activity) {
        this.mActivity = activity;
        SelviVexApp app = (SelviVexApp) activity.getApplication();
        // Injection happens here, so the @Inject fields are set before any request method can use
        // them.
        app.plusXMContextComponent().inject(this);
    }

    /**
     * Initiates call if there isn't already one in progress
     * @param activity The calling activity
     * @param user To initiate call to
     * @return true if call could be initiated
     */
    static public boolean initiateCall(Activity activity, User user) {
        // A true result means the request was started, not that the call connected, since the
        // outcome arrives later on the ui scheduler.
        if (!CallService.isCurrentlyInCall()) {
            CallHelper ch = new CallHelper(activity);
            ch.initiateCall2(activity, user);
            return true;
        } else {
            showAlreadyInCallDialog(activity);
            // Compares exact classes, so a subclass of SelectedItemActivity keeps its progress
            // bar; here the bar is hidden because no request is made.
            if (activity.getClass() == SelectedItemActivity.class)
                ((SelectedItemActivity)activity).showConnectingCallProgressbar(false);
        }
        return false;
    }

    /**
     * Join a meeting if there isn't already a call in progress
     * @param activity
     * @param meetingId
     */
    static public void joinMeeting(Activity activity, String meetingId) {
        try {
            if (!CallService.isCurrentlyInCall()) {
                CallHelper callHelper = new CallHelper(activity);
                // An XMContextException thrown while building the request is only logged; later
                // failures reach the subscription's error callback instead.
                callHelper.joinMeetingInternal(meetingId);
            } else {
                showAlreadyInCallDialog(activity);
            }
        } catch (XMContextException e) {
            Timber.wtf(e);
        }
    }

    static private void showAlreadyInCallDialog(Activity activity) {
        new MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.already_in_call_title)
            .setMessage(R.string.already_in_call_message)
            .setPositiveButton(R.string.ok, null)
            .show();
    }

    public void initiateCall2(Activity activity, User user) {
        try {
            initiateCall3(activity, user);
        } catch (XMContextException e) {
            // Failures to build the request are logged and swallowed, so callers of initiateCall2
            // get no signal of them.
            Timber.wtf(e);
        }
    }

    private void initiateCall3(Activity activity, User user) throws XMContextException {
        // Subscribing on the io scheduler keeps the wrapper request off the main thread, and
        // observing on the ui scheduler lets the callbacks touch views and start activities.
        mCompositeDisposable.add(mXMContextWrapper.initiateCall(user)
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(activeCall -> {
                    mActiveCallContext.addActiveCall(activeCall);
                    if (activity.getClass() == SelectedItemActivity.class)
                        ((SelectedItemActivity)activity).showConnectingCallProgressbar(false);
                    // RECORD_AUDIO is always required; BLUETOOTH_CONNECT is checked only on API 31
                    // (S) and above. Example: API 30 with the microphone granted goes to
                    // PreCallActivity, while API 31 with the microphone granted but Bluetooth
                    // denied goes to IncomingCallActivity.
                    boolean allow = ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(activity.getApplicationContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
                    if (allow) {
                        // Nav to call screen
                        startPreCallActivity(activeCall);
                    } else {
                        // Permissions missing; go through the incoming call screen instead
                        startIncomingCallActivity(activeCall);
                    }
                }, e -> {
                    // Initiation errors are only logged, whereas failed meeting joins also show a
                    // dialog.
                    Timber.e("Could not initiate a call: %s", e.toString());
                }));
    }

    private void joinMeetingInternal(String meetingId) throws XMContextException {
        mCompositeDisposable.add(mXMContextWrapper.joinMeeting(meetingId)
                .subscribeOn(mBaseScheduler.io())
                .observeOn(mBaseScheduler.ui())
                .subscribe(activeCall -> {
                    mActiveCallContext.addActiveCall(activeCall);
                    // Nav to call screen
                    startPreCallActivity(activeCall);
                }, e -> {
                    Timber.e("Could not join meeting: %s", e.toString());
                    // The dialog shows the raw exception text and is built on mActivity, which is
                    // allowed because this callback runs on the ui scheduler.
                    new MaterialAlertDialogBuilder(mActivity)
                        .setTitle(R.string.meeting_could_not_join_goog)
                        .setMessage(e.toString())
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                }));
    }

    /**
     * Builds the same intent as startPreCallActivity but aimed at IncomingCallActivity:
     * FLAG_ACTIVITY_NEW_TASK is set, the call travels as the ACTIVE_CALL_KEY extra, and the
     * initiate-after-user-action flag is true.
     */
    private void startIncomingCallActivity(ActiveCall activeCall) {
        Intent intent = new Intent();
        intent.setClass(mActivity, IncomingCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("ACTIVE_CALL_KEY", activeCall);
        intent.putExtra(PreCallActivity.getINITIATE_CALL_AFTER_USER_ACTION(), true);
        mActivity.startActivity(intent);
    }

    private void startPreCallActivity(ActiveCall activeCall) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PreCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(mActivity.getPackageName());
        intent.putExtra("ACTIVE_CALL_KEY", activeCall);
        intent.putExtra(PreCallActivity.getINITIATE_CALL_AFTER_USER_ACTION(), true);
        mActivity.startActivity(intent);
    }
}
