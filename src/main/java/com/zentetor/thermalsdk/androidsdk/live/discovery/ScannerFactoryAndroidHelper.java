/*
 * Makes USB cameras discoverable by registering a scan supplier with the core. Each scan builds a
 * fresh list from the current device list, keeping only devices with the vendor id above.
 */
package com.zentetor.thermalsdk.androidsdk.live.discovery;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;

import java.util.ArrayList;
import java.util.List;

/** Registers the Android scanners with the SDK core; called by ThermalSdkAndroid.init through reflection. */
final class ScannerFactoryAndroidHelper {
    /** USB vendor id of FLIR Systems, the maker of FLIR ONE cameras. */
    static final int FLIR_VENDOR_ID = 0x09CB;

    private ScannerFactoryAndroidHelper() {
    }

    static void registerAndroidScanners(Context context) {
        // The application context is kept, since the registered lambda outlives any Activity it
        // might have been given.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ScannerFactory.register(CommunicationInterface.USB, () -> scanUsb(app));
    }

    /** Attached FLIR ONE cameras; an identity's deviceId is the UsbDevice name. */
    static List<Identity> scanUsb(Context context) {
        List<Identity> found = new ArrayList<>();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Without a USB service, the scan returns an empty list instead of failing.
        if (usbManager == null)
            return found;
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            // Any device of this vendor matches, whatever its product id, and the last Identity
            // argument is left null.
            if (device.getVendorId() == FLIR_VENDOR_ID)
                found.add(new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, device.getDeviceName(), null));
        }
        return found;
    }
}
