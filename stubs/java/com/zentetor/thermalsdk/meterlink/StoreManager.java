// Stand-in for the thermal camera SDK core (not served by any registry): stores user-given names of meter devices.
package com.zentetor.thermalsdk.meterlink;

public interface StoreManager {
    String getCustomDeviceName(String internalDeviceName);

    void storeCustomDeviceName(String internalDeviceName, String customDeviceName);
}
