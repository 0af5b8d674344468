/*
 * Serializable error holding one message string, extended by the HTTP, system and WebRTC error
 * classes that add their own details.
 */
package com.selvivex.xmandroid.models.xmerror;

import java.io.Serializable;

/*
Base class for XMLib errors.
 */
public class XMLibError implements Serializable {

    private String mErrorMessage;

    public XMLibError(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
