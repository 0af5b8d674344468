// Stand-in for the thermal camera SDK core (not served by any registry): makes a connector for a camera from what the platform layer registered.
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.live.CommunicationInterface;
import com.zentetor.thermalsdk.live.Identity;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ConnectorFactory {
    private static final Map<CommunicationInterface, Supplier<Connector>> MAKERS = new EnumMap<>(CommunicationInterface.class);

    private ConnectorFactory() {
    }

    public static synchronized void register(CommunicationInterface ci, Supplier<Connector> maker) {
        MAKERS.put(ci, maker);
    }

    public static synchronized Connector create(Identity identity) {
        Supplier<Connector> maker = MAKERS.get(identity.communicationInterface);
        if (maker == null)
            throw new IllegalStateException("No connector registered for " + identity.communicationInterface);
        return maker.get();
    }
}
