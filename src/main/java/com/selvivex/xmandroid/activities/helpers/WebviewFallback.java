/*
 * Fallback for CustomTabActivityHelper.openCustomTab that opens the URL in FederatedLoginActivity
 * inside this app.
 */
package com.selvivex.xmandroid.activities.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selvivex.xmandroid.activities.FederatedLoginActivity;

/**
 * Opens the URL in the app's own WebView screen when no browser supports Custom Tabs.
 */
public class WebviewFallback implements CustomTabActivityHelper.CustomTabFallback {
    @Override
    public void openUri(Activity activity, Uri uri) {
        // The URL travels as a string extra under FederatedLoginActivity.URL, and the package is
        // set to the app's own.
        Intent intent = new Intent(activity, FederatedLoginActivity.class);
        intent.putExtra(FederatedLoginActivity.URL, uri.toString());
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
