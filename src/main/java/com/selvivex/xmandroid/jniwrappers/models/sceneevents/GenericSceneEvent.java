/*
 * Carries a user and a generic event type as public final fields, set once in the constructor and
 * read directly with no getters.
 */
package com.selvivex.xmandroid.jniwrappers.models.sceneevents;

import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.XMBaseEnum;

public class GenericSceneEvent extends SceneEvent {
    public final User user;
    public final GenericType genericType;

    public GenericSceneEvent(User user, GenericType genericType) {
        this.user = user;
        this.genericType = genericType;
    }

    /**
     * Codes 0 and 1 mark recording and screenshot; NOT_SET takes Integer.MAX_VALUE, far outside
     * them.
     */
    public enum GenericType implements XMBaseEnum {
        RECORDING(0),
        SCREENSHOT(1),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        GenericType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
