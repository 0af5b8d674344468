/*
 * Detects screenshots by watching the external image collection of the media store.
 * startScreenshotDetection registers a content observer whose callbacks run on the main thread.
 * Each change checks the read permission, looks up the image's file path and reports it when the
 * path contains "screenshot". stopScreenshotDetection unregisters, and mRegistered makes repeated
 * start or stop calls do nothing.
 */
package com.selvivex.xmandroid.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import timber.log.Timber;

/**
 * Watches the media store for new images and reports those saved as screenshots. Without read
 * access to images any new image is reported as a capture with denied permission.
 */
public class ScreenshotDetectionObserver {

    public interface ScreenshotDetectionListener {
        void onScreenCaptured(String path);

        void onScreenCapturedWithDeniedPermission();
    }

    private final Activity mActivity;
    private final ScreenshotDetectionListener mListener;
    private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onImageChanged(uri);
        }
    };
    private boolean mRegistered;
    /**
     * The path last reported. Only an immediate repeat is skipped, so the sequence A, A, B, A
     * reports A, B, A.
     */
    private String mLastPath;

    public ScreenshotDetectionObserver(Activity activity, ScreenshotDetectionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void startScreenshotDetection() {
        if (mRegistered) return;
        // Descendant URIs are included, so changes to single images arrive with their own URI.
        mActivity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        mRegistered = true;
    }

    public void stopScreenshotDetection() {
        if (!mRegistered) return;
        mActivity.getContentResolver().unregisterContentObserver(mObserver);
        mRegistered = false;
    }

    private void onImageChanged(Uri uri) {
        // From API 33 image reads need READ_MEDIA_IMAGES; below that they need
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Without permission no path can be read, so every change is reported this way, with
            // no de-duplication.
            mListener.onScreenCapturedWithDeniedPermission();
            return;
        }
        String path = uri == null ? null : getPath(uri);
        // The match ignores case, so a path containing "Screenshots" counts.
        if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(mLastPath)) {
            mLastPath = path;
            mListener.onScreenCaptured(path);
        }
    }

    @SuppressWarnings("deprecation")
    private String getPath(Uri uri) {
        // The DATA column holds the file path. A failed query or an empty cursor gives null, and
        // the cursor is closed either way.
        try (Cursor cursor = mActivity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            Timber.w(e, "Could not read image path");
        }
        return null;
    }
}
