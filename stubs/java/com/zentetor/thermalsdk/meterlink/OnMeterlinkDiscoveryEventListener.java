// Stand-in for the thermal camera SDK core (not served by any registry): told about meterlink discovery events.
package com.zentetor.thermalsdk.meterlink;

public interface OnMeterlinkDiscoveryEventListener {
    void onMeterlinkDeviceFound(AbstractMeterlinkDevice meterlinkDevice);

    void onMeterlinkDiscoveryStarted();

    void onMeterlinkDiscoveryFinished();

    void onMeterlinkDiscoveryError(MeterlinkException meterlinkException);
}
