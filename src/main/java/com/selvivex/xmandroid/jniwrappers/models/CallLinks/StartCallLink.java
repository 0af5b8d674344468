/*
 * Adds a recipient user and an expiration time to a call link, forwarding the nine shared values
 * to the CallLink constructor.
 */
package com.selvivex.xmandroid.jniwrappers.models.CallLinks;

import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.models.User;

import org.joda.time.DateTime;

public class StartCallLink extends CallLink {
    private final User recipient;
    private final DateTime expiration;

    public StartCallLink(int id, User user, User createdBy, String message, String metaData, String token,
                         String url, CallLinkType type, GuidanceMode guidanceMode, String expiration, User recipient) {
        super(id, user, createdBy, message, metaData, token, url, type, guidanceMode);
        this.recipient = recipient;
        // The expiration arrives as an ISO 8601 string and is parsed once here, so getExpiration
        // returns the stored DateTime without parsing again.
        this.expiration = PrettyDateTime.convertIso8601ToDateTime(expiration);
    }

    public User getRecipient() {
        return recipient;
    }

    public DateTime getExpiration() {
        return expiration;
    }
}
