/*
 * Tests the thermal camera SDK's Android layer, which ThermalSdkAndroid.init sets up, with the
 * platform side simulated by the test runner's shadows. It checks parcel round trips and bitmaps
 * made from image buffers, USB scanning and connection up to opening the device, the importer's
 * reports when no storage is ready, and meter discovery with Bluetooth off. Cameras are put on the
 * simulated bus by attachCamera, with or without USB permission, and scans, connectors and
 * importers all read that one device list.
 */
package com.selvivex.xmandroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcel;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.androidsdk.ThermalSdkAndroid;
import com.zentetor.thermalsdk.androidsdk.image.BitmapAndroid;
import com.zentetor.thermalsdk.androidsdk.live.ParcelableCameraInformation;
import com.zentetor.thermalsdk.androidsdk.live.ParcelableIdentity;
import com.zentetor.thermalsdk.androidsdk.meterlink.MeterlinkManager;
import com.zentetor.thermalsdk.image.JavaImageBuffer;
import com.zentetor.thermalsdk.live.AdapterInfo;
import com.zentetor.thermalsdk.live.CameraInformation;
import com.zentetor.thermalsdk.live.CameraType;
import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;
import com.zentetor.thermalsdk.live.IpSettings;
import com.zentetor.thermalsdk.live.connectivity.ConnectionStatus;
import com.zentetor.thermalsdk.live.connectivity.Connector;
import com.zentetor.thermalsdk.live.connectivity.ConnectorFactory;
import com.zentetor.thermalsdk.live.discovery.ScannerFactory;
import com.zentetor.thermalsdk.live.importing.FileObject;
import com.zentetor.thermalsdk.live.importing.Importer;
import com.zentetor.thermalsdk.live.importing.ImporterFactory;
import com.zentetor.thermalsdk.meterlink.AbstractMeterlinkDevice;
import com.zentetor.thermalsdk.meterlink.MeterlinkException;
import com.zentetor.thermalsdk.meterlink.OnMeterlinkDiscoveryEventListener;
import com.zentetor.thermalsdk.meterlink.StoreManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The thermal camera SDK layer on its core stand-in, with the USB camera and Bluetooth meters from Robolectric's shadows. */
@RunWith(RobolectricTestRunner.class)
public class ThermalSdkTest {
    private Application app;
    private UsbManager usbManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // Init runs before every test, so each test begins with the SDK set up for that test's
        // app.
        ThermalSdkAndroid.init(app);
    }

    /** A FLIR ONE as it shows on the bus: vendor 0x09CB, one interface with the config and file I/O endpoints but no frame endpoint. */
    private UsbDevice attachCamera(boolean permitted) {
        // A single vendor-specific interface; the flag passed to attachCamera decides the
        // permission state, not the interface.
        UsbInterface iface = new UsbInterface(0, 0, "flir", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        // Four bulk endpoints with 512-byte packets; OR-ing USB_DIR_IN makes 1 and 3 input
        // endpoints, while 2 and 4 are outputs.
        iface.setEndpoints(new UsbEndpoint[]{
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(2, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(UsbConstants.USB_DIR_IN | 3, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(4, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        // One configuration holds the interface, and the device has only that one configuration.
        UsbConfiguration config = new UsbConfiguration(1, "c", 0, 100);
        config.setInterfaces(new UsbInterface[]{iface});
        // The bus path is the device name, which scans later report as the device id; the serial
        // reader returns the same serial as the builder.
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x09CB, 0x1996, 0, 0, 0, "FLIR", "FLIR ONE", "1.0",
                new UsbConfiguration[]{config}, "F1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "F1";
                    }
                });
        // Adding a device that is already listed updates its permission, so a second call with
        // true grants access to the same camera.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, permitted);
        return device;
    }

    @Test
    public void parcelablesRoundTripAndBitmapsComeFromImageBuffers() {
        IpSettings ip = new IpSettings.Builder().hostTarget("cam").ipAddress("192.168.0.7").macAddress("00:40:7f:01:02:03")
                .defaultGateway("192.168.0.1").subnetMask("255.255.255.0").isDhcpEnabled(true).isValid(true)
                .adapterInfo(new AdapterInfo("wlan0", "Wi-Fi")).build();
        // A parcel is written and then read back from position 0, because writing leaves the
        // position at the end of the data.
        Parcel parcel = Parcel.obtain();
        new ParcelableIdentity(new Identity(CommunicationInterface.NETWORK, CameraType.GENERIC, "cam-7", ip)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Identity back = ParcelableIdentity.CREATOR.createFromParcel(parcel).getIdentity();
        // Recycling the parcel only after reading keeps the data in place while it is read.
        parcel.recycle();
        assertEquals(CommunicationInterface.NETWORK, back.communicationInterface);
        assertEquals("cam-7", back.deviceId);
        assertEquals("192.168.0.7", back.ipSettings.ipAddress);
        assertTrue(back.ipSettings.isDhcpEnabled);
        assertEquals("Wi-Fi", back.ipSettings.adapterInfo.description);

        parcel = Parcel.obtain();
        new ParcelableCameraInformation(new CameraInformation.Builder().name("FLIR ONE").serialNumber("S1").width(160).height(120)
                .firmwareRevision("2.1").build()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CameraInformation info = ParcelableCameraInformation.CREATOR.createFromParcel(parcel).getCameraInformation();
        parcel.recycle();
        assertEquals("S1", info.serialNumber);
        assertEquals(120, info.height);
        assertEquals("2.1", info.firmwareRevision);

        // A 2 by 2 image with four bytes per pixel in row order: each row holds one opaque white
        // pixel (all four bytes 0xFF, written as -1) followed by one fully transparent pixel. So
        // (0,1) is white and (1,1) is transparent, and 2 × 2 × 4 = 16 bytes.
        byte[] rgba = {-1, -1, -1, -1, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0};
        JavaImageBuffer buffer = new JavaImageBuffer(rgba, 2, 2);
        BitmapAndroid bitmap = BitmapAndroid.createBitmap(buffer);
        assertEquals(2, bitmap.getWidth());
        // The allocation count equals the buffer's 16 bytes.
        assertEquals(16, bitmap.getAllocationByteCount());
        assertEquals(buffer, bitmap.getBuffer());
        assertEquals(Color.WHITE, bitmap.getBitMap().getPixel(0, 1));
        assertEquals(Color.TRANSPARENT, bitmap.getBitMap().getPixel(1, 1));
        // After recycling, the bitmap no longer holds its buffer.
        bitmap.recycle();
        assertNull(bitmap.getBuffer());
        // A bitmap made from a size alone has no image buffer behind it, and a negative width is
        // refused.
        assertNull(BitmapAndroid.createBitmap(4, 3, JavaImageBuffer.Format.RGBA_8888).getBuffer());
        assertThrows(IllegalArgumentException.class, () -> BitmapAndroid.createBitmap(-1, 3, JavaImageBuffer.Format.RGBA_8888));
    }

    @Test
    public void initRegistersTheAndroidScannerWhichFindsTheUsbCamera() {
        assertEquals("stand-in-1.0", ThermalSdkAndroid.getVersion());
        // Before any device is attached, the USB scan finds nothing.
        assertTrue(ScannerFactory.scan(CommunicationInterface.USB).isEmpty());
        UsbDevice camera = attachCamera(false);
        // A scan after attaching returns the one camera, with its type and its bus path as the
        // device id.
        List<Identity> found = ScannerFactory.scan(CommunicationInterface.USB);
        assertEquals(1, found.size());
        assertEquals(CameraType.FLIR_ONE, found.get(0).cameraType);
        assertEquals(camera.getDeviceName(), found.get(0).deviceId);

        // A scanned USB camera has no IP settings; its identity goes through a parcel unchanged.
        Parcel parcel = Parcel.obtain();
        // The identity from the scan is sent through a parcel, and a null IP settings value must
        // come back null.
        new ParcelableIdentity(found.get(0)).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Identity back = ParcelableIdentity.CREATOR.createFromParcel(parcel).getIdentity();
        parcel.recycle();
        assertEquals(CommunicationInterface.USB, back.communicationInterface);
        assertEquals(CameraType.FLIR_ONE, back.cameraType);
        assertEquals(camera.getDeviceName(), back.deviceId);
        assertNull(back.ipSettings);
    }

    @Test
    public void usbConnectorOpensTheCameraUpToTheDeviceBoundary() throws Exception {
        attachCamera(false);
        Identity camera = ScannerFactory.scan(CommunicationInterface.USB).get(0);
        // The connector is created from the scanned identity, before any connection exists.
        Connector connector = ConnectorFactory.create(camera);
        List<ConnectionStatus> statuses = new ArrayList<>();
        // Only statuses are recorded; the error that comes with each one is ignored.
        connector.setOnConnectionStatusChanged((status, error) -> statuses.add(status));
        // Sending config data before a connection throws.
        assertThrows(RuntimeException.class, () -> connector.sendConfigData(new byte[]{1}));

        // Without permission, the connect call returns an error rather than throwing.
        ErrorCode refused = connector.connect(camera);
        assertEquals("Usb permission is not granted for this device", refused.getMessage());
        // The same device given a generic camera type gets error code 6.
        assertEquals(6, connector.connect(new Identity(CommunicationInterface.USB, CameraType.GENERIC, camera.deviceId, null)).getCode());

        // Permission is granted for the device the scan found, which is found by its bus path.
        usbManager.grantPermission(usbManager.getDeviceList().get(camera.deviceId));
        // The device is opened and its interface claimed; the driver then finds no frame endpoint and lets it go.
        ErrorCode noFrames = connector.connect(camera);
        // The message is passed to the assertion as well, so a failure shows the full text.
        assertTrue(noFrames.getMessage(), noFrames.getMessage().startsWith("Unable to claim interface."));
        // The failed open reports a single DISCONNECTED status.
        assertEquals(Collections.singletonList(ConnectionStatus.DISCONNECTED), statuses);
        // A second connect after that attempt reports the connection as already open.
        assertEquals("Connection is already open.", connector.connect(camera).getMessage());
        connector.close();
        // After close, connecting again gives code 3; disconnect then ends the test's use of the
        // connector.
        assertEquals(3, connector.connect(camera).getCode());
        connector.disconnect();
    }

    @Test
    public void importerReportsWhyTheCameraStorageIsNotReady() throws Exception {
        // An identity with no device id and no IP settings, used for all the import calls below.
        Identity usb = new Identity(CommunicationInterface.USB, CameraType.FLIR_ONE, null, null);
        Importer importer = ImporterFactory.create(usb);
        // Before any device is on the bus, listing work folders fails with a message about no
        // device.
        IOException none = assertThrows(IOException.class, importer::listWorkfolders);
        assertTrue(none.getMessage().contains("No device attached"));
        // A camera without permission makes listing fail on permission.
        attachCamera(false);
        assertEquals("USB permission not obtained.", assertThrows(IOException.class, () -> importer.listImages(null)).getMessage());

        // Granting permission moves the failure on to finding mass storage.
        attachCamera(true);
        assertEquals("Unable to find any UsbMassStorageDevice.", assertThrows(IOException.class, () -> importer.listImages(null)).getMessage());
        List<String> failed = new ArrayList<>();
        // The files go to the cache directory. Only the success and error callbacks are given; the
        // other two callback arguments are null.
        importer.importFiles(Collections.singletonList(new FileObject("IR_0001.jpg", "/DCIM/IR_0001.jpg", 0, 10)), app.getCacheDir().getPath(),
                null, f -> failed.add("done " + f.name), (f, e) -> failed.add(f.name + ":" + e.getCode()), null);
        // Two error calls with code 3 arrive, the first named "N/A" and then one for the file; no
        // success call is made.
        assertEquals(List.of("N/A:3", "IR_0001.jpg:3"), failed);
    }

    @Test
    public void meterDiscoveryWithBluetoothOffReportsErrorsAndFinishes() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned off in the shadow, and the manager reads that state through the
        // adapter::isEnabled method reference passed last.
        shadowOf(adapter).setEnabled(false);
        List<String> events = new ArrayList<>();
        // The listener records the discovery events in order, and an error is recorded by its
        // message.
        MeterlinkManager manager = new MeterlinkManager(app, new OnMeterlinkDiscoveryEventListener() {
            public void onMeterlinkDeviceFound(AbstractMeterlinkDevice device) {
                events.add("found");
            }

            public void onMeterlinkDiscoveryStarted() {
                events.add("started");
            }

            public void onMeterlinkDiscoveryFinished() {
                events.add("finished");
            }

            public void onMeterlinkDiscoveryError(MeterlinkException e) {
                events.add(e.getMessage());
            }
        }, adapter::isEnabled);
        assertFalse(manager.isBluetoothEnabled());
        // Without the scan and connect permissions, starting discovery throws a SecurityException.
        assertThrows(SecurityException.class, manager::startDiscovery);

        // With the permissions granted, discovery runs through its whole sequence before
        // startDiscovery returns.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        manager.startDiscovery();
        // Both LE and classic discovery fail, between the started and finished events, and
        // afterwards discovery is no longer running.
        assertEquals(List.of("started", "Bluetooth LE is not available", "Bluetooth is not available", "finished"), events);
        assertFalse(manager.isDiscovering());
        // The mode can still be changed after discovery has finished.
        manager.setDiscoveryMode(MeterlinkManager.DiscoveryMode.CLASSIC);

        // The store is reached by its class name and static getInstance through reflection, with
        // no instance created.
        Method getInstance = Class.forName("com.zentetor.thermalsdk.androidsdk.meterlink.StoreManagerAndroid").getMethod("getInstance");
        // setAccessible lets the reflective call go through even when the class or method is not
        // public.
        getInstance.setAccessible(true);
        StoreManager store = (StoreManager) getInstance.invoke(null);
        // Custom names are kept per device id: a stored id returns its name and an unknown id
        // returns null.
        store.storeCustomDeviceName("DM166-0042", "Bench meter");
        assertEquals("Bench meter", store.getCustomDeviceName("DM166-0042"));
        assertNull(store.getCustomDeviceName("DM166-0043"));
    }
}
