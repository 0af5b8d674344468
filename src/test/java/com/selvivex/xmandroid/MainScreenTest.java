package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.selvivex.xmandroid.activities.AddContactActivity;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.Profile.ProfileActivity;
import com.selvivex.xmandroid.activities.ReportIssueActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.Settings.SettingsActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.fragments.CreateCallLinkFragment;
import com.selvivex.xmandroid.fragments.RecentListFragment;
import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The main screen after login, its history and contacts, the selected item, the
 * licence sheets, the billboard and the permission prompts, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Server user ids. BEN is the logged-in user, whose contact set the server keys as "2"; CARA
     * is the user the contact tests add to and remove from that set.
     */
    private static final int BEN = 2, CARA = 3;
    /**
     * Tests mutate this server object directly, and restoreServer resets each change, so the next
     * test sees the starting data again.
     */
    private final StandInServer server = StandInServer.get();
    private final SelviVexApp app = TestHost.app();
    /**
     * Kept so the permissions test can pause and resume the same activity instance.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Null until openMainScreen runs; openContacts relies on that to decide whether the main
     * screen still has to be opened.
     */
    private MainActivity activity;

    /**
     * Runs even when a test fails midway, so a leftover offline server, added contact, call 200,
     * Busy status or in-call flag never leaks into the next test.
     */
    @After
    public void restoreServer() {
        server.setReachable(true);
        server.removeContact(BEN, CARA);
        server.extraCalls.removeIf(c -> c.id == 200);
        server.findUser(1).status = "Active";
        // A static field outlives the activity; if it stayed true, every later sign-out would get
        // the "can't log out while in a call" dialog instead of the confirmation.
        ReflectionHelpers.setStaticField(CallService.class, "mCurrentlyInCall", false);
    }

    @Test
    public void mainScreenTabsMenuAndNetworkBanner() throws Exception {
        // Recent is the default tab, so its title and fragment show before any click, and the
        // smart-glasses call-link item is hidden from the bottom navigation.
        openMainScreen();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.recent), toolbar.getTitle().toString());
        assertTrue(shownFragment() instanceof RecentListFragment);
        assertFalse(bottomItem(R.id.smartglasses_call_link));

        // A bottom-navigation click posts a fragment change; idle() lets it commit before the
        // fragment and toolbar title are read.
        activity.findViewById(R.id.contacts).performClick();
        idle();
        assertTrue(shownFragment() instanceof ContactsFragment);
        assertEquals(activity.getString(R.string.contacts), toolbar.getTitle().toString());
        // The filter action belongs to Contacts only; returning to Recent hides it again.
        assertTrue(toolbar.getMenu().findItem(R.id.menu_main_filter).isVisible());
        activity.findViewById(R.id.call_link).performClick();
        idle();
        assertTrue(shownFragment() instanceof CreateCallLinkFragment);
        assertEquals(activity.getString(R.string.action_bar_call_link), toolbar.getTitle().toString());
        activity.findViewById(R.id.recent).performClick();
        idle();
        assertTrue(shownFragment() instanceof RecentListFragment);
        assertFalse(toolbar.getMenu().findItem(R.id.menu_main_filter).isVisible());

        // Each menu entry starts one activity, and assertStarted consumes one intent from the
        // queue, so each check must follow its own click.
        menu(R.id.menu_main_profile);
        assertStarted(ProfileActivity.class);
        menu(R.id.menu_main_settings);
        assertStarted(SettingsActivity.class);
        menu(R.id.menu_main_report_issue);
        assertStarted(ReportIssueActivity.class);
        // Registers a handler for exactly this URL in the shadow package manager, so the help
        // item's ACTION_VIEW intent resolves and is recorded.
        installBrowserFor("https://knowledge.example");
        menu(R.id.menu_help_settings);
        assertEquals("https://knowledge.example", shadowOf(activity).getNextStartedActivity().getDataString());

        // With the in-call flag set, sign-out must refuse; the flag is cleared again right after
        // so the later sign-out reaches the confirmation.
        ReflectionHelpers.setStaticField(CallService.class, "mCurrentlyInCall", true);
        menu(R.id.menu_main_signout);
        assertEquals(activity.getString(R.string.dialog_cant_logout_while_in_a_call), dialogMessage());
        alert().dismiss();
        ReflectionHelpers.setStaticField(CallService.class, "mCurrentlyInCall", false);

        // The banner follows the websocket checker's periodic reachability test, so the loop
        // advances the looper clock until the banner changes in each direction.
        View banner = activity.findViewById(R.id.framelayout_main_networkstatus);
        assertEquals(View.GONE, banner.getVisibility());
        server.setReachable(false);
        runNetworkChecksUntil(() -> banner.getVisibility() == View.VISIBLE);
        server.setReachable(true);
        runNetworkChecksUntil(() -> banner.getVisibility() == View.GONE);

        menu(R.id.menu_main_signout);
        assertEquals(activity.getString(R.string.dialog_logout), dialogMessage());
        // Confirming shows the logout overlay and queues LoginService with LOG_OUT. Robolectric
        // only records started services, so runLoginService runs it by hand; the login screen is
        // awaited with peek so assertStarted can still consume it.
        click(alert(), Dialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout_layout).getVisibility());
        assertEquals(LoginService.Action.LOG_OUT, runLoginService());
        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertStarted(LoginActivity.class);
        assertFalse(app.getComponent().getXMContextWrapper().isLoggedIn());
    }

    @Test
    public void callHistoryLoadsRefreshesAndOpensItems() throws Exception {
        // Rows come newest first: a call link, a scheduled session, an incoming multi-party call
        // shown as "+3", an incoming and an outgoing direct call, and one more direct call.
        openMainScreen();
        RecyclerView list = activity.findViewById(R.id.recyclerview_activity);
        assertEquals(List.of("Gina Hale", "Weekly review", "Anna Berg +3", "Dan Eze", "Anna Berg", "Anna Berg"), texts(list, R.id.textview_title));
        assertEquals(List.of(activity.getString(R.string.call_link), activity.getString(R.string.session_goog),
                activity.getString(R.string.incoming_mpc_call_goog), "dan@example.com", "anna@example.com", "anna@example.com"),
                texts(list, R.id.textview_content));
        // Times are formatted through the same PrettyDateTime path the app uses, so the assertion
        // holds whatever the formatting locale.
        assertEquals(time("2026-12-03T08:15:00Z"), row(list, 3).<TextView>findViewById(R.id.textview_time).getText().toString());
        // resId compares the drawable resource a background or image was inflated from, not the
        // Drawable object.
        assertEquals(R.drawable.ic_calendar_today_white_24, resId(row(list, 1).<ImageView>findViewById(R.id.imageview_call_type).getBackground()));
        assertEquals(R.drawable.ic_call_received_grey_24, resId(row(list, 3).findViewById(R.id.imageview_call_direction).getBackground()));
        assertEquals(R.drawable.ic_call_made_grey_24, resId(row(list, 4).findViewById(R.id.imageview_call_direction).getBackground()));
        // The incoming caller shows no presence dot; row 4's user is user 1, whose status starts
        // as Active and shows as online.
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.imageview_status).getVisibility());
        assertEquals(R.drawable.circle_online, resId(row(list, 4).<ImageView>findViewById(R.id.imageview_status).getDrawable()));

        // A new call shows after pull to refresh; the hub's pushes update presence and calls.
        StandInServer.CallRecord call = new StandInServer.CallRecord();
        // Id 200 is the one restoreServer removes; the call is between user 1 and BEN, started by
        // user 1.
        call.id = 200;
        call.initiator = 1;
        call.participants = List.of(1, BEN);
        call.status = "active";
        call.createdAt = "2026-11-30T08:00:00Z";
        call.acceptedAt = "2026-11-30T08:00:05Z";
        server.addCall(call);
        RecentListFragment recent = (RecentListFragment) shownFragment();
        // The test calls onRefresh directly in place of a swipe. The list grows from 6 to 7 rows,
        // and the new call is older than every existing row, so it lands last at index 6.
        recent.onRefresh();
        TestHost.await(() -> list.getAdapter().getItemCount() == 7);
        assertEquals(time(call.createdAt), texts(list, R.id.textview_time).get(6));
        // Both changes reach the app as hub pushes, not by refresh. Once concluded, call 200 jumps
        // to index 0, dated by its updatedAt, and user 1's dot turns busy.
        server.setStatus(1, "Busy");
        server.updateCall(200, "concluded");
        ShadowLooper.idleMainLooper();
        assertEquals(time(call.updatedAt), texts(list, R.id.textview_time).get(0));
        assertEquals("Anna Berg", texts(list, R.id.textview_title).get(0));
        assertEquals(R.drawable.circle_busy, resId(row(list, 0).<ImageView>findViewById(R.id.imageview_status).getDrawable()));

        // A refresh against an offline server raises an error alert. Reachability comes back
        // before OK is clicked, so anything run after OK talks to a working server, and the 7 rows
        // stay in place.
        server.setReachable(false);
        recent.onRefresh();
        TestHost.await(() -> alert() != null);
        assertEquals("Could not connect to the server", dialogMessage());
        server.setReachable(true);
        click(alert(), Dialog.BUTTON_POSITIVE);
        TestHost.await(() -> !((SwipeRefreshLayout) activity.findViewById(R.id.swiperefreshlayout_activity_list)).isRefreshing());
        assertEquals(7, list.getAdapter().getItemCount());

        // The row is found by title rather than position because the pushes above reordered the
        // list.
        row(list, texts(list, R.id.textview_title).indexOf("Dan Eze")).findViewById(R.id.linearlayout_activity_item).performClick();
        Intent opened = assertStarted(SelectedItemActivity.class);
        assertEquals("Dan Eze", ((User) opened.getSerializableExtra(SelectedItemActivity.USER)).getName());
    }

    @Test
    public void contactsListSearchFilterAndRefresh() throws Exception {
        // CARA is added before the tab loads, so a "C" section appears with her in it.
        server.addContact(BEN, CARA);
        openContacts();
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // Position 0 is the add-contact row, which contactTexts skips. So position 2 is the first
        // name (online) and position 6 the last name, which has no presence dot.
        assertEquals(List.of("A", "Anna Berg", "C", "Cara Diaz", "D", "Dan Eze"), contactTexts(list));
        assertEquals(R.drawable.circle_online, resId(row(list, 2).<ImageView>findViewById(R.id.imageview_contactlist_status).getDrawable()));
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.imageview_contactlist_status).getVisibility());
        row(list, 0).findViewById(R.id.linearlayout_add_contact).performClick();
        assertStarted(AddContactActivity.class);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The search view filters by typed text: "dan" leaves one header and one name, and
        // clearing the text brings back the full list.
        toolbar.getMenu().performIdentifierAction(R.id.menu_main_search, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_view).getVisibility());
        ((TextView) activity.findViewById(com.miguelcatalan.materialsearchview.R.id.searchTextView)).setText("dan");
        assertEquals(List.of("D", "Dan Eze"), contactTexts(list));
        ((TextView) activity.findViewById(com.miguelcatalan.materialsearchview.R.id.searchTextView)).setText("");

        // Each click toggles a row from its current state, and the choice carries over to the next
        // opening. Rows are All, Personal, then two teams: 0,1,2 keeps only the second team; 1,3
        // then turns Personal back on and the team off; 0 turns All on, giving all 6 entries.
        filterTeams(0, 1, 2); // only Support
        assertEquals(List.of("A", "Anna Berg", "C", "Cara Diaz"), contactTexts(list));
        filterTeams(1, 3); // only personal contacts
        assertEquals(List.of("C", "Cara Diaz"), contactTexts(list));
        filterTeams(0); // all
        assertEquals(6, contactTexts(list).size());

        // After the server drops CARA, a manual refresh takes the list from 6 entries to 4,
        // because her "C" header goes too.
        server.removeContact(BEN, CARA);
        ((SwipeRefreshLayout.OnRefreshListener) shownFragment()).onRefresh();
        TestHost.await(() -> contactTexts(list).size() == 4);
        assertEquals(List.of("A", "Anna Berg", "D", "Dan Eze"), contactTexts(list));
    }

    @Test
    public void addContactByEmail() throws Exception {
        openContacts();
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // Both failures surface as an alert on AddContactActivity: adding your own address gives a
        // fixed string, and an unknown address gives the server's message.
        assertEquals(activity.getString(R.string.cant_add_yourself), addContactError("ben@example.com"));
        assertEquals("No user with the email nobody@example.com", addContactError("nobody@example.com"));

        // A successful lookup finishes AddContactActivity and opens the user's selected-item
        // screen with only the add button shown.
        SelectedItemActivity selected = addContactScreen("cara@sso.example.com");
        View add = selected.findViewById(R.id.button_add_contact);
        assertEquals(View.VISIBLE, add.getVisibility());
        // Adding swaps the buttons, writes CARA into BEN's set on the server, and the main
        // screen's contact list picks her up without a manual refresh.
        add.performClick();
        TestHost.await(() -> selected.findViewById(R.id.button_remove_contact).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, add.getVisibility());
        assertTrue(server.contacts.get("2").contains(CARA));
        TestHost.await(() -> contactTexts(list).contains("Cara Diaz"));
        assertEquals(List.of("A", "Anna Berg", "C", "Cara Diaz", "D", "Dan Eze"), contactTexts(list));
    }

    @Test
    public void removePersonalContactAfterConfirm() throws Exception {
        server.addContact(BEN, CARA);
        openContacts();
        RecyclerView list = activity.findViewById(R.id.contact_list);
        // Position 4 is CARA, under the "C" header at position 3.
        row(list, 4).findViewById(R.id.linearlayout_contactlist).performClick();
        SelectedItemActivity selected = Robolectric.buildActivity(SelectedItemActivity.class, assertStarted(SelectedItemActivity.class)).setup().get();
        // Removal needs confirmation: the server still holds the contact while the dialog is up,
        // and only the positive button removes it.
        selected.findViewById(R.id.button_remove_contact).performClick();
        TestHost.await(() -> alert() != null);
        androidx.appcompat.app.AlertDialog confirm = alert();
        assertEquals(selected.getString(R.string.dialog_title_remove_contact), ((TextView) confirm.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(server.contacts.get("2").contains(CARA));
        click(confirm, Dialog.BUTTON_POSITIVE);
        TestHost.await(() -> selected.findViewById(R.id.button_add_contact).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, selected.findViewById(R.id.button_remove_contact).getVisibility());
        assertFalse(server.contacts.get("2").contains(CARA));
    }

    @Test
    public void selectedItemLayouts() throws Exception {
        openMainScreen();
        RecyclerView recent = activity.findViewById(R.id.recyclerview_activity);
        // Position 0 is the call-link row: it shows the call-link label in place of an address and
        // offers no add, guidance or presence.
        SelectedItemActivity guest = openRow(recent, 0);
        assertEquals(guest.getString(R.string.call_link), text(guest, R.id.userContact_email));
        assertGone(guest, R.id.button_add_contact, R.id.userContact_startRemoteGuidanceButton, R.id.userContact_status_circle);

        SelectedItemActivity meeting = openRow(recent, 1);
        assertEquals("Weekly review", text(meeting, R.id.userContact_name));
        assertEquals(meeting.getString(R.string.session_goog), text(meeting, R.id.userContact_email));
        assertGone(meeting, R.id.userContact_startRemoteGuidanceButton, R.id.userContact_status);

        SelectedItemActivity mpc = openRow(recent, 2);
        // A multi-party row shows the participant count as its name and lists each participant.
        assertEquals("3 " + mpc.getString(R.string.participants), text(mpc, R.id.userContact_name));
        RecyclerView participants = mpc.findViewById(R.id.participants_recyclerview);
        assertEquals(View.VISIBLE, participants.getVisibility());
        assertEquals(3, participants.getAdapter().getItemCount());

        // A team contact opened from Recent before the Contacts tab has been shown: the main screen has loaded the contacts.
        SelectedItemActivity fromRecent = openRow(recent, 3);
        // A team contact can start remote guidance but has neither add nor remove, since team
        // membership isn't a personal contact.
        assertEquals("Dan Eze", text(fromRecent, R.id.userContact_name));
        assertEquals(View.VISIBLE, fromRecent.findViewById(R.id.userContact_startRemoteGuidanceButton).getVisibility());
        assertGone(fromRecent, R.id.button_add_contact, R.id.button_remove_contact);

        // A user outside both teams and personal contacts can be added but not called for
        // guidance.
        SelectedItemActivity notAdded = addContactScreen("cara@sso.example.com");
        assertEquals(View.VISIBLE, notAdded.findViewById(R.id.button_add_contact).getVisibility());
        assertGone(notAdded, R.id.button_remove_contact, R.id.userContact_startRemoteGuidanceButton);

        server.addContact(BEN, CARA);
        openContacts();
        RecyclerView contacts = activity.findViewById(R.id.contact_list);
        // Position 2 is the first team name. Its status text follows presence pushes: Active shows
        // as available, and Busy as in a call with the busy dot.
        SelectedItemActivity team = openRow(contacts, 2);
        assertEquals("Anna Berg", text(team, R.id.userContact_name));
        assertEquals(team.getString(R.string.available), text(team, R.id.userContact_status));
        assertEquals(View.VISIBLE, team.findViewById(R.id.userContact_startRemoteGuidanceButton).getVisibility());
        assertGone(team, R.id.button_add_contact, R.id.button_remove_contact);
        server.setStatus(1, "Busy");
        ShadowLooper.idleMainLooper();
        assertEquals(team.getString(R.string.in_a_call), text(team, R.id.userContact_status));
        assertEquals(R.drawable.circle_busy, resId(team.<ImageView>findViewById(R.id.userContact_status_circle).getDrawable()));

        // A personal contact offers both removal and remote guidance.
        SelectedItemActivity personal = openRow(contacts, 4);
        assertEquals(View.VISIBLE, personal.findViewById(R.id.button_remove_contact).getVisibility());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.userContact_startRemoteGuidanceButton).getVisibility());

    }

    @Test
    public void licenceSheetsShowAndLogOut() throws Exception {
        openMainScreen();
        TestHost.await(() -> shownSheets().size() == 2);
        List<BottomSheetDialog> sheets = shownSheets();
        assertNotNull(sheets.get(0).findViewById(R.id.text_view_domain_expired));
        assertEquals(app.getString(R.string.user_paying_subscription_period_expired_goog),
                ((TextView) sheets.get(1).findViewById(R.id.text_view_subscription_expired)).getText().toString());

        // Logging out from the sheet finishes the activity at once, and LoginService gets
        // FORCE_LOG_OUT. The logged-out state is awaited because it only changes once the service
        // has run.
        sheets.get(0).findViewById(R.id.button_logout).performClick();
        assertTrue(activity.isFinishing());
        assertStarted(LoginActivity.class);
        assertEquals(LoginService.Action.FORCE_LOG_OUT, runLoginService());
        TestHost.await(() -> !app.getComponent().getXMContextWrapper().isLoggedIn());
    }

    @Test
    public void billboardShowsOpensAndStaysDismissed() throws Exception {
        // The login intent is kept to build a second MainActivity later.
        Intent main = openMainScreen();
        View backdrop = activity.findViewById(R.id.billboard_backdrop);
        // The billboard text arrives asynchronously, so the test waits for it before checking the
        // backdrop.
        TestHost.await(() -> server.billboard.text.equals(text(activity, R.id.billboard_main_text)));
        assertEquals(View.VISIBLE, backdrop.getVisibility());
        installBrowserFor(server.billboard.url);
        activity.findViewById(R.id.tap_to_read_more_area).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.billboard.url, browser.getDataString());

        // Dismissal persists: a fresh MainActivity from the same intent loads the same text but
        // keeps the backdrop hidden.
        activity.findViewById(R.id.button_dismiss_billboard).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, backdrop.getVisibility());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestHost.await(() -> server.billboard.text.equals(text(again, R.id.billboard_main_text))
                && again.findViewById(R.id.billboard_backdrop).getVisibility() == View.GONE);
    }

    @Test
    public void permissionsAskedInTurnThenRetrySettingsCancel() throws Exception {
        // Cards come one at a time: microphone, notifications, then nearby devices, each answer
        // moving on to the next.
        openMainScreen();
        answerPermission(Manifest.permission.RECORD_AUDIO, R.string.mic_permission_text, true);
        answerPermission(Manifest.permission.POST_NOTIFICATIONS, R.string.notification_permission_text, false);
        answerPermission(Manifest.permission.NEARBY_WIFI_DEVICES, R.string.nearby_devices_permission_text, true);

        // Because one request was denied, a dialog follows the last card. Its positive button asks
        // again for just the denied permission, now with the permanent-denial text.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permissions_missing_or_required), shadowOf(refused).getMessage().toString());
        click(refused, Dialog.BUTTON_POSITIVE);
        answerPermission(Manifest.permission.POST_NOTIFICATIONS, R.string.permission_denied_permanent_content, false);

        // Clears the queue so the next started activity read is the settings intent. The negative
        // button opens this package's app-details settings.
        shadowOf(activity).clearNextStartedActivities();
        click(ShadowAlertDialog.getLatestAlertDialog(), Dialog.BUTTON_NEGATIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Pausing and resuming stands for returning from settings; the still-denied permission is
        // asked for again.
        controller.pause().resume();
        answerPermission(Manifest.permission.POST_NOTIFICATIONS, R.string.permission_denied_permanent_content, false);

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(last.isShowing());
        // The neutral button closes the dialog and removes the permission fragment from the
        // activity.
        click(last, Dialog.BUTTON_NEUTRAL);
        assertFalse(last.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.permission_fragment));
    }

    // Helpers

    private Intent openMainScreen() throws Exception {
        // TestHost logs in and returns the intent that starts MainActivity; setup() takes the
        // activity through create, start and resume.
        Intent main = TestHost.logIn("ben@example.com", "ben-pass-2");
        controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_activity);
        // The recent list filling up shows that login and the first history fetch finished.
        TestHost.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Tests that push presence or call changes from the server need the hub connected, or the
        // pushes never reach the app.
        TestHost.await(this::hubConnected);
        // Drops activities started during startup, so assertStarted sees only those the test
        // triggers.
        shadowOf(activity).clearNextStartedActivities();
        return main;
    }

    /** The websocket checker has connected the hub, so the server's pushes arrive. */
    private boolean hubConnected() {
        try {
            // The checked XMContextException becomes an AssertionError, so this can be used as a
            // plain boolean condition in TestHost.await.
            return app.getComponent().getXMContextWrapper().isWebsocketConnected();
        } catch (XMContextException e) {
            throw new AssertionError(e);
        }
    }

    private void openContacts() throws Exception {
        // A test that already opened the main screen keeps the same activity, so recent and
        // contacts share one screen.
        if (activity == null) openMainScreen();
        activity.findViewById(R.id.contacts).performClick();
        TestHost.await(() -> {
            RecyclerView list = activity.findViewById(R.id.contact_list);
            // More than one item is needed because position 0 is always the add-contact row.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
    }

    /** Runs the next LoginService job the app asked for (the app starts CallService too) and returns its action. */
    private LoginService.Action runLoginService() {
        Intent intent;
        // The app may also start CallService, so non-LoginService intents are skipped;
        // assertNotNull fails once the queue runs dry.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(intent);
        } while (!LoginService.class.getName().equals(intent.getComponent().getClassName()));
        Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
        // The action is read back from the same intent the service just ran with.
        return (LoginService.Action) intent.getSerializableExtra(LoginService.ACTION);
    }

    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private boolean bottomItem(int id) {
        return ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation))
                .getMenu().findItem(id).isVisible();
    }

    private void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Dialog buttons deliver their clicks through the dialog's handler. */
    private static void click(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button) : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)).performClick();
        idle();
    }

    /** Runs the main looper a frame ahead, so posted fragment changes and menu updates are done. */
    private static void idle() {
        // Moves the looper clock 50 ms ahead, so work posted with a short delay also runs.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private Intent assertStarted(Class<? extends Activity> type) {
        // Consumes the intent, so each started activity can be asserted only once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The newest alert still showing (the licence sheets are dialogs too, shown again on each licence refresh). */
    private static androidx.appcompat.app.AlertDialog alert() {
        // The last dialog still showing wins; dismissed alerts and the bottom sheets are skipped.
        // It returns null when none is showing, which the awaits rely on.
        androidx.appcompat.app.AlertDialog alert = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) alert = (androidx.appcompat.app.AlertDialog) dialog;
        }
        return alert;
    }

    private static String dialogMessage() {
        // Fails with a NullPointerException when no alert is showing, so callers await one first.
        return ((TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertGone(Activity activity, int... ids) {
        for (int id : ids) assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }

    private static int resId(Drawable drawable) {
        // Robolectric records the resource a drawable was inflated from; 0 would mean it was built
        // in code.
        return shadowOf(drawable).getCreatedFromResId();
    }

    private static String time(String iso) {
        // Parses the ISO timestamp and formats it the way history rows do.
        return PrettyDateTime.timeToHistoryTime(PrettyDateTime.convertIso8601ToDateTime(iso));
    }

    private void installBrowserFor(String url) {
        // Only the package and activity names are needed for the intent to resolve.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    /** Lets the websocket checker's 3 s rounds run until the condition holds. */
    private static void runNetworkChecksUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each moving the clock by 1 s, sleeping 20 ms so background work can
        // post back, then draining the looper. That is about 500 s of simulated time before the
        // final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lays the list out and returns its row at position (the RecyclerView binds only laid-out rows). */
    private static View row(RecyclerView list, int position) {
        // Scrolling first brings the target position into the bound range before layout.
        list.scrollToPosition(position);
        layOut(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static void layOut(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // A fixed 1080 x 5000 px size keeps a whole list like these bound at once; rows outside
        // the laid-out range have no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
    }

    private static List<String> texts(RecyclerView list, int id) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        // Calls row() for each position, so every row is laid out before its text is read.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Headers and contact names, after the add-contact row. */
    private static List<String> contactTexts(RecyclerView list) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView header = row.findViewById(R.id.titleTextView);
            TextView name = row.findViewById(R.id.textview_contactlist_title);
            // The add-contact row has neither view, so it adds nothing; header and name rows use
            // different layouts.
            if (header != null) texts.add(header.getText().toString());
            else if (name != null) texts.add(name.getText().toString());
        }
        return texts;
    }

    private SelectedItemActivity openRow(RecyclerView list, int position) {
        View row = row(list, position);
        // Recent rows and contact rows use different clickable containers, so the method works on
        // either list.
        View clickable = row.findViewById(R.id.linearlayout_activity_item);
        (clickable != null ? clickable : row.findViewById(R.id.linearlayout_contactlist)).performClick();
        // The recorded intent is turned into a running SelectedItemActivity, and idling lets its
        // data load.
        SelectedItemActivity selected = Robolectric.buildActivity(SelectedItemActivity.class, assertStarted(SelectedItemActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return selected;
    }

    /** Unchecks or checks the filter dialog's rows (All, Personal contacts, then each team) and confirms. */
    private void filterTeams(int... rows) {
        // The dialog keeps its checked rows between openings, so each call toggles from the state
        // the previous call left.
        menu(R.id.menu_main_filter);
        androidx.appcompat.app.AlertDialog dialog = alert();
        ListView items = dialog.getListView();
        for (int row : rows) {
            items.performItemClick(items.getChildAt(row), row, items.getItemIdAtPosition(row));
        }
        click(dialog, Dialog.BUTTON_POSITIVE);
    }

    private AddContactActivity typeEmailAndConfirm(String email) {
        // Each call builds a fresh AddContactActivity, so earlier attempts leave no typed text
        // behind.
        AddContactActivity add = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(activity, AddContactActivity.class)).setup().get();
        ((TextView) add.findViewById(R.id.edittext_username)).setText(email);
        // Confirming starts the lookup; success or failure shows up later, hence the awaits in
        // both callers.
        shadowOf(add).clickMenuItem(R.id.add_contact_ok);
        return add;
    }

    private String addContactError(String email) throws InterruptedException {
        typeEmailAndConfirm(email);
        TestHost.await(() -> alert() != null);
        String message = dialogMessage();
        // Dismissed so the next attempt's alert isn't confused with this one.
        alert().dismiss();
        return message;
    }

    private SelectedItemActivity addContactScreen(String email) throws InterruptedException {
        AddContactActivity add = typeEmailAndConfirm(email);
        // Peek waits for the start without consuming it; the intent is taken below to build the
        // selected screen.
        TestHost.await(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertTrue(add.isFinishing());
        SelectedItemActivity selected = Robolectric.buildActivity(SelectedItemActivity.class, shadowOf(add).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return selected;
    }

    private List<BottomSheetDialog> shownSheets() {
        List<BottomSheetDialog> sheets = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BottomSheetDialog && dialog.isShowing()) sheets.add((BottomSheetDialog) dialog);
        }
        // The domain-expired sheet sorts as 0 and every other sheet as 1, so it comes first.
        sheets.sort((a, b) -> (a.findViewById(R.id.text_view_domain_expired) != null ? 0 : 1) - (b.findViewById(R.id.text_view_domain_expired) != null ? 0 : 1));
        return sheets;
    }

    private String permissionText() {
        return text(activity, R.id.explanation_text);
    }

    /** The shown permission card explains the permission; its button asks, and the answer moves on. */
    private void answerPermission(String permission, int explanation, boolean grant) {
        // Idling first lets the next card replace the previous one.
        idle();
        assertEquals(activity.getString(explanation), permissionText());
        activity.findViewById(R.id.permission_fragment).findViewById(R.id.button).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each card requests exactly one permission.
        assertEquals(List.of(permission), List.of(request.requestedPermissions));
        // The grant is recorded in the shadow app before the result arrives, so any check the app
        // makes on it passes.
        if (grant) shadowOf(app).grantPermissions(permission);
        // The result goes straight to the activity, as the system would deliver it after the
        // prompt.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
    }
}
