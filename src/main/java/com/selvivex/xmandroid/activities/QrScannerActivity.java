/*
 * Wraps ZXing's CaptureManager around the scanner view from the layout. Each lifecycle,
 * state-saving, permission and key callback is passed on to it after the activity's own handling,
 * so the camera follows the activity's foreground state and the scan survives recreation.
 */
package com.selvivex.xmandroid.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.journeyapps.barcodescanner.CaptureManager;
import com.selvivex.xmandroid.databinding.ActivityQrScannerBinding;

/**
 * Camera screen for the QR login. Started by IntentIntegrator; the CaptureManager returns the
 * scanned text in the result intent that IntentIntegrator.parseActivityResult reads.
 */
public class QrScannerActivity extends BaseThemedActivity {
    private CaptureManager mCapture;
    private ActivityQrScannerBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = ActivityQrScannerBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());
        mCapture = new CaptureManager(this, mBinding.zxingBarcodeScanner);
        // Reads the scan options from the starting intent and restores any saved state; this must
        // run before decode() starts waiting for a barcode.
        mCapture.initializeFromIntent(getIntent(), savedInstanceState);
        mCapture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCapture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera permission result is passed on so CaptureManager can start the camera once
        // permission is granted.
        mCapture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view sees each key first, and the activity's default handling runs only when
        // the view does not consume it.
        return mBinding.zxingBarcodeScanner.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
