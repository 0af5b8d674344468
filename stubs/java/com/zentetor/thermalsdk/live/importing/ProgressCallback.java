// Stand-in for the thermal camera SDK core (not served by any registry): import progress listener (the project passes it through only).
package com.zentetor.thermalsdk.live.importing;

public interface ProgressCallback {
}
