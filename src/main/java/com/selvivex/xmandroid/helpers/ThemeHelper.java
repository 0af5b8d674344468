package com.selvivex.xmandroid.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.selvivex.xmandroid.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class ThemeHelper {

    /**
     * Entries must be lowercase because they are compared against Build.MANUFACTURER lowered with
     * Locale.ROOT. Only the manufacturer is checked, so any device from these makers counts as
     * glasses.
     */
    private static final HashSet<String> smartGlassesManufacturers = new HashSet<>(Arrays.asList("osterhout_design_group", "realwear inc.", "vuzix", "epson"));
    private static String realWearManufacturer = "realwear inc.";
    private static String vuzixManufacturer = "vuzix";
    private static String blade2Model = "blade 2";
    private static String epsonManufacturer = "epson";
    private static String navigator500Series = "navigator-5";
    private static String navigatorZSeries = "navigator-z";
    /**
     * Converts between theme attribute (in the context's Theme) and color.
     *
     * @param context            just the context
     * @param attrResId          attribute, e.g., R.attr.colorControlNormal
     * @param defaultColorResId  default color
     * @return the resolved color, or the default color if the attribute could not be resolved */
    public static int themeAttributeToColor(Context context, int attrResId, @ColorRes int defaultColorResId) {

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        // References are resolved. A resourceId of 0 means the theme holds a literal color in
        // data; otherwise the color is loaded through the resource id.
        if (theme.resolveAttribute(attrResId, typedValue, true)) {
            if (typedValue.resourceId == 0) {
                return typedValue.data;
            } else {
                return ContextCompat.getColor(context, typedValue.resourceId);
            }
        } else {
            return ContextCompat.getColor(context, defaultColorResId);
        }
    }

    /**
     * Like {@link #themeAttributeToColor(Context, int, int)} but uses a branded default color.
     */
    public static int themeAttributeToColor(Context context, int colorAttrResId) {
        return themeAttributeToColor(context, colorAttrResId, R.color.green);
    }

    /**
     * Gets a Drawable from an attribute reference. If the attribute points to
     * nothing, returns null.
     *
     * @param context     The app's Context.
     * @param attribute   The R.attr.* ID for this attribute.
     * @return The theme's drawable, or null if it does not exist.
     */
    public static Drawable getDrawableFromAttrRes(Context context, int attribute) {
        // The TypedArray must be recycled. The finally block does this even when getDrawable
        // throws.
        TypedArray array = context.obtainStyledAttributes(new int[]{
                attribute
        });
        try {
            return array.getDrawable(0);
        } finally {
            array.recycle();
        }
    }

    /**
     * Configure toolbar with proper pop up theme according to smart glasses status
     *
     * @param toolbar     The toolbar that needs to be configured.
     */
    public static void configureToolbar(Toolbar toolbar) {
        if (isSmartGlasses()) {
            toolbar.setPopupTheme(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Dark);
        } else {
            toolbar.setPopupTheme(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light);
        }
    }

    /**
     * Check if the device is RealWear by checking it's manufacturer
     *
     * @return true if the manufacturer is RealWear
     */
    public static boolean isRealWear() {

        // Locale.ROOT keeps lowercasing free of locale-specific rules, so the comparison gives the
        // same result under every device language.
        return realWearManufacturer.equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    /**
     * Check if the device is Vuzix by checking it's manufacturer
     *
     * @return true if the manufacturer is Vuzix
     */
    public static boolean isVuzix() {

        return vuzixManufacturer.equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    /**
     * Check if the device is Vuzix Blade 2 by checking it's model
     *
     * @return true if using glasses and false if using smartphone or another vuzix model
     */
    public static boolean isBlade2() {

        // Only the model is checked, not the manufacturer.
        return blade2Model.equals(Build.MODEL.toLowerCase(Locale.ROOT));
    }

    /**
     * Check if the device is Epson by checking it's manufacturer
     *
     * @return true if the manufacturer is Epson
     */
    public static boolean isEpson() {

        return epsonManufacturer.equals(Build.MANUFACTURER.toLowerCase(Locale.ROOT));
    }

    /**
     * Check if the device is Realwear with Navigator 500 or Navigator Z series
     *
     * @return true if using Realwear with versions 500 or Z
     */
    public static boolean isRealwearNavigatorSeries() {
        String buildFingerprint = Build.FINGERPRINT.toLowerCase(Locale.ROOT);
        // The fingerprint is matched by substring, and only on devices whose manufacturer is
        // RealWear.
        return isRealWear() && (buildFingerprint.contains(navigator500Series) || buildFingerprint.contains(navigatorZSeries)) ;
    }

    /**
     * Check if the device is a supported smart glasses
     *
     * @return true if using glasses and false if using smartphone
     */
    public static boolean isSmartGlasses() {

        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ROOT);

        return smartGlassesManufacturers.contains(manufacturer);
    }

    /**
     * Set theme settings for fullscreen
     */
    public static void setFullScreenTheme(AppCompatActivity activity) {
        // RealWear is also in the smart glasses set, so it must be checked first. Otherwise its
        // fullscreen theme would never be chosen.
        if(isRealWear()) {
            activity.setTheme(R.style.RealWearFullscreenTheme);
        }
        else if(isSmartGlasses()) {
            activity.setTheme(R.style.SmartGlassesFullscreenTheme);
        }
        else
        {
            activity.setTheme(R.style.FullscreenTheme);
        }
    }

    public static String getAttrString(Resources.Theme theme, int resId) {
        TypedValue typedValue = new TypedValue();
        // The result of the resolution is ignored. For an unresolved attribute, the fresh
        // TypedValue leaves string null, data 0 and resourceId 0, so these three methods return
        // null, false and 0.
        theme.resolveAttribute(resId, typedValue, true);
        return (String) typedValue.string;
    }

    public static boolean getAttrBoolean(Resources.Theme theme, int resId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.data != 0;
    }

    public static int getDrawableResourceId(Resources.Theme theme, int resId) {
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Get theme resource according to if device a smart glasses or a phone
     *
     * @return theme resource
     */
    public static int getThemeRes() {
        if (ThemeHelper.isSmartGlasses()) {
            return getGlassesThemeRes();
        } else {
            return getPhoneThemeRes();
        }
    }

    public static int getPhoneThemeRes() {
        return R.style.StandardTheme_NoActionBar;
    }

    public static int getGlassesThemeRes() {
        // Same ordering rule as setFullScreenTheme. This method assumes the caller has already
        // decided the device is glasses.
        if(isRealWear()) {
            return R.style.RealWearTheme_NoActionBar;
        } else {
            return R.style.SmartGlassesTheme_NoActionBar;
        }
    }

    public static Context getPopUpMenuTheme(Context context) {
        if (isSmartGlasses()) {
            return new ContextThemeWrapper(context, R.style.PopupmenuGlassesTheme);
        } else {
            return new ContextThemeWrapper(context, R.style.PopupmenuTheme);
        }
    }
}
