// Stand-in for the thermal camera SDK core (not served by any registry): a meterlink failure.
package com.zentetor.thermalsdk.meterlink;

public class MeterlinkException extends Exception {
    public MeterlinkException(String message) {
        super(message);
    }
}
