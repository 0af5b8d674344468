/*
 * Presents an Android BluetoothDevice to the core as a meter device. Name, address and class are
 * read from the BluetoothDevice on each call rather than copied.
 */
package com.zentetor.thermalsdk.androidsdk.meterlink;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.FlirBluetoothDevice;

/**
 * A meter found by discovery, backed by the Android BluetoothDevice it was seen as.
 */
public final class BluetoothMeterlinkDevice extends AbstractMeterlinkDevice implements FlirBluetoothDevice {
    private final BluetoothDevice device;

    /**
     * Package-private, so only code in this package creates instances.
     */
    BluetoothMeterlinkDevice(BluetoothDevice device) {
        this.device = device;
    }

    public String getAddress() {
        // The BLE discovery worker uses this address to report each device only once per scan.
        return device.getAddress();
    }

    @Override
    public String getName() {
        return device.getName();
    }

    @Override
    public int getMajorDeviceClass() {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // A device without class information reports 0 from both class methods.
        return bluetoothClass == null ? 0 : bluetoothClass.getMajorDeviceClass();
    }

    @Override
    public int getDeviceClass() {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        return bluetoothClass == null ? 0 : bluetoothClass.getDeviceClass();
    }
}
