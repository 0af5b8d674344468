/*
 * Adds an int callId to a call link; all nine shared values go unchanged to the CallLink
 * constructor, and callId, set after that call, is its only state of its own.
 */
package com.selvivex.xmandroid.jniwrappers.models.CallLinks;

import com.selvivex.xmandroid.models.User;

public class JoinCallLink extends CallLink {
    private final int callId;

    public JoinCallLink(int id, User user, User createdBy, String message, String metaData, String token,
                        String url, CallLinkType type, GuidanceMode guidanceMode, int callId) {
        super(id, user, createdBy, message, metaData, token, url, type, guidanceMode);
        this.callId = callId;
    }

    public int getCallId() {
        return callId;
    }
}
