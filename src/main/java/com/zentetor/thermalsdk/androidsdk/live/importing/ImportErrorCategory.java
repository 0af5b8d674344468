/*
 * Maps the USB importer's failures to numeric error codes and their messages. Each Errc constant's
 * ordinal is the value passed to the inherited createErrorCode(int), and getMessage(int) turns
 * that value back into the constant to choose its text. One lazily created instance serves as the
 * category for every code.
 */
package com.zentetor.thermalsdk.androidsdk.live.importing;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class ImportErrorCategory extends ErrorCategory {

    /**
     * The order of the constants is part of the format: the ordinal is the stored code value, so
     * inserting or reordering constants changes which message an existing code gets.
     */
    public enum Errc {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        MASS_STORAGE_NOT_READY,
        FILE_NOT_FOUND,
        GENERAL_IO_ERROR
    }

    private static ImportErrorCategory singletonInstance;

    public static ErrorCode createErrorCode(Errc errc) {
        return getInstance().createErrorCode(errc.ordinal());
    }

    private ImportErrorCategory() {
    }

    /**
     * The instance is created on the first call and returned unchanged after that.
     */
    public static ImportErrorCategory getInstance() {
        if (singletonInstance == null) {
            singletonInstance = new ImportErrorCategory();
        }
        return singletonInstance;
    }

    @Override
    protected String getMessage(int errorCodeValue) {
        // This reverses createErrorCode by indexing values() with the ordinal. For example, the
        // value 4 selects FILE_NOT_FOUND.
        return getMessage(ImportErrorCategory.Errc.values()[errorCodeValue]);
    }

    private String getMessage(Errc errc) {
        String message;

        switch (errc) {
            case OK:
                message = "";
                break;
            case CANT_INIT_SYSTEM_USB_SERVICE:
                message = "Can't init SystemService (USB_SERVICE)";
                break;
            case CANT_OPEN_USB_DEVICE:
                message = "Can't open USB device. Make sure you have proper access permissions.";
                break;
            case MASS_STORAGE_NOT_READY:
                message = "Mass storage root is not prepared.";
                break;
            case FILE_NOT_FOUND:
                message = "Unable to find specified file.";
                break;
            case GENERAL_IO_ERROR:
                message = "General IO exception occurred. See LogCat output for details.";
                break;

            default:
                message = "Unknown error";
        }
        return message;
    }

}
