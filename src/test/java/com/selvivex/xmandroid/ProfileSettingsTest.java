package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selvivex.xmandroid.activities.LicensesActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.OnboardingActivity;
import com.selvivex.xmandroid.activities.ReportIssueActivity;
import com.selvivex.xmandroid.activities.TutorialActivity;
import com.selvivex.xmandroid.activities.Profile.ProfileActivity;
import com.selvivex.xmandroid.activities.Settings.SettingsActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.stubs.ShadowXMContext;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.video.VideoSize;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.audio.JavaAudioDeviceModule;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Profile, settings (with onboarding, tutorial and licences) and report an issue, opened after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    /**
     * The application instance whose started-activity queue and component graph every test reads.
     */
    private final SelviVexApp app = TestHost.app();
    /**
     * The main screen built after login; open clicks its menu items.
     */
    private MainActivity main;
    /**
     * The onboarding intent that the first login starts, kept so the tutorial step can later build
     * that screen from it.
     */
    private Intent onboarding;

    /** Every job starts on the main screen of a user who has just logged in for the first time (it opens the onboarding). */
    @Before
    public void logIn() throws Exception {
        // The same cleanup also runs after each test, so roots left by an earlier run are cleared
        // before login too.
        forgetFileProviderRoots();
        // setup drives the activity through create, start and resume, so its menu is ready for
        // clicks.
        main = Robolectric.buildActivity(MainActivity.class, TestHost.logIn("ben@example.com", "ben-pass-2")).setup().get();
        // Taking this intent off the queue leaves only the intents that the test's own taps start.
        onboarding = nextStarted();
    }

    @After
    public void forgetFileProviderRoots() {
        TestHost.forgetFileProviderRoots();
    }

    @After
    public void restoreServer() {
        // The report test switches the server off, so reachability is restored even when an
        // assertion fails midway.
        StandInServer.get().setReachable(true);
    }

    /**
     * Clicks a main-screen menu item and builds the activity that the click started, checking
     * first that it is the expected screen.
     */
    private <T extends Activity> T open(int menuItem, Class<T> screen) {
        shadowOf(main).clickMenuItem(menuItem);
        return start(screen, nextStarted());
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // buildActivity would build the requested class whatever the intent named, so this check
        // is what catches a tap that opened the wrong screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // Used to build a screen directly with a plain explicit intent, without going through a
        // tap.
        return start(screen, new Intent(TestHost.app(), screen));
    }

    private Intent nextStarted() {
        // Robolectric removes the intent it returns and gives null when nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView; any other view fails the cast.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsUserQrLoginCodeAndPasswordPage() throws Exception {
        ProfileActivity profile = open(R.id.menu_main_profile, ProfileActivity.class);
        assertEquals("Ben Cole", text(profile, R.id.textview_profile_name));
        assertEquals("ben@example.com", text(profile, R.id.textview_profile_email));
        assertEquals("BC", text(profile, R.id.textview_profile_circle));
        // The licence label must match whatever licence the shared preferences service holds.
        assertEquals(app.getComponent().getSharedPreferencesService().getLicense(), text(profile, R.id.textview_profile_license_type));

        profile.findViewById(R.id.button_create_qr_code).performClick();
        // The QR view is awaited inside the latest dialog before the dialog is read.
        TestHost.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.qr_code) != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The drawable is assumed to be a BitmapDrawable, so its pixels can be decoded.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // Copies the ARGB pixels row by row, with the bitmap width as the stride, as the ZXing
        // luminance source expects.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader the image holds only an unrotated code, which fits a
        // generated bitmap.
        String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText();
        // The code decodes to JSON carrying the account email and a login token.
        org.json.JSONObject payload = new org.json.JSONObject(code);
        assertEquals("ben@example.com", payload.getString("email"));
        code = payload.getString("token");
        // The first redeem returns user id 2 and a second returns null, so the token works only
        // once.
        assertEquals(Integer.valueOf(2), StandInServer.get().consumeSingleUseCode(code));
        assertNull(StandInServer.get().consumeSingleUseCode(code));

        View changePassword = profile.findViewById(R.id.button_change_password_dialog);
        // The change-password button is awaited until it becomes visible.
        TestHost.await(() -> changePassword.getVisibility() == View.VISIBLE);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://admin.webportal.example/forgotpassword"));
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // Robolectric's package manager has no browser, so this registers one whose filter accepts
        // https view intents, giving the link an activity to resolve to.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        changePassword.performClick();
        // Only the URI is compared, whatever component or flags the started intent carries.
        assertEquals(web.getData(), nextStarted().getData());

        // With this manufacturer string, a newly built profile hides both the QR and the password
        // buttons.
        ShadowBuild.setManufacturer("RealWear inc.");
        ProfileActivity glasses = start(ProfileActivity.class);
        assertEquals(View.GONE, glasses.findViewById(R.id.button_create_qr_code).getVisibility());
        assertEquals(View.GONE, glasses.findViewById(R.id.button_change_password_dialog).getVisibility());
    }

    @Test
    public void settingsWriteWhatTheAppReadsAndOpenTheirScreens() throws Exception {
        // Reads the same default shared preferences the settings screen writes, so each tap can be
        // checked through the app's getters.
        ApplicationSettingsPreferences settings = new ApplicationSettingsPreferences(
                PreferenceManager.getDefaultSharedPreferences(app), app, app.getComponent().getSharedPreferencesService());
        SettingsActivity screen = open(R.id.menu_main_settings, SettingsActivity.class);
        PreferenceFragmentCompat prefs = fragment(screen);
        // Before developer mode, both the developer category and the codec list are absent.
        assertNull(pref(prefs, R.string.prefCatDevSettings));
        assertNull(pref(prefs, R.string.video_codec));

        // Ten taps on the version entry bring up a confirmation dialog; its positive button turns
        // developer mode on.
        for (int i = 0; i < 10; i++) pref(prefs, R.string.about_version).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work that the confirmation posts; after it, the screen finishes and a new
        // settings screen is queued, which the next line builds.
        ShadowLooper.idleMainLooper();
        assertTrue(settings.isDeveloperModeEnabled());
        assertTrue(screen.isFinishing());
        prefs = fragment(start(SettingsActivity.class, nextStarted()));

        // Map.of accepts at most ten pairs, and there are exactly ten here, so an eleventh switch
        // needs Map.ofEntries.
        Map<Integer, BooleanSupplier> boxes = Map.of(
                R.string.use_front_camera, settings::isFrontCameraEnabled,
                R.string.prefAutoMute, settings::isAutoMuteEnabled,
                R.string.prefEnablePictureInPicture, settings::isPictureInPictureEnabled,
                R.string.show_in_app_updates, settings::isShowUpdatesEnabled,
                R.string.enable_statistics, settings::isDiagnosticsEnabled,
                R.string.show_call_type, settings::isShowCallTypeEnabled,
                R.string.prefUseHWEchoCanceler, settings::getUseHardwareAcousticEchoCanceler,
                R.string.pref_enable_beta_features, settings::isBetaFeaturesEnabled,
                R.string.pref_enable_remote_control, settings::isRemoteControlEnabled,
                R.string.prefAutoShareVideo, settings::isAutoShareVideoEnabled);
        // Map.of gives no iteration order, but each switch is checked on its own, so order does
        // not matter.
        for (Map.Entry<Integer, BooleanSupplier> box : boxes.entrySet()) {
            TwoStatePreference checkBox = pref(prefs, box.getKey());
            boolean before = checkBox.isChecked();
            // The getter must agree with the box before the click and flip with it after, which
            // proves each tap is written through.
            assertEquals(before, box.getValue().getAsBoolean());
            checkBox.performClick();
            assertEquals(!before, box.getValue().getAsBoolean());
        }
        // Each list value maps to a typed setting; for example, value "1" of the resolution list
        // reads back as a 144 by 256 size at 15.
        choose(pref(prefs, R.string.preferred_speaker), "2");
        assertEquals(AppRTCAudioManager.AudioDevice.EARPIECE, settings.getPreferredSpeaker());
        choose(pref(prefs, R.string.video_resolution), "1");
        assertEquals(new VideoSize(144, 256, 15), settings.getBackgroundVideoResolution());
        choose(pref(prefs, R.string.overlay_video_resolution), "3");
        assertEquals(new VideoSize(720, 1280, 30), settings.getOverlayVideoResolution());

        ListPreference codecs = pref(prefs, R.string.video_codec);
        assertEquals(List.of("Default", "VP8", "VP9", "H264 Constrained Baseline", "H264 High Profile"),
                Arrays.stream(codecs.getEntries()).map(CharSequence::toString).toList());
        // The engine's shadow records the codec preference list that the app hands over.
        ShadowXMContext engine = Shadow.extract(app.getComponent().getXMContextWrapper().getXMContext());
        // Value "6" narrows the engine to VP8 alone and stores index 6. Value "0" restores the
        // full ordered list from H264 High Profile down to VP8.
        choose(codecs, "6");
        assertEquals(List.of("VP8"), engine.getPreferredCodecs());
        assertEquals(6, settings.getPreferredVideoCodexIndex());
        choose(codecs, "0");
        assertEquals(List.of("H264_High_Profile", "H264_Main", "H264_Baseline", "H264_Constrained_Baseline", "VP8"), engine.getPreferredCodecs());
        assertEquals(0, settings.getPreferredVideoCodexIndex());

        pref(prefs, R.string.send_logs).performClick();
        // peek leaves the intent queued, so the next line can still take it.
        TestHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The started intent wraps the share intent in EXTRA_INTENT.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("application/zip", share.getType());
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        // The shared URI must sit under the app's file provider at logfiles, and its last segment
        // names the file.
        assertEquals("content://com.selvivex.xmandroid.fileprovider/logfiles/" + zip.getLastPathSegment(), zip.toString());
        // The same file under filesDir/logfiles must be a zip holding just the one log entry.
        assertEquals(List.of("xmandroidlog.txt"), zipEntries(new FileInputStream(new File(app.getFilesDir(), "logfiles/" + zip.getLastPathSegment()))));

        pref(prefs, R.string.run_tutorial).performClick();
        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After checking the class of the new intent, the screen is built from the intent kept at
        // login.
        OnboardingActivity onboarding = start(OnboardingActivity.class, this.onboarding);
        onboarding.findViewById(R.id.textview_onboarding_call_links_link).performClick();
        TutorialActivity tutorial = start(TutorialActivity.class, nextStarted());
        ViewPager slides = tutorial.findViewById(R.id.slider_viewpage);
        // The tutorial has five slides; on the last one, index 4, the skip label turns into the
        // done string.
        assertEquals(5, slides.getAdapter().getCount());
        assertEquals("Skip", text(tutorial, R.id.tutorial_skip));
        slides.setCurrentItem(4);
        assertEquals(tutorial.getString(R.string.tutorial_done), text(tutorial, R.id.tutorial_skip));
        onboarding.findViewById(R.id.button_get_started).performClick();
        assertTrue(onboarding.isFinishing());

        // The licences entry is found by its title through a recursive search over the screen.
        titled(prefs.getPreferenceScreen(), app.getString(R.string.pref_title_licenses)).performClick();
        LicensesActivity licenses = start(LicensesActivity.class, nextStarted());
        String page = shadowOf((WebView) licenses.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/open_source_licenses.html", page);
        // read returns the first byte or -1 at end of file, so a value above zero shows the page
        // exists and is not empty.
        try (InputStream html = app.getAssets().open(Uri.parse(page).getLastPathSegment())) {
            assertTrue(html.read() > 0);
        }

        // Ten further taps while in developer mode switch it off with no dialog, and the restarted
        // screen hides the developer category again.
        for (int i = 0; i < 10; i++) pref(prefs, R.string.about_version).performClick();
        assertFalse(settings.isDeveloperModeEnabled());
        assertNull(pref(fragment(start(SettingsActivity.class, nextStarted())), R.string.prefCatDevSettings));
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity screen) {
        // Returns null while no fragment is attached to the container.
        return (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.settings_fragment_container);
    }

    /**
     * Looks up by the key string resource. The generic return is unchecked, so a wrong type only
     * fails at the caller's assignment, and a missing key gives null.
     */
    private static <T extends Preference> T pref(PreferenceFragmentCompat prefs, int key) {
        return prefs.findPreference(prefs.getString(key));
    }

    private static Preference titled(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // Searches depth first: a preference whose title matches wins; otherwise a group is
            // searched before the next sibling.
            Preference found = title.contentEquals(p.getTitle()) ? p : p instanceof PreferenceGroup g ? titled(g, title) : null;
            if (found != null) return found;
        }
        // null when no preference anywhere in the tree has that title.
        return null;
    }

    /** On a device with a built-in echo canceler, the setting reaches the audio module the app builds when it comes back from the background. */
    @Test
    public void echoCancelerSettingReachesTheAudioModuleBuiltWhenTheAppComesBack() throws Exception {
        // WebRTC keeps the effects it found for the process, so it looks again.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(), UUID.randomUUID().toString(),
                AudioEffect.EFFECT_INSERT, "Echo canceler", "TC58"));
        // The field is set by name through reflection, so a renamed field in WebRTC fails here.
        ReflectionHelpers.setStaticField(Class.forName("org.webrtc.audio.WebRtcAudioEffects"), "cachedEffects", null);
        // The app's foreground tracker as a new process has it (Robolectric keeps an earlier test's).
        ReflectionHelpers.setStaticField(SelviVexAppLifecycleHandler.class, "mInstance", null);
        // Registers the app with a fresh tracker so that pausing and resuming the screen count as
        // leaving and returning to the foreground.
        SelviVexAppLifecycleHandler.init(app).addListener(app);
        // The setting is among the advanced ones, which show in developer mode.
        new ApplicationSettingsPreferences(PreferenceManager.getDefaultSharedPreferences(app), app, app.getComponent().getSharedPreferencesService()).putDeveloperMode(true);
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, nextStarted()).setup();
        TwoStatePreference echoCanceler = pref(fragment(screen.get()), R.string.prefUseHWEchoCanceler);
        XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
        ShadowXMContext engine = Shadow.extract(wrapper.getXMContext());
        // The setting starts on, so the first click turns it off and the second turns it back on,
        // matching the expected values false then true.
        for (boolean on : new boolean[]{false, true}) {
            echoCanceler.performClick();
            // Pausing and then advancing the looper by the tracker's check delay lets it decide
            // the app is in the background; by then the engine holds no audio module, shown as 0.
            screen.pause();
            ShadowLooper.idleMainLooper(SelviVexAppLifecycleHandler.CHECK_DELAY, TimeUnit.MILLISECONDS);
            assertEquals(0, engine.getAudioDeviceModule());
            // Resuming brings the app back, and the wrapper builds a new module whose native
            // pointer must be the one handed to the engine.
            screen.resume();
            JavaAudioDeviceModule module = ReflectionHelpers.getField(wrapper, "mAudioDeviceModule");
            assertEquals(module.getNativeAudioDeviceModulePointer(), engine.getAudioDeviceModule());
            // Reads the module's private audio input and its echo-canceler flag, which has to
            // follow the setting.
            assertEquals(on, ReflectionHelpers.getField(ReflectionHelpers.getField(module, "audioInput"), "isAcousticEchoCancelerSupported"));
        }
    }

    /** Taps the list preference and the entry with this value in its dialog. */
    private static void choose(ListPreference list, String value) {
        // The looper is idled after the tap so the dialog shows, and again after the item click so
        // the choice is stored before the check.
        list.performClick();
        ShadowLooper.idleMainLooper();
        // The item index comes from the value; a value not in the list gives -1.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(list.findIndexOfValue(value));
        ShadowLooper.idleMainLooper();
        assertEquals(value, list.getValue());
    }

    @Test
    public void reportIssueSendsSubjectMessageDeviceAndLogs() throws Exception {
        ReportIssueActivity report = open(R.id.menu_main_report_issue, ReportIssueActivity.class);
        // The reporter email field is prefilled with the logged-in account.
        assertEquals("ben@example.com", text(report, R.id.edittext_issue_reporter_email));
        ((TextView) report.findViewById(R.id.edittext_issue_details)).setText("Video freezes");
        report.findViewById(R.id.button_report_issue).performClick();
        // The screen finishes once sending succeeds, and it is awaited until then.
        TestHost.await(report::isFinishing);
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
        // The count is kept so the failing attempt can later be shown to add no report.
        int reports = StandInServer.get().issueReports.size();
        StandInServer.IssueReport sent = StandInServer.get().issueReports.get(reports - 1);
        // The report carries user id 2, the email as its subject, the typed details, a device
        // description and a zipped log.
        assertEquals(2, sent.userId());
        assertEquals("ben@example.com", sent.subject());
        assertEquals("Video freezes", sent.message());
        assertNotNull(sent.device());
        assertEquals(List.of("xmandroidlog.txt"), zipEntries(new ByteArrayInputStream(sent.log())));

        // restoreServer turns this back on after the test.
        StandInServer.get().setReachable(false);
        ReportIssueActivity failing = open(R.id.menu_main_report_issue, ReportIssueActivity.class);
        ((TextView) failing.findViewById(R.id.edittext_issue_details)).setText("Video freezes");
        View send = failing.findViewById(R.id.button_report_issue);
        send.performClick();
        // The button is awaited until it is enabled again, which shows the attempt has ended.
        TestHost.await(send::isEnabled);
        Dialog error = ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        // On failure an error dialog shows the connection message and the screen stays open.
        assertEquals("Could not connect to the server", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertFalse(failing.isFinishing());
        assertEquals(reports, StandInServer.get().issueReports.size());
    }

    /**
     * Lists entry names in stream order; try-with-resources closes the zip and the stream under
     * it.
     */
    private static List<String> zipEntries(InputStream in) throws Exception {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) names.add(e.getName());
        }
        return names;
    }
}
