/*
 * Caches contacts and teams keyed by id and keeps them in step with the full lists handed to
 * addUsers and addTeams. A full refresh works as a transaction. The begin call clears the set of
 * seen ids, each add records its id, and commit deletes every cached entry whose id was not seen
 * since the begin. Contact changes go to the list listeners and to one per-user listener, while
 * team changes notify no one. The logged-in user, as reported by XMContextWrapper, is never stored
 * by addUser, addUsers or updateUser.
 */
package com.selvivex.xmandroid;

import android.util.ArrayMap;

import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class UserContext  {

    private ArrayMap<Integer, XMContact> mUsers = new ArrayMap<>();
    private ArrayMap<Integer, Team> mTeams = new ArrayMap<>();
    private List<UserListUpdatedListener> mUserListUpdatedListeners = new ArrayList<>();

    /**
     * Ids seen since the last begin call; commit keeps only the cached entries whose id is in this
     * set.
     */
    private HashSet<Integer> mAddedUsers = new HashSet<>();
    private HashSet<Integer> mAddedTeams = new HashSet<>();
    private XMContextWrapper mXMContextWrapper;
    private UserUpdatedListener mUserUpdatedListener;

    public UserContext(XMContextWrapper xmContextWrapper) {
        mXMContextWrapper = xmContextWrapper;
    }

    public XMContact getUser(int userHandle) {
        return mUsers.get(userHandle);
    }

    private boolean isLoggedInUser(User user) throws XMContextException {
        // False when no user is logged in; a thrown XMContextException reaches the caller of the
        // add or update method.
        return mXMContextWrapper.getLoggedInUser() != null && mXMContextWrapper.getLoggedInUser().getId() == user.getId();
    }

    public User getUserFromMail(String email) {
        for (XMContact contact : mUsers.values()) {
            // Returns the first stored contact whose email matches exactly, or null if none does.
            if (contact.getUserEmail().equals(email))
                return contact.jniGetUser();
        }

        return null;
    }

    public void addOrUpdateUser(XMContact user) {
        mUsers.put(user.getUserId(), user);
    }

    public void removeUser(User user) {
        mUsers.remove(user.getId());
    }

    public void beginUserTransaction() {
        mAddedUsers.clear();
    }

    public void beingTeamTransaction() {
        mAddedTeams.clear();
    }

    public void userCommit() {
        // Example: with cached ids {1, 2, 3} and seen ids {2, 3, 4}, only 1 is deleted; listeners
        // are told only when something was removed.
        Set<Integer> usersToDelete = new HashSet<>(mUsers.size());

        for (XMContact existingUser : mUsers.values()) {
            if (!mAddedUsers.contains(existingUser.getUserId()))
                usersToDelete.add(existingUser.getUserId());
        }

        if (!usersToDelete.isEmpty()) {
            Timber.d("Deleting " + usersToDelete.size() + " users");
            deleteUsersWithId(usersToDelete);
            notifyUserListUpdated();
        }

    }

    public void teamCommit() {
        Set<Integer> teamsToDelete = new HashSet<>(mTeams.size());

        for (Team existingTeam : mTeams.values()) {
            if (!mAddedTeams.contains(existingTeam.getId()))
                teamsToDelete.add(existingTeam.getId());
        }

        if (!teamsToDelete.isEmpty()) {
            Timber.d("Deleting " + teamsToDelete.size() + " teams");
            deleteTeamsWithId(teamsToDelete);
        }
    }

    public void addUser(XMContact user) throws XMContextException {
        // The logged-in user is not stored, yet both notifications below still fire for it.
        if (!isLoggedInUser(user.jniGetUser())) {
            mAddedUsers.add(user.getUserId());
            addOrUpdateUser(user);
        }

        notifyUserListUpdated();
        if (mUserUpdatedListener != null) {
            mUserUpdatedListener.onUserUpdated(user);
        }
    }

    /**
     * Replaces the whole contact list, because the commit at the end removes every cached contact
     * that was not seen. If the logged-in check throws, the loop stops before the notify and the
     * commit, leaving earlier contacts stored and nothing deleted.
     */
    public void addUsers(ArrayList<XMContact> users) throws XMContextException {
        beginUserTransaction();
        for (XMContact user : users) {
            if (!isLoggedInUser(user.jniGetUser())) {
                mAddedUsers.add(user.getUserId());
                addOrUpdateUser(user);
            }

            if (mUserUpdatedListener != null) {
                mUserUpdatedListener.onUserUpdated(user);
            }
        }

        // Listeners are told before the commit. They first see a list that still holds stale
        // contacts, then get a second call afterwards if any were removed.
        notifyUserListUpdated();
        userCommit();
    }

    public void addTeam(Team team) {
        mTeams.put(team.getId(), team);
        // Recording the id keeps this team through a later teamCommit, as long as no begin call
        // clears the set first.
        mAddedTeams.add(team.getId());
    }

    public void addTeams(ArrayList<Team> teams) {
        beingTeamTransaction();
        for (Team team : teams) {
            mTeams.put(team.getId(), team);
            mAddedTeams.add(team.getId());
        }

        teamCommit();
    }

    private void deleteUsersWithId(Set<Integer> usersToDelete) {
        for (int userId : usersToDelete) {
            mUsers.remove(userId);
        }
    }

    private void deleteTeamsWithId(Set<Integer> teamsToDelete) {
        for (int teamId : teamsToDelete) {
            mTeams.remove(teamId);
        }
    }

    public Collection<XMContact> getUsers() {
        // Read-only wrapper, so callers and listeners cannot change the cache through it.
        return Collections.unmodifiableCollection(mUsers.values());
    }

    public Collection<Team> getTeams() {
        return Collections.unmodifiableCollection(mTeams.values());
    }

    public ArrayList<Integer> getTeamIds() {
        // A copy, so later team changes do not alter the returned list.
        return new ArrayList<>(mTeams.keySet());
    }

    public interface UserUpdatedListener {
        void onUserUpdated(XMContact user);
    }

    public interface UserListUpdatedListener {
        void onUserListChanged(Collection<XMContact> users);
    }

    public void addUserUpdatedListener(UserListUpdatedListener listener) {
        mUserListUpdatedListeners.add(listener);
    }

    public void removeUserUpdatedListener(UserListUpdatedListener listener) {
        mUserListUpdatedListeners.remove(listener);
    }

    public void updateUser(XMContact user) throws XMContextException {
        // Unlike the add methods, this returns before either notification when given the logged-in
        // user.
        if (isLoggedInUser(user.jniGetUser()))
            return;

        addOrUpdateUser(user);

        notifyUserListUpdated();
        if (mUserUpdatedListener != null) {
            mUserUpdatedListener.onUserUpdated(user);
        }
    }

    public void setUserListener(UserUpdatedListener listener) {
        mUserUpdatedListener = listener;
    }

    private void notifyUserListUpdated() {
        Collection<XMContact> userList = getUsers();
        for (UserListUpdatedListener listener : mUserListUpdatedListeners) {
            listener.onUserListChanged(userList);
        }
    }
}
