// Stand-in for the thermal camera SDK core (not served by any registry): receives the bytes read on one channel.
package com.zentetor.thermalsdk.live.connectivity;

public interface ChannelListener {
    void onDataReceived(byte[] data);
}
