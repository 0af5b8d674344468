/*
 * Wraps one direct ByteBuffer for a USB read: clear readies it, the request fills it, and getData
 * copies out what arrived.
 */
package com.zentetor.thermalsdk.androidsdk.live.connectivity;

import java.nio.ByteBuffer;

/**
 * A direct buffer that a UsbRequest reads into; the request leaves its position at the number of
 * bytes received.
 */
final class FLIRByteBuffer {
    private final ByteBuffer buffer;

    private FLIRByteBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    static FLIRByteBuffer allocate(int capacity) {
        return new FLIRByteBuffer(ByteBuffer.allocateDirect(capacity));
    }

    ByteBuffer get() {
        return buffer;
    }

    void clear() {
        buffer.clear();
    }

    /** Copies the bytes received so far, from the start up to the position. */
    byte[] getData() {
        // A duplicate is flipped, so the buffer's own position and limit stay as the request left
        // them; 64 bytes received give a 64-byte array.
        ByteBuffer view = buffer.duplicate();
        view.flip();
        byte[] data = new byte[view.remaining()];
        view.get(data);
        return data;
    }
}
