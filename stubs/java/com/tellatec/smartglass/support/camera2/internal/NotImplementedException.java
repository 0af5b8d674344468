// Stand-in for the Tellatec smart-glass support library (not served by any registry): a call the glasses' camera does not support.
package com.tellatec.smartglass.support.camera2.internal;

public class NotImplementedException extends RuntimeException {
    public NotImplementedException() {
        super("Not implemented for the Tellatec camera.");
    }
}
