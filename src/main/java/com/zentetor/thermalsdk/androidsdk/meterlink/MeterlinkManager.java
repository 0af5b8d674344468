/*
 * Runs Bluetooth discovery for meterlink devices through a BLE worker and a classic-Bluetooth
 * worker and reports to a caller listener. In AUTO mode an internal listener chains the two: BLE
 * runs first, its finish starts the classic scan, and only the second finish reaches the caller,
 * using a counter shared between that listener and startDiscovery. Workers are created lazily and
 * rebuilt when asked to report to a different listener, so switching modes replaces them. The mode
 * can only change while no worker is discovering.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.content.Context;

import com.zentetor.thermalsdk.androidsdk.live.discovery.PermissionHandler;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothAdapter;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;

public final class MeterlinkManager {

    /**
     * Package-private, so other classes in this package can read these identifiers.
     */
    static final String METERLINK_SERVICE_UUID_STRING = "D813BF66-5E61-188C-3D47-2487320A8B6E";
    static final String METERLINK_CHARACTERISTIC_UUID_STRING = "E9A8B8C1-B91E-10A1-5241-C4D951378343";
    static final String METERLINK_CHARACTERISTIC_DESCRIPTOR_UUID_STRING = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * AUTO runs BLE then classic discovery in sequence; BLE and CLASSIC run only that one scan.
     */
    public enum DiscoveryMode {
        AUTO,
        BLE,
        CLASSIC
    }

    private static final String TAG = "MeterlinkManager";

    /**
     * isFlirDevice requires a device's major class and class to equal these two values exactly.
     */
    private static final int BLUETOOTH_FLIR_CLASS = 0x1000;
    private static final int BLUETOOTH_FLIR_SUBCLASS = 0x1050;

    private FlirBluetoothAdapter mBluetoothAdapter;

    private DiscoveryMode mDiscoveryMode;

    /**
     * Each worker field is paired with the listener it was built with; the start helpers compare
     * against it to decide whether the worker can be reused.
     */
    private DiscoveryWorkerBluetoothLe mDiscoveryWorkerBluetoothLe;
    private OnMeterlinkDiscoveryEventListener mBleWorkerListener;
    private DiscoveryWorkerClassicBluetooth mDiscoveryWorkerClassicBluetooth;
    private OnMeterlinkDiscoveryEventListener mClassicWorkerListener;

    private Context mContext;

    private final OnMeterlinkDiscoveryEventListener mOnMeterlinkDiscoveryEventListener;
    private OnMeterlinkDiscoveryEventListener mInternalOnMeterlinkDiscoveryEventListener;
    /**
     * Counts finish events in an AUTO run: 0 while BLE scans, 1 while the classic scan runs, 2
     * once both are done.
     */
    private int mFinishedDiscoveryCount;

    public MeterlinkManager(Context context,
                            OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener,
                            FlirBluetoothAdapter bluetoothAdapter) {
        mOnMeterlinkDiscoveryEventListener = onMeterlinkDiscoveryEventListener;
        mBluetoothAdapter = bluetoothAdapter;

        mDiscoveryMode = DiscoveryMode.AUTO;

        mContext = context;
        // init keeps only the first Context it is given, so later managers share the store created
        // by the first.
        StoreManagerAndroid.init(context);
    };

    public void startDiscovery() {
        ThermalLog.d(TAG, "startDiscovery()");
        // Runs before any worker starts, in every mode.
        PermissionHandler.checkBluetoothPermissions(mContext);
        switch (mDiscoveryMode) {
            case AUTO:
                // Reset so each AUTO run begins with the BLE phase, even after an earlier run.
                mFinishedDiscoveryCount = 0;
                // Built once and kept, so later AUTO runs pass the same listener and
                // startBleDiscovery reuses its worker instead of building a new one.
                if (mInternalOnMeterlinkDiscoveryEventListener == null) {
                    mInternalOnMeterlinkDiscoveryEventListener = new OnMeterlinkDiscoveryEventListener() {
                        @Override
                        public void onMeterlinkDeviceFound(AbstractMeterlinkDevice meterlinkDevice) {
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDeviceFound(meterlinkDevice);
                        }

                        @Override
                        public void onMeterlinkDiscoveryStarted() {
                            if (mFinishedDiscoveryCount == 0) // Ignore if second discovery is running
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryStarted();
                        }

                        @Override
                        public void onMeterlinkDiscoveryFinished() {
                            mFinishedDiscoveryCount++;
                            // The first finish comes from the BLE worker, so the classic worker is
                            // started with this same listener; its later finish is the second and
                            // is forwarded.
                            if (mFinishedDiscoveryCount == 1) {
                                startClassicBtDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                            } else {
                                mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryFinished();
                            }
                        }

                        @Override
                        public void onMeterlinkDiscoveryError(MeterlinkException meterlinkException) {
                            // Errors from either phase pass through unchanged and leave the
                            // counter alone, so an error by itself does not advance to the classic
                            // phase.
                            mOnMeterlinkDiscoveryEventListener.onMeterlinkDiscoveryError(meterlinkException);
                        }
                    };
                }
                startBleDiscovery(mInternalOnMeterlinkDiscoveryEventListener);
                break;
            case BLE:
                // Plain modes hand the caller's listener straight to the worker, so a worker built
                // for AUTO is replaced here.
                startBleDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            case CLASSIC:
                startClassicBtDiscovery(mOnMeterlinkDiscoveryEventListener);
                break;
            default:
        }
    }

    public void stopDiscovery() {
        ThermalLog.d(TAG, "stopDiscovery()");
        // Stops whichever workers have been created, including one left from an earlier mode.
        if (mDiscoveryWorkerBluetoothLe != null) {
            mDiscoveryWorkerBluetoothLe.stopDiscovery();
        }
        if (mDiscoveryWorkerClassicBluetooth != null) {
            mDiscoveryWorkerClassicBluetooth.stopDiscovery();
        }
    }

    public void setDiscoveryMode(DiscoveryMode discoveryMode) {
        // Throws while either worker reports discovering; a null mode is accepted here but makes
        // the switch in startDiscovery throw a NullPointerException.
        if (isDiscovering()) {
            throw new IllegalStateException("Can't set discovery mode while discovery is in progress!");
        }
        mDiscoveryMode = discoveryMode;
    }

    public DiscoveryMode getDiscoveryMode() {
        return mDiscoveryMode;
    }

    public boolean isDiscovering() {
        // False until a worker exists; with both present, either one discovering is enough.
        if ((mDiscoveryWorkerBluetoothLe != null && mDiscoveryWorkerBluetoothLe.isDiscovering()) ||
            (mDiscoveryWorkerClassicBluetooth != null && mDiscoveryWorkerClassicBluetooth.isDiscovering())) {
                return true;

        }
        return false;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothAdapter.isEnabled();
    }

    static boolean isFlirDevice(FlirBluetoothDevice device) {
        // A null device logs a warning and returns false rather than throwing.
        if (device != null) {
            int majorDeviceClass = device.getMajorDeviceClass();
            int deviceClass = device.getDeviceClass();
            ThermalLog.d(TAG, "isFlirDevice(): Name=" + device.getName() +
                    " Class=" + majorDeviceClass +
                    " : " + deviceClass);
            return majorDeviceClass == BLUETOOTH_FLIR_CLASS && deviceClass == BLUETOOTH_FLIR_SUBCLASS;
        } else {
            ThermalLog.w(TAG, "isFlirDevice(): device == null");
            return false;
        }
    }

    private void startBleDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        // The worker is created on the first call and reused while the listener stays the same.
        // A different listener gets a new worker.
        if (mDiscoveryWorkerBluetoothLe == null || mBleWorkerListener != onMeterlinkDiscoveryEventListener) {
            mBleWorkerListener = onMeterlinkDiscoveryEventListener;
            mDiscoveryWorkerBluetoothLe = new DiscoveryWorkerBluetoothLe(
                    mContext,
                    onMeterlinkDiscoveryEventListener,
                    mBluetoothAdapter
            );
        }
        mDiscoveryWorkerBluetoothLe.startDiscovery();
    }

    private void startClassicBtDiscovery(OnMeterlinkDiscoveryEventListener onMeterlinkDiscoveryEventListener) {
        // Same rule as the BLE worker: a different listener gets a new worker.
        if (mDiscoveryWorkerClassicBluetooth == null || mClassicWorkerListener != onMeterlinkDiscoveryEventListener) {
            mClassicWorkerListener = onMeterlinkDiscoveryEventListener;
            mDiscoveryWorkerClassicBluetooth = new DiscoveryWorkerClassicBluetooth(
                    mContext,
                    onMeterlinkDiscoveryEventListener,
                    mBluetoothAdapter
            );
        }
        mDiscoveryWorkerClassicBluetooth.startDiscovery();
    }

}
