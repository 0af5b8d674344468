// Stand-in for the thermal camera SDK core (not served by any registry): told when a connection's state changes.
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;

public interface ConnectionStatusListener {
    void onConnectionStatusChanged(ConnectionStatus status, ErrorCode errorCode);
}
