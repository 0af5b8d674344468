/*
 * Builds the one-line status text shown for a call. It first picks the participant who is not the
 * current user and sets the direction by comparing the initiator's id with the current user's. It
 * then chooses a string resource by call status: in-progress text, a formatted duration for
 * finished calls, or a named reason for aborted, denied and busy calls.
 */
package com.selvivex.xmandroid.helpers;

import android.content.Context;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.User;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.joda.time.Seconds;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CallStringHelper {

    /**
     * Pulls a single other contact from call participants
     * @param currentUser
     * @return Formatted status message
     */
    public static String getStatusMessageFromCall(Context context, User currentUser, Call call) {
        // An empty string is returned for any status not handled below, and for aborted, denied
        // and busy calls when no other participant was found.
        String strMessage = "";
        CallParticipant theOnePerson = null;
        // Keeps the last participant whose user id differs from the current user's; participants
        // without a user are skipped, and with a null current user none is picked.
        for (CallParticipant callParticipant : call.getParticipants()) {
            User theUser = callParticipant.getUser();
            if (theUser != null && currentUser != null && theUser.getId() != currentUser.getId())
                theOnePerson = callParticipant;
        }

        // Outgoing means the current user started the call; this chooses between the outgoing and
        // incoming wording below.
        boolean isOutgoing = call.getInitiator().getId() == currentUser.getId();

        switch (call.getStatus()) {
            case Pending:
            case Active:
                strMessage = context.getString(R.string.msg_call_inprogress);
                break;
            case Concluded:
            case Abandoned:
                DateTime beginTime = call.getCreatedAt();
                DateTime endTime = call.getEndedAt();
                // Example: a call last updated at 10:20 with no end time is treated as ending at
                // 10:15.
                if (endTime == null) {
                    // No end time recorded; estimate it from the last update
                    endTime = call.getUpdatedAt().minusMinutes(5);
                }
                int totalSeconds = Seconds.secondsBetween(beginTime, endTime).getSeconds();
                // The seconds are laid onto midnight so the formatter can print hours, minutes and
                // seconds. Example: 3725 seconds becomes 01:02:05, printed as "1 hour 2 min"; 125
                // seconds prints "2 min"; 45 prints "45 sec".
                LocalTime time = new LocalTime(0, 0).plusSeconds(totalSeconds);
                String pattern;
                if (totalSeconds >= 3600)
                    pattern = "H 'hour' m 'min'";
                else if (totalSeconds >= 60)
                    pattern = "m 'min'";
                else
                    pattern = "s 'sec'";
                DateTimeFormatter fmt = DateTimeFormat.forPattern(pattern);
                String formattedTime = fmt.print(time);
                strMessage = context.getString(isOutgoing ? R.string.msg_call_outgoing : R.string.msg_call_incoming, formattedTime);
                break;
            case Aborted:
                if (theOnePerson == null)
                    break;
                // For outgoing aborted calls, the text depends on whether the callee's device
                // received the call (did not answer) or was never reached.
                if (isOutgoing)
                    strMessage = theOnePerson.isReceived() ? context.getString(R.string.msg_other_user_didnt_answer, theOnePerson.getUser().getName()) : context.getString(R.string.msg_could_not_reach, theOnePerson.getUser().getName());
                else
                    strMessage = context.getString(R.string.msg_i_didnt_answer, theOnePerson.getUser().getName());
                break;
            case Denied:
                if (theOnePerson == null)
                    break;
                if (isOutgoing)
                    strMessage = context.getString(R.string.msg_other_user_declined_call, theOnePerson.getUser().getName());
                else
                    strMessage = context.getString(R.string.msg_i_declined_call, theOnePerson.getUser().getName());
                break;
            case Busy:
                if (theOnePerson == null)
                    break;
                if (isOutgoing)
                    strMessage = context.getString(R.string.msg_other_user_busy_call, theOnePerson.getUser().getName());
                else
                    strMessage = context.getString(R.string.msg_i_busy_call, theOnePerson.getUser().getName());
                break;
        }

        return strMessage;
    }
}
