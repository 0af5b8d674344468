/*
 * Compares each configuration change with the last orientation seen and calls onOrientationChanged
 * only when it differs, so other configuration changes never reach the hook.
 */
package com.selvivex.xmandroid.activities;

import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells a subclass when the screen orientation changes, for activities that handle orientation
 * changes themselves instead of being recreated.
 */
public abstract class BaseOrientationActivity extends AppCompatActivity {
    /**
     * Starts as UNDEFINED, so the first defined orientation that is reported counts as a change.
     */
    private int mOrientation = Configuration.ORIENTATION_UNDEFINED;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != mOrientation) {
            mOrientation = newConfig.orientation;
            onOrientationChanged(newConfig.orientation);
        }
    }

    protected void onOrientationChanged(int newOrientation) {
    }
}
