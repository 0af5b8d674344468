/*
 * Presenter behind the main screen. It turns option and menu clicks into calls on the MainView and
 * guards sign-out with an in-call flag. It also forwards network status changes, which it receives
 * as the registered listener of CheckNetworkInfo. refreshActivityList fetches calls from
 * XMContextWrapper, classifies each as P2P, MPC or meeting, looks up meeting titles
 * asynchronously, and delivers a RecentItem list or an error to the view. Subscriptions live in a
 * CompositeDisposable that onDestroy clears, so pending refreshes stop reaching the view.
 */
package com.selvivex.xmandroid.activities.Main;

import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.models.XMMeeting;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.CallParticipant;
import com.selvivex.xmandroid.models.HistoryItem;
import com.selvivex.xmandroid.models.RecentItem;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

public class MainPresenterImpl implements MainPresenter, CheckNetworkInfo.NetworkStatusListener {
    /**
     * Holds every refresh subscription so onDestroy can cancel them together; clear() leaves it
     * usable for later adds.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final MainView mMainView;
    private XMContextWrapper mXMContextWrapper;
    private CheckNetworkInfo mCheckNetworkInfo;
    private final BaseScheduler mBaseScheduler;
    /**
     * Starts false, so sign-out shows the normal dialog until setOngoingCall(true) arrives.
     */
    private boolean mCurrentlyInCall;

    public MainPresenterImpl(
            MainView mainView,
            XMContextWrapper xmContextWrapper,
            CheckNetworkInfo checkNetworkInfo,
            BaseScheduler baseScheduler
    ) {
        mMainView = mainView;
        mXMContextWrapper = xmContextWrapper;
        mCheckNetworkInfo = checkNetworkInfo;
        // Registering in the constructor means network changes reach the view as soon as the
        // presenter exists; logout removes this registration.
        mCheckNetworkInfo.setNetworkStatusListener(this);
        mBaseScheduler = baseScheduler;
    }

    @Override
    public void isConnected() {
        mMainView.hideNoNetworkConnection();
    }

    @Override
    public void isDisconnected() {
        mMainView.showNoNetworkConnection();
    }

    @Override
    public void logout() {
        // Passing null detaches this presenter, so later network changes no longer touch the view;
        // no other sign-out work is done here.
        mCheckNetworkInfo.setNetworkStatusListener(null);
    }

    @Override
    public void forceLogout() {
        mMainView.showForceSignoutDialog();
    }

    @Override
    public void onProfileOptionClicked() {
        mMainView.startProfileActivity();
    }

    @Override
    public void onSettingsOptionClicked() {
        mMainView.startSettingsActivity();
    }

    @Override
    public void onReportIssueOptionClicked() {
        mMainView.startReportIssueActivity();
    }

    @Override
    public void onSignoutOptionClicked() {
        // Example: after setOngoingCall(true), the user sees the in-call dialog instead of the
        // sign-out prompt.
        if (!mCurrentlyInCall) {
            mMainView.showSignoutDialog();
        } else {
            mMainView.showInACallDialog();
        }
    }

    @Override
    public void setOngoingCall(boolean ongoing) {
        mCurrentlyInCall = ongoing;
    }

    /**
     * Per-call data gathered while classifying calls, later copied into a RecentItem. name is
     * non-null only for meetings, where it holds the meeting title.
     */
    private static class NamedCall {
        Call call;
        String name;
        boolean initiatorIsMe;
        RecentItem.RecentItemCallType callType;

        boolean isLinkCall;
        boolean didAnswer;
        List<CallParticipant> participants;

        NamedCall(
                Call call,
                String name,
                boolean initiatorIsMe,
                RecentItem.RecentItemCallType callType,
                boolean isLinkCall,
                boolean didAnswer,
                List<CallParticipant> participants
        ) {
            this.call = call;
            this.name = name;
            this.initiatorIsMe = initiatorIsMe;
            this.callType = callType;
            this.isLinkCall = isLinkCall;
            this.didAnswer = didAnswer;
            this.participants = participants;
        }
    }

    /**
     * Turns a thrown XMContextException into an error Single, so a failed lookup travels down the
     * stream to the subscriber's error handler instead of throwing inside the mapping lambda.
     */
    private Single<XMMeeting> getMeeting(String meetingId) {
        try {
            return mXMContextWrapper.getMeeting(meetingId);
        } catch (XMContextException e) {
            Timber.wtf(e);
            return Single.error(e);
        }
    }

    @Override
    public void refreshActivityList() {
        try {
            int loggedInUserId = mXMContextWrapper.getLoggedInUser() != null ? mXMContextWrapper.getLoggedInUser().getId() : -1;

            // Each emitted list is mapped to one Observable per call, merged with flatMap and
            // gathered by toList into one list. flatMap merges by emission, so a meeting call
            // whose lookup finishes later can land after calls listed behind it. Subscription
            // starts on the IO scheduler; everything after observeOn, including this mapping and
            // the view callbacks, runs on the UI scheduler. On success, each NamedCall becomes a
            // RecentItem whose peer is resolved against the logged-in id and whose time text is
            // createdAt's toString().
            mCompositeDisposable.add(
                    mXMContextWrapper.getCalls(null, null, 30)
                            .subscribeOn(mBaseScheduler.io())
                            .observeOn(mBaseScheduler.ui())
                            .flatMapSingle(it -> Observable.fromIterable(it.stream().map(call -> {
                                // A missing initiator gets -2, distinct from the -1 used when no
                                // one is logged in. So a call with no initiator never counts as
                                // initiated by me, even without a user: -2 == -1 is false.
                                int initiatorId;
                                if (call.getInitiator() != null)
                                    initiatorId = call.getInitiator().getId();
                                else
                                    initiatorId = -2;

                                // No meeting id means a direct call. Two participants or fewer is
                                // P2P; for example, three participants becomes MPC.
                                if (call.getMeetingId() == null) {
                                    // p2p or mpc
                                    if (call.getParticipants().size() <= 2) {
                                        // For P2P, isLinkCall is true when any participant's user
                                        // has type User.Type.User, and didAnswer is true once
                                        // acceptedAt is set.
                                        NamedCall namedCall = new NamedCall(
                                                call,
                                                null,
                                                initiatorId == loggedInUserId,
                                                RecentItem.RecentItemCallType.P2P,
                                                call.getParticipants().stream().anyMatch(p -> p.getUser().getType() == User.Type.User),
                                                call.getAcceptedAt() != null,
                                                call.getParticipants()
                                                );
                                        return Observable.just(namedCall);
                                    } else {
                                        // MPC calls are never marked as link calls and carry no
                                        // name.
                                        NamedCall namedCall = new NamedCall(
                                                call,
                                                null,
                                                initiatorId == loggedInUserId,
                                                RecentItem.RecentItemCallType.MPC,
                                                false,
                                                call.getAcceptedAt() != null,
                                                call.getParticipants());
                                        return Observable.just(namedCall);
                                    }
                                } else {
                                    // fetch meeting info from api call
                                    return getMeeting(call.getMeetingId()).flatMapObservable(m -> {
                                        // Meeting calls take their name from the fetched meeting
                                        // title. If getMeeting fails, the error fails the whole
                                        // refresh and the view receives onGetActivityItemError.
                                        NamedCall namedCall = new NamedCall(call,
                                                m.getMeetingTitle(),
                                                initiatorId == loggedInUserId,
                                                RecentItem.RecentItemCallType.MEETING,
                                                false,
                                                call.getAcceptedAt() != null,
                                                call.getParticipants());
                                        return Observable.just(namedCall);
                                    });
                                }
                            }).collect(Collectors.toList()))
                                    .flatMap(observable -> observable)
                                    .toList())
                            .subscribe(it -> mMainView.onGetActivityItems(it.stream().map(call -> new RecentItem(
                                    call.call.getPeer(loggedInUserId),
                                    new HistoryItem(call.call.getCreatedAt(), call.call.getHistoryId()),
                                    call.call.getCreatedAt().toString(),
                                    call.name,
                                    call.initiatorIsMe,
                                    call.callType,
                                    call.isLinkCall,
                                    call.didAnswer,
                                    call.participants
                            )).collect(Collectors.toList())), mMainView::onGetActivityItemError)
            );
        } catch (XMContextException e) {
            // A synchronous XMContextException from getLoggedInUser or getCalls ends here. It is
            // only logged, and the view gets neither items nor an error callback.
            Timber.wtf(e);
        }
    }

    @Override
    public void onDestroy() {
        // Disposes pending refreshes so their callbacks stop reaching a view that is going away;
        // new subscriptions can still be added afterwards.
        mCompositeDisposable.clear();
    }

    private void onTabSelected(MainView.Tab tab) {
        Timber.d("onTabSelected %s", tab);
        // Re-selecting the current tab returns early, so the view is not switched again and an
        // open search stays open.
        if (tab == mMainView.getSelectedTab()) {
            return;
        }

        mMainView.tabSelected(tab);

        // Every actual tab change also closes search.
        mMainView.closeSearch();
    }

    @Override
    public boolean onMenuItemSelected(MainView.MenuItem item) {
        Timber.d("onMenuItemSelected %s", item);
        // Settings opens the settings menu instead of a tab and returns false; every other item is
        // converted with toTab.
        if (item == MainView.MenuItem.Settings) {
            mMainView.showSettingsMenu();
            return false;
        } else {
            try {
                onTabSelected(item.toTab());
            } catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
        // True only when a tab item was handled without an exception, including when that tab was
        // already selected.
        return true;
    }

    @Override
    public void onHelpOptionClicked() {
        // Hands a fixed knowledge-center address to the view to open.
        mMainView.openKnowledgeCenter("https://knowledge.example");
    }
}
