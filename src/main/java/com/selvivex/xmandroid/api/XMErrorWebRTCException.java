/*
 * XMErrorException subclass built from a message alone; its code is fixed at 0 and toString leaves
 * it out.
 */
package com.selvivex.xmandroid.api;

public class XMErrorWebRTCException extends XMErrorException {

    public XMErrorWebRTCException(String errorMessage) {
        super(0, errorMessage);
    }

    @Override
    public String toString() {
        return String.format("[WebRTCError]  [Message: %s]", getErrorMessage());
    }
}
