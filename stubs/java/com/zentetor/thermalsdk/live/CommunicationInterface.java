// Stand-in for the thermal camera SDK core (not served by any registry): how a camera is reached.
package com.zentetor.thermalsdk.live;

public enum CommunicationInterface {
    USB,
    NETWORK
}
