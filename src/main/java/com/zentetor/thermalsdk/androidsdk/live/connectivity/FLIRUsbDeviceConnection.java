/*
 * Forwards each call unchanged to one UsbDeviceConnection and returns its result. Callers
 * therefore keep Android's conventions, such as a negative count from a failed transfer.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

/**
 * Thin wrapper over an Android UsbDeviceConnection so the driver can be given a fake in tests.
 */
class FLIRUsbDeviceConnection {
    private final UsbDeviceConnection connection;

    FLIRUsbDeviceConnection(UsbDeviceConnection connection) {
        this.connection = connection;
    }

    UsbDeviceConnection get() {
        return connection;
    }

    /**
     * force detaches a kernel driver from the interface when one holds it.
     */
    boolean claimInterface(UsbInterface usbInterface, boolean force) {
        return connection.claimInterface(usbInterface, force);
    }

    boolean releaseInterface(UsbInterface usbInterface) {
        return connection.releaseInterface(usbInterface);
    }

    /**
     * Blocks until a queued UsbRequest completes and returns that request, or returns null on
     * error.
     */
    UsbRequest requestWait() {
        return connection.requestWait();
    }

    int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        return connection.bulkTransfer(endpoint, buffer, offset, length, timeout);
    }

    int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
        return connection.controlTransfer(requestType, request, value, index, buffer, length, timeout);
    }

    /**
     * After close, the wrapped connection can no longer be used for transfers.
     */
    void close() {
        connection.close();
    }
}
