/*
 * Holds the data of a call link: an int id, the linked and creating users, message, metadata,
 * token, URL, a link type and a guidance mode. The class is abstract, so instances come only from
 * subclasses, which pass all nine values through this constructor. Every field is final except
 * url, which setUrl may replace after construction.
 */
package com.selvivex.xmandroid.jniwrappers.models.CallLinks;

import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.models.XMBaseEnum;

public abstract class CallLink {
    private final int id;
    private final User user;
    private final User createdBy;
    private final String message;
    private final String metaData;
    private final String token;
    /**
     * Not final, so the URL given at construction can later be swapped by setUrl while every other
     * value stays fixed.
     */
    private String url;
    private final CallLinkType type;
    private final GuidanceMode guidanceMode;

    public CallLink(int id, User user, User createdBy, String message, String metaData, String token, String url, CallLinkType type, GuidanceMode guidanceMode) {
        this.id = id;
        this.user = user;
        this.createdBy = createdBy;
        this.message = message;
        this.metaData = metaData;
        this.token = token;
        this.url = url;
        this.type = type;
        this.guidanceMode = guidanceMode;
    }

    public int getId() {
        return id;
    }

    public User getUser() {
        return user;
    }

    public User getCreatedBy() {
        return createdBy;
    }

    public String getMessage() {
        return message;
    }

    public String getMetaData() {
        return metaData;
    }

    public String getToken() {
        return token;
    }

    public String getUrl() {
        return url;
    }

    public CallLinkType getType() {
        return type;
    }

    public GuidanceMode getGuidanceMode() {
        return guidanceMode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Integer codes 0 to 2 label the link kind; NOT_SET uses Integer.MAX_VALUE, so it can never
     * collide with the small codes.
     */
    public enum CallLinkType implements XMBaseEnum {
        START_CALL(0),
        JOIN_CALL(1),
        UNKNOWN(2),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        CallLinkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes follow the same pattern as CallLinkType: 0 and 1 for the two guidance roles,
     * Integer.MAX_VALUE for NOT_SET.
     */
    public enum GuidanceMode implements XMBaseEnum {
        GIVES_GUIDANCE(0),
        GETS_GUIDANCE(1),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;

        GuidanceMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
