/*
 * Keeps presence in step with the server through the XMContextWrapper. run() fetches all contacts
 * on the io scheduler and hands them to UserContext.addUsers on the ui scheduler. updateStatus
 * sends the user's own status on io. Both add their subscriptions to one CompositeDisposable held
 * for the object's lifetime. Each run() starts a new fetch and does not wait for earlier ones.
 */
package com.selvivex.xmandroid.services;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import timber.log.Timber;

/**
 * Keeps presence in step with the server: run() reloads the contacts (with their status) into the
 * UserContext, and updateStatus publishes the logged-in user's own status.
 */
public class UpdateUsersRunnable implements Runnable {
    private final XMContextWrapper mXMContextWrapper;
    private final UserContext mUserContext;
    private final BaseScheduler mBaseScheduler;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public UpdateUsersRunnable(XMContextWrapper xmContextWrapper, UserContext userContext, BaseScheduler baseScheduler) {
        mXMContextWrapper = xmContextWrapper;
        mUserContext = userContext;
        mBaseScheduler = baseScheduler;
    }

    @Override
    public void run() {
        // getAllContacts can throw XMContextException while the stream is being built; then
        // nothing is fetched and only a warning is logged.
        try {
            // Listeners of the user context touch views, so the users are stored on the ui thread.
            mCompositeDisposable.add(mXMContextWrapper.getAllContacts()
                    .subscribeOn(mBaseScheduler.io())
                    .observeOn(mBaseScheduler.ui())
                    .subscribe(mUserContext::addUsers, e -> Timber.e(e, "Updating users failed")));
        } catch (XMContextException e) {
            Timber.w(e);
        }
    }

    public void updateStatus(User.Status status) {
        try {
            // There is no observeOn here because completion only logs, so the callbacks run on an
            // io thread.
            mCompositeDisposable.add(mXMContextWrapper.setStatus(status)
                    .subscribeOn(mBaseScheduler.io())
                    .subscribe(() -> Timber.i("Status set to %s", status), e -> Timber.e(e, "Setting status %s failed", status)));
        } catch (XMContextException e) {
            Timber.w(e);
        }
    }
}
