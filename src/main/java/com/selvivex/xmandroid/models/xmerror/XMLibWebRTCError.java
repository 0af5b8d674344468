package com.selvivex.xmandroid.models.xmerror;

/*
Gets returned when error received from WebRTC.
 */
public class XMLibWebRTCError extends XMLibError {

    /**
     * Carries only a message; unlike its sibling errors it has no numeric code.
     */
    public XMLibWebRTCError(String errorMessage) {
        super(errorMessage);
    }
}
