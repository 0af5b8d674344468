/*
 * Starts the app as the test runner creates it and checks what its start leaves behind: the app's
 * static accessor, the default preferences, a stored guid and the log file. It then shows the
 * launcher's login screen.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import com.selvivex.xmandroid.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The program starts through SelviVexApp.onCreate and the launcher's login screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsAndLoginScreenShows() {
        SelviVexApp app = (SelviVexApp) RuntimeEnvironment.getApplication();
        // The static accessor must return the same instance that the runner created.
        assertEquals(app, SelviVexApp.get());
        // default preferences from R.xml.preferences and a stored guid
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(app.getString(R.string.prefAutoShareVideo)));
        assertNotNull(app.getComponent().getSharedPreferencesService().getGuid());
        // the log file of the planted XMLog tree
        assertTrue(new File(app.getComponent().getLoggingSettings().getLogFullPath()).exists());

        // The setup call runs the activity from create up to visible, so the decor view must be
        // shown.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
