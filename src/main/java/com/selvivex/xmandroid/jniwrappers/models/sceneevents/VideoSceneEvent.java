/*
 * Pairs a user with a video change type in public final fields fixed at construction.
 */
package com.selvivex.xmandroid.jniwrappers.models.sceneevents;

import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.XMBaseEnum;

public class VideoSceneEvent extends SceneEvent {
    public final User user;
    public final VideoType videoType;

    public VideoSceneEvent(User user, VideoType videoType) {
        this.user = user;
        this.videoType = videoType;
    }

    /**
     * Code 1 is not assigned: values go 0, 2, 3, 4, so getValue never returns 1; NOT_SET is
     * Integer.MAX_VALUE.
     */
    public enum VideoType implements XMBaseEnum {
        BACKGROUND(0),
        PAUSE(2),
        UNPAUSE(3),
        IMAGE(4),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        VideoType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
