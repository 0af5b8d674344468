/*
 * Base for contact lists that rebuild their data from the UserContext's users and team ids when
 * the user list, the search text or the excluded teams change. While attached to a RecyclerView it
 * listens for user updates, and it filters once at attach time. Each update filters, hands the
 * sorted result to the subclass through onFilteredUsersChanged, and then tells the optional
 * listener whether the result is empty.
 */
package com.selvivex.xmandroid.adapters;

import android.util.ArrayMap;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;

public abstract class ContactsAdapterBase<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * Called with a new sorted list on every update. Subclasses rebuild their rows here.
     */
    protected abstract void onFilteredUsersChanged(ArrayList<XMContact> mFilteredUsers);

    private final UserContext mUserContext;
    private String mSearchFilter = "";
    public static final int PERSONAL_CONTACTS_ID = -998;
    /**
     * Team ids to leave out when no search text is set. filter also checks this list for
     * PERSONAL_CONTACTS_ID and -999.
     */
    private final ArrayList<Integer> mTeamsExceptionFilter = new ArrayList<>();
    private final NoContactsFoundListener mNoContactsFoundListener;

    public ContactsAdapterBase(UserContext userContext, NoContactsFoundListener noContactsFoundListener) {
        mUserContext = userContext;
        mNoContactsFoundListener = noContactsFoundListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Registered only while attached and removed on detach, so a detached adapter receives no
        // user updates.
        mUserContext.addUserUpdatedListener(mUserListUpdateListener);
        update();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mUserContext.removeUserUpdatedListener(mUserListUpdateListener);
    }

    /**
     * Ignores the users it is passed and re-reads everything from UserContext in update.
     */
    private final UserContext.UserListUpdatedListener mUserListUpdateListener = users -> update();

    private void update() {
        ArrayList<XMContact> filteredUsers = filter(mUserContext.getUsers(), mUserContext.getTeamIds());
        onFilteredUsersChanged(filteredUsers);
        if (mNoContactsFoundListener != null)
            mNoContactsFoundListener.onNoContactsFound(filteredUsers.isEmpty());
    }

    public void setSearchFilter(String name) {
        mSearchFilter = name;
        update();
    }

    public String getSearchFilter() {
        return mSearchFilter;
    }

    /**
     * Copies the ids, so later changes to the caller's list have no effect until this is called
     * again.
     */
    public void setTeamsExceptionFilter(ArrayList<Integer> exceptionTeamIds) {
        mTeamsExceptionFilter.clear();
        mTeamsExceptionFilter.addAll(exceptionTeamIds);

        update();
    }

    /**
     * Returns the live list, so changes made through it take effect at the next update.
     */
    public ArrayList<Integer> getTeamsExceptionFilter() {
        return mTeamsExceptionFilter;
    }

    public ArrayList<XMContact> filter(Collection<XMContact> users, Collection<Integer> teamIds) {
        ArrayList<XMContact> complete = new ArrayList<>();
        // With search text, team filtering is skipped. Any user whose name or email contains the
        // text, ignoring case, is kept; for example "ann" keeps a user named Joanna.
        if (mSearchFilter != null && !mSearchFilter.isEmpty()) {
            String filter = mSearchFilter.toLowerCase();
            for (XMContact user : users) {
                if (user.getUserName().toLowerCase().contains(filter)
                        || user.getUserEmail().toLowerCase().contains(filter)) {
                    complete.add(user);
                }
            }
            return sortUsers(complete);
        } else {
            ArrayMap<Integer, XMContact> map = new ArrayMap<>();
            ArrayList<XMContact> filteredUsers = new ArrayList<>();

            // Without search text, null team ids give an empty list.
            if (teamIds == null) return new ArrayList<>();

            if (mTeamsExceptionFilter == null) {
                filteredUsers.addAll(users);
                return sortUsers(filteredUsers);
            }

            // Copy of the team ids minus the excluded ids; for example, teams [1, 2, 3] with
            // exclusions [2] leave [1, 3].
            Collection<Integer> reducedTeamIds = new ArrayList<>(teamIds);
            for (Integer id : mTeamsExceptionFilter) {
                reducedTeamIds.remove(id);
            }

            // Keep personal contacts, members of the remaining teams, or everyone unless -999 is excluded
            for (XMContact user : users) {
                if (((user.isPersonalContact() && !mTeamsExceptionFilter.contains(PERSONAL_CONTACTS_ID))
                        || user.isInAnyOfTeams(reducedTeamIds))
                        || !mTeamsExceptionFilter.contains(-999))
                    map.put(user.getUserId(), user);
            }

            filteredUsers.addAll(map.values());

            return sortUsers(filteredUsers);
        }
    }

    private static ArrayList<XMContact> sortUsers(ArrayList<XMContact> unsortedUserList) {
        // Sorts in place with the default locale's Collator on lowercased names, and returns the
        // same list.
        unsortedUserList.sort((o1, o2) -> Collator.getInstance().compare(o1.getUserName().toLowerCase(), o2.getUserName().toLowerCase()));

        return unsortedUserList;
    }

    public interface NoContactsFoundListener {
        void onNoContactsFound(boolean isNoContactsFound);
    }
}
