/*
 * Adds to the core FileObject the library handle that the file is read through, kept in a
 * package-private final field.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import com.github.mjdev.libaums.fs.UsbFile;
import com.zentetor.thermalsdk.live.importing.FileObject;

/**
 * A file on a USB mass storage device, with the libaums handle it is read through.
 */
class AndroidUsbFileObject extends FileObject {
    final UsbFile fileHandle;

    AndroidUsbFileObject(String name, String url, long date, long size, UsbFile fileHandle) {
        super(name, url, date, size);
        this.fileHandle = fileHandle;
    }
}
