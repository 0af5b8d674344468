/*
 * Holds a chat message sent during a call: its id, text, sender, target and metadata parsed from a
 * JSON string.
 */
package com.selvivex.xmandroid.models;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class InCallMessage {

    private final String targetId;
    private final String id;
    private final String message;
    private final User sender;
    private JSONObject metadata;

    public InCallMessage(String id, String message, User sender, String targetId, String metadata) {
        this.id = id;

        this.message = message;
        this.sender = sender;
        this.targetId = targetId;
        // If the metadata string is not valid JSON, the error is logged and metadata stays null,
        // so getMetadata can return null.
        try {
            this.metadata = new JSONObject(metadata);
        } catch(JSONException e) {
            Timber.e("Could not assign metadata to JSONObject");
        }
    }

    public String getId() {
        return this.id;
    }

    public String getMessage() {
        return this.message;
    }

    public User getUser() {
        return this.sender;
    }

    public String getTargetId() { return this.targetId; }

    public JSONObject getMetadata() { return this.metadata; }

    /**
     * length counts UTF-16 units, so this accepts 2 to 4 units, enough for one or two
     * surrogate-pair emoji. A single emoji outside the basic plane has length 2 and passes; a
     * one-character message never does.
     */
    public boolean isEmojiMessage() {
        return message.length() > 1
                && message.length() <= 4
                && message.codePointAt(0) > 4096; // ie. decimal value of unicode 1000 (=4096)
    }
}
