// Stand-in for the thermal camera SDK core (not served by any registry): receives an imported value.
package com.zentetor.thermalsdk.live.importing;

public interface OnReceived<T> {
    void onReceived(T value);
}
