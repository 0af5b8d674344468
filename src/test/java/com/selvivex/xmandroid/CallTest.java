package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J23, J24, J26: a call placed to a contact or a meeting joined goes from PreCallActivity through CallService to
 * CallActivity, connects when the server says so, and after hanging up the post-call screen takes a rating, its stars
 * showing the rating chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final InCall inCall = new InCall();
    private final StandInServer server = inCall.server;

    @Before
    public void logIn() throws Exception {
        inCall.logIn();
    }

    @After
    public void endCall() {
        inCall.end();
    }

    private void startConnectedCall() throws InterruptedException {
        assertTrue(CallHelper.initiateCall(inCall.host, server.findUser(4).toUser()));
        CallService calls = inCall.handOver();
        assertTrue(calls.isWaitingForAccept());
        assertEquals("pending", inCall.placed().status);
        assertEquals("Dan Eze", calls.getRemoteUser().get().getName());

        assertEquals(null, server.accept(inCall.placed().id, 4));
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
    }

    @Test
    public void callToAContactRingsAndConnectsOnceAccepted() throws Exception {
        startConnectedCall();
        assertEquals("active", inCall.placed().status);
        assertTrue(CallService.isOngoingCall());
    }

    @Test
    public void joiningAMeetingConnectsAtOnce() throws Exception {
        CallHelper.joinMeeting(inCall.host, "m-1");
        CallService calls = inCall.handOver();
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
        assertEquals(ActiveCall.CallType.Meeting, CallService.getActiveCall().get().getCallType());
        assertEquals("m-1", inCall.placed().meetingId);
    }

    @Test
    public void hangingUpEndsTheCallAndTheRatingIsSent() throws Exception {
        startConnectedCall();
        CallActivity activity = inCall.screen.get();
        activity.findViewById(R.id.button_hangup).performClick();
        TestHost.await(() -> activity.findViewById(R.id.post_call_ui).getVisibility() == View.VISIBLE);
        assertEquals("concluded", inCall.placed().status);
        assertFalse(CallService.isCurrentlyInCall());

        // the domain sends no post-call message: its box and DONE stay hidden, the stars and Close show
        assertEquals(View.GONE, activity.findViewById(R.id.post_call_dialog).getVisibility());
        assertTrue(activity.findViewById(R.id.post_call_star1).isShown());
        assertTrue(activity.findViewById(R.id.button_close_portrait).isShown());

        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.post_call_star4).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(255, ((ImageButton) activity.findViewById(R.id.post_call_star4)).getDrawable().getAlpha());
        assertEquals(51, ((ImageButton) activity.findViewById(R.id.post_call_star5)).getDrawable().getAlpha());
        activity.findViewById(R.id.button_close_portrait).performClick();
        assertEquals(Integer.valueOf(4), inCall.placed().ratings.get(2));
    }
}
