/*
 * Abstract base for capturing the screen into a surface that a subclass supplies. The constructor
 * stores the projection service, the screen density and the screen size rounded down to multiples
 * of 16. One of the init overloads then provides a MediaProjection, either from a screen-capture
 * permission result (see createPermissionIntent) or as a ready-made projection. Once the subclass
 * surface exists, onSurfaceCreated mirrors the screen into it through a virtual display, and
 * dispose releases the display, stops the projection and drops the manager. Static helpers build
 * timestamped output paths under DCIM/SelviVex.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * MediaCapture handles capture of the screen
 * by creating a virtual display that renders into the surface
 * provided by the subclass.
 */
public abstract class MediaCapture {
    protected Context mContext;
    protected MediaProjection mProjection;
    protected MediaProjectionManager mManager;
    protected int mWidth;
    protected int mHeight;
    protected int mDensity;
    protected VirtualDisplay mVirtualDisplay;

    public MediaCapture(Context context) {
        this.mContext = context;
        mManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mDensity = metrics.densityDpi;
        // Make sure width and height are multiples of 16.
        mWidth = (metrics.widthPixels / 16) * 16;
        mHeight = (metrics.heightPixels / 16) * 16;
    }

    protected abstract Surface getSurface();

    public boolean init(int resultCode, Intent data) {
        mProjection = mManager.getMediaProjection(resultCode, data);
        return true;
    }

    public boolean init(MediaProjection projection) {
        this.mProjection = projection;
        return true;
    }

    /**
     * Any earlier virtual display is released first so only one display mirrors into the surface.
     * If the projection is null, createVirtualDisplay throws, and the catch logs the error and
     * calls dispose.
     */
    protected final void onSurfaceCreated() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mProjection != null) {
            // If the projection is stopped from outside, dispose clears this object's display and
            // projection.
            mProjection.registerCallback(new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    dispose();
                }
            }, null);
        }

        try {
            mVirtualDisplay = mProjection.createVirtualDisplay("Capturing Display", mWidth, mHeight, mDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, getSurface(), null, null);
        } catch (Throwable t) {
            Timber.wtf("Error! Could not create virtual display! %s", t.toString());
            dispose();
        }
    }

    /**
     * Each field is nulled after it is freed, so a second call has nothing left to free. Because
     * mManager is cleared, createPermissionIntent and init(int, Intent) need a new instance after
     * this.
     */
    public void dispose() {
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mProjection != null) {
            mProjection.stop();
            mProjection = null;
        }

        if (mManager != null) {
            mManager = null;
        }
    }

    public Intent createPermissionIntent() {
        return mManager.createScreenCaptureIntent();
    }

    protected static String getOutputPath(String extension) {
        return getOutputPath(extension, "");
    }

    /**
     * An empty folder gives the base DCIM/SelviVex/ directory; any other name adds one subfolder
     * below it.
     */
    protected static File getFolder(String folder) {
        String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/SelviVex/";
        if (!folder.isEmpty()) path += folder + "/";

        return new File(path);
    }

    /**
     * Returns null when the folder is missing and mkdirs fails. Names have one-second resolution,
     * so two calls within the same second with the same extension and folder return the same path.
     */
    protected static String getOutputPath(String extension, String folder) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        Date date = new Date();

        File dir = getFolder(folder);
        boolean success = true;
        if (!dir.exists()) {
            success = dir.mkdirs();
        }

        if (success) {
            // File.toString drops the trailing slash that getFolder added, so the separator is
            // added back here.
            return dir + "/" + formatter.format(date) + "." + extension;
        }

        return null;
    }

}
