/*
 * Runs one time-limited BLE scan at a time and reports it to a listener. startDiscovery checks the
 * adapter, starts a filtered low-latency scan and posts finishRunnable to the main-looper handler.
 * finish is the single exit, reached from the timeout, from stopDiscovery or from a scan failure;
 * it cancels the timeout, stops the scan and reports the end. The discovering flag gates scan
 * results and keeps finish from doing its work twice.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;

import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Scans for BLE devices advertising the meterlink service for SCAN_PERIOD_MS. Every start reports
 * started and later finished; an error, if any, comes in between. Each address is reported once per
 * scan.
 */
final class DiscoveryWorkerBluetoothLe {
    private static final String TAG = "DiscoveryWorkerBluetoothLe";
    private static final long SCAN_PERIOD_MS = 10_000;

    private final Context context;
    private final OnMeterlinkDiscoveryEventListener listener;
    private final FlirBluetoothAdapter bluetoothAdapter;
    /**
     * Bound to the main looper, so the timeout fires on the main thread whatever thread started
     * the scan.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> foundAddresses = new HashSet<>();
    /**
     * One stored Runnable, so removeCallbacks cancels exactly the timeout that postDelayed posted.
     */
    private final Runnable finishRunnable = this::finish;
    private BluetoothLeScanner scanner;
    private boolean discovering;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Results arriving after finish are dropped, and add returns false for an address
            // already seen in this scan.
            if (discovering && device != null && foundAddresses.add(device.getAddress())) {
                listener.onMeterlinkDeviceFound(new BluetoothMeterlinkDevice(device));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            ThermalLog.e(TAG, "onScanFailed(), errorCode=" + errorCode);
            listener.onMeterlinkDiscoveryError(new MeterlinkException("BLE scan failed, error code " + errorCode));
            // The error is reported before finish runs, so the listener sees the error and then
            // finished.
            finish();
        }
    };

    DiscoveryWorkerBluetoothLe(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
        this.context = context;
        this.listener = listener;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    void startDiscovery() {
        // A second start while a scan is running returns without any callbacks.
        if (discovering) {
            return;
        }
        listener.onMeterlinkDiscoveryStarted();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // The platform adapter supplies the scanner, while the injected bluetoothAdapter decides
        // whether Bluetooth counts as on.
        scanner = adapter == null || !bluetoothAdapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            listener.onMeterlinkDiscoveryError(new MeterlinkException("Bluetooth LE is not available"));
            // discovering stays false here, so a later stopDiscovery reports nothing more.
            listener.onMeterlinkDiscoveryFinished();
            return;
        }
        discovering = true;
        foundAddresses.clear();
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString(MeterlinkManager.METERLINK_SERVICE_UUID_STRING))
                .build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(Collections.singletonList(filter), settings, scanCallback);
        // 10 s after the start, finish stops the scan unless it has already run.
        handler.postDelayed(finishRunnable, SCAN_PERIOD_MS);
    }

    void stopDiscovery() {
        finish();
    }

    boolean isDiscovering() {
        return discovering;
    }

    private void finish() {
        // Runs first, even when idle, so a pending timeout is always cancelled.
        handler.removeCallbacks(finishRunnable);
        if (!discovering) {
            return;
        }
        discovering = false;
        scanner.stopScan(scanCallback);
        listener.onMeterlinkDiscoveryFinished();
    }
}
