/*
 * Static helpers that take the host's part for the tests: they start the services the app asks
 * for, supply the system's screen-capture grant and poll the main looper for answers from service
 * threads. resetProcessState clears the static fields that would otherwise carry over from one
 * test to the next. The login helpers build on each other: logIn goes through
 * enterEmailAndPassword, which uses runLoginService and await after each form.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.LoginService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;

/**
 * The host's part in the tests: Android would run the services the app starts; here the tests do.
 */
public final class TestHost {
    /**
     * Only static helpers, so the class is never instantiated.
     */
    private TestHost() {
    }

    public static SelviVexApp app() {
        return (SelviVexApp) RuntimeEnvironment.getApplication();
    }

    /** The system's screen-capture grant: a projection token, as the permission dialog returns it. */
    public static Intent projectionGrant() {
        // The binder is both the token placed in the intent and the object the proxy returns from
        // asBinder, so the projection and the token belong together.
        Binder token = new Binder();
        // Every method except asBinder is answered generically. Boolean methods return true and
        // int methods return 0, because returning null for a primitive return type would throw a
        // NullPointerException when it is unboxed; all other methods return null.
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (p, m, a) -> m.getName().equals("asBinder") ? token
                        : m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null);
        // Attaching the interface makes queryLocalInterface on this binder return the proxy, so
        // code in the same process that converts the token gets the proxy back directly.
        token.attachInterface(projection, "android.media.projection.IMediaProjection");
        // The token is put in as an IBinder, which is the form of the media projection extra the
        // system's grant uses.
        return new Intent().putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, (IBinder) token);
    }

    /**
     * Robolectric makes a new app for each test but keeps static fields, which a new process would
     * start afresh: the call and login state, FileProvider's path cache and the lifecycle tracker
     * (the next app to start registers a new one).
     */
    public static void resetProcessState() {
        // The active-call holder is reset to empty rather than null, because it is of the app's
        // own Optional type.
        ReflectionHelpers.setStaticField(CallService.class, "mActiveCall", com.selvivex.xmandroid.util.Optional.empty());
        ReflectionHelpers.setStaticField(CallService.class, "mCurrentlyInCall", false);
        ReflectionHelpers.setStaticField(CallService.class, "mOngoingCall", false);
        ReflectionHelpers.setStaticField(CallActivity.class, "mCallActivityRunning", false);
        ReflectionHelpers.setStaticField(CallActivity.class, "mCallConnected", false);
        // -1 marks that no call id is queued.
        ReflectionHelpers.setStaticField(LoginService.class, "sQueuedCallId", -1);
        ReflectionHelpers.setStaticField(LoginService.class, "sServer", null);
        ReflectionHelpers.setStaticField(LoginService.class, "sHubObserver", null);
        // The FileProvider cache is cleared before the tracker, but neither step depends on the
        // other.
        forgetFileProviderRoots();
        forgetLifecycleTracker();
    }

    /** The lifecycle tracker and its activity count, as a new process starts them (the next app to start registers a new one). */
    public static void forgetLifecycleTracker() {
        // Clearing the instance alone would keep the old count; both fields are reset so the next
        // registration starts from zero.
        ReflectionHelpers.setStaticField(SelviVexAppLifecycleHandler.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SelviVexAppLifecycleHandler.class, "activityCount", 0);
    }

    /** FileProvider keeps its roots in a static cache, while each test's app has a new files directory. */
    public static void forgetFileProviderRoots() {
        // The cache is cleared in place, through the static field, so every path it cached for an
        // older app's files directory is removed.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    /** Logs in without the login screen, as the login service does with a stored email. */
    public static void logInThroughService(String email, String password) throws InterruptedException {
        // The intent asks the service for a login and carries only the password; the email is read
        // from the stored preference.
        Intent login = new Intent(app(), LoginService.class).putExtra(LoginService.ACTION, LoginService.Action.LOG_IN)
                .putExtra(LoginService.PASSWORD, password);
        // The email must be stored before the service starts, because the service reads it from
        // there.
        app().getComponent().getSharedPreferencesService().putEmail(email);
        // Only create and one start command are run, with start id 1.
        Robolectric.buildService(LoginService.class, login).create().startCommand(0, 1);
        // The service announces the login once it has set up what follows it (incoming calls, polling).
        await(() -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> LoginService.LOGIN_NOTIFICATION.equals(i.getAction())));
        // After the broadcast, the login state in the app's context wrapper must say logged in.
        assertTrue(app().getComponent().getXMContextWrapper().isLoggedIn());
    }

    /** Starts the LoginService job the app asked for. */
    public static void runLoginService() {
        // Takes the next service the app started and checks that it is the login service, so a
        // different queued start fails the test here.
        Intent intent = shadowOf(app()).getNextStartedService();
        assertEquals(LoginService.class.getName(), intent.getComponent().getClassName());
        // Runs the requested job with the app's own intent, so the action and extras that were set
        // are the ones the service sees.
        Robolectric.buildService(LoginService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the main looper until the service thread's answer has arrived. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 500 times, sleeping 10 ms each time and then idling the main looper, so it
        // waits about 5 seconds at most.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checks again after the loop, so a condition still false after the last try fails the
        // test.
        assertTrue(condition.getAsBoolean());
    }

    /** Goes through the login screen's email and password forms. */
    public static void enterEmailAndPassword(LoginActivity activity, String email, String password) throws InterruptedException {
        // The email form opens from the sign-in button; the email is entered and sent on before
        // the service runs.
        activity.findViewById(R.id.button_open_sign_in).performClick();
        ((TextView) activity.findViewById(R.id.edittext_login_email)).setText(email);
        activity.findViewById(R.id.button_email_next).performClick();
        // Each form step starts a login service job, which the test must run itself.
        runLoginService();
        View passwordForm = activity.findViewById(R.id.password_form);
        // The password form shows only after the service's answer arrives.
        await(() -> passwordForm.getVisibility() == View.VISIBLE);

        ((TextView) activity.findViewById(R.id.edittext_login_password)).setText(password);
        // The second service job does the login itself.
        activity.findViewById(R.id.button_login).performClick();
        runLoginService();
    }

    /** Logs in from the launcher as a user would and returns the main screen's intent. */
    public static Intent logIn(String email, String password) throws InterruptedException {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        enterEmailAndPassword(activity, email, password);
        // The main screen's intent appears only after the login answer is handled, so the test
        // waits for it and then takes it off the queue.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
