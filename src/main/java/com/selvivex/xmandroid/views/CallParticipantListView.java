/*
 * Shows the people in a call as a vertical list, with a footer button for adding another
 * participant. The list and its adapter share a single ArrayList. addCallParticipants replaces the
 * list's contents, sorts them by the time each participant was added, refreshes the adapter and
 * then shows or hides the footer button. The per-user status setters pass straight to the adapter.
 * A click on the footer button runs whatever Runnable was registered last.
 */
package com.selvivex.xmandroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.adapters.CallParticipantListAdapter;
import com.selvivex.xmandroid.databinding.ViewCallParticipantListviewBinding;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CallParticipantListView extends RelativeLayout {
    private ViewCallParticipantListviewBinding binding;

    /**
     * The adapter holds this same list object, so it is changed only in place and never
     * reassigned; the adapter is then told to refresh.
     */
    private final ArrayList<ActiveCallParticipant> mParticipants = new ArrayList<>();
    private CallParticipantListAdapter mParticipantAdapter;

    /**
     * Null until a listener is registered; the click handler checks for null before running it.
     */
    private Runnable mAddCallParticipantAddedListener;

    public CallParticipantListView(Context context) {
        super(context);
        init(null, 0);
    }

    public CallParticipantListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CallParticipantListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs, int defStyle) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        binding = ViewCallParticipantListviewBinding.inflate(inflater, this, true);

        // Hands the adapter the shared list, which is still empty at this point.
        mParticipantAdapter = new CallParticipantListAdapter(mParticipants);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.setAdapter(mParticipantAdapter);

        binding.addParticipantButton.setOnClickListener(view -> {
            if (mAddCallParticipantAddedListener != null)
                mAddCallParticipantAddedListener.run();
        });

        // The list is empty here, so the add button starts out visible.
        setCorrectClickableStateOnFooter();
    }

    /**
     * Hides the add button while any participant is still connecting; an empty list leaves it
     * visible.
     */
    public void setCorrectClickableStateOnFooter() {
        boolean callFullVoipState = true;
        for (ActiveCallParticipant activeCallParticipant : mParticipants) {
            if (activeCallParticipant.getActiveCallParticipantState().isConnecting()) {
                callFullVoipState = false;
                break;
            }
        }
        binding.addParticipantButton.setVisibility(callFullVoipState ? VISIBLE : GONE);
    }

    public void addCallParticipants(List<ActiveCallParticipant> participants) {
        mParticipants.clear();

        // Sorts the caller's list in place, oldest addedAt first, before copying it in; the caller
        // sees the new order too.
        participants.sort(Comparator.comparing(c -> c.getCallParticipant().getAddedAt()));
        mParticipants.addAll(participants);

        // A full refresh, since the whole list has been replaced.
        mParticipantAdapter.notifyDataSetChanged();
        // Recomputed after each update, which overrides any earlier setShowAddParticipantButton
        // call.
        setCorrectClickableStateOnFooter();
    }

    public void addCallParticipantAddedListener(Runnable runnable) {
        mAddCallParticipantAddedListener = runnable;
    }

    public void setUserIsSharingVideo(User user) {
        mParticipantAdapter.setUserIsSharingVideo(user);
    }

    public void setUserIsSharingImage(User user) {
        mParticipantAdapter.setUserIsSharingImage(user);
    }

    public void setRecordingUsers(ArrayList<User> recordingUsers) {
        mParticipantAdapter.setRecordingUsers(recordingUsers);
    }

    public void setUserConnectionQuality(User user, int quality) {
        mParticipantAdapter.setUserConnectionQuality(user, quality);
    }

    public void setUserIsMutedStatus(int userId, boolean isMuted) {
        mParticipantAdapter.setUserIsMutedStatus(userId, isMuted);
    }

    /**
     * Counts the participants from the last addCallParticipants call.
     */
    public int size() {
        return mParticipants.size();
    }

    public void setShowAddParticipantButton(boolean visible) {
        // Stays in effect only until the next addCallParticipants or
        // setCorrectClickableStateOnFooter call.
        binding.addParticipantButton.setVisibility(visible ? VISIBLE : GONE);
    }

}
