/*
 * Checks how an incoming call reaches the user by driving the app's Firebase messaging service,
 * its login service and its call screens under Robolectric against StandInServer. Each test places
 * a call on the server and then delivers a push or lets the app's own connection bring the call.
 * It then waits through TestHost for the notification under the IncomingCall tag and id, and
 * inspects that notification's full-screen intent and actions. Before each test the lifecycle
 * tracker is cleared and registered again with the new app, and after each test it is cleared
 * again. Calls added to the server's extraCalls are also cut back to the count seen at
 * construction, so tests share the StandInServer singleton without seeing each other's calls.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.incomingcall.IncomingCallActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.services.firebase.MessagingService;
import com.selvivex.xmandroid.stubs.ShadowXMContext;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.NotificationActionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

/**
 * Push messages (token refresh, incoming call, cancel) and an incoming call's arrival: its notification,
 * the incoming call screen and declining from the notification with no screen open, and accepting from the
 * notification with the main screen open, after a call the caller gave up on (a missed-call notification) and one
 * taken in another session each closed the ringing screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {
    /**
     * User ids passed to StandInServer: the first places calls and the second is the only callee,
     * as in placeCall(ANNA, List.of(BEN), null).
     */
    private static final int ANNA = 1, BEN = 2;
    /**
     * The notification is looked up by this tag together with INCOMING_CALL_ID, so one posted
     * under any other pair reads as absent.
     */
    private static final String INCOMING_CALL_TAG = "IncomingCall";
    private static final int INCOMING_CALL_ID = 11468458;
    /**
     * StandInServer.get() hands every test the same server object, so its call list outlives this
     * test instance.
     */
    private final StandInServer server = StandInServer.get();
    /**
     * Read when the instance is built, before any test places a call; removeCallsAndTracker trims
     * extraCalls back to this size.
     */
    private final int fixtureCalls = server.extraCalls.size();
    private final SelviVexApp app = TestHost.app();
    private final XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
    private final ApplicationSharedPreferences prefs = app.getComponent().getSharedPreferencesService();
    /**
     * Robolectric's shadow of this manager records every posted notification, and
     * incomingCallNotification reads them back.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Built afresh in background for each test; deliver, onNewToken and the direct
     * onMessageReceived call all reach this one instance.
     */
    private MessagingService service;

    /** Robolectric makes a new app per test but keeps static fields: the lifecycle tracker starts afresh with this app. */
    @Before
    public void background() {
        // Process state is cleared before init registers the tracker, so init sees nothing left
        // from the previous test's app.
        resetLifecycle();
        SelviVexAppLifecycleHandler.init(app);
        // create() runs the service's onCreate, so it is ready for handleIntent and onNewToken.
        service = Robolectric.buildService(MessagingService.class).create().get();
    }

    /** The next test's app registers its own tracker, as in a new process. */
    @After
    public void removeCallsAndTracker() {
        // Clearing the subList view removes the tail from the backing list: with 3 fixture calls
        // and 2 placed in the test, indices 3 and 4 go and 3 remain.
        server.extraCalls.subList(fixtureCalls, server.extraCalls.size()).clear();
        resetLifecycle();
    }

    private static void resetLifecycle() {
        TestHost.resetProcessState();
    }

    /**
     * A data-only message in which the call id travels as a decimal string, so 42 becomes "42"; in
     * these tests type "1" rings a call and type "2" cancels it.
     */
    private static RemoteMessage push(String type, int callId) {
        return new RemoteMessage.Builder("to").addData("type", type).addData("callid", String.valueOf(callId)).build();
    }

    /** Hands the message to the service as Firebase does, which acknowledges it once handled. */
    private void deliver(RemoteMessage message) {
        // handleIntent dispatches on the intent's action, and this is the action for a received
        // message; without it the intent would not be handled as a push.
        service.handleIntent(message.toIntent().setAction("com.google.android.c2dm.intent.RECEIVE"));
    }

    private Notification incomingCallNotification() {
        // Returns null while nothing is posted under this tag and id, which is what the waits
        // below poll on.
        return shadowOf(notifications).getNotification(INCOMING_CALL_TAG, INCOMING_CALL_ID);
    }

    private static ActiveCall callIn(Intent intent) {
        // Reads the call that the notification's intents carry under the receiver's key; the
        // result is null if that extra is absent.
        return intent.getParcelableExtra(NotificationActionReceiver.ACTIVE_CALL_KEY);
    }

    @Test
    public void pushesRefreshTheTokenLogInForACallAndCancelIt() throws Exception {
        // A new token is both stored in the preferences and broadcast with the token as an extra.
        service.onNewToken("push-token-1");
        assertEquals("push-token-1", prefs.getFirebaseToken());
        // get(0) relies on the token broadcast being the first one sent in this test.
        Intent refreshed = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(MessagingService.TOKEN_REFRESH_NOTIFICATION, refreshed.getAction());
        assertEquals("push-token-1", refreshed.getStringExtra(MessagingService.EXTRA_TOKEN));

        // The app is not running: a session from an earlier run is stored; Anna calls Ben.
        prefs.putEmail("ben@example.com");
        // The refresh token comes from a login on the server, so the later remember-me login has a
        // session to restore while no native context exists yet.
        prefs.putRefreshToken(server.login("ben@example.com", "ben-pass-2").refreshToken());
        StandInServer.CallRecord call = server.placeCall(ANNA, List.of(BEN), null);
        // With nobody logged in, the push does not ring at once: the service starts LoginService
        // to queue the call by its id.
        deliver(push("1", call.id));
        Intent queued = shadowOf(app).peekNextStartedService();
        assertEquals(LoginService.Action.QUEUE_INCOMING_CALL, queued.getSerializableExtra(LoginService.ACTION));
        assertEquals(call.id, queued.getIntExtra(LoginService.CALL_ID, -1));
        // The first run handles the queued call and schedules the remember-me login, and the
        // second run performs that login; only after both is the notification posted.
        TestHost.runLoginService();
        assertEquals(LoginService.Action.REMEMBER_ME_LOGIN, shadowOf(app).peekNextStartedService().getSerializableExtra(LoginService.ACTION));
        TestHost.runLoginService();
        TestHost.await(() -> incomingCallNotification() != null);
        assertTrue(wrapper.isLoggedIn());
        // The shadow of the native context records the device info the app registered, including
        // the push token.
        ShadowXMContext engine = Shadow.extract(wrapper.getXMContext());
        assertEquals("push-token-1", engine.getDeviceInfo().getDeviceToken());
        // A token that changes after login reaches the live native context, not only the
        // preferences.
        service.onNewToken("push-token-2");
        assertEquals("push-token-2", engine.getDeviceInfo().getDeviceToken());
        // getSavedIntent unwraps the PendingIntent to the Intent the incoming-call screen would be
        // started with.
        Intent fullScreen = shadowOf(incomingCallNotification().fullScreenIntent).getSavedIntent();
        assertEquals("Anna Berg", callIn(fullScreen).getRemoteUser().getName());

        // The cancel type with the same call id removes the ringing notification.
        deliver(push("2", call.id));
        assertNull(incomingCallNotification());
    }

    @Test
    public void incomingCallRingsShowsItsScreenAndIsDeclinedFromTheNotification() throws Exception {
        // Logged in through the service before the push arrives, so the push rings directly
        // without queuing a login.
        TestHost.logInThroughService("ben@example.com", "ben-pass-2");

        StandInServer.CallRecord call = server.placeCall(ANNA, List.of(BEN), null);
        deliver(push("1", call.id));
        TestHost.await(() -> incomingCallNotification() != null);
        Notification notification = incomingCallNotification();
        assertNotNull(notification);
        assertEquals(Notification.CATEGORY_CALL, notification.category);

        // The screen is built from the notification's own full-screen intent, so it reads the call
        // from the same extras the system would pass.
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class,
                shadowOf(notification.fullScreenIntent).getSavedIntent()).setup().get();
        assertEquals(screen.getString(R.string.wants_to_start_remote_guidance_session, "Anna Berg"),
                ((TextView) screen.findViewById(R.id.textview_incomingcall_text)).getText().toString());

        // actions[0] is decline, while actions[1] is accept, as the third test shows.
        Notification.Action decline = notification.actions[0];
        assertEquals(app.getString(R.string.decline), decline.title.toString());
        Intent declineIntent = shadowOf(decline.actionIntent).getSavedIntent();
        assertEquals(NotificationActionReceiver.DECLINE_CALL, declineIntent.getAction());
        // onReceive is called straight away with no activity open; it ends the call on the server,
        // which marks it concluded, and it removes the notification.
        new NotificationActionReceiver().onReceive(app, declineIntent);
        assertEquals("concluded", server.callWithId(call.id).status);
        assertNull(incomingCallNotification());
    }

    @Test
    public void callRingsWithTheMainScreenOpenAndAcceptingConnectsIt() throws Exception {
        // inCall holds the login and the call across the test, and end() in finally runs even when
        // an assertion fails.
        InCall inCall = new InCall();
        inCall.logIn();
        // With the main screen resumed the app counts as in front, which changes how a push is
        // handled below.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        try {
            // Anna gives up on a first call while it rings: its screen closes and a missed-call notification for her shows.
            TestHost.await(wrapper.getXMContext()::nativeIsWebsocketConnected);
            // No push is delivered for this call: the notification comes from the app's own
            // connection to the server.
            StandInServer.CallRecord missed = server.placeCall(ANNA, List.of(BEN), null);
            IncomingCallActivity ringing = Robolectric.buildActivity(IncomingCallActivity.class,
                    shadowOf(incomingCallNotification().fullScreenIntent).getSavedIntent()).setup().get();
            // Marking the call abandoned closes the ringing screen and posts a missed-call
            // notification under the MissedCall tag, with the caller's id as its id.
            server.updateCall(missed.id, "abandoned");
            TestHost.await(ringing::isFinishing);
            // The missed-call notification's first action calls the caller back by opening
            // SelectedItemActivity with CALL_ACTION.
            Notification.Action callBack = shadowOf(notifications).getNotification("MissedCall", ANNA).actions[0];
            Intent callAnna = shadowOf(callBack.actionIntent).getSavedIntent();
            assertEquals(SelectedItemActivity.class.getName(), callAnna.getComponent().getClassName());
            assertEquals(SelectedItemActivity.CALL_ACTION, callAnna.getAction());
            // Ben takes her next call in another session: the screen ringing here closes.
            StandInServer.CallRecord takenElsewhere = server.placeCall(ANNA, List.of(BEN), null);
            IncomingCallActivity ringingToo = Robolectric.buildActivity(IncomingCallActivity.class,
                    shadowOf(incomingCallNotification().fullScreenIntent).getSavedIntent()).setup().get();
            // A null result from accept means the server took the acceptance by the callee in
            // another session.
            assertNull(server.accept(takenElsewhere.id, BEN));
            TestHost.await(ringingToo::isFinishing);

            // In front, the app leaves the push to its polling, which brings the call.
            StandInServer.CallRecord call = server.placeCall(ANNA, List.of(BEN), null);
            // Called directly rather than through deliver; the assertions only require the
            // notification to appear, brought by polling.
            service.onMessageReceived(push("1", call.id));
            TestHost.await(() -> incomingCallNotification() != null);

            // actions[1] is the accept action, next to decline at index 0.
            Notification.Action accept = incomingCallNotification().actions[1];
            assertEquals(app.getString(R.string.accept), accept.title.toString());
            // Clearing the started activities and services lets what accept starts be told apart
            // from the earlier starts.
            shadowOf(app).clearNextStartedActivities();
            shadowOf(app).clearStartedServices();
            // send() fires the accept PendingIntent as a tap on the button would.
            accept.actionIntent.send();
            CallService calls = inCall.handOver();
            // mCallConnected is a static flag on CallActivity, so the test can read it without
            // holding the activity.
            TestHost.await(() -> CallActivity.mCallConnected);
            assertTrue(calls.isCallConnected());
            // Accepting moves the server's record to active and takes the ringing notification
            // away.
            assertEquals("active", server.callWithId(call.id).status);
            assertNull(incomingCallNotification());
        } finally {
            inCall.end();
        }
    }
}
