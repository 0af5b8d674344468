/*
 * Walks a host activity through a list of required permissions one at a time and runs a callback
 * once all are granted. onResume starts a pass when none is in progress.
 * checkAndRequestPermissions collects the ungranted entries into a queue, and
 * processNextPermission shows a PermissionFragment for the head of that queue in the given
 * container, moving on when the fragment's listener fires. When the queue runs dry,
 * finishPermissionFlow checks every permission again and either runs the callback or shows a
 * retry/settings/cancel dialog. currentPermission is the shared state that marks a pass in
 * progress, and PermissionHelper does the granted checks.
 */
package com.selvivex.xmandroid.managers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.tools.r8.RecordTag;
import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.call.CallActivity$$ExternalSyntheticBackport0;
import com.selvivex.xmandroid.fragments.PermissionFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

public class PermissionManager {
    /**
     * Host activity that supplies the fragment manager, the context for permission checks and the
     * owner of the dialog.
     */
    private final FragmentActivity activity;
    /**
     * View id of the container whose content is replaced by each permission fragment.
     */
    private final int containerId;
    /**
     * Checked in list order, so this order decides the order of prompts and which missing
     * permission the Settings button opens.
     */
    private final List<PermissionData> requiredPermissions;
    /**
     * Run only from finishPermissionFlow, after every entry passes the final check; may be null.
     */
    private final Runnable onAllPermissionsGranted;
    private final PermissionPreference permissionPreference; // For checking if asked
    /**
     * Set when an entry is taken from the queue and cleared only in finishPermissionFlow, so it
     * stays non-null for the whole pass and blocks a second pass from starting.
     */
    private PermissionData currentPermission = null;
    /**
     * Rebuilt on each pass; entries are removed from the front as their fragments are shown.
     */
    private List<PermissionData> missingPermissionsQueue;
    /**
     * Kept so onResume can close it; cleared when its listener fires.
     */
    private PermissionFragment currentlyShowingPermissionFragment = null;

    /**
     * Stores, per permission string, whether it has been asked. processNextPermission reads it to
     * choose the explanation text and then sets it.
     */
    public interface PermissionPreference {
        boolean isPermissionAsked(String permission);
        void setPermissionAsked(String permission);
    }

    /**
     * Immutable description of one permission prompt. equals, hashCode and toString all work over
     * the same five fields in declaration order, so two entries with the same permission but
     * different texts are not equal.
     */
    public static final class PermissionData extends RecordTag {
        private final String permission;
        private final int iconResId;
        private final String explanation;
        private final String deniedExplanation;
        /**
         * When true, onResume closes this entry's fragment instead of leaving it up; the flag is
         * also passed to the fragment.
         */
        private final boolean isSettingsPermission;

        public PermissionData(
                String permission,
                int iconId,
                String explanation,
                String deniedExplanation,
                boolean isSettingsPermission) {
            this.permission = permission;
            this.iconResId = iconId;
            this.explanation = explanation;
            this.deniedExplanation = deniedExplanation;
            this.isSettingsPermission = isSettingsPermission;
        }

        public String permission() {
            return permission;
        }

        public int iconResId() {
            return iconResId;
        }

        public String explanation() {
            return explanation;
        }

        public String deniedExplanation() {
            return deniedExplanation;
        }

        public boolean isSettingsPermission() {
            return isSettingsPermission;
        }

        @Override
        public final boolean equals(Object o) {
            return recordEquals(o);
        }

        @Override
        public final int hashCode() {
            return CallActivity$$ExternalSyntheticBackport0.m(getClass(), fieldsAsObjects());
        }

        @Override
        public final String toString() {
            return CallActivity$$ExternalSyntheticBackport0.m(fieldsAsObjects(), PermissionData.class, "permission;iconResId;explanation;deniedExplanation;isSettingsPermission");
        }

        private Object[] fieldsAsObjects() {
            return new Object[]{permission, iconResId, explanation, deniedExplanation, isSettingsPermission};
        }

        /**
         * Returns false for null or another class; otherwise compares the five boxed fields
         * element by element with Arrays.equals, which uses each element's equals.
         */
        private boolean recordEquals(Object somethingElse) {
            if (somethingElse == null) {
                return false;
            }
            if (this.getClass() != somethingElse.getClass()) {
                return false;
            }

            Object[] otherArgs = ((PermissionData) somethingElse).fieldsAsObjects();
            return Arrays.equals(fieldsAsObjects(), otherArgs);
        }
    }

    public static class PermissionHelper {
        /**
         * The full-screen intent is answered from app ops instead of the runtime permission check;
         * any other permission counts as granted only when checkSelfPermission reports
         * PERMISSION_GRANTED.
         */
        public static boolean isPermissionGranted(Context context, String permission) {
            if (permission.equals(Manifest.permission.USE_FULL_SCREEN_INTENT)) {
                return isFullScreenIntentAllowed(context);
            }
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Opens the full-screen-intent settings page for that permission on API 34 and up, and the
         * app details page for any other permission. For the full-screen intent below API 34 no
         * intent is built and nothing opens.
         */
        public static void openPermissionSettings(Context context, String permission) {
            Intent settingsIntent = null;
            if (permission.equals(Manifest.permission.USE_FULL_SCREEN_INTENT)) {
                if (Build.VERSION.SDK_INT >= 34) {
                    settingsIntent = new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, Uri.parse("package:" + context.getPackageName()));
                }
            } else {
                settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
            }
            if (settingsIntent != null) {
                context.startActivity(settingsIntent);
            }
        }

        private static boolean isFullScreenIntentAllowed(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // API 34
                try {
                    AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    if (appOps != null) {
                        // Calls unsafeCheckOpNoThrow by reflection with the op name, this
                        // process's uid and the package name; the mode it returns decides the
                        // answer.
                        Object result = AppOpsManager.class
                                .getDeclaredMethod("unsafeCheckOpNoThrow", String.class, int.class, String.class)
                                .invoke(appOps, "android:use_full_screen_intent", android.os.Process.myUid(), context.getPackageName());
                        if (result instanceof Integer) {
                            int mode = (Integer) result;
                            // Both the allowed and the default mode count as allowed; any other
                            // mode, such as ignored or errored, returns false.
                            return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_DEFAULT;
                        }
                    }
                } catch (Exception e) {
                    Timber.w(e);
                }
            }
            return true; // Treated as allowed below API 34 or when the check fails
        }
    }

    public PermissionManager(FragmentActivity activity,
                             int containerId,
                             List<PermissionData> requiredPermissions,
                             Runnable onAllPermissionsGranted,
                             PermissionPreference permissionPreference) {
        this.activity = activity;
        this.containerId = containerId;
        this.requiredPermissions = requiredPermissions;
        this.onAllPermissionsGranted = onAllPermissionsGranted;
        this.permissionPreference = permissionPreference;
    }

    /**
     * Does nothing while a pass is in progress. Otherwise it rebuilds the queue from scratch with
     * every entry not yet granted, in list order, and starts prompting. An empty queue goes
     * straight to the final check.
     */
    private void checkAndRequestPermissions() {
        if (currentPermission != null) {
            return;
        }
        missingPermissionsQueue = new ArrayList<>();
        for (PermissionData pData : requiredPermissions) {
            if (!PermissionHelper.isPermissionGranted(activity, pData.permission)) {
                missingPermissionsQueue.add(pData);
            }
        }
        processNextPermission();
    }

    private void processNextPermission() {
        if (missingPermissionsQueue == null || missingPermissionsQueue.isEmpty()) {
            finishPermissionFlow();
            return;
        }

        // The head becomes currentPermission before it is removed, so the queue holds only entries
        // still to be shown.
        PermissionData data = missingPermissionsQueue.get(0);
        currentPermission = data;
        missingPermissionsQueue.remove(0);

        String explanation = data.explanation;
        // The asked flag is read before it is set below. On the first pass the read gives false
        // and the explanation is shown; on a retry it gives true and deniedExplanation is shown.
        if (permissionPreference != null && permissionPreference.isPermissionAsked(data.permission)) {
            explanation = data.deniedExplanation;
        }

        // Mark as asked
        if (permissionPreference != null && !permissionPreference.isPermissionAsked(data.permission)) {
            permissionPreference.setPermissionAsked(data.permission);
        }

        PermissionFragment fragment = getPermissionFragment(data, explanation);
        // When the fragment reports it is done, the next entry replaces it in the same container;
        // after the last one, the chain reaches finishPermissionFlow.
        fragment.setPermissionFragmentListener(() -> {
            currentlyShowingPermissionFragment = null;
            processNextPermission();
        });

        // replace swaps out whatever fragment is in the container, including the previous prompt.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .commit();
        currentlyShowingPermissionFragment = fragment;
    }

    private PermissionFragment getPermissionFragment(PermissionData data, String explanation) {
        return PermissionFragment.Companion.newInstance(data.permission, data.iconResId, explanation, data.isSettingsPermission);
    }

    /**
     * Clears currentPermission first so that Retry or a later onResume can start a new pass.
     */
    private void finishPermissionFlow() {
        // Final check
        currentPermission = null;
        // Stops at the first permission still missing and shows a single dialog; the callback runs
        // only if the loop finds none. Retry starts a new pass, Settings opens the page for the
        // first missing permission in list order, and Cancel only closes the dialog.
        for (PermissionData pData : requiredPermissions) {
            if (!PermissionHelper.isPermissionGranted(activity, pData.permission)) {
                new AlertDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.permissions_denied_title))
                        .setMessage(activity.getString(R.string.permissions_missing_or_required))
                        .setPositiveButton(activity.getString(R.string.retry), (dialog, which) -> checkAndRequestPermissions())
                        .setNegativeButton(activity.getString(R.string.settings), (dialog, which) -> {
                            String missing = null;
                            for (PermissionData p : requiredPermissions) {
                                if (!PermissionHelper.isPermissionGranted(activity, p.permission)) {
                                    missing = p.permission;
                                    break;
                                }
                            }
                            if (missing != null) {
                                PermissionHelper.openPermissionSettings(activity, missing);
                            }
                        })
                        .setNeutralButton(activity.getString(R.string.cancel), null)
                        .show();
                return;
            }
        }

        if (onAllPermissionsGranted != null) {
            onAllPermissionsGranted.run();
        }
    }

    /**
     * Call from the host's onResume. While a settings-type prompt is showing, this asks the
     * fragment companion to close it. With no pass in progress it starts one, and while an
     * ordinary prompt is showing it does nothing.
     */
    public void onResume() {
        if (currentPermission != null && currentPermission.isSettingsPermission) {
            PermissionFragment.Companion.closeFragment(currentlyShowingPermissionFragment);
        } else if (currentPermission == null) {
            checkAndRequestPermissions();
        }
    }
}
