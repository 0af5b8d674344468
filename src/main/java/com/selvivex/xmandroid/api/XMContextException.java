/*
 * Base checked exception for XMContext state errors; the no-argument form reports an uninitialized
 * context.
 */
package com.selvivex.xmandroid.api;

public class XMContextException extends Exception{

    public XMContextException(String message) {
        super(message);
    }

    public XMContextException() {
        super("XMContext not initialized, please call initXMContext()");
    }
}
