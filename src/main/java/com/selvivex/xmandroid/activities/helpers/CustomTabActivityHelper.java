/*
 * Manages a connection to a browser's Custom Tabs service and opens URLs in it.
 * bindCustomTabsService starts the binding. When it completes, onServiceConnected stores the
 * client and warms up the browser, and getSession then creates one session from it on first
 * request. unbindCustomTabsService or a disconnect drop both client and session, so getSession
 * returns null again. The static openCustomTab needs no binding at all.
 */
package com.selvivex.xmandroid.activities.helpers;

import android.app.Activity;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.selvivex.xmandroid.services.customtabs.ServiceConnection;
import com.selvivex.xmandroid.services.customtabs.ServiceConnectionCallback;

/**
 * Binds the Custom Tabs service of the default browser, when there is one, and opens URLs in a
 * Custom Tab, or through a fallback when no browser supports Custom Tabs.
 */
public class CustomTabActivityHelper implements ServiceConnectionCallback {
    private CustomTabsClient mClient;
    private CustomTabsSession mSession;
    private ServiceConnection mConnection;

    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        // Passing null lets the library choose among all installed browsers that support Custom
        // Tabs; it returns null when there is none.
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) {
            if (fallback != null) fallback.openUri(activity, uri);
        } else {
            // Pinning the intent to that package keeps the URL from opening in a browser without
            // Custom Tabs support.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, uri);
        }
    }

    public void bindCustomTabsService(Activity activity) {
        // A stored client means the service is already connected, so nothing is bound twice.
        if (mClient != null) return;
        String packageName = CustomTabsClient.getPackageName(activity, null);
        if (packageName == null) return;
        mConnection = new ServiceConnection(this);
        CustomTabsClient.bindCustomTabsService(activity, packageName, mConnection);
    }

    public void unbindCustomTabsService(Activity activity) {
        if (mConnection == null) return;
        activity.unbindService(mConnection);
        mClient = null;
        mSession = null;
        mConnection = null;
    }

    /**
     * Null until the service is connected.
     */
    public CustomTabsSession getSession() {
        // The cached session is reused, so later calls share one session; a lost client also drops
        // the session.
        if (mClient == null) {
            mSession = null;
        } else if (mSession == null) {
            mSession = mClient.newSession(null);
        }
        return mSession;
    }

    @Override
    public void onServiceConnected(CustomTabsClient client) {
        mClient = client;
        mClient.warmup(0L);
    }

    @Override
    public void onServiceDisconnected() {
        mClient = null;
        mSession = null;
    }
}
