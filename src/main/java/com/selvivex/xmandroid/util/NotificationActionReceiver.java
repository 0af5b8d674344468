/*
 * Handles taps on incoming-call notification actions. onReceive injects the notification manager
 * and the context wrapper, then ignores any intent that carries no ActiveCall extra. It uses the
 * manager's action-received flag so that one action is handled while the flag stays set. For a
 * decline it clears the notification and denies the call asynchronously. When no activity is
 * alive, it also stops incoming-call polling and schedules a login-service teardown.
 */
package com.selvivex.xmandroid.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.SelviVexAppLifecycleHandler;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.services.LoginService;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Broadcast Receiver for notification action
 */
public class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * Intent action strings that performClickAction matches against.
     */
    public static final String ACCEPT_CALL = "ACCEPT_CALL";
    public static final String DECLINE_CALL = "DECLINE_CALL";

    /**
     * Name of the intent extra that holds the parcelled ActiveCall.
     */
    public static final String ACTIVE_CALL_KEY = "ACTIVE_CALL_KEY";

    @Inject
    ApplicationNotificationManager mApplicationNotificationManager;
    @Inject
    XMContextWrapper mXMContextWrapper;

    public static final int ACCEPT_REQUEST_ID = 1200;
    public static final int DECLINE_REQUEST_ID = 1201;

    /**
     * Injection runs first on every broadcast, so both fields are set before the early returns and
     * the click handling.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        ((SelviVexApp)context.getApplicationContext()).plusXMContextComponent().inject(this);

        if(intent == null || !intent.hasExtra(ACTIVE_CALL_KEY)) {
            return;
        }

        String action = intent.getAction();
        ActiveCall call = intent.getParcelableExtra(ACTIVE_CALL_KEY);

        // An intent with no action is dropped without touching the action-received flag.
        if(action != null) {
            // check if an action was performed
            if (mApplicationNotificationManager.isActionReceived()) {
                return;
            }

            // The flag is set before acting, so a later broadcast arriving while it is still set
            // returns early above.
            mApplicationNotificationManager.setActionReceived(true);

            performClickAction(context, action, call);
        }
    }

    private void performClickAction(Context context, String action, ActiveCall call){
        switch (action){
            case DECLINE_CALL:
                mApplicationNotificationManager.clearIncomingCallNotification();
                // The call is closed and disposed in both the success and the error callback, so
                // it is released whatever the outcome of the deny.
                if(call != null) {
                    call.deny(() -> {
                        Timber.i("Deny call success");
                        call.close();
                        call.dispose();
                    }, error -> {
                        Timber.e(LibErrorHelper.convertToLogString(error, "Failed to deny call"));
                        call.close();
                        call.dispose();
                    });
                }
                if(!SelviVexAppLifecycleHandler.isAnyActivityAlive()){
                    // if no activity is alive, kill what we started in the background
                    Timber.i("Nothing is alive and user declined call. Kill what we started in the background.");
                    // A failure to stop polling is only logged, so the teardown job below is still
                    // scheduled.
                    try {
                        mXMContextWrapper.stopPollIncomingCall();
                    } catch (XMContextException e) {
                        Timber.wtf(e);
                    }

                    LoginService.scheduleLoginServiceJob(context, LoginService.Action.TEAR_DOWN);
                }
                break;
        }
    }
}
