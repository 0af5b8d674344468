/*
 * XMErrorException subclass whose only change is a toString tagged "[HttpError]" that still prints
 * both code and message.
 */
package com.selvivex.xmandroid.api;

public class XMErrorHttpException extends XMErrorException {

    public XMErrorHttpException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    @Override
    public String toString() {
        return String.format("[HttpError]    [Code: %s] [Message: %s]", getErrorCode(), getErrorMessage());
    }
}
