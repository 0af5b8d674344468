/*
 * Lists call participants in a RecyclerView, showing each user's name, initials and email. Rows
 * read straight from the list given to the constructor, and the row count follows that list.
 * Deleted users get the deleted-user text and a grey circle. All other rows get back the circle
 * background their holder started with.
 */
package com.selvivex.xmandroid.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.databinding.ItemContactListBinding;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.models.CallParticipant;

import java.util.List;

public class UserContactListAdapter extends RecyclerView.Adapter<UserContactListAdapter.ViewHolder> {

    private final List<CallParticipant> localDataSet;
    /**
     * Holds the binding from the latest onCreateViewHolder call. The ViewHolder constructor reads
     * its views, so each holder must be built right after its own inflate.
     */
    private ItemContactListBinding itemContactListBinding;

    public UserContactListAdapter(List<CallParticipant> dataset) {
        localDataSet = dataset;
    }

    @NonNull
    @Override
    public UserContactListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemContactListBinding = ItemContactListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(itemContactListBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(@NonNull final UserContactListAdapter.ViewHolder viewHolder, final int position) {
        // The status dot is always hidden in this list.
        viewHolder.getStatusDot().setVisibility(View.GONE);
        viewHolder.getName().setText(localDataSet.get(position).getUser().getName());
        viewHolder.getInitials().setText(InitialsParser.getInitials(localDataSet.get(position).getUser().getName()));

        // A participant with an empty email string is labelled with the call_link text instead.
        if(localDataSet.get(position).getUser().getEmail().isEmpty()) {
            viewHolder.getEmail().setText(R.string.call_link);
        }
        else {
            viewHolder.getEmail().setText(localDataSet.get(position).getUser().getEmail());
        }

        // Checked after the email, so a deleted user's label replaces either email case. The else
        // branch restores the saved default, because a recycled holder may still carry the grey
        // circle.
        if (localDataSet.get(position).getUser().isDeleted()) {
            viewHolder.getEmail().setText(R.string.deleted_user_goog);
            viewHolder.getCircle().setBackground(ResourcesCompat.getDrawable(viewHolder.getCircle().getContext().getResources(),
                    R.drawable.contact_circle_grey, viewHolder.getCircle().getContext().getTheme()));
        }
        else {
            viewHolder.getCircle().setBackground(viewHolder.defaultCircleBackground);
        }
    }

    @Override
    public int getItemCount() {
        return localDataSet.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final TextView email;
        private final TextView circle;
        private final ImageView statusDot;
        /**
         * Circle background as inflated, saved so that binding can undo the grey deleted-user
         * background.
         */
        private final Drawable defaultCircleBackground;

        public ViewHolder(View view) {
            super(view);
            name = itemContactListBinding.textviewContactlistTitle;
            email = itemContactListBinding.textviewContactlistSubtitle;
            circle = itemContactListBinding.textviewContactlistCircle;
            statusDot = itemContactListBinding.imageviewContactlistStatus;
            defaultCircleBackground = circle.getBackground();
        }

        public TextView getName() {
            return name;
        }
        public TextView getEmail() {
            return email;
        }
        public TextView getInitials() {
            return circle;
        }
        public ImageView getStatusDot() {
            return statusDot;
        }
        public TextView getCircle(){ return circle; }
    }
}
