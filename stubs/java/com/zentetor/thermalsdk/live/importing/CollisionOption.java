// Stand-in for the thermal camera SDK core (not served by any registry): what to do when an imported file already exists (the project passes it through only).
package com.zentetor.thermalsdk.live.importing;

public enum CollisionOption {
}
