/*
 * Checks, by throwing, that the app holds the Bluetooth discovery permissions needed on the
 * running platform level.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionHandler {
    private PermissionHandler() {
    }

    /**
     * Throws SecurityException naming the first Bluetooth discovery permission not granted.
     */
    public static void checkBluetoothPermissions(Context context) {
        // From level S on, SCAN and CONNECT are needed; earlier levels need the legacy pair plus
        // fine location. The check stops at the first permission missing, so the array order
        // decides which one the message names.
        String[] required = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : required) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Bluetooth discovery needs permission " + permission);
            }
        }
    }
}
