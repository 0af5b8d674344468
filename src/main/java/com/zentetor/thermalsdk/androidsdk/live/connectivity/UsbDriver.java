/*
 * Manages a USB link to a device that must expose five endpoints: config, file I/O and frame reads
 * (device to host), plus config and file I/O writes (host to device). connect() runs a fixed
 * sequence. It claims the interfaces, binds each read endpoint to a UsbRequest, enables file I/O
 * with a SET_INTERFACE control transfer, and then starts a background thread. That thread waits on
 * the queued requests and hands received bytes to the transport-layer callback, tagged by
 * protocol. Callers send bytes through bulk transfers and switch the frame stream on or off, and
 * every public operation first checks the shared atomic status. The configReadRequest object also
 * serves as the lock that keeps the poll thread, the toggles and pause() from touching the buffers
 * and queued requests at the same time.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbConnectorErrorCategory.Errc;
import com.zentetor.thermalsdk.log.ThermalLog;

import java.io.Closeable;
import java.nio.BufferOverflowException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static com.zentetor.thermalsdk.androidsdk.live.connectivity.UsbDriver.UsbConnectionStatus.NOT_INIT;

class UsbDriver implements Closeable {

    /**
     * Lifecycle states. connect() moves NOT_INIT to INITIALIZING, INITIALIZED, DATA_CONNECTING and
     * then DATA_CONNECTED, and close() goes back through DATA_DISCONNECTING and DATA_DISCONNECTED
     * to NOT_INIT. The poll thread or a failed control transfer can set BAD_STATE.
     */
    enum UsbConnectionStatus {
        NOT_INIT,
        INITIALIZING,
        INITIALIZED,
        DATA_DISCONNECTED,
        DATA_CONNECTING,
        DATA_CONNECTED,
        BAD_STATE,
        DATA_DISCONNECTING
    }

    /**
     * Timeout for each bulkTransfer chunk in sendData(); a chunk that times out returns a
     * non-positive result and ends the whole send.
     */
    public static final int BULK_TRANSFER_TIMEOUT_MS = 500;

    /**
     * A timeout of 0 means that a call to UsbDeviceConnection#controlTransfer() will block indefinitely
     * until the transfer completes or an error is encountered. Therefore this is forbidden.
     */
    private static final int CTRL_TRANSFER_TIMEOUT = 200;

    private static final String TAG = "UsbDriver";

    /**
     * verifyEndPoints() requires exactly this many distinct endpoint entries; the value is also
     * used as the initial capacity of the collections.
     */
    public static final int NUMBER_OF_USB_IF_EP = 5;

    /**
     * These are compared with UsbEndpoint.getEndpointNumber(), and direction is checked
     * separately, so the IN numbers are 1, 3 and 5 and the OUT numbers are 2 and 4.
     */
    static final int CONFIG_READ_ENDPOINT_ID = 1;
    static final int CONFIG_WRITE_ENDPOINT_ID = 2;
    static final int FILEIO_READ_ENDPOINT_ID = 3;
    static final int FILEIO_WRITE_ENDPOINT_ID = 4;
    static final int FRAME_READ_ENDPOINT_ID = 5;
    /**
     * Standard USB SET_INTERFACE request code, sent with alternate setting 1 or 0 to start or stop
     * a stream on an interface.
     */
    private static final int SET_INTERFACE = 0xb;

    /**
     * Static, so it is shared by every instance; the test constructor sets it, and while it is
     * null the log helpers write to ThermalLog.
     */
    private static TestLogger testLogger;
    /**
     * Holds only interfaces whose claim succeeded, so releaseInterface() releases exactly those
     * and then empties the list.
     */
    private ArrayList<UsbInterface> claimedInterfacesEndpoints = new ArrayList<>(NUMBER_OF_USB_IF_EP);
    private UsbEndpoint configWriteEndpoint;
    private UsbEndpoint fileioWriteEndpoint = null;
    /**
     * These three requests are bound to endpoints in mapInterfaceEndpoint(), or replaced by
     * setupUsb() in tests, and compared by identity in the poll loop.
     */
    private UsbRequest frameReadRequest = new UsbRequest();
    private UsbRequest fileioReadRequest = new UsbRequest();
    private UsbRequest configReadRequest = new UsbRequest();
    private FLIRUsbDeviceConnection connection;
    /**
     * Volatile because toggleCommunication() writes them on the caller's thread while the poll
     * thread reads them to decide whether to requeue a read.
     */
    private volatile boolean expectFrameData = false;
    private volatile boolean expectFileData = false;

    /**
     * Each size is also the length passed to queue(): 4 KiB for config, 128 KiB for frames and 1
     * MiB for file I/O.
     */
    private final int CONFIG_BUFFER_SIZE = 4096;
    private final int FRAME_BUFFER_SIZE = 131072;
    private final int FILE_BUFFER_SIZE = 1048576;

    private FLIRByteBuffer configBuffer = FLIRByteBuffer.allocate(CONFIG_BUFFER_SIZE);
    private FLIRByteBuffer frameBuffer = FLIRByteBuffer.allocate(FRAME_BUFFER_SIZE);
    private FLIRByteBuffer fileBuffer = FLIRByteBuffer.allocate(FILE_BUFFER_SIZE);
    private InternalUsbTransportLayerCallback internalUsbTransportLayerCallback;

    /**
     * Atomic because the poll thread and caller threads both read and write it.
     */
    private AtomicReference<UsbConnectionStatus> currentUsbConnectionStatus = new AtomicReference<>(NOT_INIT);

    /**
     * Construct an instance to test.
     *
     * @param connection  USB connection
     * @param testLogger  a logger for verbose logging
     * @param usbCallback a callback from the transport layer
     */
    UsbDriver(
            FLIRUsbDeviceConnection connection,
            InternalUsbTransportLayerCallback usbCallback,
            TestLogger testLogger) {
        // Field initializers run before this body, so the status is still NOT_INIT and the check
        // passes. The instance then jumps straight to INITIALIZED without claiming interfaces, so
        // tests must call setupUsb() to supply requests and endpoints.
        verifyConnectionStatus(NOT_INIT, "during construction");
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);
        this.internalUsbTransportLayerCallback = usbCallback;
        this.connection = connection;
        UsbDriver.testLogger = testLogger;
    }

    /**
     * Construct an instance for use in production.
     *
     * @param usbCallback a callback from the transport layer
     */
    public UsbDriver(InternalUsbTransportLayerCallback usbCallback) {
        // Leaves the status at NOT_INIT and the connection null; connect() supplies the connection
        // later.
        this.internalUsbTransportLayerCallback = usbCallback;
    }

    /**
     * Returns null when either the USB service or openDevice() is unavailable, so callers must
     * null-check before calling connect().
     */
    public static UsbDeviceConnection openConnection(Context appContext, UsbDevice device) {
        UsbManager usbManager = getUsbManger(appContext);
        if (null == usbManager) {
            String errMsg = "openConnection(), can't get Android usb service";
            Loge(TAG, errMsg);
            return null;
        }

        UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
        if (null == usbDeviceConnection) {
            String errMsg = "openConnection(), can't open device:" + device;
            Loge(TAG, errMsg);
        }
        return usbDeviceConnection;
    }

    /**
     * Test hook that swaps in prepared requests and write endpoints in place of those
     * mapInterfaceEndpoint() would set.
     */
    void setupUsb(UsbRequest frameReadRequest,
                  UsbRequest fileioReadRequest,
                  UsbRequest configReadRequest,
                  UsbEndpoint configWriteEndpoint,
                  UsbEndpoint fileioWriteEndpoint) {
        this.frameReadRequest = frameReadRequest;
        this.fileioReadRequest = fileioReadRequest;
        this.configReadRequest = configReadRequest;
        this.configWriteEndpoint = configWriteEndpoint;
        this.fileioWriteEndpoint = fileioWriteEndpoint;
    }

    private static UsbManager getUsbManger(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (null == usbManager) {
            String errMsg = "getUsbManger(), can not get Android usb service";
            Loge(TAG, errMsg);
        }
        return usbManager;
    }

    /**
     * If endpoint setup fails, the status stays INITIALIZING, which is one of the states in which
     * close() releases the interfaces claimed so far.
     */
    private ErrorCode init(UsbDevice device) {
        ErrorCode returnCode = verifyConnectionStatus(NOT_INIT, "init(), unable to init, current state:" + currentUsbConnectionStatus);
        if (isNotOk(returnCode)) {
            Loge(TAG, "init(), can't initialize when current status is:" + currentUsbConnectionStatus);
            return returnCode;
        }
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZING);

        returnCode = initInterfaceEndpoints(device);
        if (isNotOk(returnCode)) {
            Loge(TAG, "init(), unable to initInterfaceEndpoints, errorCode:" + returnCode);
            return returnCode;
        }
        setUsbConnectionStatus(UsbConnectionStatus.INITIALIZED);
        return getReturnCodeOk();
    }

    /**
     * Claims the device interfaces and starts file I/O communication.
     */
    public ErrorCode connect(UsbDevice usbDevice, FLIRUsbDeviceConnection connection) {
        ErrorCode errorCode;

        // Both arguments are checked before any state change, so a null argument leaves the driver
        // untouched.
        if (null == usbDevice || null == connection) {
            Loge(TAG, "connect(), invalid parameter, exiting, usb device was null:" + (null == usbDevice) + " usb connection was null:" + (null == connection));
            return getReturnCode(Errc.INVALID_PARAMETERS);
        }

        // A repeat call while connected returns OK and ignores both arguments, so the existing
        // connection stays in use.
        if (currentUsbConnectionStatus.get().equals(UsbConnectionStatus.DATA_CONNECTED)) {
            return getReturnCodeOk();
        }

        // Verify we are in NOT_INIT state before next init phase starts
        errorCode = verifyConnectionStatus(NOT_INIT, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            Loge(TAG, "connect(), can't create a connection, current state is wrong:" + currentUsbConnectionStatus);
            return errorCode;
        }

        // Must be stored before init(), because claimInterface() and mapInterfaceEndpoint() work
        // through this field.
        this.connection = connection;
        errorCode = init(usbDevice);
        if (isNotOk(errorCode)) {
            Loge(TAG, "connect(), unable to initialize usb interfaces, errorCode:" + errorCode);
            // The status here is INITIALIZING, so close() releases any claimed interfaces, closes
            // the three requests and closes the connection that was passed in.
            close();
            return errorCode;
        }

        errorCode = verifyConnectionStatus(UsbConnectionStatus.INITIALIZED, "invalid status before connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }

        // If starting file I/O fails below, toggleCommunication() has already set BAD_STATE, so
        // close() first runs pause() and then releases everything.
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTING);

        errorCode = startCommunication(ProtocolType.FILE_IO);
        if (isNotOk(errorCode)) {
            Loge(TAG, "connect(), start FILE IO failed, error code:" + errorCode);
            close();
            return errorCode;
        }

        // Must be DATA_CONNECTED before the poll thread starts, or its loop would exit
        // immediately.
        setUsbConnectionStatus(UsbConnectionStatus.DATA_CONNECTED);
        internalUsbTransportLayerCallback.onCommunicationAvailabilityChange(true);
        startPollEndpoints();
        // The poll thread may already have hit an error and set BAD_STATE, in which case
        // everything is torn down.
        errorCode = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "invalid status after connect()");
        if (isNotOk(errorCode)) {
            close();
            return errorCode;
        }
        return getReturnCode(Errc.OK);
    }

    @Override
    public void close() {
        // The two checks run in sequence. Example: from DATA_CONNECTED, pause() leaves
        // DATA_DISCONNECTED, which the second check matches in the same call, ending at NOT_INIT.
        // DATA_DISCONNECTING matches neither check, so only the callback and log run.
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            pause();
        }

        if (isConnectionStatus(UsbConnectionStatus.INITIALIZING) || isConnectionStatus(UsbConnectionStatus.INITIALIZED) || isConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED)) {
            releaseInterface();
            configReadRequest.close();
            fileioReadRequest.close();
            frameReadRequest.close();
            // After the connection is closed, the field is set to null, and sendData() returns
            // INCORRECT_USB_STATE when it sees that null.
            connection.close();
            connection = null;
            setUsbConnectionStatus(UsbConnectionStatus.NOT_INIT);
        }

        // Fires on every call, even when nothing was open, such as after the production
        // constructor without connect().
        internalUsbTransportLayerCallback.onCommunicationAvailabilityChange(false);
        if (isNotOk(verifyConnectionStatus(NOT_INIT, "invalid connection state during close()"))) {
            Loge(TAG, "<< close(), invalid state after close()");
        }
    }

    /**
     * In DATA_CONNECTED, this sets expectFrameData, queues the frame read and switches interface 2
     * to alternate setting 1.
     */
    public ErrorCode startFrames() {
        ErrorCode result = verifyConnectionStatus(
                UsbConnectionStatus.DATA_CONNECTED,
                "can't start frames in current connection state");
        return isNotOk(result) ? result : startCommunication(ProtocolType.FRAME);
    }

    /**
     * Clearing expectFrameData stops the poll thread from requeuing; a frame read that is already
     * queued is not cancelled here.
     */
    public ErrorCode stopFrames() {
        ErrorCode result = verifyConnectionStatus(
                UsbConnectionStatus.DATA_CONNECTED,
                "can't start frames in current connection state");
        return isNotOk(result) ? result : stopCommunication(ProtocolType.FRAME);
    }

    /**
     * Goes to the config write endpoint that endpoint mapping or setupUsb() set.
     */
    public ErrorCode sendConfigData(byte[] bytesToSend) {
        ErrorCode result = verifyConnectionStatus(
                UsbConnectionStatus.DATA_CONNECTED,
                " invalid connection state for sending config data");
        return isNotOk(result) ? result : sendDataToDevice(bytesToSend, ProtocolType.CONFIGURATION);
    }

    public ErrorCode sendFileioData(byte[] bytesToSend) {
        ErrorCode result = verifyConnectionStatus(
                UsbConnectionStatus.DATA_CONNECTED,
                " invalid connection state for sending file i/o data");
        return isNotOk(result) ? result : sendDataToDevice(bytesToSend, ProtocolType.FILE_IO);
    }

    /**
     * Also reflects BAD_STATE set asynchronously by the poll thread.
     */
    public UsbConnectionStatus getStatus() {
        return currentUsbConnectionStatus.get();
    }

    /**
     * Sets the status directly, with none of the checks or side effects of the lifecycle methods.
     */
    public void setStatus(UsbConnectionStatus status) {
        currentUsbConnectionStatus.set(status);
    }

    private void setUsbConnectionStatus(UsbConnectionStatus newStatus) {
        currentUsbConnectionStatus.set(newStatus);
    }

    private void releaseInterface() {
        // Uses the connection field, so this must run before that field is nulled in close().
        for (UsbInterface usbInterface : claimedInterfacesEndpoints) {
            connection.releaseInterface(usbInterface);
        }
        claimedInterfacesEndpoints.clear();
    }

    /**
     * Claims each interface that has endpoints and records every known endpoint by name. If any
     * claim fails, it returns early; interfaces already claimed stay listed for close() to
     * release. Example: a device without endpoint 5 IN yields four entries, and verification fails
     * with UNABLE_TO_CLAIM_INTERFACE.
     */
    ErrorCode initInterfaceEndpoints(UsbDevice usbDevice) {
        int interfaceCount = usbDevice.getInterfaceCount();
        // Keyed by endpoint name, so an endpoint number seen twice overwrites its entry instead of
        // being counted twice.
        HashMap<String, Boolean> claimedEndpoints = new HashMap<>(NUMBER_OF_USB_IF_EP);

        //make sure we own all the interfaces and their endpoints
        // that the device provides, else tell caller to retry.
        for (int iFace = 0; iFace < interfaceCount; iFace++) {
            UsbInterface anInterface = usbDevice.getInterface(iFace);
            int numberOfEndpoints = anInterface.getEndpointCount();
            // Interfaces without endpoints are never claimed, so they never need releasing.
            if (0 == numberOfEndpoints) {
                continue;
            }
            ErrorCode errorCode = claimInterface(anInterface);
            if (isNotOk(errorCode)) {
                String message =
                        "initInterfaceEndpoints(), unable to claim interface "
                                + anInterface.getName()
                                + " errorCode:"
                                + errorCode;
                Loge(TAG, message);
                return errorCode;
            }

            int endpointCount = anInterface.getEndpointCount();
            for (int iEndpoint = 0; iEndpoint < endpointCount; iEndpoint++)
                mapInterfaceEndpoint(anInterface.getEndpoint(iEndpoint), claimedEndpoints);
        }

        ErrorCode errorCode = verifyEndPoints(claimedEndpoints);
        if (isNotOk(errorCode)) {
            String errStr = "initInterfaceEndpoints(), unable to verify verifyEndPoints with endpoints:" + claimedEndpoints.toString();
            Loge(TAG, errStr);
            return errorCode;
        }
        return getReturnCodeOk();
    }

    static boolean isNotOk(ErrorCode errorCode) {
        // Compares against a freshly created OK code, so this relies on ErrorCode.equals() and not
        // on identity.
        return isNotEqual(getReturnCodeOk(), errorCode);
    }

    static boolean isEqual(ErrorCode errorCodeAlpha, ErrorCode errorCodeBeta) {
        return errorCodeAlpha.equals(errorCodeBeta);
    }

    static boolean isNotEqual(ErrorCode errorCodeAlpha, ErrorCode errorCodeBeta) {
        return !isEqual(errorCodeAlpha, errorCodeBeta);
    }

    static boolean isOk(ErrorCode actual) {
        return isEqual(getReturnCodeOk(), actual);
    }

    static ErrorCode getReturnCode(Errc error) {
        return UsbConnectorErrorCategory.createErrorCode(error);
    }

    static ErrorCode getReturnCodeOk() {
        return getReturnCode(Errc.OK);
    }

    /**
     * Compares the current status with the expected one by hash code.
     *
     * @param expectedStatus Expected status
     * @return true if the current status is the expected one
     */
    private boolean isConnectionStatus(UsbConnectionStatus expectedStatus) {
        // The same enum constant always gives the same hash code, so a status that matches returns
        // true.
        return currentUsbConnectionStatus.get().hashCode() == expectedStatus.hashCode();
    }

    ErrorCode verifyEndPoints(HashMap<String, Boolean> claimedEndpoints) {

        // Empty when no interface had any endpoint with a known number and direction.
        if (claimedEndpoints.values().isEmpty()) {
            String msg = "verifyEndPoints(), didn't find any endpoints";
            Loge(TAG, msg);
            return getReturnCode(Errc.UNABLE_TO_CLAIM_INTERFACE);
        }

        // Only five distinct keys can ever be put, so this fails exactly when at least one
        // expected endpoint was not found.
        if (claimedEndpoints.values().size() != NUMBER_OF_USB_IF_EP) {
            String msg = "verifyEndPoints(), didn't find some expected endpoints,status of endpoints:" + claimedEndpoints.toString();
            Loge(TAG, msg);
            return getReturnCode(Errc.UNABLE_TO_CLAIM_INTERFACE);
        }

        // A false value can only come from a failed UsbRequest.initialize() on a read endpoint,
        // because write endpoints are always recorded as true.
        if (claimedEndpoints.containsValue(false)) {
            Loge(TAG, "verifyEndPoints(), Unable to claim all expected USB interface endpoints: " + claimedEndpoints.toString());
            return getReturnCode(Errc.UNABLE_TO_CLAIM_INTERFACE);
        }

        return getReturnCodeOk();
    }

    private void mapInterfaceEndpoint(UsbEndpoint endpoint, HashMap<String, Boolean> claimedEndpoints) {
        // Direction is checked before number, so for example endpoint number 1 counts as config
        // only on an IN endpoint.
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) { //INPUT, device -> host
            switch (endpoint.getEndpointNumber()) {
                case CONFIG_READ_ENDPOINT_ID:
                    // Binding the request here lets the poll loop match completions against
                    // configReadRequest by reference.
                    claimedEndpoints.put("CONFIG_READ_ENDPOINT_ID", configReadRequest.initialize(connection.get(), endpoint));
                    break;
                case FILEIO_READ_ENDPOINT_ID:
                    claimedEndpoints.put("FILEIO_READ_ENDPOINT_ID", fileioReadRequest.initialize(connection.get(), endpoint));
                    break;
                case FRAME_READ_ENDPOINT_ID:
                    claimedEndpoints.put("FRAME_READ_ENDPOINT_ID", frameReadRequest.initialize(connection.get(), endpoint));
                    break;
                default:
                    // Unknown endpoints are only logged and never added to the map, so they do not
                    // affect verification.
                    Logw(TAG, "Unknown USB_DIR_IN Endpoint on device! EndpointNumber:" + endpoint.getEndpointNumber());
            }
        } else { //OUTPUT, host -> device
            switch (endpoint.getEndpointNumber()) {
                case CONFIG_WRITE_ENDPOINT_ID:
                    configWriteEndpoint = endpoint;
                    claimedEndpoints.put("CONFIG_WRITE_ENDPOINT_ID", true);
                    break;
                case FILEIO_WRITE_ENDPOINT_ID:
                    claimedEndpoints.put("FILEIO_WRITE_ENDPOINT_ID", true);
                    fileioWriteEndpoint = endpoint;
                    break;
                default:
                    Logw(TAG, "Unknown USB_DIR_OUT Endpoint on device! EndpointNumber:" + endpoint.getEndpointNumber());
            }
        }
    }

    ErrorCode claimInterface(UsbInterface anInterface) {
        // interfaces without endpoints are skipped
        if (0 == anInterface.getEndpointCount()) {
            return getReturnCodeOk();
        }

        // Passing false for force means Android will not detach a kernel driver that holds the
        // interface, so the claim fails instead.
        if (!connection.claimInterface(anInterface, false)) {
            String errMsg = "claimInterface(), Unable to claim interface "
                    + anInterface.getName()
                    + ", close connection and try again.";
            Loge(TAG, errMsg);
            return getReturnCode(Errc.UNABLE_TO_CLAIM_INTERFACE);
        }

        claimedInterfacesEndpoints.add(anInterface);
        return getReturnCodeOk();
    }

    /**
     * Runs on the thread from startPollEndpoints() until the status leaves DATA_CONNECTED. The
     * config read is always requeued, while frame and file reads are requeued only while their
     * expect flag is set. A known completion resets the null counter, and 100 nulls in a row are
     * tolerated: the 101st makes ++count exceed 100, setting BAD_STATE and stopping the loop.
     */
    void pollEndpoints(InternalUsbTransportLayerCallback usbCallback) {
        byte[] data;
        UsbRequest usbRequest = null;
        int numOfNullResponce = 0;
        boolean shouldGiveup = false;
        // Queued under the shared lock so it cannot interleave with pause() or
        // toggleCommunication() working on the buffers.
        synchronized (configReadRequest) {
            configBuffer.clear();
            configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
        }

        while (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) && !shouldGiveup) {
            try {
                if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED)) {
                    // Blocks until some queued request completes; the cancel() calls in pause()
                    // are what wake it during shutdown.
                    usbRequest = connection.requestWait();
                } else {
                    usbRequest = null;
                }
            } catch (BufferOverflowException | IllegalArgumentException requestWaitException) {
                Loge(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got exceptions:" + requestWaitException);
                // The thread ends without releasing anything; a later close() from BAD_STATE runs
                // pause() and then the release path.
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                usbCallback.onError(UsbConnectorErrorCategory.createErrorCode(Errc.GENERAL_IO_ERROR));

                usbCallback.onCommunicationAvailabilityChange(false);
                return;
            } catch (Exception otherExceptions) {
                Loge(TAG, "startPollEndpoints(), startPollEndpoints, requestWait got General exceptions:" + otherExceptions);
                setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                usbCallback.onError(UsbConnectorErrorCategory.createErrorCode(Errc.GENERAL_IO_ERROR));
                usbCallback.onCommunicationAvailabilityChange(false);
                return;
            }

            synchronized (configReadRequest) {
                // Checked again under the lock, because pause() takes the same lock after setting
                // DATA_DISCONNECTING, so a completion that races with shutdown is dropped.
                if (!currentUsbConnectionStatus.get().equals(UsbConnectionStatus.DATA_CONNECTED)) {
                    return;
                }
                if (usbRequest == configReadRequest) {
                    data = configBuffer.getData();
                    // Empty reads are not forwarded to the callback.
                    if (data.length > 0) {
                        usbCallback.onDataReceived(data, ProtocolType.CONFIGURATION);
                    }
                    configBuffer.clear();
                    configReadRequest.queue(configBuffer.get(), CONFIG_BUFFER_SIZE);
                    numOfNullResponce = 0;
                } else if (usbRequest == frameReadRequest) {
                    data = frameBuffer.getData();
                    if (data.length > 0) {
                        usbCallback.onDataReceived(data, ProtocolType.FRAME);
                    }
                    // Requeued only while expectFrameData is set, so after stopFrames() the frame
                    // stream ends when the last outstanding read completes.
                    if (expectFrameData) {
                        frameReadRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                    }
                    frameBuffer.clear();
                    numOfNullResponce = 0;
                } else if (usbRequest == fileioReadRequest) {
                    data = fileBuffer.getData();
                    if (data.length > 0) {
                        usbCallback.onDataReceived(data, ProtocolType.FILE_IO);
                    }
                    fileBuffer.clear();
                    if (expectFileData) {
                        fileioReadRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                    }
                    numOfNullResponce = 0;
                } else if (usbRequest == null) {
                    Logw(TAG, "startPollEndpoints(), null response from requestWait");
                    // Only null results are counted here; an unknown non-null request neither
                    // counts nor resets the counter.
                    if (++numOfNullResponce > 100) {
                        setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
                        usbCallback.onError(UsbConnectorErrorCategory.createErrorCode(Errc.INCORRECT_USB_STATE));
                        usbCallback.onCommunicationAvailabilityChange(false);
                        shouldGiveup = true;
                    }
                } else {
                    Logw(TAG, "startPollEndpoints(), unknown response from requestWait" + usbRequest);
                }
            }
        }
    }

    void startPollEndpoints() {
        // Each call starts a new, unreferenced thread; it stops on its own once the status leaves
        // DATA_CONNECTED.
        Thread mIOThread = new Thread(() -> pollEndpoints(internalUsbTransportLayerCallback));
        mIOThread.start();
    }

    /**
     * Loops bulkTransfer with a moving offset until len bytes are sent. Example: with len 10000,
     * if the first call returns 8192, the second sends 1808 bytes from offset 8192. A result of
     * zero or less stops the loop with CANT_SEND_DATA, and len 0 returns OK without any transfer.
     */
    private ErrorCode sendData(UsbEndpoint dstEP, byte[] bytesToSend, int len) {
        boolean isLegal = true;
        int transferredBytes = 0;
        ErrorCode connectionStatus = verifyConnectionStatus(UsbConnectionStatus.DATA_CONNECTED, "during sendData()");
        if (isNotOk(connectionStatus)) {
            return connectionStatus;
        }
        // A local copy, so the null check and the lock use the same object even if close() nulls
        // the field meanwhile.
        FLIRUsbDeviceConnection usbConnection = connection;
        if (null == usbConnection) {
            return getReturnCode(Errc.INCORRECT_USB_STATE);
        }

        // Locking the connection serializes bulk sends with the control transfers in
        // toggleCommunication().
        synchronized (usbConnection) {
            while (transferredBytes < len) {
                int result = usbConnection.bulkTransfer(
                        dstEP,
                        bytesToSend,
                        transferredBytes,
                        len - transferredBytes,
                        BULK_TRANSFER_TIMEOUT_MS);

                if (result <= 0) {
                    String message = "sendData(), Bulk Transfer Failed on Endpoint " + dstEP.getEndpointNumber()
                            + " offset:" + transferredBytes
                            + " lenght:" + len
                            + " result:" + result
                            + " data:" + ConnectionUtil.bytesToHex(bytesToSend);

                    Loge(TAG, message);
                    isLegal = false;
                    break;
                }
                transferredBytes += result;
            }
        }
        return isLegal ? getReturnCodeOk() : getReturnCode(Errc.CANT_SEND_DATA);
    }

    /**
     * The write endpoints are null until mapped, and FRAME has no write endpoint, so those cases
     * return INVALID_PARAMETERS instead of attempting a transfer.
     */
    private ErrorCode sendDataToDevice(byte[] bytesToSend, ProtocolType protocolType) {
        UsbEndpoint dstEP;

        switch (protocolType) {
            case CONFIGURATION:
                dstEP = configWriteEndpoint;
                break;
            case FILE_IO:
                dstEP = fileioWriteEndpoint;
                break;
            default:
                Loge(TAG, "Attempted to send data on unsupported protocol!");
                dstEP = null;
                break;
        }

        if (null == dstEP) {
            Loge(TAG, "sendDataToDevice(), destination endpoint is null, can't send data");
            return getReturnCode(Errc.INVALID_PARAMETERS);
        }
        return sendData(dstEP, bytesToSend, bytesToSend.length);
    }

    /**
     * Turns off the frame and file streams, then cancels all reads under the shared lock. The
     * config cancel wakes requestWait(), and since the status is already DATA_DISCONNECTING the
     * poll loop exits. Failed toggles only log a warning; a BAD_STATE they set is overwritten with
     * DATA_DISCONNECTED at the end.
     */
    private void pause() {
        if (isConnectionStatus(UsbConnectionStatus.DATA_CONNECTED) || isConnectionStatus(UsbConnectionStatus.DATA_CONNECTING) || isConnectionStatus(UsbConnectionStatus.BAD_STATE)) {
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTING);
            synchronized (configReadRequest) {
                ErrorCode errorCode = toggleCommunication(ProtocolType.FRAME, false);
                if (isNotOk(errorCode)) {
                    Logw(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }

                errorCode = toggleCommunication(ProtocolType.FILE_IO, false);
                if (isNotOk(errorCode)) {
                    Logw(TAG, "pause(), unable to turn off FRAME,error" + errorCode);
                }

                //this will stop the polling in the PollThread
                configReadRequest.cancel();

                configBuffer.clear();
                fileioReadRequest.cancel();
                frameReadRequest.cancel();
            }
            setUsbConnectionStatus(UsbConnectionStatus.DATA_DISCONNECTED);
        }
    }

    /**
     * Starts communication for the given protocol.
     *
     * @param protocolType the type to start
     * @return ErrorCode.OK if successful executed
     */
    private ErrorCode startCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, true);
    }

    private ErrorCode stopCommunication(ProtocolType protocolType) {
        return toggleCommunication(protocolType, false);
    }

    /**
     * This will turn on/off communication depending on enable parameter.
     *
     * @param protocolType type to enable
     * @param enable       true/false
     * @return ErrorCode.OK if successful executed
     */
    private ErrorCode toggleCommunication(ProtocolType protocolType, boolean enable) {
        // CONFIGURATION and unknown types return OK without any transfer. FILE_IO maps to
        // interface 1 and FRAME to interface 2. When enabling, the expect flag is set before the
        // read is queued, and disabling does not cancel a read that is already queued. The lock
        // order is configReadRequest then connection, the same as in pause().
        UsbRequest currentRequest;
        int interfaceNr;
        switch (protocolType) {
            case CONFIGURATION:
                Logw(TAG, "toggleCommunication(), Configuration Protocol cannot be started or stopped.");
                return getReturnCodeOk();
            case FILE_IO:
                currentRequest = fileioReadRequest;
                expectFileData = enable;
                synchronized (configReadRequest) {
                    if (expectFileData) {
                        frameBuffer.clear();
                        currentRequest.queue(fileBuffer.get(), FILE_BUFFER_SIZE);
                    }
                }
                interfaceNr = 1;
                break;
            case FRAME:
                currentRequest = frameReadRequest;
                expectFrameData = enable;
                synchronized (configReadRequest) {
                    if (expectFrameData) {
                        frameBuffer.clear();
                        currentRequest.queue(frameBuffer.get(), FRAME_BUFFER_SIZE);
                    }
                }
                interfaceNr = 2;
                break;
            default:
                Loge(TAG, "toggleCommunication(), unknown Protocol cannot be started or stopped, protocolType:" + protocolType);
                return getReturnCodeOk();
        }

        int success;

        synchronized (connection) {
            // request type 1: host to device, standard request, interface recipient
            success = connection.controlTransfer(
                    1,
                    SET_INTERFACE,
                    enable ? 1 : 0,
                    interfaceNr,
                    null,
                    0,
                    CTRL_TRANSFER_TIMEOUT);
        }

        // Android's controlTransfer() returns a negative value on failure; the driver then goes to
        // BAD_STATE, so close() will run pause() before releasing.
        if (success < 0) {
            String errMsg = "toggleCommunication(), failed to send info to interfaceNr: "
                    + interfaceNr + " protocolType:" + protocolType + "result" + success;
            Loge(TAG, errMsg);
            setUsbConnectionStatus(UsbConnectionStatus.BAD_STATE);
            return getReturnCode(Errc.GENERAL_IO_ERROR);
        }
        return getReturnCodeOk();
    }

    private ErrorCode verifyConnectionStatus(UsbConnectionStatus expectedStatus, String message) {
        // Enum constants are singletons, so reference comparison is enough here.
        if (currentUsbConnectionStatus.get() != expectedStatus) {
            String errMsg =
                    "verifyConnectionStatus(): unexpected usb state, expected:"
                            + expectedStatus
                            + " actual:"
                            + currentUsbConnectionStatus
                            + " "
                            + message;
            Loge(TAG, errMsg);
            return getReturnCode(Errc.INCORRECT_USB_STATE);
        }
        return getReturnCodeOk();
    }

    static byte[] getInitCmd() {
        // Joins three hex pieces into one string and converts it to bytes with
        // ConnectionUtil.hex2Byte().
        String hexString = "CC01000001000000" + "3E000000" + "3203AB33";
        return ConnectionUtil.hex2Byte(hexString);
    }

    /**
     * Maps an endpoint number back to the same names used as map keys in mapInterfaceEndpoint().
     */
    private String getEpName(int endpointId) {
        switch (endpointId) {
            case CONFIG_READ_ENDPOINT_ID:
                return "CONFIG_READ_ENDPOINT_ID";
            case CONFIG_WRITE_ENDPOINT_ID:
                return "CONFIG_WRITE_ENDPOINT_ID";
            case FILEIO_READ_ENDPOINT_ID:
                return "FILEIO_READ_ENDPOINT_ID";
            case FILEIO_WRITE_ENDPOINT_ID:
                return "FILEIO_WRITE_ENDPOINT_ID";
            case FRAME_READ_ENDPOINT_ID:
                return "FRAME_READ_ENDPOINT_ID";
            default:
                return "unknown Endpoint id:" + endpointId;
        }
    }

    /**
     * The log helpers all send output to the injected test logger when one is set, and to
     * ThermalLog otherwise.
     */
    private static void Logw(String TAG, String message) {
        if (testLogger == null) {
            ThermalLog.w(TAG, message);
        } else {
            testLogger.logw(TAG, message);
        }
    }

    private static void Logd(String TAG, String message) {
        if (testLogger == null) {
            ThermalLog.d(TAG, message);
        } else {
            testLogger.logd(TAG, message);
        }
    }

    private static void Loge(String TAG, String message) {
        if (testLogger == null) {
            ThermalLog.e(TAG, message);
        } else {
            testLogger.loge(TAG, message);
        }
    }

    /**
     * Supplied through the test constructor to capture driver log output.
     */
    interface TestLogger {
        void logw(String TAG, String message);
        void loge(String TAG, String message);
        void logd(String TAG, String message);
    }
}
