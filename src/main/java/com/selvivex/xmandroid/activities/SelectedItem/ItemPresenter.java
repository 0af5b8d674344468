/*
 * Actions the selected-contact screen passes to its presenter: starting guidance directly or from
 * a URI, adding or removing the contact, adding them to an active call, returning to a call, and
 * lifecycle hooks.
 */
package com.selvivex.xmandroid.activities.SelectedItem;

import com.selvivex.xmandroid.helpers.UriCallHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;

interface ItemPresenter {
    void onStartRemoteGuidanceClick();

    void onUriStartRemoteGuidanceClick(UriCallHelper uriCallHelper);

    void addContactClick();

    void addContactToCallClick(ActiveCall activeCall);

    void removeContactClick();

    void onDestroy();

    void onResume();

    void onPause();

    void setOngoingCall(boolean dataHolderBusy);

    void onReturnToCallClick();
}
