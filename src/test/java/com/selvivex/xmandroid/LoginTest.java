/*
 * Drives the login screens with clicks and checks the results on the app's native context wrapper,
 * the stored preferences and the ShadowXMContext. Work the screens hand to LoginService is run by
 * hand through TestHost.runLoginService or runLoginServices. The helpers then poll TestHost.await
 * for the screen, action or dialog that should follow. awaitStarted drains the started-activity
 * queue until the wanted name appears, so a screen passed over on the way is gone for later waits.
 * Each test covers one path: password, stored tokens at the next start, federated sign-in through
 * a web view or a Custom Tabs browser, a QR code on smart glasses, advanced settings and the two
 * ways of being signed out.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.FileProvider;

import com.selvivex.xmandroid.activities.AuthorizationHandlerActivity;
import com.selvivex.xmandroid.activities.FederatedLoginActivity;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.LoginAdvancedSettingsActivitiy;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.activities.QrScannerActivity;
import com.selvivex.xmandroid.activities.SmartGlassesLoginActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.domain.models.LoginStatus;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.stubs.ShadowXMContext;
import com.selvivex.xmandroid.stubs.StandInServer;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ConnectionServerFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.function.Supplier;
import java.util.zip.ZipInputStream;

/**
 * Logging in and out from the launcher against the stand-in server (stubs/data/server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SelviVexApp app = TestHost.app();
    private final XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
    private final ApplicationSharedPreferences prefs = app.getComponent().getSharedPreferencesService();

    @After
    public void clearProxy() {
        // The advanced-settings test sets JVM-wide proxy properties; clearing them keeps them out
        // of later tests run in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static LoginActivity launch() {
        // setup() takes the screen through create, start and resume, so each call gives a fresh
        // resumed login screen.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Opens the email form, enters the email and lets the login service look up how it signs in. */
    private static LoginActivity submitEmail(String email) {
        LoginActivity activity = launch();
        // The email form stays hidden until sign in is pressed, as rightPasswordLogsIn checks.
        activity.findViewById(R.id.button_open_sign_in).performClick();
        setText(activity, R.id.edittext_login_email, email);
        activity.findViewById(R.id.button_email_next).performClick();
        // The lookup of how the email signs in runs as a LoginService job, so it only happens when
        // run here.
        TestHost.runLoginService();
        return activity;
    }

    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        return awaitStarted(() -> shadowOf(app).getNextStartedActivity(), screen.getName());
    }

    /** Waits until the app starts this screen or action (passing over others it starts) and returns the intent. */
    private static Intent awaitStarted(Supplier<Intent> next, String screenOrAction) throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestHost.await(() -> {
            // Takes intents off the queue until one matches; explicit intents match by component
            // class, and implicit ones such as a chooser or a browser tab match by action.
            for (Intent intent; found[0] == null && (intent = next.get()) != null; ) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
                if (screenOrAction.equals(name)) found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent awaitStartedForResult(Activity activity, String screenOrAction) throws InterruptedException {
        return awaitStarted(() -> {
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // A null IntentForResult means nothing more was started for a result, which ends the
            // drain loop.
            return started == null ? null : started.intent;
        }, screenOrAction);
    }

    private <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        // The screen is built with the intent the app actually started, so it sees the extras it
        // was given.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    /** Runs the LoginService jobs the app has asked for so far; other services are not part of these jobs. */
    private void runLoginServices() {
        // Drains the whole started-services queue; intents for other services are taken off and
        // dropped, and each LoginService intent runs once with start id 1.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(LoginService.class.getName())) {
                Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Waits for a shown dialog whose view with this id (message or title) says the text. */
    private static AlertDialog awaitDialog(int id, String text) throws InterruptedException {
        AlertDialog[] found = new AlertDialog[1];
        TestHost.await(() -> {
            // The shown-dialog list also keeps dialogs that have since been dismissed, so
            // isShowing filters them out; if several match, the last one wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView view = dialog.findViewById(id);
                if (dialog.isShowing() && view != null && text.contentEquals(view.getText())) found[0] = (AlertDialog) dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowXMContext nativeContext() throws Exception {
        // Shadow.extract returns the Robolectric shadow of the native context, which records what
        // the app set on it.
        return Shadow.extract(wrapper.getXMContext());
    }

    private void assertLoggedInAs(String email) throws Exception {
        awaitStarted(MainActivity.class);
        assertTrue(wrapper.isLoggedIn());
        assertEquals(email, prefs.getLoggedInUser().getEmail());
        // The tokens held by the native context must be the ones stored in the preferences, since
        // the next start logs in from the stored copy.
        assertEquals(wrapper.getXMContext().getLoggedInToken(), prefs.getLogInToken());
        assertEquals(wrapper.getXMContext().getRefreshToken(), prefs.getRefreshToken());
        // blockingFirst waits for the login use case's first emission and reads its status.
        assertEquals(LoginStatus.LoggedIn, app.getComponent().getLoginUseCase().execute().blockingFirst().getStatus());
    }

    // Email and password

    @Test
    public void rightPasswordLogsIn() throws Exception {
        LoginActivity activity = launch();
        // Sign in shows alone until it is pressed.
        assertEquals(View.GONE, activity.findViewById(R.id.email_form).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.login_progress).getVisibility());
        // Fills in and submits the email and then the password through TestHost, running the login
        // service as it goes.
        TestHost.enterEmailAndPassword(activity, "ben@example.com", "ben-pass-2");

        assertLoggedInAs("ben@example.com");
        assertTrue(activity.isFinishing());
        assertEquals("Ben Cole", prefs.getLoggedInUser().getName());
        // After login the native context is polling the server and has device info registered.
        assertTrue(nativeContext().isPolling());
        assertNotNull(nativeContext().getDeviceInfo());
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        LoginActivity activity = launch();
        TestHost.enterEmailAndPassword(activity, "ben@example.com", "anna-pass-1");

        awaitDialog(android.R.id.message, "Wrong email or password");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(wrapper.isLoggedIn());
        // With no login, the stored token stays empty.
        assertEquals("", prefs.getLogInToken());
    }

    @Test
    public void emailWithoutAtIsRefusedByTheScreen() throws Exception {
        LoginActivity activity = submitEmail("ben.example.com");
        View passwordForm = activity.findViewById(R.id.password_form);
        // An address without an @ still gets past the email step to the password form; the refusal
        // comes only at login.
        TestHost.await(() -> passwordForm.getVisibility() == View.VISIBLE);

        setText(activity, R.id.edittext_login_password, "ben-pass-2");
        activity.findViewById(R.id.button_login).performClick();

        awaitDialog(android.R.id.message, app.getString(R.string.error_invalid_email));
        // The address is refused by the screen before any service is started, so the queue stays
        // empty.
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(wrapper.isLoggedIn());
    }

    // The next start logs in with the stored tokens

    @Test
    public void storedTokensLogInOnTheNextStart() throws Exception {
        TestHost.logIn("ben@example.com", "ben-pass-2");
        String firstRefreshToken = prefs.getRefreshToken();
        // Tearing down drops the native context while the tokens stay stored, as at the end of a
        // run.
        LoginService.scheduleLoginServiceJob(app, LoginService.Action.TEAR_DOWN);
        TestHost.runLoginService();
        TestHost.await(() -> !wrapper.isXmContextPresent());

        launch();
        // The new launch schedules a login from the stored refresh token, and this runs it.
        TestHost.runLoginService();

        assertLoggedInAs("ben@example.com");
        // Logging in from the refresh token hands back a new refresh token, which replaces the old
        // one in the preferences.
        assertNotEquals(firstRefreshToken, prefs.getRefreshToken());
    }

    // Federated login through the sign-in page and the xmr://auth redirect

    /** Enters a federated user's email and returns the screen that opens the sign-in page. */
    private ActivityController<AuthorizationHandlerActivity> beginFederatedLogin() throws Exception {
        submitEmail("cara@sso.example.com");
        // The screen keeps its spinner up for a second before it starts the federated login.
        TestHost.await(() -> {
            // Each poll moves the main looper on 200 ms, so the spinner's delay runs out after
            // about five polls and the federated job is started.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(app).peekNextStartedService() != null;
        });
        TestHost.runLoginService();
        // The controller is returned rather than the activity, so the Custom Tabs test can pause
        // it and deliver a new intent later.
        return Robolectric.buildActivity(AuthorizationHandlerActivity.class, awaitStarted(AuthorizationHandlerActivity.class)).setup();
    }

    @Test
    public void cancellingTheEmailFormWhileTheLookupAnswersStartsNoFederatedLogin() throws Exception {
        LoginActivity activity = submitEmail("cara@sso.example.com");
        // The broadcast action is matched by the string as the app sends it; once it arrives, the
        // lookup has answered and the spinner's delay is running.
        TestHost.await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(sent -> "AuthMehtodsNotification".equals(sent.getAction())));
        // the spinner's second: the user cancels
        activity.findViewById(R.id.button_email_cancel).performClick();
        // Running the looper 2 s past the delay starts no service, so cancelling stopped the
        // federated login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void federatedUserLogsInThroughTheSignInPage() throws Exception {
        String url = beginFederatedLogin().get().getIntent().getStringExtra(AuthorizationHandlerActivity.URL);
        // The page the screen opens is the server's OAuth connect endpoint, with the port written
        // out.
        assertTrue(url.startsWith("https://server-v6.example:443/oauth/connect?"));
        // No browser with custom tabs here: the app's own web view opens the page.
        FederatedLoginActivity page = open(FederatedLoginActivity.class);
        WebView webView = page.findViewById(R.id.federated_webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // federatedSignIn returns the redirect URL the server sends after a correct password.
        String redirect = StandInServer.get().federatedSignIn(url, "cara-pass-3");
        // Telling the web view's client the redirect has loaded is what makes the page hand the
        // result back and finish.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, redirect);
        assertTrue(page.isFinishing());
        open(LoginActivity.class);
        // Runs the login jobs the redirect scheduled, including fetching tokens for the federated
        // user.
        runLoginServices();

        assertLoggedInAs("cara@sso.example.com");
        assertEquals("Cara Diaz", prefs.getLoggedInUser().getName());
    }

    @Test
    public void federatedUserLogsInThroughACustomTabsBrowser() throws Exception {
        ComponentName browser = installCustomTabsBrowser();
        ActivityController<AuthorizationHandlerActivity> waiting = beginFederatedLogin();
        // The tab is an implicit VIEW intent with no component, so it is matched by action; its
        // package pins it to the installed browser.
        Intent tab = awaitStarted(() -> shadowOf(app).getNextStartedActivity(), Intent.ACTION_VIEW);
        assertEquals(browser.getPackageName(), tab.getPackage());
        // Pausing and stopping the waiting screen puts it behind the browser, as when the tab is
        // in front.
        waiting.pause().stop();

        // The browser opens the redirect; Android hands it to the waiting screen (singleTask, singleInstance) or a new one.
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.get().federatedSignIn(tab.getDataString(), "cara-pass-3")));
        ActivityInfo handler = app.getPackageManager().resolveActivity(deepLink, 0).activityInfo;
        assertEquals(AuthorizationHandlerActivity.class.getName(), handler.name);
        // The branch follows the launch mode the app declares: a single-task or single-instance
        // screen receives the redirect as a new intent, and any other mode gets a new instance.
        if (handler.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || handler.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
            waiting.newIntent(deepLink).restart().resume();
        } else {
            // setClassName makes the deep link explicit, which buildActivity needs to construct
            // the screen.
            Robolectric.buildActivity(AuthorizationHandlerActivity.class, deepLink.setClassName(app, handler.name)).setup();
        }
        open(LoginActivity.class);
        runLoginServices();

        assertLoggedInAs("cara@sso.example.com");
    }

    /** Installs a browser that opens web links and offers a Custom Tabs service. */
    private ComponentName installCustomTabsBrowser() {
        // The browser is registered with the package manager's shadow, so intent resolution and
        // Custom Tabs discovery both find it.
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName activity = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addActivityIfNotPresent(activity);
        packages.addIntentFilterForActivity(activity, web);
        ComponentName service = new ComponentName("org.example.browser", "org.example.browser.TabsService");
        packages.addServiceIfNotPresent(service);
        packages.addIntentFilterForService(service, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
        // No browser process runs here to bind to: the tab opens without a session, as before the service connects.
        shadowOf(app).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        return activity;
    }

    // Smart glasses log in from a scanned QR code

    @Test
    public void glassesLogInFromAScannedQrCode() throws Exception {
        // With this manufacturer, the launcher hands over to the smart-glasses login and finishes,
        // as the next lines check.
        ShadowBuild.setManufacturer("Vuzix");
        LoginActivity activity = launch();
        SmartGlassesLoginActivity glasses = open(SmartGlassesLoginActivity.class);
        assertTrue(activity.isFinishing());

        glasses.findViewById(R.id.button_qr_scan).performClick();
        Intent scan = awaitStartedForResult(glasses, QrScannerActivity.class.getName());
        // Asks the server for a one-time code for user id 2, the account whose email goes in the
        // payload.
        String code = StandInServer.get().createSingleUseCode(2);
        String payload = "{\"email\":\"ben@example.com\",\"token\":\"" + code + "\",\"server\":\"https://server-v6.example\"}";
        // Delivers the scanner's answer as a result for the intent the glasses screen started.
        shadowOf(glasses).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", payload));
        TestHost.runLoginService();

        assertLoggedInAs("ben@example.com");
        assertEquals("https://server-v6.example:443", nativeContext().getServerAddress());
        // Consuming the code again returns null, so the login used it up.
        assertNull(StandInServer.get().consumeSingleUseCode(code));
    }

    // Advanced settings

    @Test
    public void advancedSettingsAreTestedSavedUsedAndReset() throws Exception {
        // Proxy system properties are read into the settings form, as the proxy host field shows
        // below.
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "3128");
        LoginActivity activity = launch();
        // Four taps on the advanced menu button open the advanced settings screen.
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.advanced_menu_button).performClick();
        LoginAdvancedSettingsActivitiy settings = open(LoginAdvancedSettingsActivitiy.class);
        assertEquals("server-v6.example", text(settings, R.id.edittext_login_server));
        assertEquals("proxy.example", text(settings, R.id.edittext_login_proxy_host));

        // Unticking the secure box below makes the address http; the server answers the connection
        // test on 8080 but not on 8081.
        setText(settings, R.id.edittext_login_server, "onprem.example");
        setText(settings, R.id.edittext_login_server_port, "8081");
        ((CheckBox) settings.findViewById(R.id.checkbox_login_is_secure_protocol)).setChecked(false);
        settings.findViewById(R.id.button_login_advanced_settings_test_connection).performClick();
        // The failed test leaves a dialog open, which is dismissed before the port is changed and
        // the test runs again.
        awaitDialog(androidx.appcompat.R.id.alertTitle, app.getString(R.string.test_connection_failed)).dismiss();
        setText(settings, R.id.edittext_login_server_port, "8080");
        settings.findViewById(R.id.button_login_advanced_settings_test_connection).performClick();
        awaitDialog(androidx.appcompat.R.id.alertTitle, app.getString(R.string.test_connection_ok));

        setText(settings, R.id.edittext_login_proxy_username, "pat");
        setText(settings, R.id.edittext_login_proxy_password, "pat-proxy");
        // Saving finishes the screen, and the next login uses the saved server and proxy
        // credentials.
        settings.findViewById(R.id.button_login_advanced_settings_save).performClick();
        assertTrue(settings.isFinishing());
        TestHost.logIn("ben@example.com", "ben-pass-2");
        assertTrue(wrapper.isLoggedIn());
        assertEquals("http://onprem.example:8080", nativeContext().getServerAddress());
        assertEquals("pat", nativeContext().getProxySettings().getUsername());
        assertEquals("pat-proxy", nativeContext().getProxySettings().getPassword());

        settings = Robolectric.buildActivity(LoginAdvancedSettingsActivitiy.class).setup().get();
        // Reset and then save restores the default secure server with its port, as read back
        // through ConnectionServerFactory.
        settings.findViewById(R.id.button_login_advanced_settings_reset_settings).performClick();
        settings.findViewById(R.id.button_login_advanced_settings_save).performClick();
        assertEquals("https://server-v6.example:443", ConnectionServerFactory.getServer(prefs));
    }

    @Test
    public void advancedSettingsShareTheLogsAsZip() throws Exception {
        LoginActivity activity = launch();
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.advanced_menu_button).performClick();
        // FileProvider keeps its paths per authority in a static cache: a test before this one ran in another files dir.
        TestHost.forgetFileProviderRoots();
        LoginAdvancedSettingsActivitiy settings = open(LoginAdvancedSettingsActivitiy.class);
        settings.findViewById(R.id.button_share_logs).performClick();
        Intent chooser = awaitStartedForResult(settings, Intent.ACTION_CHOOSER);
        // The chooser wraps the real share intent in EXTRA_INTENT, which carries the zip type and
        // stream.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("application/zip", share.getType());
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("com.selvivex.xmandroid.fileprovider", zip.getAuthority());
        // The URI's path is taken as a path under the files directory, and the zip's first entry
        // must be the app log.
        try (ZipInputStream entries = new ZipInputStream(new FileInputStream(new File(app.getFilesDir(), zip.getPath())))) {
            assertEquals("xmandroidlog.txt", entries.getNextEntry().getName());
        }
    }

    // Log out

    @Test
    public void signOutFromTheMainScreen() throws Exception {
        // TestHost.logIn returns the intent the app started for the main screen, which builds it
        // here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestHost.logIn("ben@example.com", "ben-pass-2")).setup().get();
        String token = prefs.getLogInToken();
        shadowOf(main).clickMenuItem(R.id.menu_main_signout);
        awaitDialog(android.R.id.message, app.getString(R.string.dialog_logout)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the confirmed logout posted, before its
        // LoginService jobs are run.
        shadowOf(Looper.getMainLooper()).idle();
        runLoginServices();

        awaitStarted(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(wrapper.isXmContextPresent());
        assertEquals("", prefs.getLogInToken());
        assertEquals("", prefs.getRefreshToken());
        // Refreshing with the old token returns null once logout has ended the session on the
        // server.
        assertNull(StandInServer.get().refresh(token));
    }

    @Test
    public void serverEndingTheSessionSignsOutWithTheNotification() throws Exception {
        Robolectric.buildActivity(MainActivity.class, TestHost.logIn("ben@example.com", "ben-pass-2")).setup();
        // The server ends the user's sessions; the app reacts through its own connection, not
        // through a screen action.
        StandInServer.get().endSessions("ben@example.com", 3);

        // The app has already dropped the native context and the stored token before the user
        // confirms the dialog.
        AlertDialog told = awaitDialog(android.R.id.message, app.getString(R.string.dialog_sign_out_force_sign_out));
        assertFalse(wrapper.isXmContextPresent());
        assertEquals("", prefs.getLogInToken());
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = open(LoginActivity.class);
        // Opened after a forced sign-out, the login screen shows the sign-out message over its
        // main form.
        awaitDialog(android.R.id.message, app.getString(R.string.logout_notification_message));
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_login_main_form).getVisibility());
    }
}
