// Stand-in for the thermal camera SDK core (not served by any registry): a plain pixel buffer with its size.
package com.zentetor.thermalsdk.image;

public class JavaImageBuffer {
    public enum Format {
        RGBA_8888
    }

    public final byte[] pixelBuffer;
    public final int width;
    public final int height;

    public JavaImageBuffer(byte[] pixelBuffer, int width, int height) {
        this.pixelBuffer = pixelBuffer;
        this.width = width;
        this.height = height;
    }
}
