/*
 * Checked exception that pairs an integer error code with a message; the HTTP, system and WebRTC
 * subclasses reuse both fields and change only the label in toString.
 */
package com.selvivex.xmandroid.api;

public class XMErrorException extends Exception {

    private int mErrorCode;
    private String mErrorMessage;

    public XMErrorException(int errorCode, String errorMessage) {
        super(errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return String.format("[XMErrorException]    [Code: %s] [Message: %s]", getErrorCode(), getErrorMessage());
    }
}
