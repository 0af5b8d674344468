/*
 * Each test logs in and opens a tab through openTab, which first waits for the two refusal bottom
 * sheets. It snapshots the server's callLinks or sentSms count, clicks a button, and reads the
 * dialog that answers through answer and message. The spinner property and server reachability are
 * shared process state: the @Before and @After methods set and restore them around every test.
 * Server counts are compared with snapshots taken before the action rather than with zero, so
 * entries the shared server already holds do not matter.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.murgupluoglu.flagkit.FlagKit;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Create a call link on the call link tab or send it by SMS; the smart-glasses tab creates and sends in one
 * step. The licence server refuses (stubs/shadows): the main screen shows its refusal sheets, the form offers no
 * expiration choice, and the server issues no link and sends no SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLinkTest {
    /**
     * The refusal text that all three tests expect in the answering dialog.
     */
    private static final String REFUSED = "Call links are not enabled for this domain";
    private final StandInServer server = StandInServer.get();

    /** A spinner reports a selection after layout and only when it changed, as on a device (Robolectric's switch). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void clearSpinnerSelection() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // createLinkIsRefusedByTheLicence makes the shared server unreachable. It is made
        // reachable again here so the next test starts connected.
        server.setReachable(true);
    }

    @Test
    public void createLinkIsRefusedByTheLicence() throws Exception {
        MainActivity activity = openTab("ben@example.com", "ben-pass-2", R.id.call_link);
        TextView expiration = activity.findViewById(R.id.textview_expiration);
        View create = activity.findViewById(R.id.button_create_link);

        // the refused licence allows no expiry choice: hours, date and never are not offered
        TestHost.await(() -> activity.findViewById(R.id.button_change_expiration).getVisibility() == View.GONE);
        // With no expiry choice, the form keeps its default one-hour text.
        assertEquals("Valid for 1 hour", expiration.getText().toString());
        // server.json: company optional, reference required, topic disabled
        TestHost.await(() -> activity.findViewById(R.id.call_link_config_topic_layout).getVisibility() == View.GONE);
        // A required field shows the required hint; the optional company field does not.
        assertEquals("This field is required", ((TextView) activity.findViewById(R.id.edittext_reference)).getHint().toString());

        // Choosing the help radio and confirming with OK switches the guide-or-help label to its
        // guidance text.
        activity.findViewById(R.id.button_change_guidance_mode).performClick();
        Dialog modeDialog = ShadowDialog.getLatestDialog();
        modeDialog.findViewById(R.id.radio_call_link_help).performClick();
        modeDialog.findViewById(R.id.button_ok_guide_or_help).performClick();
        assertEquals("Get guidance", ((TextView) activity.findViewById(R.id.textview_guide_or_help)).getText().toString());

        setText(activity, R.id.edittext_webclient_user, "Eva Gast");
        setText(activity, R.id.edittext_company_name, "Acme");
        // The create button stays disabled with the name and the optional company filled. Filling
        // the required reference is what enables it.
        assertFalse(create.isEnabled());
        setText(activity, R.id.edittext_reference, "Order 42");
        assertTrue(create.isEnabled());
        int links = server.callLinks.size();

        // the server refuses what its licence refuses; the form stays as filled
        assertEquals("Error", answer(create));
        assertEquals(REFUSED, message());
        assertEquals(links, server.callLinks.size());
        // The share view stays hidden because no link was issued, and the form keeps the values
        // typed in.
        assertEquals(View.GONE, activity.findViewById(R.id.share_call_link_view).getVisibility());
        assertEquals("Eva Gast", ((TextView) activity.findViewById(R.id.edittext_webclient_user)).getText().toString());

        // With the server unreachable, the answering dialog has the same "Error" title but a
        // connection message, and still no link is added.
        server.setReachable(false);
        assertEquals("Error", answer(create));
        assertEquals("Could not connect to the server", message());
        assertEquals(links, server.callLinks.size());
    }

    @Test
    public void sendLinkBySms() throws Exception {
        // Registers PhoneContacts under the contacts authority, so the phone URI returned at the
        // pick below resolves to its single row.
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        MainActivity activity = openTab("ben@example.com", "ben-pass-2", R.id.call_link);
        int sent = server.sentSms.size();

        // the country picker: libphonenumber's regions, each with FlagKit's drawable; the device's country first.
        // The sheet opens from a shown link, which the refusing licence never gives: the form's button opens it here.
        Dialog sheet = openSmsSheet(activity);
        Spinner country = sheet.findViewById(R.id.spinner_country);
        TextView number = sheet.findViewById(R.id.edittext_phone_number);
        // The spinner has one row per region that libphonenumber supports.
        assertEquals(PhoneNumberUtil.getInstance().getSupportedRegions().size(), country.getCount());
        // The number field starts with the calling code of the preselected country, "+1" here.
        assertEquals("+1", number.getText().toString());
        // Scans the rows by label until the France row is found.
        int france = 0;
        while (!rowText(country, france).equals("(+33) France")) france++;
        ImageView flag = country.getAdapter().getView(france, null, country).findViewById(R.id.image);
        // The row's flag is checked by the resource id FlagKit gives for "FR", not by its pixels.
        assertEquals(FlagKit.INSTANCE.getResId(activity, "FR"), shadowOf(flag.getDrawable()).getCreatedFromResId());
        country.setSelection(france);
        // Idling lets the selection listener run; with the property set in realSpinnerSelection,
        // it fires only after layout on the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("+33", number.getText().toString());
        // The hint shows an example number for the selected region.
        assertEquals("+33612345678", number.getHint().toString());

        // a number picked from the phone's contacts, from another country: the picker follows it, the digits stay
        sheet.findViewById(R.id.button_pick_contact).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns a result pointing at phone row 1; PhoneContacts answers any query with its UK
        // number.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        ShadowLooper.idleMainLooper();
        int uk = country.getSelectedItemPosition();
        // The picker follows the contact's calling code, +44, to the United Kingdom row, and the
        // number keeps the contact's own spacing.
        assertEquals("(+44) United Kingdom", rowText(country, uk));
        assertEquals("+44 7400 123456", number.getText().toString());

        // sending reaches the server, which refuses: call links are off for the domain
        assertEquals("Error", answer(sheet.findViewById(R.id.button_bs_send_sms)));
        assertEquals(REFUSED, message());
        // The sheet is dismissed after the refused send.
        assertFalse(sheet.isShowing());
        assertEquals(sent, server.sentSms.size());

        // a number nobody can parse: the country stays
        openSmsSheet(activity);
        // "+999" is not a known calling code, so parsing fails and the selection stays on the UK
        // row.
        number.setText("+999 1234");
        ShadowLooper.idleMainLooper();
        assertEquals(uk, country.getSelectedItemPosition());
    }

    @Test
    public void smartGlassesTabIsRefusedByTheLicence() throws Exception {
        // With this manufacturer the bottom navigation hides the call-link tab and shows the
        // smart-glasses tab, as asserted below.
        ShadowBuild.setManufacturer("Vuzix");
        MainActivity activity = openTab("ben@example.com", "ben-pass-2", R.id.smartglasses_call_link);
        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getMenu();
        assertFalse(tabs.findItem(R.id.call_link).isVisible());
        assertTrue(tabs.findItem(R.id.smartglasses_call_link).isVisible());
        TextView number = activity.findViewById(R.id.edittext_phone_number);
        int links = server.callLinks.size();
        int sent = server.sentSms.size();

        // One click on this tab both creates and sends. Neither the link count nor the SMS count
        // changes.
        number.setText("+4915112345678");
        assertEquals("Error", answer(activity.findViewById(R.id.button_send_sms)));
        assertEquals(REFUSED, message());
        assertEquals(links, server.callLinks.size());
        assertEquals(sent, server.sentSms.size());
    }

    /**
     * Clicks the form's send button and idles so the sheet can show; the sheet is then the latest
     * dialog.
     */
    private static Dialog openSmsSheet(MainActivity activity) {
        activity.findViewById(R.id.button_send_sms).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        return sheet;
    }

    /** Clicks the button and returns the title of the dialog that answers. */
    private static String answer(View button) throws InterruptedException {
        // The dialog that was latest before the click is kept. The reply arrives asynchronously,
        // so the wait lasts until a different dialog becomes the latest, and its title is read
        // from the AppCompat alert layout.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        TestHost.await(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Reads the body of the latest dialog, so it must be called right after answer, before any
     * other dialog opens.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Builds the row view from the adapter instead of reading on-screen children, so rows scrolled
     * out of view can be read too.
     */
    private static String rowText(Spinner spinner, int position) {
        return ((TextView) spinner.getAdapter().getView(position, null, spinner).findViewById(R.id.text)).getText().toString();
    }

    /** Logs in, opens the main screen (the refusing licence's sheets show) and selects a tab. */
    private MainActivity openTab(String email, String password, int tab) throws InterruptedException {
        Intent intent = TestHost.logIn(email, password);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Opening is done only once exactly two bottom-sheet dialogs are showing; fewer means the
        // refusal sheets have not arrived yet.
        TestHost.await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof BottomSheetDialog && d.isShowing()).count() == 2);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        // Idling lets the tab switch lay out its fragment before the test looks up its views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void setText(MainActivity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The phone's contacts app (the host's part): one contact with a UK mobile number, stored without its normalised form. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row whatever the URI, selection or sort order. Every requested column is
            // null except the phone number.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = ContactsContract.CommonDataKinds.Phone.NUMBER.equals(projection[i]) ? "+44 7400 123456" : null;
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the single-phone item type.
            return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
