// Stand-in for the thermal camera SDK core (not served by any registry): the Bluetooth adapter discovery runs on.
package com.zentetor.thermalsdk.meterlink;

public interface FlirBluetoothAdapter {
    boolean isEnabled();
}
