// Stand-in for the thermal camera SDK core (not served by any registry): an importable file on a camera.
package com.zentetor.thermalsdk.live.importing;

public class FileObject {
    public final String name;
    public final String url;
    public final long date;
    public final long size;

    public FileObject(String name, String url, long date, long size) {
        this.name = name;
        this.url = url;
        this.date = date;
        this.size = size;
    }
}
