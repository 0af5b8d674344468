package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.MainActivity;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.domain.models.LoginStatus;
import com.selvivex.xmandroid.stubs.ShadowXMContext;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

/**
 * J2: log in with email and password against the stand-in server (stubs/data/server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final SelviVexApp app = (SelviVexApp) RuntimeEnvironment.getApplication();
    private final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

    @Test
    public void rightPasswordLogsIn() throws Exception {
        TestHost.enterEmailAndPassword(activity, "ben@example.com", "ben-pass-2");

        TestHost.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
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
        TestHost.enterEmailAndPassword(activity, "ben@example.com", "anna-pass-1");

        TestHost.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Wrong email or password", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(app.getComponent().getXMContextWrapper().isLoggedIn());
        assertEquals("", app.getComponent().getSharedPreferencesService().getLogInToken());
    }
}
