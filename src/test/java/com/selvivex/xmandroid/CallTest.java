/*
 * Drives the calling flow under Robolectric against the StandInServer held by an InCall harness.
 * Each test logs in first, then starts a call through CallHelper. It takes the CallService and
 * CallActivity that InCall hands over, makes the server accept, deny, join or leave, and checks
 * the screen, notifications and server records. placeCall and startConnectedCall are the shared
 * first steps. The @After method ends the call and puts back the domain messages, so a test that
 * clears them does not carry that change forward. Results from other threads are waited for with
 * TestHost.await, and posted UI updates by idling the main looper.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.AddContactActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.views.CallParticipantListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A call placed to a contact or a meeting joined goes from PreCallActivity through CallService to
 * CallActivity, connects when the server says so (Ben shows Busy meanwhile), closes when declined (with the declined
 * notice and notification) or hung up while ringing, shows who joins and leaves a meeting in its notices and list, and after hanging up the post-call screen shows the domain's message and takes a rating, its stars
 * showing the rating chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;
    /**
     * The domain's post-call message and in-call warning as the server first holds them, kept so
     * tests can compare against them and endCall can restore them after a test sets them to null.
     */
    private final StandInServer.DomainMessageRecord postCallMessage = server.postCallMessage, inCallWarning = server.inCallWarning;

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each call is placed by a logged-in user.
        inCall.logIn();
    }

    @After
    public void endCall() {
        // The call is ended before the messages are restored, so the restore cannot affect a call
        // still in progress.
        inCall.end();
        server.postCallMessage = postCallMessage;
        server.inCallWarning = inCallWarning;
    }

    /** Ben calls Dan; the call rings. */
    private CallService placeCall() throws InterruptedException {
        // User 4 is the callee; initiateCall must report that it started the call before the
        // service is handed over.
        assertTrue(CallHelper.initiateCall(inCall.host, server.findUser(4).toUser()));
        // handOver yields the running CallService; while ringing it must be waiting for
        // acceptance, and the server's record must be pending.
        CallService calls = inCall.handOver();
        assertTrue(calls.isWaitingForAccept());
        assertEquals("pending", inCall.placed().status);
        assertEquals("Dan Eze", calls.getRemoteUser().get().getName());
        return calls;
    }

    private void startConnectedCall() throws InterruptedException {
        // The call rings first, so the later accept changes a pending call to a connected one.
        CallService calls = placeCall();
        // The screen asks for the domain's in-call warning as it opens; it shows the warning once the call connects.
        TestHost.await(() -> server.inCallWarning == null
                || ReflectionHelpers.getField(ReflectionHelpers.getField(inCall.screen.get(), "mCallPresenter"), "mInCallWarning") != null);
        // The test requires accept by user 4 on the placed call's id to return null.
        assertEquals(null, server.accept(inCall.placed().id, 4));
        // mCallConnected is a static flag on CallActivity, read from the waiting thread until the
        // screen marks the call connected.
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
    }

    private static String text(CallActivity activity, int id) {
        // Fails with ClassCastException if the id is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The call screen has closed to the main screen. */
    private void assertClosedToMainScreen(CallActivity activity) throws InterruptedException {
        // The screen finishes on a later step, so the test waits for that before reading which
        // activity it started.
        TestHost.await(activity::isFinishing);
        // getNextStartedActivity takes the next queued intent, and the test requires it to open
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callToAContactRingsAndConnectsOnceAccepted() throws Exception {
        // User 2 is the caller; setting Active first means the later Busy check proves the call
        // changed it.
        server.findUser(2).status = "Active";
        startConnectedCall();
        assertEquals("active", inCall.placed().status);
        assertTrue(CallService.isOngoingCall());
        // The server learns of the busy state separately, so the check waits for it rather than
        // reading it once.
        TestHost.await(() -> "Busy".equals(server.findUser(2).status));
    }

    /** While the call goes on, the add-contact and contact screens show a bar that goes back to the call screen. */
    @Test
    public void theAddContactAndContactScreensReturnToTheOngoingCall() throws Exception {
        startConnectedCall();
        // Both screens are opened with the same intent extra carrying user 2; AddContactActivity
        // simply ignores what it does not need.
        for (Class<? extends Activity> screen : List.of(AddContactActivity.class, SelectedItemActivity.class)) {
            Intent open = new Intent(inCall.app, screen).putExtra(SelectedItemActivity.USER, server.findUser(2).toUser());
            View bar = Robolectric.buildActivity(screen, open).setup().get().findViewById(R.id.view_return_to_call);
            assertEquals(View.VISIBLE, bar.getVisibility());
            // Clears intents queued by earlier steps, so the next read sees only the one the bar's
            // click starts.
            shadowOf(inCall.app).clearNextStartedActivities();
            bar.performClick();
            assertEquals(CallActivity.class.getName(), shadowOf(inCall.app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Until the call service answers the screen's bind, the screen says it is connecting, and a zoom tap does nothing. */
    @Test
    public void theCallScreenSaysConnectingAndTakesAZoomTapBeforeItsServiceBinds() throws Exception {
        // Robolectric then refuses binds to CallService, so the screen never gets its service and
        // stays in its pre-bind state.
        shadowOf(inCall.app).declareComponentUnbindable(new ComponentName(inCall.app, CallService.class));
        assertTrue(CallHelper.initiateCall(inCall.host, server.findUser(4).toUser()));
        inCall.handOver();
        CallActivity activity = inCall.screen.get();
        assertEquals("Connecting", text(activity, R.id.textview_call_status));
        // Tapping zoom before the service binds must neither finish the screen nor throw.
        activity.findViewById(R.id.zoom_in).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDeclinedCallClosesTheCallersScreen() throws Exception {
        placeCall();
        // The test requires deny by the callee to return null; the screen then closes and the
        // record becomes concluded.
        assertEquals(null, server.deny(inCall.placed().id, 4));
        assertClosedToMainScreen(inCall.screen.get());
        assertEquals("concluded", inCall.placed().status);
        // Advances the main looper one second so the posted declined notice is shown before it is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Dan Eze declined the call", text(inCall.screen.get(), R.id.textview_notification));
        NotificationManager notifications = (NotificationManager) inCall.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification is looked up by its tag and id and must carry the same text as
        // the on-screen notice.
        assertEquals("Dan Eze declined the call", shadowOf(notifications).getNotification("DeclinedCall", 666).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void joiningAMeetingConnectsAtOnce() throws Exception {
        // A meeting needs no accept, so handOver is followed directly by waiting for the connected
        // flag.
        CallHelper.joinMeeting(inCall.host, "m-1");
        CallService calls = inCall.handOver();
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
        assertEquals(ActiveCall.CallType.Meeting, CallService.getActiveCall().get().getCallType());
        assertEquals("m-1", inCall.placed().meetingId);

        // Dan joins the meeting and leaves it: Ben's screen shows each notice, and its participant list follows.
        CallActivity activity = inCall.screen.get();
        CallParticipantListView participants = activity.findViewById(R.id.call_participant_list);
        // The server adds user 4 to the same meeting id; each join or leave reaches the screen as
        // a posted update, hence the looper idle before each check.
        server.joinMeeting(4, "m-1");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Dan Eze joined the call", text(activity, R.id.textview_notification));
        // The list count goes from 0 to 1 on the join and back to 0 on the leave.
        assertEquals(1, participants.size());
        server.leave(inCall.placed().id, 4);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Dan Eze left the call", text(activity, R.id.textview_notification));
        assertEquals(0, participants.size());
        // The caller stays connected after the only other participant leaves.
        assertTrue(calls.isCallConnected());
    }

    @Test
    public void hangingUpWhileRingingAbandonsTheCallAndClosesTheScreen() throws Exception {
        placeCall();
        // CopyOnWriteArrayList lets the hub callback append while the test thread later compares
        // the list, whichever thread the callback runs on.
        List<String> states = new CopyOnWriteArrayList<>();
        // Registered only after the call rings, so the list holds just the updates that hanging up
        // causes.
        server.addHubClient(new StandInServer.HubClient() {
            public void onUserUpdate(StandInServer.UserRecord user) {
            }

            public void onCallUpdate(StandInServer.CallRecord call) {
                states.add(call.status);
            }

            public void onDisconnect() {
            }
        });
        inCall.screen.get().findViewById(R.id.button_hangup).performClick();
        assertClosedToMainScreen(inCall.screen.get());
        // Hanging up while ringing must produce exactly two updates, abandoned then concluded, in
        // that order.
        assertEquals(List.of("abandoned", "concluded"), states);
    }

    @Test
    public void hangingUpEndsTheCallAndTheRatingIsSent() throws Exception {
        startConnectedCall();
        CallActivity activity = inCall.screen.get();
        // The warning fetched as the screen opened becomes visible only once the call connects, so
        // the test waits for it.
        TestHost.await(() -> activity.findViewById(R.id.in_call_warning_ui).getVisibility() == View.VISIBLE);
        assertEquals(inCallWarning.text, text(activity, R.id.in_call_warning_dialog_body));
        assertNotNull(activity.findViewById(R.id.in_call_warning_dialog).getBackground());

        activity.findViewById(R.id.button_hangup).performClick();
        TestHost.await(() -> activity.findViewById(R.id.post_call_ui).getVisibility() == View.VISIBLE);
        assertEquals("concluded", inCall.placed().status);
        // The service reports no current call as soon as the post-call screen shows, even though
        // the screen is still open.
        assertFalse(CallService.isCurrentlyInCall());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.post_call_dialog).getVisibility());
        assertEquals(postCallMessage.title, text(activity, R.id.post_call_dialog_title));
        assertEquals(postCallMessage.text, text(activity, R.id.post_call_dialog_body));

        long now = SystemClock.uptimeMillis();
        // The stars react to the touch-down itself, so a single ACTION_DOWN event is sent rather
        // than a click.
        activity.findViewById(R.id.post_call_star4).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Stars up to the chosen one are fully opaque (alpha 255); later ones are dimmed to 51 of
        // 255.
        assertEquals(255, ((ImageButton) activity.findViewById(R.id.post_call_star4)).getDrawable().getAlpha());
        assertEquals(51, ((ImageButton) activity.findViewById(R.id.post_call_star5)).getDrawable().getAlpha());
        activity.findViewById(R.id.button_close_portrait).performClick();
        // Closing sends the rating; the call record's ratings map holds 4 under the rater's user
        // id 2.
        assertEquals(Integer.valueOf(4), inCall.placed().ratings.get(2));

        // The closed call screen stops the call service (Android then destroys it): Ben is available again.
        inCall.end();
        TestHost.await(() -> "Active".equals(server.findUser(2).status));
    }

    @Test
    public void aDomainWithoutMessagesShowsTheRatingScreenOnly() throws Exception {
        // With neither domain message present, the screen must still reach the rating step.
        server.postCallMessage = null;
        server.inCallWarning = null;
        startConnectedCall();
        CallActivity activity = inCall.screen.get();
        activity.findViewById(R.id.button_hangup).performClick();
        TestHost.await(() -> activity.findViewById(R.id.post_call_ui).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.in_call_warning_ui).getVisibility());
        // no post-call message: its box and DONE stay hidden, the stars and Close show
        assertEquals(View.GONE, activity.findViewById(R.id.post_call_dialog).getVisibility());
        // isShown is true only if the view and every ancestor are visible and attached.
        assertTrue(activity.findViewById(R.id.post_call_star1).isShown());
        assertTrue(activity.findViewById(R.id.button_close_portrait).isShown());
        // the landscape Close (an image and the word Close) is hidden in portrait
        ImageButton landscapeClose = activity.findViewById(R.id.button_close_post_call_landscape);
        // The landscape Close must still be a complete control, with its image and the Close
        // string as its content description, even while hidden.
        assertFalse(landscapeClose.isShown());
        assertNotNull(landscapeClose.getDrawable());
        assertEquals(activity.getString(R.string.close), landscapeClose.getContentDescription());
    }
}
