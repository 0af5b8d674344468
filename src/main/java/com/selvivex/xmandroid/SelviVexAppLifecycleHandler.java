/*
 * Tracks whether the app as a whole is in the foreground by registering one shared instance for
 * every activity's lifecycle events and notifying registered listeners when the state changes. A
 * resume marks the app foreground at once and cancels any pending check. A pause schedules a check
 * on the main looper 500 ms later, and that check reports background only if no resume has
 * happened in between, so moving between the app's own activities does not toggle the state. The
 * instance must be created through init or one of the parameterised get methods before the
 * no-argument get works. A separate static counter tracks created minus destroyed activities.
 */
package com.selvivex.xmandroid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

public class SelviVexAppLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    // Simple class to listen if App is in background or foreground

    public interface Listener {
        void onBecameForeground();
        void onBecameBackground();
    }

    /**
     * Starts false, so the very first resume counts as a change and fires onBecameForeground.
     */
    private boolean mForeground = false;
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * disturbing the loop that is calling them.
     */
    private List<Listener> mListeners;
    private Handler mHandler;
    /**
     * The single pending background check, kept so the next pause or resume can cancel it before
     * anything else is scheduled.
     */
    private Runnable mCheck;
    private boolean mPaused = true;
    private static SelviVexAppLifecycleHandler mInstance;
    /**
     * Incremented on each create and decremented on each destroy; any value above zero means at
     * least one activity instance has not yet been destroyed.
     */
    private static int activityCount = 0;

    public static final String TAG = SelviVexAppLifecycleHandler.class.getName();
    public static final long CHECK_DELAY = 500L;

    public SelviVexAppLifecycleHandler() {
        mHandler = new Handler(Looper.getMainLooper());
        mListeners = new CopyOnWriteArrayList<>();
    }

    public static SelviVexAppLifecycleHandler get(Application application) {
        if (mInstance == null)
            init(application);
        return mInstance;
    }

    /**
     * Registers the callbacks only on the first call; later calls return the same instance without
     * registering a second time.
     */
    public static SelviVexAppLifecycleHandler init(Application application) {
        if (mInstance == null) {
            mInstance = new SelviVexAppLifecycleHandler();
            application.registerActivityLifecycleCallbacks(mInstance);
        }
        return mInstance;
    }

    /**
     * Falls back to the application context, which must be an Application because registering
     * lifecycle callbacks needs one; any other context throws.
     */
    public static SelviVexAppLifecycleHandler get(Context context) {
        if (mInstance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                init((Application) appContext);
            } else {
                throw new IllegalStateException("Foreground is not initialised and cannot obtain the Application object");
            }
        }
        return mInstance;
    }

    public static SelviVexAppLifecycleHandler get() {
        if (mInstance == null)
            throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/get");
        return mInstance;
    }

    public static boolean isAnyActivityAlive() {
        return activityCount > 0;
    }

    public boolean isForeground() {
        return mForeground;
    }

    public boolean isBackground() {
        return !mForeground;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCount--;
    }

    /**
     * Cancelling the pending check here is what keeps a quick pause-then-resume, such as switching
     * between two of the app's activities, from reporting background.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        mPaused = false;
        boolean wasBackground = !mForeground;
        mForeground = true;

        if (mCheck != null)
            mHandler.removeCallbacks(mCheck);

        if (wasBackground) {
            Timber.d("went mForeground");
            for (Listener l : mListeners) {
                try {
                    l.onBecameForeground();
                } catch (Exception exc) {
                    Timber.e(exc, "Listener threw exception!");
                }
            }
        } else {
            Timber.d("still mForeground");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mPaused = true;

        if (mCheck != null)
            mHandler.removeCallbacks(mCheck);

        // Example: a pause at t=0 schedules the check for t=500 ms; if another activity resumes at
        // t=200 ms, the check is removed and no event fires. With no resume, mPaused is still true
        // at t=500 ms and listeners get onBecameBackground.
        mHandler.postDelayed(mCheck = () -> {
                if (mForeground && mPaused) {
                    mForeground = false;
                    Timber.d("went background");
                    for (Listener l : mListeners) {
                        try {
                            l.onBecameBackground();
                        } catch (Exception exc) {
                            Timber.e(exc, "Listener threw exception!");
                        }
                    }
                } else {
                    Timber.d("still mForeground");
                }
            }, CHECK_DELAY);
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
