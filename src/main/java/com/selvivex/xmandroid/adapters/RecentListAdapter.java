/*
 * Shows the recent calls and meetings in a RecyclerView, latest first, and styles each row by its
 * call type: meeting, multi-party or one-to-one. setRecentItems loads the whole list, while
 * onCallUpdated and onUserUpdate patch matching entries in place and notify only those rows, or
 * re-sort when needed. mRecentItems is the shared state, and every change to it locks on the list
 * object itself. Binding clears a recycled row through resetViewHolderState before filling it. Row
 * taps go to the fragment's listener.
 */
package com.selvivex.xmandroid.adapters;

import static com.selvivex.xmandroid.models.RecentItem.RecentItemCallType.MEETING;
import static com.selvivex.xmandroid.models.RecentItem.RecentItemCallType.MPC;
import static com.selvivex.xmandroid.models.RecentItem.RecentItemCallType.P2P;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.databinding.ItemRecentListBinding;
import com.selvivex.xmandroid.fragments.RecentListFragment;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.helpers.PrettyDateTime;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.HistoryItem;
import com.selvivex.xmandroid.models.RecentItem;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class RecentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final User mLoggedInUser;
    private final RecentListFragment.OnRecentListFragmentInteractionListener mListener;
    /**
     * Backs every row by index, so positions passed to notify calls must match its current order;
     * all mutating methods synchronize on this list object.
     */
    private final ArrayList<RecentItem> mRecentItems = new ArrayList<>();
    /**
     * The only view type this adapter hands out.
     */
    private static final int TYPE_RECENT_ITEM = 1;
    /**
     * Used to run binding work on the UI thread.
     */
    private final Activity mActivity;

    /**
     * Holds the binding from the latest onCreateViewHolder call. RecentItemHolder's constructor
     * reads its views, so a holder must be created right after the inflate it belongs to.
     */
    private ItemRecentListBinding itemRecentListBinding;

    public RecentListAdapter(Context context, User loggedInUser, RecentListFragment.OnRecentListFragmentInteractionListener
            listener, Activity contextActivity) {
        mContext = context;
        mLoggedInUser = loggedInUser;
        mListener = listener;
        mActivity = contextActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so RecyclerView can attach the row itself;
        // the holder built next takes its views from this binding.
        itemRecentListBinding = ItemRecentListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new RecentItemHolder(itemRecentListBinding.getRoot());
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry has no view type, so it fails here with a RuntimeException instead of
        // reaching onBindViewHolder.
        if (mRecentItems.get(position) == null) {
            throw new RuntimeException("Unknown type.");
        }
        return TYPE_RECENT_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecentItem recentItem = mRecentItems.get(position);

        // Null entries and foreign holder types are left unbound.
        if (holder instanceof RecentItemHolder && recentItem != null) {

            // All binding happens inside this UI-thread runnable; if onBindViewHolder is already
            // on the UI thread, runOnUiThread runs it at once.
            mActivity.runOnUiThread(() -> {
                RecentItemHolder recentItemHolder = (RecentItemHolder) holder;
                // Recycled holders keep the views of their previous item, so defaults are restored
                // first. This code is already on the UI thread, so the nested runOnUiThread in
                // resetViewHolderState executes immediately, before any field below is set.
                resetViewHolderState(recentItemHolder);

                if (recentItem.getRecentItemCallType() == MEETING) {
                    recentItemHolder.name.setText(recentItem.getTitle());
                    recentItemHolder.callType.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.ic_calendar_today_white_24, mContext.getTheme()));
                    recentItemHolder.callType.setVisibility(View.VISIBLE);
                    recentItemHolder.content.setText(R.string.session_goog);

                } else if (recentItem.getRecentItemCallType() == MPC) {
                    // Appends the participant count to the title; a title "Team" with 3
                    // participants renders as "Team +3".
                    recentItemHolder.name.setText(String.format(Locale.getDefault(), "%s +%d", recentItem.getTitle(), recentItem.getParticipants().size()));
                    recentItemHolder.callType.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                            R.drawable.ic_people_white_24dp, mContext.getTheme()));
                    recentItemHolder.callType.setVisibility(View.VISIBLE);
                    recentItemHolder.content.setText(R.string.incoming_mpc_call_goog);

                } else if (recentItem.getRecentItemCallType() == P2P) {
                    recentItemHolder.name.setText(recentItem.getTitle());

                    // Initials and email come from the other user; when there is none, the circle
                    // and content stay as reset.
                    if(recentItem.getUser() != null){
                        recentItemHolder.circle.setText(InitialsParser.getInitials(recentItem.getUser().getName()));
                        recentItemHolder.content.setText(recentItem.getUser().getEmail());
                    }

                    if (recentItem.isLinkCall()) {
                        if (recentItem.didAnswer() && !recentItem.IamInitiator()) {
                            recentItemHolder.callDirection.
                                    setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                            R.drawable.ic_link_grey_24, mContext.getTheme()));

                        } else {
                            recentItemHolder.callDirection.
                                    setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                            R.drawable.ic_call_missed_xmred_24, mContext.getTheme()));
                            recentItemHolder.content.setTextColor
                                    (mContext.getResources().getColor(R.color.redXM, mContext.getTheme()));
                        }
                        recentItemHolder.content.setText(R.string.call_link);

                    } else if (!recentItem.didAnswer() && !recentItem.IamInitiator()) {
                        recentItemHolder.callDirection.
                                setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                        R.drawable.ic_call_missed_xmred_24, mContext.getTheme()));
                        recentItemHolder.content.setTextColor
                                (mContext.getResources().getColor(R.color.redXM, mContext.getTheme()));

                    } else if (recentItem.IamInitiator()) {
                        recentItemHolder.callDirection.
                                setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                        R.drawable.ic_call_made_grey_24, mContext.getTheme()));

                    } else {
                        recentItemHolder.callDirection.
                                setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                        R.drawable.ic_call_received_grey_24, mContext.getTheme()));
                    }

                    recentItemHolder.callDirection.setVisibility(View.VISIBLE);

                    // A deleted user overrides the branches above: the content becomes the
                    // deleted-user text, the direction icon is hidden again and the circle turns
                    // grey.
                    if (recentItem.getUser().isDeleted()) {
                        recentItemHolder.content.setText(R.string.deleted_user_goog);
                        recentItemHolder.callDirection.setVisibility(View.GONE);
                        recentItemHolder.circle.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                                R.drawable.contact_circle_grey, mContext.getTheme()));
                    }
                }

                // The presence dot appears only on one-to-one rows that have a user. Active and
                // Busy get their own images, and Unknown hides the dot again.
                if (recentItem.getRecentItemCallType() == P2P && recentItem.getUser() != null) {
                    recentItemHolder.status.setVisibility(View.VISIBLE);
                    switch (recentItem.getUser().getStatus()) {
                        case Active -> recentItemHolder.status.setImageResource(R.drawable.circle_online);
                        case Unknown -> {
                            recentItemHolder.status.setVisibility(View.GONE);
                            recentItemHolder.status.setImageResource(R.drawable.circle_offline);
                        }
                        case Busy -> recentItemHolder.status.setImageResource(R.drawable.circle_busy);
                    }
                }

                // Every row type shows the formatted time of its history item.
                recentItemHolder.time.setText(PrettyDateTime.timeToHistoryTime(recentItem.getHistoryItem().getDatetime()));

                // On RealWear devices, one-to-one rows that are not link calls get a button
                // labelled with the 1-based row number, so position 0 reads as contact 1.
                if (ThemeHelper.isRealWear() && recentItem.getRecentItemCallType() == P2P && !recentItem.isLinkCall()) {
                    recentItemHolder.realwearcall.setText(mContext.getResources().getString(R.string.realwear_call_contact, position + 1));
                    recentItemHolder.realwearcall.setVisibility(View.VISIBLE);

                    // Tapping the button opens SelectedItemActivity with the user and the
                    // "CallAction" action, limited to this app's package.
                    recentItemHolder.realwearcall.setOnClickListener(click -> {
                        if (recentItem.getUser() != null){
                            Intent callIntent = new Intent(mContext, SelectedItemActivity.class);
                            callIntent.putExtra("USER", recentItem.getUser());
                            callIntent.setAction("CallAction");
                            callIntent.setPackage(mContext.getPackageName());
                            mContext.startActivity(callIntent);
                        }
                    });
                }

                // On smart glasses, the call-type icon is centred with an end margin of 5 pixels.
                if(ThemeHelper.isSmartGlasses()) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.setMarginEnd(5);

                    recentItemHolder.callType.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Holds the views of one row. The constructor takes them from the adapter's shared binding
     * field, so it only works when created straight after that binding is inflated.
     */
    class RecentItemHolder extends RecyclerView.ViewHolder {

        TextView circle;
        ImageView callType;
        ImageView callDirection;
        TextView name;
        TextView content;
        Button realwearcall;
        TextView time;
        ImageView status;

        RecentItemHolder(View view) {
            super(view);

            circle = itemRecentListBinding.textviewCircle;
            callType = itemRecentListBinding.imageviewCallType;
            callDirection = itemRecentListBinding.imageviewCallDirection;
            name = itemRecentListBinding.textviewTitle;
            content = itemRecentListBinding.textviewContent;
            realwearcall = itemRecentListBinding.buttonRwCall;
            time = itemRecentListBinding.textviewTime;
            status = itemRecentListBinding.imageviewStatus;

            // The whole row layout is the click target.
            itemRecentListBinding.linearlayoutActivityItem.setOnClickListener(v -> onItemClicked());
        }

        /**
         * Forwards a row tap to the listener, looking up the item by its current layout position.
         * Taps are ignored when there is no listener, or when the item or its user is null.
         */
        private void onItemClicked() {
            if(mListener != null) {
                RecentItem recentItem = mRecentItems.get(getLayoutPosition());

                if(recentItem != null && recentItem.getUser() != null) {
                    // For multi-party rows, the title argument is the participant count as text,
                    // for example "3". Other types pass the item's title.
                    if (recentItem.getRecentItemCallType() == MPC) {
                        mListener.onActivityItemClicked(recentItem.getUser(), recentItem.getRecentItemCallType(),
                                String.format(Integer.toString(recentItem.getParticipants().size())), recentItem.getParticipants());
                    }else {
                        mListener.onActivityItemClicked(recentItem.getUser(), recentItem.getRecentItemCallType(), recentItem.getTitle(), recentItem.getParticipants());
                    }
                }
            }
        }
    }

    /**
     * Puts a row back to its defaults: the optional icons and the button are hidden, the texts are
     * empty, the circle gets the primary background and the content text turns grey. This undoes
     * whatever an earlier bind set.
     */
    private void resetViewHolderState(RecentItemHolder recentItemHolder) {

        mActivity.runOnUiThread(() -> {
            recentItemHolder.callDirection.setVisibility(View.GONE);
            recentItemHolder.callType.setVisibility(View.GONE);
            recentItemHolder.status.setVisibility(View.GONE);
            recentItemHolder.realwearcall.setVisibility(View.GONE);
            recentItemHolder.name.setText("");
            recentItemHolder.content.setText("");
            recentItemHolder.circle.setText("");
            recentItemHolder.circle.setBackground(ResourcesCompat.getDrawable(mContext.getResources(),
                    R.drawable.contact_circle_primary, mContext.getTheme()));
            recentItemHolder.content.setTextColor(Color.parseColor("#818181"));
        });
    }

    @Override
    public int getItemCount() {
        return mRecentItems.size();
    }

    /**
     * Replaces the whole list. Items without a user are first removed from the caller's own list,
     * so they never reach the rows. The copy is then sorted latest first and every row is redrawn.
     */
    public void setRecentItems(List<RecentItem> recentItemsList) {
        recentItemsList.removeAll(recentItemsList.stream().filter(recentItem -> recentItem.getUser() == null).collect(Collectors.toList()));

        synchronized (mRecentItems) {
            mRecentItems.clear();
            mRecentItems.addAll(recentItemsList);
            sortListAfterDate();
            notifyDataSetChanged();
        }
    }

    /**
     * Finds each item with the same history id, swaps in the new history item and redraws that
     * row. The whole list is then re-sorted, unless one of the matches sat at index 0.
     */
    private void updateRecentItems(HistoryItem historyItem, User user) {
        // Replace the history item of every recent item with the same history id

        if (user != null) {
            synchronized (mRecentItems) {
                boolean sortRequired = true;

                for (int i = 0; i < mRecentItems.size(); i++) {
                    RecentItem recentItem = mRecentItems.get(i);
                    if(recentItem != null && recentItem.getHistoryItem().getHistoryId() == (historyItem.getHistoryId())){
                        recentItem.setHistoryItem(historyItem);
                        notifyItemChanged(i);
                        if (i == 0) {
                            // {i} == 0 means that the updated item is at the top of mRecentItems.
                            // Don't bother with sorting since the item is at the top, sorting won't do anything.
                            sortRequired = false;
                        }
                    }
                }

                // For example, if the items at indexes 0 and 2 match, index 0 clears the flag and
                // no sort runs. If only index 2 matches, the list is re-sorted and fully redrawn,
                // because the new datetime may change its order.
                if (sortRequired) {
                    sortListAfterDate();
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns a call update into a recent-list update. Calls that joined through a call link are
     * skipped. Otherwise the other user is found among the participants, and the call itself is
     * passed to updateRecentItems as the history item.
     */
    public void onCallUpdated(Call incomingCall) {
        if (incomingCall.getCallLink() != null) {
            return; // we don't display new calls that join via call link
        }

        User recipent = null;

        // Keeps the last participant, in iteration order, whose id differs from the logged-in
        // user's. If the logged-in user is the only participant, recipent stays null and nothing
        // changes.
        for (CallParticipant callParticipant:incomingCall.getParticipants()) {
            if (callParticipant.getUser().getId() != mLoggedInUser.getId()) {
                recipent = callParticipant.getUser();
            }
        }

        if(recipent != null) {
            updateRecentItems(incomingCall, recipent);
        }
    }

    /**
     * Replaces the user on every item whose user id matches and redraws each such row. The dates
     * don't change, so no sort follows.
     */
    public void onUserUpdate(User incomingUser) {
        synchronized (mRecentItems) {
            for (int i = 0; i < mRecentItems.size(); i++) {
                RecentItem recentItem = mRecentItems.get(i);
                if (recentItem != null && (recentItem.getUser().getId() == incomingUser.getId())) {
                    recentItem.setUser(incomingUser);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Sorts in place by history datetime, latest first. An item earlier than the other compares as
     * 1 and moves after it, so items at 10:00 and 09:00 end up in that order. Equal times keep
     * their relative order, because List.sort is stable.
     */
    private void sortListAfterDate() {
        synchronized (mRecentItems){
            mRecentItems.sort((recentItem, t1) -> {
                if (recentItem.getHistoryItem().getDatetime().isBefore(t1.getHistoryItem().getDatetime())) {
                    return 1;
                } else if (recentItem.getHistoryItem().getDatetime().isAfter(t1.getHistoryItem().getDatetime())) {
                    return -1;
                } else {
                    return 0;
                }
            });
        }
    }
}
