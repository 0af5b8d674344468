/*
 * Lists and copies JPEG images from a DCIM folder on the first partition of a USB mass storage
 * device, using libaums. Every public operation first calls ensureStorageReady, which caches the
 * DCIM folder in mMassStorageImagesRoot once it is found. When preparation fails, it leaves an
 * IOException in mLastException: the listing methods rethrow it, and the import methods report
 * error codes from ImportErrorCategory instead. Listing walks folders into FileObject and
 * FolderObject entries whose paths start with the parent folder's name. The file entries keep
 * their UsbFile handle, which the import methods read in 4096-byte chunks until cancelAll sets the
 * flag their loops check.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.zentetor.thermalsdk.live.importing.CollisionOption;
import com.zentetor.thermalsdk.live.importing.FileObject;
import com.zentetor.thermalsdk.live.importing.FolderObject;
import com.zentetor.thermalsdk.live.importing.Importer;
import com.zentetor.thermalsdk.live.importing.ListFlag;
import com.zentetor.thermalsdk.live.importing.OnCompletion;
import com.zentetor.thermalsdk.live.importing.OnError;
import com.zentetor.thermalsdk.live.importing.OnFileCompletion;
import com.zentetor.thermalsdk.live.importing.OnFileError;
import com.zentetor.thermalsdk.live.importing.OnReceived;
import com.zentetor.thermalsdk.live.importing.ProgressCallback;
import com.zentetor.thermalsdk.log.ThermalLog;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.partition.Partition;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Imports images from the DCIM folder of the first attached USB mass storage device.
 */
class UsbAndroidImporter implements Importer {

    private final static String TAG = UsbAndroidImporter.class.getSimpleName();

    /**
     * Root-level folder name, matched case-insensitively, that becomes the base for all listing
     * and path lookup.
     */
    private static final String USB_IMAGES_ROOT_DIR_NAME = "DCIM";
    /**
     * Size of each read from the USB file, and the step by which the copy loops advance their
     * offset.
     */
    private static final int BUFFER_SIZE = 4096;

    private Context mContext;
    /**
     * DCIM folder on the device. It is null until prepareMassStorage finds it, and once set it is
     * reused without checking the device again.
     */
    private UsbFile mMassStorageImagesRoot;
    /**
     * Reason for the latest failed preparation; it is reset to null at the start of each attempt.
     */
    private IOException mLastException;
    /**
     * Set only by cancelAll and read by the import loops. Nothing in this class sets it back to
     * false, so later imports on this instance stop at their first cancellation check.
     */
    private boolean cancelled;

    UsbAndroidImporter(Context ctx) {
        mContext = ctx;
    }

    @Deprecated
    @Override
    public List<FileObject> listImages(FolderObject workfolder, ListFlag... flags) throws IOException {
        if (ensureStorageReady()) {
            return getFiles(getStartingDir(workfolder), flags);
        }
        throw mLastException;
    }

    @Override
    public List<FileObject> listImages(FolderObject workfolder) throws IOException {
        if (ensureStorageReady()) {
            // Passes an array holding one null flag rather than a null array, so getFiles asks
            // ListFlag for the recursion and hidden settings instead of keeping its own defaults.
            return getFiles(getStartingDir(workfolder), new ListFlag[]{null});
        }
        throw mLastException;
    }

    @Deprecated
    @Override
    public List<FolderObject> listWorkfolders(FolderObject workfolder, ListFlag... flags) throws IOException {
        if (ensureStorageReady()) {
            return getWorkfolders(getStartingDir(workfolder), flags);
        }
        throw mLastException;
    }

    @Override
    public List<FolderObject> listWorkfolders() throws IOException {
        if (ensureStorageReady()) {
            // A null workfolder makes the listing start at DCIM itself.
            return getWorkfolders(getStartingDir(null), new ListFlag[]{null});
        }
        throw mLastException;
    }

    @Override
    public void importFiles(List<FileObject> fileList, String localDirPath, CollisionOption collisionOption, OnFileCompletion onCompletion, OnFileError onFileError, ProgressCallback onProgress) {

        if (!ensureStorageReady()) {
            // The error is reported against a placeholder FileObject because the failure concerns
            // the device rather than one file. The loop below still runs.
            onFileError.onFileError(new FileObject("N/A", "N/A", 0, 0L), ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
        }

        for (final FileObject importedObject : fileList) {
            if (cancelled) {
                break;
            }
            importFile(importedObject, localDirPath, collisionOption,
                    () -> onCompletion.onFileCompletion(importedObject),
                    (errorCode) -> onFileError.onFileError(importedObject, errorCode),
                    onProgress);
        }

    }

    /**
     * Copies one file into localDirPath under its own name. Only an AndroidUsbFileObject carries
     * the UsbFile handle needed for reading, so any other FileObject type gets GENERAL_IO_ERROR.
     */
    public void importFile(FileObject importedFile, String localDirPath, CollisionOption collisionOption, OnCompletion onCompletion, OnError onError, ProgressCallback onProgress) {

        if (!ensureStorageReady()) {
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
            return;
        }

        if (importedFile instanceof AndroidUsbFileObject) {

            try {

                UsbFile fileHandle = ((AndroidUsbFileObject) importedFile).fileHandle;
                // Rejects names that contain a path separator or are . or .., so the output file
                // goes directly into localDirPath. The thrown IOException is reported below as
                // GENERAL_IO_ERROR.
                if (!isPlainFileName(importedFile.name)) {
                    throw new IOException("Invalid file name: " + importedFile.name);
                }
                File outputFile = new File(localDirPath, importedFile.name);

                ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

                // FileOutputStream throws FileNotFoundException when the file can't be created,
                // for example when localDirPath doesn't exist. That case maps to FILE_NOT_FOUND
                // below.
                FileOutputStream fos = new FileOutputStream(outputFile);

                // clear() resets the limit to the capacity, so i grows by 4096 every round. That
                // matches the chunk size for every round but the last, after which i passes the
                // size. With a size of 10000, the offsets read are 0, 4096 and 8192, and the loop
                // ends at 12288.
                for (long i = 0, maxNumOfRounds = importedFile.size; i < maxNumOfRounds; i += buffer.limit()) {
                    if (cancelled) {
                        // Cancelling mid-copy returns without calling either callback.
                        return;
                    }
                    // Shrinks the window for the final partial chunk, so the read fills and the
                    // write copies only the bytes that are left. With a size of 10000, the third
                    // round uses 10000 - 8192 = 1808 bytes.
                    buffer.limit((int) Math.min(buffer.capacity(), importedFile.size - i));
                    fileHandle.read(i, buffer);
                    fos.write(buffer.array(), 0, buffer.limit());
                    buffer.clear();
                }

                fos.close();
                onCompletion.onCompletion();

            } catch (FileNotFoundException fnfe) {
                // Errors raised after cancellation are suppressed, so the caller gets no callback
                // for a cancelled file.
                if (!cancelled) {
                    onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
                }
            } catch (IOException ioe) {
                if (!cancelled) {
                    onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
                }
            }

        } else {
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
        }


    }

    @Override
    public void importFile(FileObject importedFile, OnReceived<byte[]> onCompletion, OnError onError, ProgressCallback onProgress) {

        if (!ensureStorageReady()) {
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.MASS_STORAGE_NOT_READY));
            return;
        }

        if (importedFile instanceof AndroidUsbFileObject) {

            try {
                UsbFile fileHandle = ((AndroidUsbFileObject) importedFile).fileHandle;

                ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);

                // The stream is presized to the file length taken as an int, and the loop bound
                // below uses the same int value.
                ByteArrayOutputStream bos = new ByteArrayOutputStream((int) importedFile.size);

                for (long i = 0, maxNumOfRounds = (int) importedFile.size; i < maxNumOfRounds; i += buffer.limit()) {
                    if (cancelled) {
                        // Unlike the file variant, this breaks out of the loop, so the stream is
                        // still closed. The cancelled check after the loop still withholds the
                        // bytes.
                        break;
                    }
                    buffer.limit((int) Math.min(buffer.capacity(), maxNumOfRounds - i));
                    fileHandle.read(i, buffer);
                    bos.write(buffer.array(), 0, buffer.limit());
                    buffer.clear();
                }

                bos.close();
                if (!cancelled) {
                    onCompletion.onReceived(bos.toByteArray());
                }

            } catch (FileNotFoundException fnfe) {
                if (!cancelled) {
                    onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.FILE_NOT_FOUND));
                }
            } catch (IOException ioe) {
                if (!cancelled) {
                    onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
                }
            }

        } else {
            onError.onError(ImportErrorCategory.createErrorCode(ImportErrorCategory.Errc.GENERAL_IO_ERROR));
        }
    }

    @Override
    public void cancelAll() {
        this.cancelled = true;
    }

    /**
     * Accepts only a single path component, because new File(name).getName() equals name only when
     * name has no separator. For example, "a.jpg" passes, but "sub/a.jpg" yields "a.jpg" and
     * fails.
     */
    private static boolean isPlainFileName(String name) {
        return name != null && !name.isEmpty()
                && !".".equals(name) && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Maps a listed folder's url back to a UsbFile under DCIM. It falls back to DCIM itself when
     * workfolder is null, when the lookup throws, or when nothing matches.
     */
    private UsbFile getStartingDir(FolderObject workfolder) {
        if (workfolder == null) {
            //TODO check: is it a right approach here: take first open and return it
            return mMassStorageImagesRoot;
        } else {
            UsbFile foundDir = null;
            try {
                String url = workfolder.url;
                // Listed paths start with the parent folder's name, as in "DCIM/100CAM". The
                // search runs relative to DCIM, so the prefix is cut off to leave "100CAM".
                String rootPrefix = mMassStorageImagesRoot.getName() + File.separator;
                if (url != null && url.startsWith(rootPrefix)) {
                    url = url.substring(rootPrefix.length());
                }
                foundDir = mMassStorageImagesRoot.search(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (foundDir == null) {
                return mMassStorageImagesRoot;
            } else {
                return foundDir;
            }
        }
    }

    /**
     * Collects JPEG files under dir. When the listing is recursive it descends into subfolders;
     * otherwise a subfolder falls into the else branch and is dropped for not having a JPEG name.
     * An IOException ends this folder's scan and returns the entries gathered so far.
     */
    private List<FileObject> getFiles(UsbFile dir, ListFlag... flags) {
        ThermalLog.d(TAG, ">> getFiles() for dir: " + dir.getName());
        List<FileObject> files = new ArrayList<>();
        boolean isRecursive = true;
        boolean isShowHidden = false;

        if (flags != null) {
            isRecursive = ListFlag.isRecursive(flags);
            isShowHidden = ListFlag.isShowHidden(flags);
        }

        try {
            UsbFile[] filesInDir = dir.listFiles();

            String parentRelativePath = dir.getName();

            for (UsbFile file : filesInDir) {
                printFileInfo(file);
                if (file.isDirectory() && isRecursive) {
                    files.addAll(getFiles(file, flags));
                } else {
                    boolean isJpeg = FileChecker.isJpegType(file.getName());
                    // The condition reduces to isJpeg: a file is listed exactly when its name ends
                    // in .jpg or .jpeg, in any case, whether or not it starts with a dot.
                    if ((isShowHidden && FileChecker.isHiddenType(file.getName()) && isJpeg)
                            || isJpeg) {
                        String fileName = file.getName();
                        // The path holds only the direct parent's name, not the full chain. For
                        // example, a file in DCIM/100CAM gets "100CAM/IMG_1.jpg".
                        String workfolderPath = parentRelativePath + File.separator + fileName;
                        long updatingDate = file.lastModified();
                        long fileSize = file.getLength();
                        // Keeps the UsbFile so that the import methods can read it without looking
                        // the path up again.
                        FileObject thermalSDKFileObj = new AndroidUsbFileObject(fileName, workfolderPath, updatingDate, fileSize,
                                file);

                        files.add(thermalSDKFileObj);
                    }
                }
            }
        } catch (IOException e) {
            //ignore
        }
        ThermalLog.d(TAG, "<< getFiles() for dir: " + dir.getName());
        return files;
    }

    /**
     * Collects the subfolders of dir. When the listing is recursive, each folder is listed before
     * its own subfolders. Here too the hidden check reduces to isDirectory.
     */
    private List<FolderObject> getWorkfolders(UsbFile dir, ListFlag... flags) {

        ThermalLog.d(TAG, ">> getWorkfolders() for dir: " + dir.getName());

        List<FolderObject> workfolders = new ArrayList<>();
        boolean isRecursive = true;
        boolean isShowHidden = false;

        if (flags != null) {
            isRecursive = ListFlag.isRecursive(flags);
            isShowHidden = ListFlag.isShowHidden(flags);
        }

        try {
            UsbFile[] filesInDir = dir.listFiles();

            String parentRelativePath = dir.getName();

            for (UsbFile file : filesInDir) {
                printFileInfo(file);
                boolean isDir = file.isDirectory();
                if ((isShowHidden && FileChecker.isHiddenType(file.getName()) && isDir)
                        || isDir) {
                    String fileName = file.getName();
                    String workfolderPath = parentRelativePath + File.separator + fileName;
                    long updatingDate = file.lastModified();
                    FolderObject obj = new FolderObject(fileName, workfolderPath, updatingDate);
                    workfolders.add(obj);
                    if (isRecursive) {
                        workfolders.addAll(getWorkfolders(file, flags));
                    }

                }
            }
        } catch (IOException e) {
            //ignore
        }
        ThermalLog.d(TAG, "<< getWorkfolders() for dir: " + dir.getName());
        return workfolders;
    }


    /**
     * Follows a fixed chain. The first attached USB device must have permission; then the first
     * libaums mass storage device is initialised, its first partition's file system is opened, and
     * the root is scanned for DCIM. Each failure stores an IOException in mLastException and
     * returns. If no DCIM folder is found, both fields stay null.
     */
    private void prepareMassStorage(Context ctx) {

        // This local TAG shadows the field, so the log calls use this.TAG for the class tag and
        // TAG for the method name.
        String TAG = "prepareMassStorage()";

        ThermalLog.d(this.TAG, ">> " + TAG);

        UsbAndroidImporter.this.mLastException = null;

        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);

        Map<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();

        if (usbDeviceList != null && !usbDeviceList.isEmpty()) {

            Collection<UsbDevice> devices = usbDeviceList.values();

            // Only the first device in the map is considered, and its permission gates the whole
            // preparation. The storage opened below comes from the libaums list, taking its first
            // entry.
            UsbDevice device = devices.iterator().next();

            if (device == null) {
                mLastException = new IOException("Unable to communicate with USB device");
                ThermalLog.e(this.TAG, mLastException.getMessage());
                return;
            }

            if (usbManager.hasPermission(device)) {
                UsbMassStorageDevice[] storageDevices = UsbMassStorageDevice.getMassStorageDevices(ctx);

                if (storageDevices != null && storageDevices.length > 0) {
                    UsbMassStorageDevice currentDevice = storageDevices[0];

                    try {
                        // A failed init is stored as is, so its own message reaches callers of the
                        // listing methods.
                        currentDevice.init();
                    } catch (IOException e) {
                        ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + e.getMessage());
                        e.printStackTrace();
                        UsbAndroidImporter.this.mLastException = e;
                        return;
                    }

                    // The partition count is checked first so that get(0) below can't be reached
                    // on an empty list.
                    int supportedDeviceFileSystems = currentDevice.getPartitions().size();

                    if (supportedDeviceFileSystems == 0) {
                        mLastException = new IOException("No supported file system.");
                        ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                        return;
                    }
                    Partition partition = currentDevice.getPartitions().get(0);

                    FileSystem fileSystem = partition.getFileSystem();

                    if (fileSystem != null) {

                        UsbFile root = fileSystem.getRootDirectory();

                        UsbFile[] rootFiles = new UsbFile[0];

                        try {
                            rootFiles = root.listFiles();
                        } catch (IOException e) {
                            mLastException = new IOException("Unable to list files on ROOT.");
                            ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                            e.printStackTrace();
                            return;
                        }

                        for (UsbFile file : rootFiles) {
                            ThermalLog.d(this.TAG, "Check for root: " + file.getName());
                            // The first root entry named DCIM, in any case, wins and ends the
                            // search.
                            if (USB_IMAGES_ROOT_DIR_NAME.equalsIgnoreCase(file.getName())) {
                                mMassStorageImagesRoot = file;
                                ThermalLog.d(this.TAG, "Found mass storage images root: " + mMassStorageImagesRoot.getName());
                                return;
                            }

                        }
                    } else {
                        mLastException = new IOException("Unable to read the camera file system.");
                        ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                    }

                } else {
                    mLastException = new IOException("Unable to find any UsbMassStorageDevice.");
                    ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
                }

            } else {
                mLastException = new IOException("USB permission not obtained.");
                ThermalLog.e(this.TAG, "Exception while preparing mass storage: " + mLastException.getMessage());
            }


        } else {
            mLastException = new IOException("Unable to communicate with USB device. No device attached.");
            ThermalLog.e(this.TAG, mLastException.getMessage());
        }
    }

    /**
     * Prepares the device only while no DCIM folder is cached. Returns false both when preparation
     * recorded an exception and when it ended without finding DCIM; in the second case
     * mLastException is null.
     */
    private boolean ensureStorageReady() {
        if (mMassStorageImagesRoot != null) {
            return true;
        } else {
            prepareMassStorage(this.mContext);
            if (mLastException != null || mMassStorageImagesRoot == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Logs a UsbFile's details at debug level. The root directory logs only its marker and skips
     * the parent and the timestamps.
     */
    private void printFileInfo(UsbFile file) {

        ThermalLog.d(TAG, ">> printFileInfo()");

        if (file == null) {
            ThermalLog.d(TAG, "file is null");
        } else {

            if (file.isDirectory()) {
                if (file.isRoot()) {
                    ThermalLog.d(TAG, "file is ROOT");
                    return;
                } else {
                    ThermalLog.d(TAG, "name=" + file.getName());
                    ThermalLog.d(TAG, "IS directory");
                }
            } else {
                ThermalLog.d(TAG, "name=" + file.getName());
                ThermalLog.d(TAG, "IS file");
                ThermalLog.d(TAG, "len=" + file.getLength());
            }

            ThermalLog.d(TAG, "parent=" + file.getParent());
            ThermalLog.d(TAG, "created=" + file.createdAt());
            ThermalLog.d(TAG, "accessed=" + file.lastAccessed());
            ThermalLog.d(TAG, "modif=" + file.lastModified());
        }

        ThermalLog.d(TAG, "<< printFileInfo()");
    }


    private static class FileChecker {
        private static final String FILE_EXTENSION_IMAGE_IR = ".jpg";
        private static final String FILE_EXTENSION_IMAGE_IR_ALT = ".jpeg";

        //hidden files start with a dot
        private static final String HIDDEN_FILE_PREFIX = ".";

        /**
         * Case-insensitive suffix test, so "IMG.JPG" and "a.Jpeg" both match. A null name is not a
         * JPEG.
         */
        private static boolean isJpegType(String fileName) {
            if (fileName != null) {
                String lcFileName = fileName.toLowerCase();
                return (lcFileName.endsWith(FILE_EXTENSION_IMAGE_IR) || lcFileName.endsWith(FILE_EXTENSION_IMAGE_IR_ALT));
            } else {
                return false;
            }
        }

        /**
         * Tests for a leading dot; lowercasing doesn't change the result.
         */
        private static boolean isHiddenType(String fileName) {
            if (fileName != null) {
                String lcFileName = fileName.toLowerCase();
                return lcFileName.startsWith(HIDDEN_FILE_PREFIX);
            } else {
                return false;
            }
        }

    }


}
