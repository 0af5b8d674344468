/*
 * Shared activity utilities. One regroups an options menu so that each item with a nonzero group
 * id moves under a single added submenu. The other reports the outcome of an externally triggered
 * action. sendCallbackAndFinish uses buildCallbackIntent to attach any error cause to the callback
 * uri, then starts that view intent and finishes the activity.
 */
package com.selvivex.xmandroid.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.selvivex.xmandroid.R;

import java.util.HashSet;

public class ActivityHelper {

    /**
     * Query parameter name under which buildCallbackIntent appends the error cause.
     */
    private static String API_CALL_ERROR_CAUSE = "errorcause";

    public static void moveSystemSpecificItemsToSubMenu(Context context, Menu menu) {
        // Collects each nonzero group seen so that whole groups are removed in one pass after
        // copying; removing inside the index loop would shift later items and skip some.
        HashSet<Integer> groupSet = new HashSet<>();
        MenuItem item;
        if (menu.size() > 0) {
            String systemSettings = context.getString(R.string.system_settings);
            // The submenu is added before the loop, so the loop visits it too; it is copied only
            // if its own group id is nonzero. A non-empty menu always gains this submenu, even
            // when no item has a group.
            SubMenu subMenu = menu.addSubMenu( Build.MANUFACTURER.contains("Osterhout_Design_Group") ? context.getString(R.string.odg_settings) : systemSettings);
            for (int i = 0; i < menu.size(); i++) {
                item = menu.getItem(i);
                int groupId = item.getGroupId();
                if (groupId != 0) {
                    groupSet.add(groupId);
                    subMenu.add(groupId, item.getItemId(), item.getOrder(), item.getTitle());
                }
            }
            for (Integer groupId : groupSet)
                menu.removeGroup(groupId);
        }
    }

    /**
     * Sends the callback uri (with the error cause, if any) and finishes the activity,
     * or shows the error cause in a dialog when there is no callback uri.
     * @param activity
     * @param uri
     * @param errorCause
     */
    public static void sendCallbackAndFinish(Activity activity, Uri uri, String errorCause) {
        // Check validity
        if (uri != null) {
            Intent intent = buildCallbackIntent(uri, errorCause);
            // Limits the view intent to this app's own package when resolving its target.
            intent.setPackage(activity.getPackageName());
            activity.startActivity(intent);
            activity.finish();
        } else {
            // Posted through runOnUiThread so the dialog is built on the main thread even when
            // this is called from a worker.
            activity.runOnUiThread(() -> new MaterialAlertDialogBuilder(activity)
                    .setMessage(errorCause == null ? "Could not retrieve error cause" : errorCause)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        }
    }

    private static Intent buildCallbackIntent(Uri uri, String errorCause) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (errorCause == null) {
            intent.setData(uri);
        } else {
            // Adds the cause as an encoded errorcause query parameter after any query the uri
            // already has.
            intent.setData(uri.buildUpon()
                    .appendQueryParameter(API_CALL_ERROR_CAUSE, errorCause)
                    .build());
        }
        return intent;
    }
}
