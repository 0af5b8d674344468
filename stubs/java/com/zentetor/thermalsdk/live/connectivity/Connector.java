// Stand-in for the thermal camera SDK core (not served by any registry): a transport to one camera.
package com.zentetor.thermalsdk.live.connectivity;

import com.zentetor.thermalsdk.ErrorCode;
import com.zentetor.thermalsdk.live.Identity;

public interface Connector extends AutoCloseable {
    void setOnConnectionStatusChanged(ConnectionStatusListener connectionStatusListener);

    void setFrameDataReadListener(ChannelListener frameReadListener);

    void setConfigurationReadListener(ChannelListener configurationReadListener);

    void setFileIOReadListener(ChannelListener ioReadListener);

    void sendFileIO(byte[] data);

    void sendConfigData(byte[] data);

    ErrorCode connect(Identity identity);

    void startFrame();

    void stopFrame();

    void disconnect();
}
