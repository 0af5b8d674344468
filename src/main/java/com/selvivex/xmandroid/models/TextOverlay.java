/*
 * Immutable pair of an overlay id and its text; both fields are set once in the constructor.
 */
package com.selvivex.xmandroid.models;

/**
 * A text message shown over the call video, identified by its id.
 */
public class TextOverlay {
    private final String id;
    private final String message;

    public TextOverlay(String id, String message) {
        this.id = id;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
