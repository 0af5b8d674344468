/*
 * Static helpers for the USB camera connection: an identity test, a lookup from an identity to its
 * attached UsbDevice, and a permission check built on that lookup. It also converts between bytes
 * and upper-case hex text.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

/**
 * A FLIR ONE identity is a USB identity whose deviceId is the UsbDevice name (as keyed in
 * UsbManager.getDeviceList()).
 */
final class ConnectionUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private ConnectionUtil() {
    }

    static boolean isFlirOne(Identity identity) {
        return identity != null
                && identity.communicationInterface == CommunicationInterface.USB
                && identity.cameraType == CameraType.FLIR_ONE;
    }

    static UsbDevice findDevice(Identity identity, Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null || identity == null || identity.deviceId == null) {
            return null;
        }
        // Returns null when the device name is not in the current device list, for example after
        // the camera has been unplugged.
        return usbManager.getDeviceList().get(identity.deviceId);
    }

    static boolean hasFlirOnePermission(Identity identity, Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = findDevice(identity, context);
        // Also false when the device is not attached, so a missing device and a refused permission
        // look the same to the caller.
        return usbManager != null && device != null && usbManager.hasPermission(device);
    }

    static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends negative bytes, so the mask keeps only the high nibble: byte
            // -1 gives 15 for both digits, which is "FF".
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Parses pairs of hex digits, e.g. "CC01" gives {0xCC, 0x01}; the length must be even. */
    static byte[] hex2Byte(String hex) {
        // A null string throws NullPointerException here, and a pair that is not hex makes
        // parseInt throw NumberFormatException.
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("Odd hex string length: " + hex.length());
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // parseInt gives 0..255, and the cast wraps values above 127: "CC" is 204, stored as
            // -52.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
