/*
 * Checked exception that signals a disposed XMContext, always with one fixed message.
 */
package com.selvivex.xmandroid.api;

public class XMContextDisposedException extends XMContextException {

    public XMContextDisposedException() {
        super("XMContext disposed, please call initXMContext(), or make sure that the context should be disposed");
    }

}
