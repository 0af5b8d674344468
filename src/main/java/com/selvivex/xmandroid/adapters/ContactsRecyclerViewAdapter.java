/*
 * Turns the filtered contacts from ContactsAdapterBase into a flat list of rows: an optional
 * add-contact row, then a letter header before each run of names with the same first letter, then
 * the contacts. getItemViewType maps each item class to a view type, onCreateViewHolder builds the
 * holder for that type, and onBindViewHolder fills it and wires its clicks to the fragment
 * listener. On RealWear devices each contact also gets a call button that opens
 * SelectedItemActivity with a call action.
 */
package com.selvivex.xmandroid.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.databinding.FragmentContactsAddContactBinding;
import com.selvivex.xmandroid.databinding.ItemContactListBinding;
import com.selvivex.xmandroid.databinding.ItemContactListHeaderBinding;
import com.selvivex.xmandroid.fragments.ContactsFragment;
import com.selvivex.xmandroid.helpers.InitialsParser;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;

import timber.log.Timber;

public class ContactsRecyclerViewAdapter extends ContactsAdapterBase<RecyclerView.ViewHolder> {

    private final static int TYPE_HEADER = 0;
    private final static int TYPE_CONTACT = 1;
    private final static int TYPE_ADD_CONTACT = 2;
    /**
     * Rows in display order, rebuilt in onFilteredUsersChanged. getItemViewType and
     * onBindViewHolder index into it by position.
     */
    ArrayList<ListItem> items = new ArrayList<>();
    private final XMContextWrapper mXMContextWrapper;
    private final Context mContext;
    private final ContactsFragment.OnContactListFragmentInteractionListener mListener;
    /**
     * Bindings from the latest onCreateViewHolder call. The holder constructors read their views
     * from these fields, so the fields must be set before a holder is built.
     */
    private ItemContactListBinding itemContactListBinding;
    ItemContactListHeaderBinding itemContactListHeaderBinding;
    private FragmentContactsAddContactBinding fragmentContactsAddContactBinding;

    public ContactsRecyclerViewAdapter(Context context, UserContext userContext, NoContactsFoundListener noContactsFoundListener, XMContextWrapper XMContextWrapper,
                                       ContactsFragment.OnContactListFragmentInteractionListener listener) {
        super(userContext, noContactsFoundListener);

        mContext = context;
        mListener = listener;
        mXMContextWrapper = XMContextWrapper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All three layouts are inflated on each call. BasicItemViewHolder reads views from both
        // the contact binding and the add-contact binding, so both must be current when either
        // holder is built.
        itemContactListHeaderBinding = ItemContactListHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        itemContactListBinding = ItemContactListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        fragmentContactsAddContactBinding = FragmentContactsAddContactBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        switch (viewType) {
            case TYPE_HEADER: {
                LinearLayout headerRoot = itemContactListHeaderBinding.getRoot();
                return new HeaderViewHolder(headerRoot);
            }
            case TYPE_CONTACT: {
                FrameLayout itemRoot = itemContactListBinding.getRoot();
                return new UserContactViewHolder( itemRoot);
            }
            case TYPE_ADD_CONTACT: {
                FrameLayout itemRoot = fragmentContactsAddContactBinding.getRoot();
                return new AddContactViewHolder(itemRoot);
            }
            default: {
                // Any view type that getItemViewType does not produce throws here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header, user and add-contact items map to types 0, 1 and 2. Any other item throws.
        if (items.get(position) instanceof HeaderItem) {
            return TYPE_HEADER;
        } else if (items.get(position) instanceof UserItem) {
            return TYPE_CONTACT;
        } else if (items.get(position) instanceof AddContactItem) {
            return TYPE_ADD_CONTACT;
        } else {
            throw new RuntimeException("Unknown type.");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = items.get(position);

        // A row is only filled when the holder class and the item class agree. A mismatch leaves
        // the holder as it was.
        if (holder instanceof UserContactViewHolder) {
            if (item instanceof UserItem) {
                User user = ((UserItem) item).user;
                UserContactViewHolder userContactHolder = (UserContactViewHolder) holder;

                handleUserContact(userContactHolder, user);

                // Clicks on this inner layout, and through handleUserContact on the whole row,
                // both report the contact to the listener.
                userContactHolder.linearlayout.setOnClickListener(view -> {
                    mListener.onContactClicked(user);
                });

                // Only enable the RealWear call button if in realwear mode.
                if (ThemeHelper.isRealWear()) {
                    userContactHolder.callButton.setVisibility(View.VISIBLE);
                    // The label uses the adapter position, which also counts headers and the
                    // add-contact row.
                    userContactHolder.callButton.setText(mContext.getResources().getString(R.string.realwear_call_contact, position));
                    userContactHolder.callButton.setOnClickListener(view -> {
                        Intent intent = new Intent(mContext, SelectedItemActivity.class);
                        intent.putExtra("USER", user);
                        intent.setAction("CallAction");
                        // Restricting the intent to this app's package keeps the call action from
                        // resolving to another app.
                        intent.setPackage(mContext.getPackageName());
                        mContext.startActivity(intent);
                    });
                }
            }
        } else if (holder instanceof HeaderViewHolder) {
            if (item instanceof HeaderItem) {
                HeaderItem headerItem = (HeaderItem) item;
                String title = headerItem.header;
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.titleTextView.setText(title);
            }
        } else if (holder instanceof AddContactViewHolder) {
            if (item instanceof AddContactItem) {
                try {
                    // Without a verified email the add-contact row is hidden. If the check throws,
                    // the error is logged and the row is left unchanged.
                    if (mXMContextWrapper.hasVerifiedEmail())
                        ((AddContactViewHolder) holder).addContactLayout.setOnClickListener(view -> mListener.onAddContactClicked());
                    else
                        ((AddContactViewHolder) holder).addContactLayout.setVisibility(View.GONE);
                } catch (XMContextException e) {
                    Timber.wtf(e);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ListItem {
    }

    class UserItem extends ListItem {
        final User user;

        UserItem(User user) {
            this.user = user;
        }
    }

    class HeaderItem extends ListItem {
        private final String header;

        HeaderItem(String header) {
            this.header = header;
        }
    }

    class AddContactItem extends ListItem {
    }

    @Override
    protected void onFilteredUsersChanged(ArrayList<XMContact> mFilteredUsers) {
        // The list is rebuilt from scratch, and then the whole list is redrawn.
        items.clear();

        try {
            // If personal contacts are enabled and we are not in a smartglasses context,
            // add the "add contact" option to the list of users.
            if (mXMContextWrapper.isPersonalContactsEnabled() && !ThemeHelper.isSmartGlasses())
                items.add(new AddContactItem());
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        // Starts empty, so the first contact always gets a header. A header is added whenever the
        // uppercased first letter differs from the previous contact's; for example, anna, Ben, bob
        // give A, anna, B, Ben, bob.
        String header = "";
        for (XMContact user : mFilteredUsers) {
            String s = Character.toString(user.getUserName().toUpperCase().charAt(0));
            if (!s.equals(header)) {
                header = s;
                items.add(new HeaderItem(header));
            }
            // Rows hold the User from jniGetUser, not the XMContact itself.
            items.add(new UserItem(user.jniGetUser()));
        }

        notifyDataSetChanged();
    }

    private void handleUserContact(UserContactViewHolder holder, User user) {
        holder.textViewCircle.setText(InitialsParser.getInitials(user.getName()));
        holder.textViewTitle.setText(user.getName());
        holder.textViewSubtitle.setText(user.getEmail());
        // Visibility is reset first because a reused holder may have been hidden by an Unknown
        // status. Active and Busy then set their own icon.
        holder.imageViewStatus.setVisibility(View.VISIBLE);
        switch (user.getStatus()) {
            case Active:
                holder.imageViewStatus.setImageResource(R.drawable.circle_online);
                break;
            case Unknown:
                holder.imageViewStatus.setVisibility(View.GONE);
                break;
            case Busy:
                holder.imageViewStatus.setImageResource(R.drawable.circle_busy);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onContactClicked(user);
            }
        });
    }

    /**
     * Shared by the contact and add-contact holders. It fills every field no matter which layout
     * its view has, and each subclass uses only the fields for its own layout.
     */
    public class BasicItemViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTitle;
        TextView textViewSubtitle;
        TextView textViewCircle;
        ImageView imageViewStatus;
        LinearLayout linearlayout;
        Button callButton;
        LinearLayout addContactLayout;

        public BasicItemViewHolder(View v) {
            super(v);
            textViewTitle = itemContactListBinding.textviewContactlistTitle;
            textViewSubtitle = itemContactListBinding.textviewContactlistSubtitle;
            textViewCircle = itemContactListBinding.textviewContactlistCircle;
            imageViewStatus = itemContactListBinding.imageviewContactlistStatus;
            linearlayout = itemContactListBinding.linearlayoutContactlist;
            callButton = itemContactListBinding.buttonContactlistRwCall;
            addContactLayout = fragmentContactsAddContactBinding.linearlayoutAddContact;
        }
    }

    public class UserContactViewHolder extends BasicItemViewHolder {

        public UserContactViewHolder(View v) {
            super(v);
        }
    }

    public class AddContactViewHolder extends BasicItemViewHolder {

        public AddContactViewHolder(View v) {
            super(v);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;

        public HeaderViewHolder(View v) {
            super(v);

            // Reads from the latest header binding, which onCreateViewHolder sets just before
            // constructing this holder.
            titleTextView = itemContactListHeaderBinding.titleTextView;
        }
    }
}
