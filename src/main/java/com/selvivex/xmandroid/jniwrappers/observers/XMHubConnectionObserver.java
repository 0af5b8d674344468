/*
 * Relays hub events about users and calls in two styles. User and call updates go to registered
 * listener lists and are always delivered on the main thread through a Handler. Answered and
 * missed calls are emitted straight to PublishSubjects on the thread that reports them. The
 * private callback methods have no Java caller here, so only this class or native code through JNI
 * can invoke them. The constructor prepares the subjects, the handler and the user context before
 * the native registration call, and a user update refreshes the matching contact in the
 * UserContext before the listeners run.
 */
package com.selvivex.xmandroid.jniwrappers.observers;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.User;

import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class XMHubConnectionObserver extends NativeClass {
    /**
     * Both lists are iterated only inside main-thread runnables. A listener that adds or removes a
     * listener from within its own callback would break the for-each loop with a
     * ConcurrentModificationException.
     */
    private final List<CallUpdatedListener> mCallUpdatedListener = new ArrayList<>();
    private final List<UserUpdatedListener> mUserUpdatedListener = new ArrayList<>();
    private final PublishSubject<Pair<Integer, String>> mCallAnsweredPublishSubject;
    private final PublishSubject<Call> mMissedCallPublishSubject;
    private final Handler mMainHandler;
    private final UserContext mUserContext;

    public XMHubConnectionObserver(UserContext userContext) {
        super();
        mCallAnsweredPublishSubject = PublishSubject.create();
        mMissedCallPublishSubject = PublishSubject.create();
        mMainHandler = new Handler(Looper.getMainLooper());
        mUserContext = userContext;
        jniXMHubConnectionObserver();
    }

    public void addCallUpdatedListener(CallUpdatedListener callUpdatedListener) {
        mCallUpdatedListener.add(callUpdatedListener);
    }

    public void removeCallUpdatedListener(CallUpdatedListener callUpdatedListener) {
        mCallUpdatedListener.remove(callUpdatedListener);
    }

    public void addUserUpdatedListener(UserUpdatedListener userUpdatedListener) {
        mUserUpdatedListener.add(userUpdatedListener);
    }

    public void removeUserUpdatedListener(UserUpdatedListener callUpdatedListener) {
        mUserUpdatedListener.remove(callUpdatedListener);
    }

    public PublishSubject<Pair<Integer, String>> getCallAnsweredPublishSubject() {
        return mCallAnsweredPublishSubject;
    }

    public PublishSubject<Call> getMissedCallPublishSubject() {
        return mMissedCallPublishSubject;
    }

    @Override
    protected void disposeNativeObject() {

    }

    private void onUserUpdate(User user) {
        mMainHandler.post(() -> {
            Timber.d("onUserUpdate: %s", user.toString());
            // The user context may be null; in that case the contact refresh is skipped but the
            // listeners below are still notified.
            if (mUserContext != null) {
                XMContact xmContact = mUserContext.getUser(user.getId());
                if (xmContact != null) {
                    try {
                        mUserContext.updateUser(xmContact);
                    } catch (XMContextException e) {
                        Timber.wtf(e);
                    }
                }
            }
            for (UserUpdatedListener userUpdatedListener : mUserUpdatedListener)
                userUpdatedListener.onUserUpdate(user);
        });
    }

    private void onCallUpdate(Call call) {
        mMainHandler.post(() -> {
            for (CallUpdatedListener callUpdatedListener : mCallUpdatedListener) {
                callUpdatedListener.onCallUpdate(call);
            }
        });
    }

    private void onCallAnswered(int callId, String callIdStr) {
        // Pairs the numeric and string forms of the call id, as first and second, into one
        // emission.
        Pair<Integer, String> callAnswered = new Pair<>(callId, callIdStr);
        mCallAnsweredPublishSubject.onNext(callAnswered);
    }

    private void onMissedCall(Call call) {
        mMissedCallPublishSubject.onNext(call);
    }

    private native void jniXMHubConnectionObserver();

    public interface CallUpdatedListener {
        void onCallUpdate(Call call);
    }

    public interface UserUpdatedListener {
        void onUserUpdate(User user);
    }
}
