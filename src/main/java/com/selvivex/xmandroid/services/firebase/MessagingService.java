/*
 * Handles Firebase Cloud Messaging callbacks for the app. A new registration token is saved,
 * broadcast only to the app's own package and, if a user is logged in, sent to the server through
 * LoginService. Incoming data messages are sorted by a numeric "type" field. Dependencies are
 * injected during onCreate, and every handler relies on that. Only incoming-call and missed-call
 * pushes lead to action; the other known types are only logged.
 */
package com.selvivex.xmandroid.services.firebase;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.SelviVexAppLifecycleHandler;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class MessagingService extends FirebaseMessagingService {

    /**
     * Push type codes compared against the payload's "type" entry; any other value, including the
     * -1 used when that entry is absent, reaches the unknown-push branch.
     */
    private static final int MESSAGE = 0;
    private static final int INCOMINGCALL = 1;
    private static final int MISSEDCALL = 2;
    private static final int SESSIONINVALIDATED = 3;
    private static final int CALLANSWERED = 4;

    /**
     * Action of the in-app broadcast sent on token refresh; the token itself travels in the
     * EXTRA_TOKEN extra.
     */
    public static final String TOKEN_REFRESH_NOTIFICATION = "onTokenRefreshNotification";
    public static final String EXTRA_TOKEN = "TOKEN";

    @Inject
    CheckNetworkInfo mCheckNetworkInfo;
    @Inject
    XMContextWrapper mXMContextWrapper;
    @Inject
    ApplicationSharedPreferences mApplicationSharedPreferences;
    @Inject
    UserContext mUserContext;
    @Inject
    ActiveCallContext mActiveCallContext;
    @Inject
    ApplicationNotificationManager mApplicationNotificationManager;

    public MessagingService() {
    }

    @Override
    public void onCreate() {
        // Injection follows super.onCreate() and runs before any message callback, since the
        // handlers dereference the injected fields.
        super.onCreate();
        ((SelviVexApp) getApplication()).plusXMContextComponent().inject(this);
    }

    @Override
    public void onNewToken(String s) {
        // Store the new token, notify the app and, when logged in, re-register the device data with it
        mApplicationSharedPreferences.putFirebaseToken(s);
        // The token is stored before the broadcast, so preferences already hold it when receivers
        // are told.
        brodcastRefreshRegistrationToken(s);
        if (mXMContextWrapper.isLoggedIn()) {
            try {
                LoginService.updateDeviceData(mXMContextWrapper, mApplicationSharedPreferences);
            } catch (XMContextException e) {
                // A failed update is only logged; the token stays stored locally and nothing here
                // retries the upload.
                Timber.e(e, "Update device data failed");
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Read the push type from the data payload, -1 if missing
        int type = -1;
        if (remoteMessage.getData().get("type") != null) {
           type = Integer.parseInt(remoteMessage.getData().get("type"));
        }

        if (type == MESSAGE) {
            Timber.i("onMessageReceived: Message");

        } else if (type == INCOMINGCALL) {
            Timber.i("onMessageReceived: Incoming Call");
            // The string map becomes JSON so getInt can coerce the "callid" string; for example,
            // type "1" with callid "42" gives callId 42.
            JSONObject jsonObject = new JSONObject(remoteMessage.getData());
            int callId = -1;
            try {
                callId = jsonObject.getInt("callid");
            } catch (JSONException e) {
                Timber.wtf("Could not parse callId from payload! Returning. %s", e);
            }
            // A missing or non-numeric callid leaves -1, and the push is dropped.
            if (callId == -1) return;
            if (!mXMContextWrapper.isLoggedIn()) { //Login and schedule
                Timber.i("Not logged in, schedule remember me login and schedule triggerIncomingCall");
                // With no session, two jobs are scheduled in turn: one queuing this call id and
                // one for remember-me login.
                LoginService.scheduleLoginServiceJob(getApplicationContext(), LoginService.Action.QUEUE_INCOMING_CALL, callId);
                LoginService.scheduleLoginServiceJob(getApplicationContext(), LoginService.Action.REMEMBER_ME_LOGIN);
            } else if (!SelviVexAppLifecycleHandler.get().isForeground()){
                // Logged in but in background
                Timber.i("Trigger incoming call");
                // When logged in and in the foreground, neither branch runs, so no call is
                // triggered from here.
                mXMContextWrapper.triggerIncomingCall(callId);
                // The websocket is enabled only while some activity still exists and an injected
                // instance is present.
                if (SelviVexAppLifecycleHandler.isAnyActivityAlive() && mCheckNetworkInfo != null) {
                    mCheckNetworkInfo.setWebsocketEnabled(true);
                }
            }

        } else if (type == MISSEDCALL) {
            Timber.i("onMessageReceived: Missed Call");
            mApplicationNotificationManager.clearIncomingCallNotification();
        } else if (type == SESSIONINVALIDATED) {
            Timber.i("onMessageReceived: Logged out due to inactivity");

        }
        else if (type == CALLANSWERED) {
            Timber.i("onMessageReceived: Call Answered");
        }
        else {
            Timber.e("onMessageReceived: Unknown push from server! (%d)", type);
        }

    }


    void brodcastRefreshRegistrationToken(String deviceToken) {
        Intent intent = new Intent(TOKEN_REFRESH_NOTIFICATION);
        intent.putExtra(EXTRA_TOKEN, deviceToken);
        intent.setPackage(getApplicationContext().getPackageName());
        sendBroadcast(intent);

    }


}
