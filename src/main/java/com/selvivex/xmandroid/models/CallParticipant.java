/*
 * Describes one user's place in a call: their status, who added them and when, an accent color and
 * a received flag. The added-at time is converted from an ISO 8601 string through PrettyDateTime.
 */
package com.selvivex.xmandroid.models;

import com.selvivex.xmandroid.helpers.PrettyDateTime;

import java.io.Serializable;

import org.joda.time.DateTime;

public class CallParticipant implements Serializable {

    private Status status;

    private User user;

    private User addedBy;

    private DateTime addedAt;

    private long accentColor;

    private boolean isReceived;

    public CallParticipant(User user,
                           Status status,
                           User addedBy,
                           String addedAt,
                           long accentColor,
                           boolean isReceived) {
        this.status = status;
        this.user = user;
        this.addedBy = addedBy;
        this.addedAt = PrettyDateTime.convertIso8601ToDateTime(addedAt);
        this.accentColor = accentColor;
        this.isReceived = isReceived;
    }

    public Status getStatus() {
        return this.status;
    }

    public User getUser() {
        return this.user;
    }

    public User getAddedBy() {
        return this.addedBy;
    }

    public DateTime getAddedAt() {
        return this.addedAt;
    }

    public long getAccentColor() {
        return this.accentColor;
    }

    public boolean isReceived() {
        return this.isReceived;
    }

    public enum Status implements XMBaseEnum {

        Unknown(0),
        Pending(1),
        Joined(2),
        Denied(3),
        Left(4),
        Busy(5),
        NOT_SET(Integer.MAX_VALUE);

        private final int value;
        Status(int value) {this.value = value; }

        @Override
        public int getValue() {
            return this.value;
        }
    }

}
