/*
 * Runs one classic inquiry at a time. startDiscovery reports the start, checks that the platform
 * adapter is present and that the wrapped adapter says it is enabled, then registers the broadcast
 * receiver and starts the scan. The receiver filters devices, drops repeated addresses and ends
 * the run when the finished broadcast arrives. The discovering flag is the only shared state. It
 * blocks a second start, turns late broadcasts into no-ops, and lets finish run once, whichever of
 * the finished broadcast, stopDiscovery or a failed start reaches it first.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs one classic Bluetooth inquiry and reports the devices whose class marks them as FLIR
 * meters. Every start reports started and later finished; an error, if any, comes in between.
 */
final class DiscoveryWorkerClassicBluetooth {
    private final Context context;
    private final OnMeterlinkDiscoveryEventListener listener;
    private final FlirBluetoothAdapter bluetoothAdapter;
    /**
     * Addresses already reported in the current run. startDiscovery clears it, so a device seen in
     * an earlier run is reported again.
     */
    private final Set<String> foundAddresses = new HashSet<>();
    private BluetoothAdapter adapter;
    private boolean discovering;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A broadcast that is still queued after finish has cleared the flag is ignored.
                if (device == null || !discovering) {
                    return;
                }
                BluetoothMeterlinkDevice meterlinkDevice = new BluetoothMeterlinkDevice(device);
                // The device must pass the check first; only then is its address recorded. add
                // returns false for an address already in the set, so each matching device is
                // reported once per run.
                if (MeterlinkManager.isFlirDevice(meterlinkDevice) && foundAddresses.add(device.getAddress())) {
                    listener.onMeterlinkDeviceFound(meterlinkDevice);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                finish();
            }
        }
    };

    DiscoveryWorkerClassicBluetooth(Context context, OnMeterlinkDiscoveryEventListener listener, FlirBluetoothAdapter bluetoothAdapter) {
        // The receiver is registered and unregistered on this one context. The given context is
        // the fallback when there is no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.bluetoothAdapter = bluetoothAdapter;
    }

    void startDiscovery() {
        if (discovering) {
            return;
        }
        listener.onMeterlinkDiscoveryStarted();
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null when there is no BluetoothManager or when the wrapped adapter
        // reports that Bluetooth is disabled. The platform adapter is only fetched when both
        // checks pass.
        adapter = manager == null || !bluetoothAdapter.isEnabled() ? null : manager.getAdapter();
        // On this path no receiver is registered and discovering stays false. Error and finished
        // are reported directly rather than through finish, whose guard would skip them.
        if (adapter == null) {
            listener.onMeterlinkDiscoveryError(new MeterlinkException("Bluetooth is not available"));
            listener.onMeterlinkDiscoveryFinished();
            return;
        }
        foundAddresses.clear();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(receiver, filter);
        // The flag is set before the scan starts, so that if startDiscovery returns false, finish
        // still unregisters the receiver and reports finished.
        discovering = true;
        if (!adapter.startDiscovery()) {
            listener.onMeterlinkDiscoveryError(new MeterlinkException("Unable to start Bluetooth discovery"));
            finish();
        }
    }

    void stopDiscovery() {
        if (discovering) {
            // finish runs at once rather than waiting for the finished broadcast. Once the
            // receiver is unregistered, that broadcast no longer arrives.
            adapter.cancelDiscovery();
            finish();
        }
    }

    boolean isDiscovering() {
        return discovering;
    }

    private void finish() {
        // The guard makes finish idempotent, so finished is reported once per successful start.
        if (!discovering) {
            return;
        }
        discovering = false;
        context.unregisterReceiver(receiver);
        listener.onMeterlinkDiscoveryFinished();
    }
}
