/*
 * Bridges an Android USB device to the SDK's Connector interface. connect() validates the
 * identity, finds the UsbDevice, checks the USB permission and opens an Android connection, and
 * only then creates a UsbDriver around that connection. An internal callback receives the driver's
 * data and routes each payload by protocol type to the frame, configuration or file-IO listener,
 * and it turns driver errors and availability changes into connection-status notifications. Sends
 * and frame start/stop go straight to the driver, so connect() must get as far as creating the
 * driver first. disconnect() and close() release the driver and allow a later connect().
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.connectivity.ChannelListener;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatus;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatusListener;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.log.ThermalLog;

/**
 * Connects to a FLIR ONE USB device through a {@link UsbDriver}.
 * <p>
 * An instance must be {@linkplain #close() closed}.
 */
final class UsbConnector implements Connector {

    private static final String TAG = "UsbConnector";

    private ConnectionStatusListener connectionStatusListener;
    private ChannelListener frameListener;
    private ChannelListener configListener;
    private ChannelListener ioListener;
    /**
     * Set once connect() gets past opening the device and cleared only by disconnect(); connect()
     * treats a non-null driver as already connected.
     */
    private UsbDriver driver;

    private Context context;

    public UsbConnector(Context context) {
        this.context = context;
    }

    @Override
    public void setOnConnectionStatusChanged(ConnectionStatusListener connectionStatusListener) {
        this.connectionStatusListener = connectionStatusListener;
    }

    @Override
    public void setFrameDataReadListener(ChannelListener frameReadListener) {
        this.frameListener = frameReadListener;
    }

    @Override
    public void setConfigurationReadListener(ChannelListener configurationReadListener) {
        this.configListener = configurationReadListener;
    }

    @Override
    public void setFileIOReadListener(ChannelListener IOReadListener) {
        this.ioListener = IOReadListener;
    }

    @Override
    public void sendFileIO(byte[] data) {
        // A null driver means connect() never created one or disconnect() has run, so the data is
        // rejected with an exception instead of being silently dropped.
        if (driver == null) {
            throw new RuntimeException("Device not connected! Use connect() first.");
        }
        driver.sendFileioData(data);
    }

    @Override
    public void sendConfigData(byte[] data) {
        if (driver == null) {
            throw new RuntimeException("Device not connected! Use connect() first.");
        }
        driver.sendConfigData(data);
    }

    @Override
    public ErrorCode connect(Identity identity) {
        // The identity is checked before the already-connected test, so a wrong identity reports
        // INVALID_PARAMETERS even while a driver exists.
        if (!ConnectionUtil.isFlirOne(identity)) {
            ThermalLog.e(TAG, "connect(), identity is not a FLIR ONE:" + identity);
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
        }
        if (driver != null) {
            return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.ALREADY_CONNECTED);
        } else {
            // A missing device also yields INVALID_PARAMETERS, so callers cannot tell it apart
            // from a wrong identity by the error code alone.
            UsbDevice device = ConnectionUtil.findDevice(identity, context.getApplicationContext());
            if (device == null) {
                ThermalLog.e(TAG, "connect(), unable to connect, can't find a UsbDevice for identity:" + identity);
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.INVALID_PARAMETERS);
            }

            // Permission is checked before opening, so a missing grant gets its own error code
            // rather than CANT_OPEN_USB_DEVICE.
            if (!ConnectionUtil.hasFlirOnePermission(identity, context)) {
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE);
            }

            UsbDeviceConnection android_conn = UsbDriver.openConnection(context, device);
            if (android_conn == null) {
                ThermalLog.e(TAG, "connect(), unable to open usb device");
                return UsbConnectorErrorCategory.createErrorCode(UsbConnectorErrorCategory.Errc.CANT_OPEN_USB_DEVICE);
            } else {
                // The driver is assigned before driver.connect() runs, so even if that call
                // returns an error code, later connect() calls return ALREADY_CONNECTED until
                // disconnect() is called.
                driver = new UsbDriver(internalUsbTransportLayerCallback);
                return driver.connect(device, new FLIRUsbDeviceConnection(android_conn));
            }
        }
    }

    /*
     * Start frames getting "pushed" to the frame listener
     */
    @Override
    public void startFrame() {
        // Frames then arrive through the internal callback with type FRAME and are passed to
        // frameListener.
        driver.startFrames();
    }

    @Override
    public void stopFrame() {
        driver.stopFrames();
    }

    @Override
    public void disconnect() {
        if (driver != null) {
            driver.close();
        }
        // Cleared unconditionally, so calling disconnect() again has no further effect.
        driver = null;
    }

    @Override
    public void close() throws Exception {
        // Only delegates, so closing after disconnect() does nothing more.
        disconnect();
    }

    private void notifyAboutStatus(ConnectionStatus s, ErrorCode error) {
        // With no listener registered, status changes are dropped.
        if (connectionStatusListener != null) {
            connectionStatusListener.onConnectionStatusChanged(s, error);
        }
    }

    /**
     * The listener fields are read when each payload is delivered, so a listener replaced after
     * connect() receives the next payload.
     */
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback = new InternalUsbTransportLayerCallback() {
        String extra = "::InternalUsbTransportLayerCallback";


        @Override
        public void onDataReceived(byte[] data, ProtocolType type) {
            // Any type not matched below is ignored.
            switch (type) {
                case FRAME:
                    if (frameListener != null) {
                        frameListener.onDataReceived(data);
                    }
                    break;
                case FILE_IO:
                    if (ioListener != null) {
                        ioListener.onDataReceived(data);
                    }
                    break;
                case CONFIGURATION:
                    if (configListener != null) {
                        configListener.onDataReceived(data);
                    }
                    break;
            }
        }

        @Override
        public void onError(ErrorCode error) {
            // Every driver error is reported as DISCONNECTED with that error attached; driver is
            // not cleared here, so disconnect() is still needed before connecting again.
            notifyAboutStatus(ConnectionStatus.DISCONNECTED, error);
        }

        @Override
        public void onCommunicationAvailabilityChange(boolean available) {
            ConnectionStatus cst = available ? ConnectionStatus.CONNECTED : ConnectionStatus.DISCONNECTED;
            // Availability changes carry no error code, so listeners receive null as the error.
            notifyAboutStatus(cst, null);
        }
    };
}
