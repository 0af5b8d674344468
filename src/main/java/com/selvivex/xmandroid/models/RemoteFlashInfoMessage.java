/*
 * Immutable message carrying an author id, whether remote flash control is allowed and whether the
 * flash is on; the constructor sets all three values and nothing changes them afterwards.
 */
package com.selvivex.xmandroid.models;

public class RemoteFlashInfoMessage {
    private final int authorId;
    private final boolean remoteFlashAllowed;
    private final boolean flashOn;

    public RemoteFlashInfoMessage(int authorId, boolean remoteFlashAllowed, boolean flashOn) {
        this.authorId = authorId;
        this.remoteFlashAllowed = remoteFlashAllowed;
        this.flashOn = flashOn;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    public boolean isRemoteFlashAllowed() {
        return this.remoteFlashAllowed;
    }

    public boolean isFlashOn() {
        return this.flashOn;
    }

}
