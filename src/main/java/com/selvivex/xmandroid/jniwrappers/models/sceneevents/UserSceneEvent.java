/*
 * Records which user a scene event concerns and what action happened to them, both stored once in
 * public final fields.
 */
package com.selvivex.xmandroid.jniwrappers.models.sceneevents;

import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.XMBaseEnum;

public class UserSceneEvent extends SceneEvent {
    public final User user;
    public final Action action;

    public UserSceneEvent(User user, Action action) {
        this.user = user;
        this.action = action;
    }

    /**
     * Action codes run without gaps from 0 for JOINED to 5 for FAILED; NOT_SET sits at
     * Integer.MAX_VALUE.
     */
    public enum Action implements XMBaseEnum {
        JOINED(0),
        DENIED(1),
        LEFT(2),
        REINVITED(3),
        KICKED(4),
        FAILED(5),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
