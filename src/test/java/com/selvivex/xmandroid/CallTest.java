package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * J23, J24, J26: a call placed to a contact or a meeting joined goes from PreCallActivity through CallService to
 * CallActivity, connects when the server says so, and after hanging up the post-call screen takes a rating.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private final StandInServer server = StandInServer.get();
    private final int fixtureCalls = server.extraCalls.size();
    private final SelviVexApp app = TestHost.app();
    private Activity host;
    private ServiceController<CallService> service;
    private ActivityController<CallActivity> screen;

    @Before
    public void logIn() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        Intent login = new Intent(app, LoginService.class).putExtra(LoginService.ACTION, LoginService.Action.LOG_IN)
                .putExtra(LoginService.PASSWORD, "ben-pass-2");
        app.getComponent().getSharedPreferencesService().putEmail("ben@example.com");
        Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1);
        TestHost.await(app.getComponent().getXMContextWrapper()::isLoggedIn);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void endCall() {
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
        server.extraCalls.subList(fixtureCalls, server.extraCalls.size()).clear();
    }

    private Intent awaitStarted(Class<?> next) throws InterruptedException {
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** PreCallActivity starts CallService (run here as Android would); once it is up, CallActivity opens and binds to it. */
    private CallService handOver() throws InterruptedException {
        Robolectric.buildActivity(PreCallActivity.class, awaitStarted(PreCallActivity.class)).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), start.getComponent().getClassName());
        service = Robolectric.buildService(CallService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CallService.class), service.get().onBind(start));
        screen = Robolectric.buildActivity(CallActivity.class, awaitStarted(CallActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    private StandInServer.CallRecord placed() {
        return server.extraCalls.get(server.extraCalls.size() - 1);
    }

    private void startConnectedCall() throws InterruptedException {
        assertTrue(CallHelper.initiateCall(host, server.findUser(4).toUser()));
        CallService calls = handOver();
        assertTrue(calls.isWaitingForAccept());
        assertEquals("pending", placed().status);
        assertEquals("Dan Eze", calls.getRemoteUser().get().getName());

        assertEquals(null, server.accept(placed().id, 4));
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
    }

    @Test
    public void callToAContactRingsAndConnectsOnceAccepted() throws Exception {
        startConnectedCall();
        assertEquals("active", placed().status);
        assertTrue(CallService.isOngoingCall());
    }

    @Test
    public void joiningAMeetingConnectsAtOnce() throws Exception {
        CallHelper.joinMeeting(host, "m-1");
        CallService calls = handOver();
        TestHost.await(() -> CallActivity.mCallConnected);
        assertTrue(calls.isCallConnected());
        assertEquals(ActiveCall.CallType.Meeting, CallService.getActiveCall().get().getCallType());
        assertEquals("m-1", placed().meetingId);
    }

    @Test
    public void hangingUpEndsTheCallAndTheRatingIsSent() throws Exception {
        startConnectedCall();
        CallActivity activity = screen.get();
        activity.findViewById(R.id.button_hangup).performClick();
        TestHost.await(() -> activity.findViewById(R.id.post_call_ui).getVisibility() == View.VISIBLE);
        assertEquals("concluded", placed().status);
        assertFalse(CallService.isCurrentlyInCall());

        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.post_call_star4).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        activity.findViewById(R.id.button_close_portrait).performClick();
        assertEquals(Integer.valueOf(4), placed().ratings.get(2));
    }
}
