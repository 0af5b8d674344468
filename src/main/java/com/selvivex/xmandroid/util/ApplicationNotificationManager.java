/*
 * Sets up the app's notification channels and builds, posts and cancels its call and logout
 * notifications through the system NotificationManager. The constructor registers five channels,
 * and each builder method binds its notification to one of those channel ids, so a channel id
 * string must match between set-up and builder. Notifications are addressed by a tag and id pair:
 * posting and cancelling must use the same pair, and the ongoing-call notification is the only one
 * posted without a tag. A lock-guarded flag records whether an incoming-call action was received,
 * and it is reset each time a new incoming-call notification is built.
 */
package com.selvivex.xmandroid.util;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ContextThemeWrapper;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.LoginActivity;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.activities.call.PreCallActivity;
import com.selvivex.xmandroid.activities.incomingcall.IncomingCallActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.models.User;

public class ApplicationNotificationManager {
    private static final String MISSED_CALL_TAG = "MissedCall";
    private static final String DECLINED_CALL_TAG = "DeclinedCall";
    private static final String INCOMING_CALL_TAG = "IncomingCall";
    public static final String LOGGED_OUT_TAG = "LoggedOutTag";
    /**
     * Posting with the same tag and id as a live notification replaces it. Cancelling works only
     * with that exact pair, so these constants are shared by the show and clear methods.
     */
    private static final int INCOMING_CALL_NOTIFICATION_ID = 11468458;
    /**
     * Public, and used without a tag by updateOngoingCallNotification and
     * clearOngoingCallNotification. The null tag on both sides is what lets the cancel match the
     * post.
     */
    public static final int ONGOING_CALL_NOTIFICATION_ID = 4473924;
    /**
     * A single fixed slot, so each new declined-call notification replaces the one before it
     * instead of stacking.
     */
    private int PARTICIPANT_DECLINED_NUMBER_ID = 666;
    /**
     * Guards mActionReceived, which may be read and written from different threads.
     */
    private final Object mNotificationLock = new Object();
    /**
     * Cleared whenever an incoming-call notification is built; the setter lets callers mark that
     * an action on it was handled.
     */
    private boolean mActionReceived;
    private final Context mContext;
    private final XMContextWrapper mXMContextWrapper;
    public static final String PENDING_INTENT = "PendingIntent";



    /**
     * Selects the title, tap target and hang-up action in createOngoingCallNotification.
     * WAITING_FOR_ACCEPT has no case there, so it yields an empty title with no tap target and no
     * action.
     */
    public enum OngoingCallNotificationState {
        INCOMING,
        OUTGOING,
        WAITING_FOR_ACCEPT,
        CONNECTING,
        IN_PROGRESS
    }

    /**
     * The themed wrapper is needed because several builders resolve drawables from theme
     * attributes through mContext.getTheme(). mContext must be assigned before
     * createNotificationChannel runs, since getNotificationManager reads it.
     */
    public ApplicationNotificationManager(Context c, XMContextWrapper XMContextWrapper) {
        mContext = new ContextThemeWrapper(c, ThemeHelper.getThemeRes());
        mXMContextWrapper = XMContextWrapper;
        createNotificationChannel(c);
    }

    /**
     * Creating a channel whose id already exists only updates its name and description. The
     * lights, sound and vibration set here therefore take effect only the first time a channel is
     * created under its id.
     */
    private void createNotificationChannel(Context context) {
        NotificationChannel channel;
        channel = new NotificationChannel(
                context.getString(R.string.channel_notification_messages_id),
                context.getString(R.string.channel_notification_messages_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        channel.setDescription(context.getString(R.string.channel_notification_messages_description));
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(context, R.color.primary_blue));

        channel.enableVibration(true);
        // Android reads this as a start delay, then alternating on and off times in milliseconds:
        // start at once, vibrate 100 ms, pause 50 ms.
        channel.setVibrationPattern(new long[]{0, 100, 50});
        getNotificationManager().createNotificationChannel(channel);


        channel = new NotificationChannel(context.getString(R.string.channel_notification_ongoingcall_id),
                context.getString(R.string.channel_notification_ongoingcall_name),
                NotificationManager.IMPORTANCE_LOW);
        // Configure the notification channel.
        channel.setDescription(context.getString(R.string.channel_notification_ongoingcall_description));
        getNotificationManager().createNotificationChannel(channel);

        // Removes the earlier incoming-call channel id if it is still registered, so only the
        // current one is left in the system settings.
        if (getNotificationManager().getNotificationChannel(context.getString(R.string.channel_notification_incomingcall_id_old)) != null) {
            getNotificationManager().deleteNotificationChannel(context.getString(R.string.channel_notification_incomingcall_id_old));
        }
        channel = new NotificationChannel(context.getString(R.string.channel_notification_incomingcall_id),
                context.getString(R.string.channel_notification_incomingcall_name),
                NotificationManager.IMPORTANCE_HIGH);
        // Configure the notification channel.
        channel.setDescription(context.getString(R.string.channel_notification_incomingcall_description));
        // Marks the channel sound as a ringtone-style sonification on the ring stream, so it
        // follows the ring volume rather than the media volume.
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                .build();
        // The channel's sound is the bundled raw ringtone, and its vibration is the same long
        // pattern the incoming-call builder uses.
        channel.setSound(getRingtoneUri(context), attributes);
        channel.setVibrationPattern(createVibratePattern());
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        getNotificationManager().createNotificationChannel(channel);


        channel = new NotificationChannel(context.getString(R.string.channel_notification_logout_id),
                context.getString(R.string.channel_notification_logout_name),
                NotificationManager.IMPORTANCE_DEFAULT);
        // Configure the notification channel.
        channel.setDescription(context.getString(R.string.channel_notification_logout_description));
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(context, R.color.primary_blue));
        getNotificationManager().createNotificationChannel(channel);


        channel = new NotificationChannel(context.getString(R.string.channel_notification_participant_declined_call_id),
                context.getString(R.string.channel_notification_participant_declined_call_name),
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription(context.getString(R.string.channel_notification_participant_declined_call_description));
        channel.enableLights(true);
        channel.setLightColor(ContextCompat.getColor(context, R.color.primary_blue));
        getNotificationManager().createNotificationChannel(channel);

    }

    /**
     * Builds an android.resource URI of the form scheme, package, resource type, entry name. For a
     * raw resource the type segment is "raw", which lets the notification system play a bundled
     * sound file.
     */
    private Uri getRingtoneUri(Context context){
        Resources resources = context.getResources();
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(resources.getResourcePackageName(R.raw.new_ringtone))
                .appendPath(resources.getResourceTypeName(R.raw.new_ringtone))
                .appendPath(resources.getResourceEntryName(R.raw.new_ringtone))
                .build();
    }

    /**
     * Starts with zero delay, then alternates vibrate and pause times in milliseconds: 1000 on,
     * 200 off, 500 on, 200 off, and so on, repeating a ring-like rhythm.
     */
    private long[] createVibratePattern(){
        return new long[] { 0, 1000,200, 500,200, 500,200, 1000,600, 1000,200,
                1000,600,
                500,200,1000,200,500,600 };
    }

    /**
     * Wraps the intent in a synthetic back stack made from the manifest parents of parentActivity.
     * Pressing back from the launched screen then goes to its parent instead of leaving the app.
     */
    private PendingIntent getPendingIntent(Class<?> parentActivity, Intent intent, int requestCode, int iFlags) {
        return TaskStackBuilder.create(mContext)
                .addParentStack(parentActivity)
                .addNextIntent(intent)
                .getPendingIntent(requestCode, iFlags);
    }

    /**
     * setOnlyAlertOnce means later updates posted under the same id change the text without
     * sounding again. Low priority matches the low-importance channel.
     */
    private NotificationCompat.Builder createOngoingCallNotificationBuider(String title, String body) {
        return new NotificationCompat.Builder(mContext,mContext.getString(R.string.channel_notification_ongoingcall_id))
                .setSmallIcon(R.drawable.ic_call_white_24dp)
                .setContentTitle(title)
                .setContentText(body)
                .setColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .setTicker(body);
    }

    private NotificationCompat.Builder createLogoutNotificationBuilder(){
        String body = mContext.getString(R.string.logout_notification_message);
        return new NotificationCompat.Builder(mContext,mContext.getString(R.string.channel_notification_logout_id))
                .setSmallIcon(ThemeHelper.getDrawableResourceId(mContext.getTheme(),R.attr.notification_icon))
                .setContentText(body)
                .setColor(ContextCompat.getColor(mContext, R.color.primary_blue))
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setTicker(body);
    }

    /**
     * Posts under a tag and id; the matching cancel must pass the same tag.
     */
    private void showNotification(android.app.Notification notification, String TAG, int Id){
        NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(TAG, Id, notification);
    }

    /**
     * Posts with a null tag, so only an untagged cancel with the same id removes it.
     */
    private void updateNotification(android.app.Notification notification, int Id){
        NotificationManager manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(Id, notification);
    }

    public void showIncomingCallNotification(android.app.Notification notification) {
        showNotification(notification, INCOMING_CALL_TAG, INCOMING_CALL_NOTIFICATION_ID);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Each state picks a title and a PendingIntent that opens the call screen. IN_PROGRESS and
     * OUTGOING also add an end-call action. For group calls, the participant name is replaced by a
     * fixed session or multi-party title chosen by isSeshCall.
     */
    public android.app.Notification createOngoingCallNotification(String otherParticipantName, OngoingCallNotificationState state, boolean isGroupCall, boolean isSeshCall) {
        PendingIntent pendingIntent = null;
        String title = "";
        PendingIntent actionIntent = null;
        Intent intent = null;
        switch (state) {
            case IN_PROGRESS:
                if(isGroupCall) {
                    title =  isSeshCall ? mContext.getString(R.string.session_goog) : mContext.getString(R.string.incoming_mpc_call_goog);
                }else {
                    title = mContext.getString(R.string.call_notification_in_progress_title_text, otherParticipantName);
                }
                intent = new Intent(mContext, CallActivity.class);
                // Both CallActivity PendingIntents use request code 1. They stay distinct because
                // the second intent carries the HangupAction action, and intent equality compares
                // actions but not extras.
                pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                intent = new Intent(mContext, CallActivity.class);
                intent.setAction("HangupAction");
                actionIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case OUTGOING:
                title = mContext.getString(R.string.call_notification_calling_title_text, otherParticipantName);
                intent = new Intent(mContext, CallActivity.class);
                pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                intent = new Intent(mContext, CallActivity.class);
                intent.setAction("HangupAction");
                actionIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case INCOMING:
                if(isGroupCall) {
                    title =  isSeshCall ? mContext.getString(R.string.session_goog) : mContext.getString(R.string.incoming_mpc_call_goog);
                }else{
                    title = mContext.getString(R.string.call_notification_incoming_call_title_text, otherParticipantName);
                }
                intent = new Intent(mContext, IncomingCallActivity.class);
                // Tapping while the call is still ringing opens the incoming-call screen; this
                // state has no hang-up action.
                pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            case CONNECTING:
                title = mContext.getString(R.string.call_notification_connecting_title_text, otherParticipantName);
                intent = new Intent(mContext, CallActivity.class);
                pendingIntent = PendingIntent.getActivity(mContext, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
        }
        // Every state shares the same return-to-call body text. Only the title varies.
        NotificationCompat.Builder builder = createOngoingCallNotificationBuider(title, mContext.getString(R.string.return_to_call_text));

        // Null when the state matched no case. The notification is then built without a tap
        // target.
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        if (actionIntent != null) {
            builder.addAction(R.drawable.ic_call_end_white_24dp, mContext.getText(R.string.end_call), actionIntent);
        }
        return builder.build();
    }

    /**
     * Rebuilds the notification for the new state and reposts it under the untagged ongoing id,
     * replacing the current one in place.
     */
    public void updateOngoingCallNotification(String otherParticipantName, OngoingCallNotificationState state, boolean isGroupCall, boolean isSeshCall) {
        android.app.Notification notification = createOngoingCallNotification(otherParticipantName, state, isGroupCall, isSeshCall);
        updateNotification(notification, ONGOING_CALL_NOTIFICATION_ID);
    }

    /**
     * On versions with channels, the channel's sound and vibration apply and these builder values
     * are ignored; they still apply on older versions. setOngoing keeps the user from swiping the
     * notification away while it rings.
     */
    private NotificationCompat.Builder createIncomingCallNotificationBuilder(){
        return new NotificationCompat.Builder(mContext, mContext.getString(R.string.channel_notification_incomingcall_id))
                .setSmallIcon(ThemeHelper.getDrawableResourceId(mContext.getTheme(), R.attr.notification_icon))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setSound(getRingtoneUri(mContext), AudioManager.STREAM_RING)
                .setVibrate(createVibratePattern())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setTicker("incoming call");
    }

    /**
     * Uses the general messages channel. The phone text is used both as the title and inside the
     * fixed English content text.
     */
    private NotificationCompat.Builder createMissedCallNotificationBuilder(String phone){
        return new NotificationCompat.Builder(mContext,mContext.getString(R.string.channel_notification_messages_id))
                .setSmallIcon(R.drawable.ic_phone_missed_white_24dp)
                .setContentTitle(phone)
                .setContentText("You have missed a call from " + phone)
                .setColor(ContextCompat.getColor(mContext, R.color.red))
                .setAutoCancel(true);
    }

    /**
     * Private visibility hides the content text, which names the participant, on a secure lock
     * screen.
     */
    private NotificationCompat.Builder createParticipantDeclinedCallNotificationBuilder(String participantName){
        return new NotificationCompat.Builder(mContext,mContext.getString(R.string.channel_notification_participant_declined_call_id))
                .setSmallIcon(ThemeHelper.getDrawableResourceId(mContext.getTheme(),R.attr.heads_up_notification_logo))
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory("call")
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setContentText(mContext.getString(R.string.participant_declined_call,participantName))
                .setTicker("declined call");
    }

    public boolean isActionReceived() {
        synchronized (mNotificationLock) {
            return mActionReceived;
        }
    }

    public void setActionReceived(boolean actionReceived) {
        synchronized (mNotificationLock) {
            this.mActionReceived = actionReceived;
        }
    }

    /**
     * Builds a ringing notification with a custom heads-up view, a full-screen intent, and Decline
     * and Accept actions. Each of these carries the ActiveCall extra. The result is returned
     * unposted, and the caller is expected to pass it to showIncomingCallNotification.
     */
    public Notification createIncomingCallNotification(ActiveCall activeCall, boolean isGroupCall, boolean isSeshCall) {
        synchronized (mNotificationLock) {
            // setActionReceived takes the same lock again. Java monitors are reentrant, so this
            // nested lock does not block.
            setActionReceived(false);
        }

        String title = mContext.getString(R.string.incoming_call_notification);

        Intent fullscreenIntent;
        boolean hasAudioRecordPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S). Below that it is
        // treated as granted, so only RECORD_AUDIO decides the route.
        boolean hasBluetoothConnectPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED : true;
        // Accept goes straight to PreCallActivity when both permissions are held. Otherwise it
        // opens IncomingCallActivity, where the missing permissions can be handled first.
        if (hasAudioRecordPermission && hasBluetoothConnectPermission) {
            fullscreenIntent = new Intent(mContext, PreCallActivity.class);
        } else {
            fullscreenIntent = new Intent(mContext, IncomingCallActivity.class);
        }
        fullscreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fullscreenIntent.putExtra("ACTIVE_CALL_KEY", activeCall);
        // Request codes 1200, 1201 and 0 keep the accept, decline and full-screen PendingIntents
        // separate. FLAG_UPDATE_CURRENT refreshes the ActiveCall extra when a later call reuses
        // the same code.
        PendingIntent fullscreenPendingIntent = PendingIntent.getActivity(mContext, 1200, fullscreenIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Decline is delivered as a broadcast, so it is handled without opening any activity.
        Intent declineCallIntent = new Intent(mContext, NotificationActionReceiver.class);
        declineCallIntent.putExtra("ACTIVE_CALL_KEY", activeCall);
        declineCallIntent.setAction("DECLINE_CALL");
        PendingIntent declineCallPendingIntent = PendingIntent.getBroadcast(mContext, 1201, declineCallIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.layout_incoming_call_heads_up_notification_expanded);
        if(isGroupCall){
            if(isSeshCall){
                contentView.setTextViewText(R.id.call_participant_name, mContext.getString(R.string.session_goog));
            }else {
                contentView.setTextViewText(R.id.call_participant_name, mContext.getString(R.string.incoming_mpc_call_goog));
            }
        }else{
            // If activeCall or its remote user is null, the name view is left unset and keeps
            // whatever the layout defines.
            String remoteParty = "";
            if (activeCall != null && activeCall.getRemoteUser() != null) {
                remoteParty = activeCall.getRemoteUser().getName();
                contentView.setTextViewText(R.id.call_participant_name, remoteParty);
            }
        }
        contentView.setTextViewText(R.id.content_title_text, title);

        // Full screen intent opens IncomingCallActivity
        Intent dalton = new Intent(mContext, IncomingCallActivity.class);
        dalton.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dalton.putExtra("ACTIVE_CALL_KEY", activeCall);
        // Marks the launch as coming from the notification's full-screen intent, so the activity
        // can tell this path apart from the accept path.
        dalton.putExtra(PENDING_INTENT, true);

        // The custom layout is used only for the heads-up view. DecoratedCustomViewStyle keeps the
        // system header and the action buttons around it.
        NotificationCompat.Builder builder = createIncomingCallNotificationBuilder().setCustomHeadsUpContentView(contentView);
        PendingIntent mayday = PendingIntent.getActivity(mContext, 0, dalton, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The true flag asks for high-priority treatment, so the intent can launch the screen
        // directly, for example when the device is locked.
        builder.setFullScreenIntent(mayday,true);

        builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        builder.addAction(R.drawable.ic_call_end_white_24dp, mContext.getString(R.string.decline), declineCallPendingIntent);
        builder.addAction(R.drawable.ic_call_white_24dp, mContext.getString(R.string.accept), fullscreenPendingIntent);
        return builder.build();
    }

    private Spannable getActionText(int stringId, int colorId) {
        Spannable spannable = new SpannableString(mContext.getText(stringId));
        spannable.setSpan(
                new ForegroundColorSpan(mContext.getColor(colorId)), 0, spannable.length(), 0);
        return spannable;
    }

    /**
     * Clears the ringing notification first, so a missed call never leaves both on screen. The
     * user is attached to both PendingIntents so SelectedItemActivity can show that contact.
     */
    public void onMissedCall(com.selvivex.xmandroid.models.User user) {
        clearIncomingCallNotification();

        Intent intent = new Intent(mContext, SelectedItemActivity.class);
        intent.putExtra("USER", user);
        NotificationCompat.Builder builder = createMissedCallNotificationBuilder(user.getName());
        // Request codes 43969 and 43971, together with the CallAction action on the second intent,
        // keep the tap and call-back PendingIntents from overwriting each other.
        builder.setContentIntent(getPendingIntent(SelectedItemActivity.class, intent, 43969, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        intent = new Intent(mContext, SelectedItemActivity.class);
        intent.putExtra("USER", user);
        intent.setAction("CallAction");
        builder.addAction(R.drawable.ic_call_white_24dp, mContext.getString(R.string.call), getPendingIntent(SelectedItemActivity.class, intent, 43971, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // The user id serves as the notification id. That gives one missed-call notification per
        // user: a later miss from the same user replaces it, and
        // clearMissedCallNotification(userId) removes it.
        showNotification(builder.build(),MISSED_CALL_TAG, user.getId());
    }

    public void onLoggedOut() {
        Intent intent = new Intent(mContext, com.selvivex.xmandroid.activities.LoginActivity.class);
        NotificationCompat.Builder builder = createLogoutNotificationBuilder();
        builder.setContentIntent(getPendingIntent(com.selvivex.xmandroid.activities.LoginActivity.class, intent, 43972, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Fixed id 999 under LOGGED_OUT_TAG, so a repeat logout replaces the earlier notice
        // instead of adding another.
        showNotification(builder.build(), LOGGED_OUT_TAG, 999);
    }

    /**
     * Only the participant's name is used. The notification has no tap target and cancels itself
     * when tapped.
     */
    public void onParticipantDeclinedP2PCall(User participant) throws XMContextException {
        NotificationCompat.Builder builder = createParticipantDeclinedCallNotificationBuilder(participant.getName());
        showNotification(builder.build(),DECLINED_CALL_TAG,PARTICIPANT_DECLINED_NUMBER_ID);
    }

    public void clearMissedCallNotification(int userId) {
        getNotificationManager().cancel(MISSED_CALL_TAG,userId);
    }

    /**
     * Uses the same fixed tag and id as onParticipantDeclinedP2PCall.
     */
    public void clearDeclinedCallNotification(){
        getNotificationManager().cancel(DECLINED_CALL_TAG,PARTICIPANT_DECLINED_NUMBER_ID);
    }

    /**
     * getActiveNotifications returns only this app's notifications. Every one of them is cancelled
     * except the logout notice, which stays so the user can still sign back in after the others
     * are cleared.
     */
    public void clearNotifications() {
        StatusBarNotification[] activeNotifications = getNotificationManager().getActiveNotifications();
        for (StatusBarNotification statusBarNotification : activeNotifications) {
            if (LOGGED_OUT_TAG.equals(statusBarNotification.getTag())) {
                continue;
            }
            // Passes the notification's own tag, which may be null, so both tagged and untagged
            // notifications, including the ongoing-call one, are matched.
            getNotificationManager().cancel(statusBarNotification.getTag(), statusBarNotification.getId());
        }
    }

    public void clearIncomingCallNotification() {
        // Removes the ringing notification posted by showIncomingCallNotification; onMissedCall
        // also calls this.
        getNotificationManager().cancel(INCOMING_CALL_TAG, INCOMING_CALL_NOTIFICATION_ID);
    }

    public void clearOngoingCallNotification() {
        // Untagged cancel, matching the untagged post in updateNotification.
        getNotificationManager().cancel(ONGOING_CALL_NOTIFICATION_ID);
    }
}
