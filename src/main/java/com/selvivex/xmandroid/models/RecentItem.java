/*
 * One row in a recent-items list, tying a user and a history item to a display time, an optional
 * title and, for calls, call details. Three constructors build it. The two shorter ones set only
 * user, history item, time and title, leaving the call flags false and the call type and
 * participants null, while the longest sets everything. The time string is converted through
 * PrettyDateTime, and Gson names the user and history item fields User and Item.
 */
package com.selvivex.xmandroid.models;

import com.google.gson.annotations.SerializedName;
import com.selvivex.xmandroid.helpers.PrettyDateTime;

import java.util.List;

import org.joda.time.DateTime;

public class RecentItem extends ListItem {
    @SerializedName("User") private User user;
    @SerializedName("Item") private HistoryItem historyItem;
    private DateTime datetime;
    private final String title;
    private boolean isLinkCall;
    private boolean didAnswer;
    private boolean initiator;
    private RecentItemCallType callType;
    private List<CallParticipant> participants;


    public RecentItem(User user, HistoryItem historyItem, String datetime) {
        // Delegates with a null title, so getTitle will use the user's name.
        this(user, historyItem, datetime, null);
    }

    public RecentItem(User user, HistoryItem historyItem, String datetime, String title) {
        this.user = user;
        this.historyItem = historyItem;
        this.datetime = PrettyDateTime.convertIso8601ToDateTime(datetime);
        this.title = title;
    }

    public RecentItem(
            User user,
            HistoryItem historyItem,
            String datetime,
            String title,
            boolean initiator,
            RecentItemCallType type,
            boolean isLinkCall,
            boolean didAnswer,
            List<CallParticipant> participants) {
        this.user = user;
        this.historyItem = historyItem;
        this.datetime = PrettyDateTime.convertIso8601ToDateTime(datetime);
        this.title = title;
        this.initiator = initiator;
        this.callType = type;
        this.isLinkCall = isLinkCall;
        this.didAnswer = didAnswer;
        this.participants = participants;
    }

    public User getUser() {
      return this.user;
    }

    public HistoryItem getHistoryItem() {
      return this.historyItem;
    }

    public DateTime getDatetime() {
        return this.datetime;
    }

    /**
     * The user and the history item are the only fields that can change after construction.
     */
    public void setHistoryItem(HistoryItem historyItem) {
        this.historyItem = historyItem;
    }

    public void setUser(User user) { this.user = user; }

    public String getTitle() {
        // Falls back to the user's name when no title is set
        return this.title == null ? this.user.getName() : this.title;
    }

    /**
     * Returns the initiator flag; it is false for items built by the shorter constructors.
     */
    public boolean IamInitiator() { return this.initiator; }

    public RecentItemCallType getRecentItemCallType() { return this.callType; }

    public boolean isLinkCall() { return isLinkCall; }

    public boolean didAnswer() { return didAnswer; }

    public List<CallParticipant> getParticipants() { return this.participants; }

    public enum RecentItemCallType {
        MEETING,
        MPC,
        P2P
    }
}
