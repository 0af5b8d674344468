/*
 * Shows each active call participant as a row with either a connecting spinner or an
 * accent-colored circle, a status line, the name, and optional connection-quality and mute icons.
 * The participant list is passed in and read on every bind. The setters only store call-wide state
 * (who shares screen or image, who records, one user's quality, one user's mute flag) and trigger
 * no refresh, so the caller must notify the adapter for rows to change. onBindViewHolder builds
 * each row from that state plus the participant's own state, and each holder remembers which user
 * it last showed so that icons left from an earlier user can be cleared on reuse.
 */
package com.selvivex.xmandroid.adapters;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.ItemCallParticipantBinding;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;

/**
 * RecyclerView adapter for a list of {@link ActiveCallParticipant}.
 */
public class CallParticipantListAdapter extends RecyclerView.Adapter<CallParticipantListAdapter.ViewHolder> {

    /**
     * The list given to the constructor is kept by reference, so changes the caller makes to it
     * show after the next notify. getItemCount and every bind read it directly.
     */
    private final ArrayList<ActiveCallParticipant> localDataSet;
    /**
     * Binding from the latest inflation. onCreateViewHolder sets it just before constructing the
     * ViewHolder, whose constructor reads its views from here, so those two steps must stay in
     * that order.
     */
    private ItemCallParticipantBinding itemCallParticipantBinding;
    private User mUserSharingScreen = null;
    private User mUserSharingImage = null;
    /**
     * Paired with mConnectionQuality. Each call to setUserConnectionQuality replaces both, so an
     * earlier user's value is lost.
     */
    private User mUserConnectionQuality = null;
    private ArrayList<User> mRecordingUsers = new ArrayList<>();
    private int mConnectionQuality;
    private boolean mMuted;
    /**
     * Compared with each participant's user id in onBindViewHolder. It is 0 until
     * setUserIsMutedStatus is first called.
     */
    private int mUserThatIsMuted;

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ProgressBar loadingBar;
        private final ImageView circle;
        private final TextView status;
        private final TextView participantName;
        private final ImageView connectionQuality;
        private final ImageView muteStatus;
        /**
         * Id of the user this holder showed on its last bind, or null before its first bind. Used
         * to hide quality and mute icons left over from a different user.
         */
        private Long boundUserId = null;
        /**
         * Takes its child views from the adapter's current binding rather than from view, so that
         * binding must be the one whose root is view.
         */
        public ViewHolder(View view) {
            super(view);

            loadingBar = itemCallParticipantBinding.loadingBar;
            circle = itemCallParticipantBinding.circle;
            status = itemCallParticipantBinding.status;
            participantName = itemCallParticipantBinding.participantName;
            connectionQuality = itemCallParticipantBinding.connectionQuality;
            muteStatus = itemCallParticipantBinding.mutedStatus;
        }

        public ProgressBar getLoadingBar() {
            return loadingBar;
        }

        public ImageView getCircle() {
            return circle;
        }

        public TextView getStatus() { return status; }

        public TextView getParticipantName() {
            return participantName;
        }

        public ImageView getConnectionQuality() {
            return connectionQuality;
        }

        public ImageView getMuteStatus() {
            return muteStatus;
        }
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     * @param dataSet ArrayList<ActiveCallParticipant> containing the data to populate views to be used
     * by RecyclerView.
     */
    public CallParticipantListAdapter(ArrayList<ActiveCallParticipant> dataSet) {
        localDataSet = dataSet;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent, because RecyclerView attaches rows itself.
        itemCallParticipantBinding = ItemCallParticipantBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        ConstraintLayout itemCallParticiapntConstraintLayout = itemCallParticipantBinding.getRoot();
        // Create a new view.
        return new ViewHolder(itemCallParticiapntConstraintLayout);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element

        if (localDataSet.get(position).getActiveCallParticipantState().isConnecting()) {
            // Both visibilities are set on every bind because holders are reused for other
            // participants.
            holder.getLoadingBar().setVisibility(View.VISIBLE);
            holder.getCircle().setVisibility(View.GONE);
        }
        else
        {
            holder.getLoadingBar().setVisibility(View.GONE);
            holder.getCircle().setVisibility(View.VISIBLE);
        }

            // The status is chosen by priority: calling, connecting, recording, sharing screen,
            // sharing image, otherwise empty. For example, a connecting user who is also in the
            // recording list shows connecting, because the earlier branch wins.
            if (localDataSet.get(position).getActiveCallParticipantState().isPending())
                holder.getStatus().setText(R.string.participant_status_calling);
            else if (localDataSet.get(position).getActiveCallParticipantState().isConnecting())
                holder.getStatus().setText(R.string.participant_status_connecting);
            else if (isUserRecording(localDataSet.get(position).getCallParticipant().getUser()))
                holder.getStatus().setText(R.string.participant_status_recording_video);
            else if (mUserSharingScreen != null && mUserSharingScreen.getId() == localDataSet.get(position).getCallParticipant().getUser().getId())
                holder.getStatus().setText(R.string.participant_status_sharing_video);
            else if (mUserSharingImage != null && mUserSharingImage.getId() == localDataSet.get(position).getCallParticipant().getUser().getId())
                holder.getStatus().setText(R.string.participant_status_sharing_image);
            else
                holder.getStatus().setText("");

        // Hides the status view when the chain above set empty text, so the row keeps no blank
        // space for it.
        if (holder.getStatus().getText() == "")
            holder.getStatus().setVisibility(View.GONE);
        else
            holder.getStatus().setVisibility(View.VISIBLE);

        holder.getParticipantName().setText(localDataSet.get(position).getCallParticipant().getUser().getName());

        // A fresh drawable is fetched on each bind and tinted with the participant's accent color,
        // cast from long to an int color. SRC_ATOP keeps the icon's shape and replaces its colors.
        Drawable drawable = ResourcesCompat.getDrawable(holder.getCircle().getResources(),R.drawable.ic_participant_accent_color, holder.getCircle().getContext().getTheme());
        if(drawable != null) {
            drawable.setColorFilter((int) localDataSet.get(position).getCallParticipant().getAccentColor(), PorterDuff.Mode.SRC_ATOP);
            holder.getCircle().setBackground(drawable);
        }

        // Only the row of the user last passed to setUserConnectionQuality is updated. Other rows'
        // quality icons are hidden when the holder was last bound to a different user.
        if (mUserConnectionQuality != null && mUserConnectionQuality.getId() == localDataSet.get(position).getCallParticipant().getUser().getId()) {
            // Values 0 to 3 show the matching quality icon. Any other value hides it.
            switch (mConnectionQuality) {
                case 0:
                    holder.getConnectionQuality().setVisibility(View.VISIBLE);
                    holder.getConnectionQuality()
                            .setImageDrawable(ResourcesCompat.
                                    getDrawable(holder.getConnectionQuality().getContext().getResources(), R.drawable.ic_connection_quality_0_24, holder.getConnectionQuality().getContext().getTheme()));
                    break;
                case 1:
                    holder.getConnectionQuality().setVisibility(View.VISIBLE);
                    holder.getConnectionQuality()
                            .setImageDrawable(ResourcesCompat.
                                    getDrawable(holder.getConnectionQuality().getContext().getResources(), R.drawable.ic_connection_quality_1_24, holder.getConnectionQuality().getContext().getTheme()));
                    break;
                case 2:
                    holder.getConnectionQuality().setVisibility(View.VISIBLE);
                    holder.getConnectionQuality()
                            .setImageDrawable(ResourcesCompat.
                                    getDrawable(holder.getConnectionQuality().getContext().getResources(), R.drawable.ic_connection_quality_2_24, holder.getConnectionQuality().getContext().getTheme()));
                    break;
                case 3:
                    holder.getConnectionQuality().setVisibility(View.VISIBLE);
                    holder.getConnectionQuality()
                            .setImageDrawable(ResourcesCompat.
                                    getDrawable(holder.getConnectionQuality().getContext().getResources(), R.drawable.ic_connection_quality_3_24, holder.getConnectionQuality().getContext().getTheme()));
                    break;
                default:
                    holder.getConnectionQuality().setVisibility(View.GONE);
            }
        }
        else if (holder.boundUserId != null && holder.boundUserId != localDataSet.get(position).getCallParticipant().getUser().getId()) {
            holder.getConnectionQuality().setVisibility(View.GONE);
        }
        // Only the row whose user id equals the last id given to setUserIsMutedStatus is updated.
        // Other rows hide the icon when the holder was last bound to a different user.
        if (mUserThatIsMuted == localDataSet.get(position).getCallParticipant().getUser().getId()) {
            if (mMuted) {
                holder.getMuteStatus().setVisibility(View.VISIBLE);
            }
            else {
                holder.getMuteStatus().setVisibility(View.GONE);
            }
        }
        else if (holder.boundUserId != null && holder.boundUserId != localDataSet.get(position).getCallParticipant().getUser().getId()) {
            holder.getMuteStatus().setVisibility(View.GONE);
        }
        // Stored last, so the checks above compare against the holder's previous user and not the
        // current one.
        holder.boundUserId = (long) localDataSet.get(position).getCallParticipant().getUser().getId();
    }

    /**
     * Screen and image sharing exclude each other: setting one clears the other. Passing null here
     * clears both.
     */
    public void setUserIsSharingVideo(User user) {
        mUserSharingScreen = user;
        mUserSharingImage = null;
    }

    public void setUserIsSharingImage(User user) {
        mUserSharingImage = user;
        mUserSharingScreen = null;
    }

    /**
     * Replaces the list by reference. isUserRecording reads it on every bind.
     */
    public void setRecordingUsers(ArrayList<User> recordingUsers) {
        mRecordingUsers = recordingUsers;
    }

    /**
     * Matches by id rather than by object, so a different User instance with the same id counts.
     * An empty list gives false.
     */
    private boolean isUserRecording(User user) {
        for (User recordingUser: mRecordingUsers)
            if (recordingUser.getId() == user.getId())
                return true;
        return false;
    }

    /**
     * Stores state only. The caller must notify the adapter for the row to update.
     */
    public void setUserConnectionQuality(User user, int connectionQuality) {
        mUserConnectionQuality = user;
        mConnectionQuality = connectionQuality;
    }

    /**
     * Only one id and flag are kept, so a call for another user replaces them. The earlier user's
     * row keeps its icon until its holder is rebound to someone else.
     */
    public void setUserIsMutedStatus(int userId, boolean isMuted) {
        mUserThatIsMuted = userId;
        mMuted = isMuted;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return localDataSet.size();
    }
}
