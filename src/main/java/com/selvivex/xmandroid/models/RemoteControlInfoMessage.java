/*
 * Immutable message carrying an author id and whether zoom in and zoom out are each allowed; the
 * constructor sets all three values and they are only read afterwards.
 */
package com.selvivex.xmandroid.models;

public class RemoteControlInfoMessage {

    private final int authorId;
    private final boolean zoomInAllowed;
    private final boolean zoomOutAllowed;

    public RemoteControlInfoMessage(int authorId, boolean zoomInAllowed, boolean zoomOutAllowed) {
        this.authorId = authorId;
        this.zoomInAllowed = zoomInAllowed;
        this.zoomOutAllowed = zoomOutAllowed;
    }

    public int getAuthorId() {
        return this.authorId;
    }

    public boolean isZoomInAllowed() {
        return this.zoomInAllowed;
    }

    public boolean isZoomOutAllowed() {
        return this.zoomOutAllowed;
    }

}
