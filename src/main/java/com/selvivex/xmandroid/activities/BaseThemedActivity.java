/*
 * Applies the theme chosen by ThemeHelper before the superclass creates the activity, and
 * reapplies that style with force on every getTheme call, so each lookup of the theme returns it.
 */
package com.selvivex.xmandroid.activities;

import android.content.res.Resources;
import android.os.Bundle;

import com.selvivex.xmandroid.helpers.ThemeHelper;

public abstract class BaseThemedActivity extends BaseOrientationActivity {
    public static final String TAG = "BaseThemedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeHelper.getThemeRes());

        super.onCreate(savedInstanceState);
    }

    @Override
    public Resources.Theme getTheme() {
        Resources.Theme theme = super.getTheme();
        theme.applyStyle(ThemeHelper.getThemeRes(), true);

        return theme;
    }
}
