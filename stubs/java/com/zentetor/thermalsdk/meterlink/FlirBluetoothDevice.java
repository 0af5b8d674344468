// Stand-in for the thermal camera SDK core (not served by any registry): a Bluetooth device seen by discovery.
package com.zentetor.thermalsdk.meterlink;

public interface FlirBluetoothDevice {
    String getName();

    int getMajorDeviceClass();

    int getDeviceClass();
}
