/*
 * Base for history entries, pairing a timestamp with a numeric history id; the constructor sets
 * both once and they are only read afterwards.
 */
package com.selvivex.xmandroid.models;

import org.joda.time.DateTime;

public class HistoryItem {
    private DateTime datetime;
    private int historyid;

    public HistoryItem(DateTime datetime, int historyid) {
        this.datetime = datetime;
        this.historyid = historyid;
    }

    public DateTime getDatetime() { return this.datetime; }

    public int getHistoryId() { return this.historyid; }
}
