/*
 * XMErrorException subclass whose only change is a toString tagged "[SystemError]" that still
 * prints both code and message.
 */
package com.selvivex.xmandroid.api;

public class XMErrorSystemException extends XMErrorException {

    public XMErrorSystemException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        return String.format("[SystemError]  [Code: %s] [Message: %s]", getErrorCode(), getErrorMessage());
    }
}
