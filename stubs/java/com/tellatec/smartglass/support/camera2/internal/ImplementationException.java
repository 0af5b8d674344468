// Stand-in for the Tellatec smart-glass support library (not served by any registry): a wrapper whose backing object is missing.
package com.tellatec.smartglass.support.camera2.internal;

public class ImplementationException extends RuntimeException {
    public ImplementationException(String message) {
        super(message);
    }
}
