// Stand-in for the thermal camera SDK core (not served by any registry): a connection's state.
package com.zentetor.thermalsdk.live.connectivity;

public enum ConnectionStatus {
    CONNECTED,
    DISCONNECTED
}
