// Stand-in for the thermal camera SDK core (not served by any registry): told when an import finishes.
package com.zentetor.thermalsdk.live.importing;

public interface OnCompletion {
    void onCompletion();
}
