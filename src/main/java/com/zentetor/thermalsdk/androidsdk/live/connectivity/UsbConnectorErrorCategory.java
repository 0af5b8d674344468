/*
 * Maps the USB connector's failure reasons to ErrorCode values through a single category instance
 * that is created on first use. createErrorCode turns an Errc into its ordinal and hands that
 * number to the shared category. getMessage reverses this by indexing Errc.values(), so the enum's
 * declaration order defines the numeric codes.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

final class UsbConnectorErrorCategory extends ErrorCategory {

    /**
     * The ordinals are the codes, so reordering or inserting constants changes the meaning of
     * existing numbers; for example, ALREADY_CONNECTED is 4.
     */
    public static enum Errc {
        OK,
        CANT_INIT_SYSTEM_USB_SERVICE,
        CANT_OPEN_USB_DEVICE,
        UNABLE_TO_CLAIM_INTERFACE,
        ALREADY_CONNECTED,
        INCORRECT_USB_STATE,
        INVALID_PARAMETERS,
        CANT_SEND_DATA,
        USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE,
        GENERAL_IO_ERROR
    }

    private static UsbConnectorErrorCategory singletonInstance;

    private UsbConnectorErrorCategory() {
    }

    @Override
    protected String getMessage(int code) {
        // For example, code 4 indexes ALREADY_CONNECTED and returns "Connection is already open."
        return getMessage(Errc.values()[code]);
    }

    private String getMessage(Errc errc) {
        switch (errc) {
            case OK:
                return "";
            case CANT_INIT_SYSTEM_USB_SERVICE:
                return "Can't init SystemService (USB_SERVICE)";
            case CANT_OPEN_USB_DEVICE:
                return "Can't open USB device. Make sure you have proper access permissions.";
            case UNABLE_TO_CLAIM_INTERFACE:
                return "Unable to claim interface. " +
                        "Make sure you have proper access permissions, then close connection and try again.";
            case ALREADY_CONNECTED:
                return "Connection is already open.";
            case GENERAL_IO_ERROR:
                return "General IO exception occurred. See LogCat output for details.";
            case CANT_SEND_DATA:
                return "Can't send data, IO exception occurred. disconnect and re-connect.";
            case INVALID_PARAMETERS:
                return "Provided parameters where invalid";
            case INCORRECT_USB_STATE:
                return "Usb state is invalid, disconnect and re-connect";
            case USB_PERMISSIONS_NOT_GRANTED_FOR_DEVICE:
                return "Usb permission is not granted for this device";
        }
        // Every current constant has a case above, so this line is reached only if a constant is
        // added without a matching case.
        return "Unknown error";
    }

    public static UsbConnectorErrorCategory getInstance() {
        // The instance is created on the first request and reused afterwards, so every code made
        // by this class refers to the same category.
        if (singletonInstance == null) {
            singletonInstance = new UsbConnectorErrorCategory();
        }
        return singletonInstance;
    }

    public static ErrorCode createErrorCode(UsbConnectorErrorCategory.Errc errc) {
        // The inherited createErrorCode receives the ordinal, which getMessage later turns back
        // into the constant.
        return UsbConnectorErrorCategory.getInstance().createErrorCode(errc.ordinal());
    }
}
