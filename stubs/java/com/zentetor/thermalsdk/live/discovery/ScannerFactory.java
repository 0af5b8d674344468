// Stand-in for the thermal camera SDK core (not served by any registry): the scanners the platform layer registers, one per interface.
package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class ScannerFactory {
    private static final Map<CommunicationInterface, Supplier<List<Identity>>> SCANNERS = new EnumMap<>(CommunicationInterface.class);

    private ScannerFactory() {
    }

    public static synchronized void register(CommunicationInterface ci, Supplier<List<Identity>> scanner) {
        SCANNERS.put(ci, scanner);
    }

    /** The cameras the scanner of this interface finds now. */
    public static synchronized List<Identity> scan(CommunicationInterface ci) {
        Supplier<List<Identity>> scanner = SCANNERS.get(ci);
        if (scanner == null)
            throw new IllegalStateException("No scanner registered for " + ci);
        return scanner.get();
    }
}
