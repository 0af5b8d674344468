package com.selvivex.xmandroid.models.xmerror;

/*
Gets returned when error received from internals of API. E.g. because of network connectivity issues.
 */
public class XMLibSystemError extends XMLibError {

    private int mNetworkErrorCode;

    /**
     * The code is stored as given in mNetworkErrorCode and returned by getSystemErrorCode().
     */
    public XMLibSystemError(String errorMessage, int systemErrorCode) {
        super(errorMessage);
        this.mNetworkErrorCode = systemErrorCode;
    }

    public int getSystemErrorCode() {
        return mNetworkErrorCode;
    }
}
