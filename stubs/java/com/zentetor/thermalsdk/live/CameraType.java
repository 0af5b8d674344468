// Stand-in for the thermal camera SDK core (not served by any registry): the kinds of camera an Identity names.
package com.zentetor.thermalsdk.live;

public enum CameraType {
    GENERIC,
    FLIR_ONE
}
