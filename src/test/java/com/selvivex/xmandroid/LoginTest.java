package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.domain.models.LoginStatus;
import com.selvivex.xmandroid.services.LoginService;
import com.selvivex.xmandroid.stubs.ShadowXMContext;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * J2: log in with email and password against the stand-in server (stubs/data/server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SelviVexApp app = (SelviVexApp) RuntimeEnvironment.getApplication();
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void rightPasswordLogsIn() throws Exception {
        enterEmailAndPassword("ben@example.com", "ben-pass-2");

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
        ApplicationSharedPreferences prefs = app.getComponent().getSharedPreferencesService();
        assertTrue(wrapper.isLoggedIn());
        assertEquals(wrapper.getXMContext().getLoggedInToken(), prefs.getLogInToken());
        assertEquals(wrapper.getXMContext().getRefreshToken(), prefs.getRefreshToken());
        assertEquals("Ben Cole", prefs.getLoggedInUser().getName());
        assertEquals("ben@example.com", prefs.getLoggedInUser().getEmail());
        assertEquals(LoginStatus.LoggedIn, app.getComponent().getLoginUseCase().execute().blockingFirst().getStatus());
        ShadowXMContext context = Shadow.extract(wrapper.getXMContext());
        assertTrue(context.isPolling());
        assertNotNull(context.getDeviceInfo());
    }

    @Test
    public void wrongPasswordShowsError() throws Exception {
        enterEmailAndPassword("ben@example.com", "anna-pass-1");

        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong email or password", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(app.getComponent().getXMContextWrapper().isLoggedIn());
        assertEquals("", app.getComponent().getSharedPreferencesService().getLogInToken());
    }

    private void enterEmailAndPassword(String email, String password) throws Exception {
        activity.findViewById(R.id.button_open_sign_in).performClick();
        ((TextView) activity.findViewById(R.id.edittext_login_email)).setText(email);
        activity.findViewById(R.id.button_email_next).performClick();
        runLoginService();
        View passwordForm = activity.findViewById(R.id.password_form);
        await(() -> passwordForm.getVisibility() == View.VISIBLE);

        ((TextView) activity.findViewById(R.id.edittext_login_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        runLoginService();
    }

    /** The host's part: start the service the activity asked for. */
    private void runLoginService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(LoginService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the service thread's answer has arrived. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }
}
