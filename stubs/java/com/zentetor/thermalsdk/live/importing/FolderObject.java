// Stand-in for the thermal camera SDK core (not served by any registry): a folder on a camera.
package com.zentetor.thermalsdk.live.importing;

public class FolderObject {
    public final String name;
    public final String url;
    public final long date;

    public FolderObject(String name, String url, long date) {
        this.name = name;
        this.url = url;
        this.date = date;
    }
}
