package com.selvivex.xmandroid.models.xmerror;

/*
Gets returned when error received from api call.
 */
public class XMLibHttpError extends XMLibError {

    private int mHttpErrorCode;

    /**
     * httpCode is stored unchecked, with no range check on it here.
     */
    public XMLibHttpError(String errorMessage, int httpCode) {
        super(errorMessage);
        this.mHttpErrorCode = httpCode;
    }

    public int getHTTPErrorCode() {
        return mHttpErrorCode;
    }
}
