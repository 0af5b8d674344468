/*
 * Holds one call as a history entry: its id, initiator, participants, optional call link, status,
 * timestamps and meeting id. The constructor takes timestamps as ISO 8601 strings and converts
 * each through PrettyDateTime. It passes datetime and historyId up to HistoryItem, while the other
 * timestamps stay on the call. getPeer searches the participant list for the other side of the
 * call.
 */
package com.selvivex.xmandroid.models;

import com.google.gson.annotations.SerializedName;
import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;

import java.util.List;

import org.joda.time.DateTime;

public class Call extends HistoryItem {
    private int id;

    private User initiator;

    /**
     * getParticipants returns this same list object, so callers share it with the call.
     */
    private final List<CallParticipant> participants;

    private CallLink callLink;

    private Status status;

    private DateTime createdAt;

    private DateTime acceptedAt;

    private DateTime updatedAt;

    private DateTime endedAt;

    private boolean domainAllowsMPC;

    private String meetingId;


    public Call(
            int id,
            User initiator,
            String acceptedAt,
            String endedAt,
            List<CallParticipant> participants,
            CallLink callLink,
            Status status,
            String datetime,
            int historyId,
            String createdAt,
            String updatedAt,
            boolean domainAllowsMPC,
            String meetingId) {
        super(PrettyDateTime.convertIso8601ToDateTime(datetime), historyId);
        this.id = id;
        this.initiator = initiator;
        this.participants = participants;
        this.callLink = callLink;
        this.status = status;
        this.acceptedAt = PrettyDateTime.convertIso8601ToDateTime(acceptedAt);
        this.endedAt = PrettyDateTime.convertIso8601ToDateTime(endedAt);
        this.createdAt = PrettyDateTime.convertIso8601ToDateTime(createdAt);
        this.updatedAt = PrettyDateTime.convertIso8601ToDateTime(updatedAt);
        this.domainAllowsMPC = domainAllowsMPC;
        this.meetingId = meetingId;
    }

    public int getId() {
        return this.id;
    }

    public User getInitiator() {
        return this.initiator;
    }

    public List<CallParticipant> getParticipants() {
        return this.participants;
    }

    public CallLink getCallLink() {
        return this.callLink;
    }

    /**
     * Returns the user of the first participant, in list order, whose id differs from myUserId. It
     * returns null when every participant has that id or the list is empty. Example: participants
     * with ids 7 and 9 and myUserId 7 give the user with id 9.
     */
    public User getPeer(int myUserId) {
        User peer = null;
        for (CallParticipant cp : getParticipants()) {
            if (cp.getUser().getId() != myUserId) {
                peer = cp.getUser();
                break;
            }
        }
        return peer;
    }

    public Status getStatus() {
        return this.status;
    }

    public DateTime getCreatedAt() {return createdAt;}

    public DateTime getAcceptedAt() {return acceptedAt;}

    public DateTime getUpdatedAt() {return updatedAt;}

    public DateTime getEndedAt() {return endedAt;}

    public boolean domainAllowsMPC() {return this.domainAllowsMPC;}

    public String getMeetingId() {return this.meetingId;}

    public enum Status implements XMBaseEnum  {

        @SerializedName("pending") Pending(0),
        @SerializedName("active") Active(1),
        @SerializedName("denied") Denied(2),
        @SerializedName("aborted") Aborted(3),
        @SerializedName("concluded") Concluded(4),
        @SerializedName("abandoned") Abandoned(5),
        @SerializedName("busy") Busy(6),
        @SerializedName("NOT_SET") NOT_SET(Integer.MAX_VALUE);

        private final int value;
        Status(int value) { this.value = value; }

        @Override
        public int getValue() {
            return value;
        }
    }

}
