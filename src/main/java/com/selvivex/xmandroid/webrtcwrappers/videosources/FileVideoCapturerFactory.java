/*
 * Creates a new FileVideoCapturer on each call, and all of them share the one PlayerSession given
 * to the constructor.
 */
package com.selvivex.xmandroid.webrtcwrappers.videosources;

import com.selvivex.xmandroid.factories.Factory;
import com.selvivex.xmandroid.player.PlayerSession;

public class FileVideoCapturerFactory implements Factory<FileVideoCapturer> {

    private final PlayerSession session;

    public FileVideoCapturerFactory(PlayerSession session) {
        this.session = session;
    }

    @Override
    public FileVideoCapturer create() {
        return new FileVideoCapturer(session);
    }
}
