/*
 * Opens https links on the app's own host as ACTION_VIEW intents and follows the screens they
 * start. A call link makes SelectedItemActivity start another SelectedItemActivity for the
 * contact, and that one places the call on StandInServer and starts PreCallActivity with an
 * ActiveCall. A meeting link goes straight to PreCallActivity. Malformed links end in an error
 * dialog with nothing started. Calls the test places are trimmed from the shared server
 * afterwards.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A link https://<hostname>/call/<email>/ or /join-meeting/<id>/ opens SelectedItemActivity, which looks the
 * person up on the stand-in server and starts the call, or joins the meeting, handing over to PreCallActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkCallTest {
    private final StandInServer server = StandInServer.get();
    /**
     * Read before the test places calls; removeCalls cuts extraCalls back to this length.
     */
    private final int fixtureCalls = server.extraCalls.size();
    private final SelviVexApp app = TestHost.app();

    @After
    public void removeCalls() {
        // Clearing the subList view drops only the calls this test added, since the server is
        // shared between tests.
        server.extraCalls.subList(fixtureCalls, server.extraCalls.size()).clear();
    }

    private Intent link(String path) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + app.getString(R.string.hostname) + path));
    }

    /** Opens the link as the system would: the activity its VIEW filter names. */
    private SelectedItemActivity open(Intent intent) {
        // Checks that the VIEW intent resolves to SelectedItemActivity before building it; if
        // nothing resolves, resolveActivity returns null and the field access throws.
        assertEquals(SelectedItemActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(SelectedItemActivity.class, intent).setup().get();
    }

    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        // Peeks until something has started, then takes it off the queue, so each call consumes
        // exactly one started activity.
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The link's error dialog; the licence refusal may show its own dialog after it. */
    private static boolean dialogShows(String message) {
        // Reads each shown dialog's message view; dialogs without one give null and are skipped,
        // and anyMatch lets other dialogs show alongside.
        return ShadowDialog.getShownDialogs().stream().map(d -> (TextView) d.findViewById(android.R.id.message))
                .anyMatch(text -> text != null && message.equals(text.getText().toString()));
    }

    @Test
    public void linksCallAPersonJoinAMeetingAndMalformedOnesAreRejected() throws Exception {
        // Audio and Bluetooth-connect permissions are granted before any link is opened, so the
        // call path below runs with both.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
        TestHost.logInThroughService("ben@example.com", "ben-pass-2");

        SelectedItemActivity linkScreen = open(link("/call/dan@example.com/"));
        // The call link does not place the call itself: it starts a second SelectedItemActivity
        // for the contact and finishes.
        Intent contact = awaitStarted(SelectedItemActivity.class);
        assertTrue(linkScreen.isFinishing());
        // Building the second screen with the contact intent is what looks up the person and
        // places the call.
        Robolectric.buildActivity(SelectedItemActivity.class, contact).setup();
        ActiveCall call = awaitStarted(PreCallActivity.class).getParcelableExtra("ACTIVE_CALL_KEY");
        assertEquals("Dan Eze", call.getRemoteUser().getName());
        // The newest entry in extraCalls is the call just placed; initiator 2 is the id of the
        // user logged in above, and the call stays pending until answered.
        StandInServer.CallRecord placed = server.extraCalls.get(server.extraCalls.size() - 1);
        assertEquals(2, placed.initiator);
        assertEquals("pending", placed.status);

        open(link("/join-meeting/m-1/"));
        // The meeting link needs no contact step; PreCallActivity receives an ActiveCall of type
        // Meeting named after the server's meeting.
        ActiveCall meeting = awaitStarted(PreCallActivity.class).getParcelableExtra("ACTIVE_CALL_KEY");
        assertEquals(ActiveCall.CallType.Meeting, meeting.getCallType());
        assertEquals("Weekly review", meeting.getMeetingName());

        // An id without an @ is refused with the malformed-email message, and a meeting link
        // without an id is refused with the invalid-id message.
        open(link("/call/not-an-email/"));
        assertTrue(dialogShows(app.getString(R.string.api_error_email_malformed)));
        open(link("/join-meeting/"));
        assertTrue(dialogShows(app.getString(R.string.meeting_invalid_id_goog)));
        // After both refusals, no activity is left in the started queue.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
