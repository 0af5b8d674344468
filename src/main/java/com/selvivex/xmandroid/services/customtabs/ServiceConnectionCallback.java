/*
 * Receives the Custom Tabs client on connection, and notice of disconnection.
 */
package com.selvivex.xmandroid.services.customtabs;

import androidx.browser.customtabs.CustomTabsClient;

public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient client);

    void onServiceDisconnected();
}
