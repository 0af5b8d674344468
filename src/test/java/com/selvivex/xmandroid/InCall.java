/*
 * Sets up and tears down a connected call for the in-call test classes. The caller must use logIn,
 * then startConnectedCall, then end, in that order. Because Robolectric does not start services or
 * activities by itself, handOver runs each hand-off by hand: PreCallActivity, then CallService,
 * then the binder registration, then CallActivity. The service and screen fields hold these
 * controllers for the tests to use until end releases them.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.helpers.CallHelper;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The in-call tests' shared setup: Ben logged in, his call going from PreCallActivity through CallService (run here as
 * Android would) to CallActivity, and the teardown that ends it. Each test class makes one and calls it from @Before/@After.
 */
final class InCall {
    /**
     * The shared server of fixture data; its call lists outlive a single test, which is why end
     * trims them.
     */
    final StandInServer server = StandInServer.get();
    final SelviVexApp app = TestHost.app();
    /**
     * The number of calls in the fixture when this object is built; end removes every call added
     * after that index.
     */
    private final int fixtureCalls = server.extraCalls.size();
    /** A plain activity to place calls from. */
    Activity host;
    /**
     * Both controllers stay null until handOver runs, and end resets them.
     */
    ServiceController<CallService> service;
    ActivityController<CallActivity> screen;

    /** Ben logs in with the microphone and Bluetooth granted. */
    void logIn() throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        TestHost.logInThroughService("ben@example.com", "ben-pass-2");
        // A bare activity to place calls from, so the call flow starts without any of the app's
        // own screens.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Closes the call screen, destroys the call service and forgets the calls the test placed. */
    void end() {
        // The null checks let end run after a test that failed before any call began.
        if (screen != null) screen.close();
        if (service != null) service.destroy();
        screen = null;
        service = null;
        // Clearing the subList removes those entries from extraCalls itself, leaving only the
        // fixture's own calls for the next test.
        server.extraCalls.subList(fixtureCalls, server.extraCalls.size()).clear();
    }

    /** Waits for the app to start an activity and checks it is the one expected. */
    Intent awaitStarted(Class<?> next) throws InterruptedException {
        // getNextStartedActivity consumes the intent it returns, so each started activity can be
        // awaited only once, in order.
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(next.getName(), started.getComponent().getClassName());
        return started;
    }

    /** PreCallActivity starts CallService (run here as Android would); once it is up, CallActivity opens and binds to it. */
    CallService handOver() throws InterruptedException {
        Robolectric.buildActivity(PreCallActivity.class, awaitStarted(PreCallActivity.class)).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CallService.class.getName(), start.getComponent().getClassName());
        // The service is created and given its start command (flags 0, start id 1), the way
        // Android would after startService.
        service = Robolectric.buildService(CallService.class, start).create();
        service.startCommand(0, 1);
        // The binder is registered before CallActivity is set up, because setting it up binds to
        // the service and must receive this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CallService.class), new ComponentName(app, CallService.class), service.get().onBind(start));
        screen = Robolectric.buildActivity(CallActivity.class, awaitStarted(CallActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        return service.get();
    }

    /** The call the test placed last. */
    StandInServer.CallRecord placed() {
        // Fails with an index error if no call has been placed yet.
        return server.extraCalls.get(server.extraCalls.size() - 1);
    }

    /** Ben calls Dan, who accepts; returns the connected call's screen. */
    CallActivity startConnectedCall() throws InterruptedException {
        // Calls user 4; initiateCall must report true, or nothing is started for handOver to
        // await.
        assertTrue(CallHelper.initiateCall(host, server.findUser(4).toUser()));
        handOver();
        // The server's accept is expected to return null when user 4's acceptance of the call goes
        // through.
        assertEquals(null, server.accept(placed().id, 4));
        // Waits on CallActivity's static connected flag, which is shared across instances.
        TestHost.await(() -> CallActivity.mCallConnected);
        return screen.get();
    }
}
