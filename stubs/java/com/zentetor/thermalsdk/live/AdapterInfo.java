// Stand-in for the thermal camera SDK core (not served by any registry): the network adapter a camera was seen on.
package com.zentetor.thermalsdk.live;

public class AdapterInfo {
    public final String name;
    public final String description;

    public AdapterInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
