// Stand-in for the Six15 HUD service's byte frame (not served by any registry): a JPEG buffer sent to the display.
package com.six15.hudservice;

public class ByteFrame {
    private byte[] mBytes = new byte[0];

    public void set_byte(byte[] bytes) {
        mBytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] get_byte() {
        return mBytes;
    }
}
