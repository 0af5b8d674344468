// Stand-in for the thermal camera SDK core (not served by any registry): makes an importer for a camera from what the platform layer registered.
package com.zentetor.thermalsdk.live.importing;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ImporterFactory {
    private static final Map<CommunicationInterface, Supplier<Importer>> MAKERS = new EnumMap<>(CommunicationInterface.class);

    private ImporterFactory() {
    }

    public static synchronized void register(CommunicationInterface ci, Supplier<Importer> maker) {
        MAKERS.put(ci, maker);
    }

    public static synchronized Importer create(Identity identity) {
        Supplier<Importer> maker = MAKERS.get(identity.communicationInterface);
        if (maker == null)
            throw new IllegalStateException("No importer registered for " + identity.communicationInterface);
        return maker.get();
    }
}
