/*
 * Handles clicks on the selected-contact screen for one User and reports results through
 * RecentListView. The constructor shows the user if one was given. onResume registers a
 * UserContext listener that replaces mUser and refreshes the view when an update arrives for the
 * same id, or for any user while mUser is null. onPause removes that listener, so updates apply
 * only while the screen is resumed. Starting a call first checks whether a call is already in
 * progress, then leaves the actual call setup to the view.
 */
package com.selvivex.xmandroid.activities.SelectedItem;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.helpers.UriCallHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class ItemPresenterImpl implements ItemPresenter {
    private final RecentListView mRecentListView;
    private final BaseScheduler mBaseScheduler;
    private final LibErrorHelper mLibErrorHelper;
    private final UserContext mUserContext;
    private final ActiveCallContext mActiveCallContext;
    private final XMContextWrapper mXMContextWrapper;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Not final because the UserContext listener swaps in the latest copy of the user.
     */
    private User mUser;

    ItemPresenterImpl(RecentListView recentListView,
                      BaseScheduler baseScheduler,
                      LibErrorHelper errorHelper,
                      User user,
                      UserContext userContext,
                      ActiveCallContext activeCallContext,
                      XMContextWrapper xmContextWrapper) {
        mRecentListView = recentListView;
        mBaseScheduler = baseScheduler;
        mLibErrorHelper = errorHelper;
        mUser = user;
        mUserContext = userContext;
        mActiveCallContext = activeCallContext;
        mXMContextWrapper = xmContextWrapper;
        if (mUser != null) {
            mRecentListView.updateUserInfo(mUser);
        }
    }

    public void onStartRemoteGuidanceClick() {
        // Busy comes from the cached user, so it reflects the last update received while resumed.
        if (mUser.getStatus() == User.Status.Busy) {
            mRecentListView.showCurrentlyInACall();
        } else {
            mRecentListView.showConnectingCallProgressbar(true);
            tryToInitiateCall();
        }
    }

    @Override
    public void onUriStartRemoteGuidanceClick(UriCallHelper helper) {
        // Unlike the direct path, this shows the progress bar before the check and asks
        // CallService whether a call is running instead of reading the user's status. The helper
        // is marked as started only when the call is actually attempted.
        mRecentListView.showConnectingCallProgressbar(true);

        if (CallService.isCurrentlyInCall()) {
            mRecentListView.showCurrentlyInACall();
        } else {
            helper.setUriCallStarted(true);
            tryToInitiateCall();
        }
    }

    private void tryToInitiateCall() {
        mRecentListView.tryToInitiateCall(mUser);
    }

    public void addContactClick() {
        mRecentListView.addContact(mUser);
    }

    public void addContactToCallClick(ActiveCall activeCall) {
        // A native user handle is built from the cached id for this request only. Success shows
        // the contact's name and failure shows the library's error message.
        final XMUser user = new XMUser(mUser.getId());
        activeCall.addParticipant(user, () -> {
                    mRecentListView.showParticipantAddedDialog(mUser.getName());
                }, error -> mRecentListView.showCouldNotAddParticipantDialog(error.getErrorMessage())
        );
        user.dispose();
    }

    public void removeContactClick() {
        mRecentListView.removeContactPrompt(mUser);
    }

    @Override
    public void onResume() {
        mUserContext.setUserListener(user -> {
            // With no cached user, the first update for any user is accepted and becomes mUser.
            if (mUser == null || user.getUserId() == mUser.getId()) {
                mRecentListView.updateUserInfo(user.jniGetUser());
                mUser = user.jniGetUser();
            }
        });
        // Re-shows the cached user so the view is current even if no update arrives after
        // resuming.
        if (mUser != null) {
            mRecentListView.updateUserInfo(mUser);
        }
    }

    @Override
    public void onPause() {
        // Clearing the listener stops updates from reaching this presenter while the screen is
        // hidden.
        mUserContext.setUserListener(null);
    }

    @Override
    public void setOngoingCall(boolean dataHolderBusy) {
        mRecentListView.setOngoingCallVisible(dataHolderBusy);
    }

    @Override
    public void onReturnToCallClick() {
        if (CallService.isCurrentlyInCall()) {
            mRecentListView.startCallActivity();
        } else {
            // Prevent showing the return to call button
            // when currently not in a call
            mRecentListView.setOngoingCallVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
    }
}
