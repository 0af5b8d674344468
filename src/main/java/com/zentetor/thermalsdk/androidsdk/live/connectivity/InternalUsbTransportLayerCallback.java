/*
 * Lets the USB transport hand its owner received data tagged with its protocol, errors, and
 * changes in availability.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

interface InternalUsbTransportLayerCallback {
    void onDataReceived(byte[] data, ProtocolType type);

    void onError(ErrorCode error);

    void onCommunicationAvailabilityChange(boolean available);
}
