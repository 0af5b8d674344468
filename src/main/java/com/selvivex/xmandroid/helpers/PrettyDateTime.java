/*
 * Stateless helpers that turn Joda DateTime values into display strings and back: relative or
 * clock times, day-labelled history stamps, short dates, ISO 8601 text, elapsed durations and log
 * timestamps. Each call builds its own formatter, and the current time or year is read at call
 * time.
 */
package com.selvivex.xmandroid.helpers;

import android.text.TextUtils;

import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Hours;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;
import org.ocpsoft.prettytime.PrettyTime;

public class PrettyDateTime {
    public static final String TAG = PrettyDateTime.class.getSimpleName();

    /**
     * All three constants count hours.
     */
    private static final int ONE_DAY = 24;
    private static final int ONE_WEEK = 7 * ONE_DAY;
    private static final int ONE_YEAR = 365 * ONE_DAY;


    /**
     * hoursBetween truncates to whole hours. A value 11 h 59 min old gives 11 and a relative
     * phrase from PrettyTime, while 12 h or older gives a plain HH:mm clock time. Future values
     * give negative hours, so they also get a relative phrase.
     */
    public static String getTime(DateTime dateTime) {
        DateTime now = DateTime.now();
        int diffInHours = Hours.hoursBetween(dateTime, now).getHours();

        if (diffInHours >= ONE_DAY / 2) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
            return fmt.print(dateTime);
        } else {
            PrettyTime p = new PrettyTime();
            return p.format(dateTime.toDate());
        }
    }

    /**
     * A matching year and day-of-year gives "Today" or "Yesterday" plus HH:mm. Any other day gets
     * the full date and time.
     */
    public static String timeToHistoryTime(DateTime dateTime) {
        DateTime today = DateTime.now();
        DateTime yesterday = today.minusDays(1);

        if (dateTime.getYear() == today.getYear() && dateTime.getDayOfYear() == today.getDayOfYear()) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
            return "Today " + fmt.print(dateTime);
        } else if (dateTime.getYear() == yesterday.getYear() && dateTime.getDayOfYear() == yesterday.getDayOfYear()) {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("HH:mm");
            return "Yesterday " + fmt.print(dateTime);
        } else {
            DateTimeFormatter fmt = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm");
            return fmt.print(dateTime);
        }
    }

    /**
     * The year is compared with the current year from Calendar and is printed only when the two
     * differ.
     */
    public static String getDate(DateTime dateTime) {
        DateTimeFormatter fmt;
        int year = dateTime.getYear();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        if (year != currentYear)
            fmt = DateTimeFormat.forPattern("MMM' 'dd ' 'YYYY");
        else
            fmt = DateTimeFormat.forPattern("MMM' 'dd");

        return fmt.print(dateTime);
    }

    /**
     * Calendar fields are compared in each value's own zone, so one instant held in two zones can
     * compare unequal. A null on either side returns false.
     */
    public static Boolean compareDate(DateTime a, DateTime b) {
        if (a == null || b == null) return false;

        return a.getYear() == b.getYear() &&
                a.getMonthOfYear() == b.getMonthOfYear() &&
                a.getDayOfMonth() == b.getDayOfMonth();
    }

    /**
     * Null or empty text returns null. Malformed text makes Joda throw IllegalArgumentException.
     */
    public static DateTime convertIso8601ToDateTime(String iso) {
        if(!TextUtils.isEmpty(iso)) {
            DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();
            return parser.parseDateTime(iso);
        } else {
            return null;
        }
    }

    public static String convertToIso8601UTCDateTimeString(DateTime dateTime) {
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();
        return fmt.print(dateTime.withZone(DateTimeZone.UTC));
    }

    /**
     * Duration.toPeriod fills only hours, minutes and seconds, so days roll into hours. For
     * example, 3,725,000 ms is 1 h 2 min 5 s and prints "01:02:05". Zero hours are left out under
     * the builder's default zero rule, so 65,000 ms prints "01:05".
     */
    public static String convertElapsedTimeToString(final DateTime start, final DateTime end) {
        Duration d = new Duration(end.getMillis() - start.getMillis());
        PeriodFormatter formatter = new PeriodFormatterBuilder()
                .minimumPrintedDigits(2)
                .appendHours().appendSuffix(":")
                .printZeroAlways()
                .appendMinutes().appendSuffix(":")
                .appendSeconds()
                .toFormatter();
        return formatter.print(d.toPeriod());
    }

    /**
     * A colon comes before the milliseconds, e.g. 12:30:05:042.
     */
    public static String convertToLogTimestamp(final LocalDateTime dateTime) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss:SSS");
        return fmt.print(dateTime);
    }
}
