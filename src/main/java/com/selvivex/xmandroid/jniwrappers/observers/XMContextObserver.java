/*
 * Turns context callbacks into RxJava streams, with one PublishSubject each for new incoming
 * calls, session invalidation reasons, licensing updates and refreshed token pairs; subscribers
 * reach these through the getters. The callback methods have no Java caller in this class, and
 * their package-private access leaves them to the package or to JNI. Because these are
 * PublishSubjects, a subscriber sees only values emitted after it subscribes, and nothing is
 * replayed.
 */
package com.selvivex.xmandroid.jniwrappers.observers;

import com.selvivex.xmandroid.jniwrappers.ResponseHandler;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainUserLicensing;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.models.LoginResponse;
import com.selvivex.xmandroid.models.User;

import io.reactivex.rxjava3.subjects.PublishSubject;

import timber.log.Timber;

public class XMContextObserver extends NativeClass implements ResponseHandler.NewCallListener {
    /**
     * Carries each ActiveCall passed to onNewIncomingCall, emitted on whatever thread made that
     * call.
     */
    private final PublishSubject<ActiveCall> mNewActiveCallPublishSubject;
    /**
     * Carries the Reason mapped from the integer code given to onSessionNotValid.
     */
    private final PublishSubject<Reason> mSessionNotValidPublishSubject;
    private final PublishSubject<XMDomainUserLicensing> mDomainUserLicensingPublishSubject;
    private PublishSubject<LoginResponse> mTokensPublishSubject;

    public XMContextObserver() {
        super();
        mNewActiveCallPublishSubject = PublishSubject.create();
        mSessionNotValidPublishSubject = PublishSubject.create();
        mDomainUserLicensingPublishSubject = PublishSubject.create();
        mTokensPublishSubject = PublishSubject.create();

        // Runs only after all four subjects are assigned, so none of them is null once the native
        // side is set up.
        jniXMContextObserver();
    }

    public PublishSubject<ActiveCall> getNewActiveCallPublishSubject() {
        return mNewActiveCallPublishSubject;
    }

    public PublishSubject<Reason> getSessionNotValidPublishSubject() {
        return mSessionNotValidPublishSubject;
    }

    public PublishSubject<XMDomainUserLicensing> getDomainUserLicensingPublishSubject() {
        return mDomainUserLicensingPublishSubject;
    }

    public PublishSubject<LoginResponse> getTokensPublishSubject() {
        return mTokensPublishSubject;
    }

    void onLoggedInUserUpdate(User user) {
        Timber.d("user is updated");
    }

    void onSessionNotValid(int jniReason) {
        // Maps 3 to KICKED, 2 to INACTIVITY and 4 to LICENSINGEXPIRED; any other code, including 0
        // or a negative value, emits UNKNOWN, so each call emits exactly one Reason.
        if (jniReason == 3)
            mSessionNotValidPublishSubject.onNext(Reason.KICKED);
        else if (jniReason == 2)
            mSessionNotValidPublishSubject.onNext(Reason.INACTIVITY);
        else if (jniReason == 4)
            mSessionNotValidPublishSubject.onNext(Reason.LICENSINGEXPIRED);
        else   mSessionNotValidPublishSubject.onNext(Reason.UNKNOWN);
    }

    @Override
    public void onNewIncomingCall(ActiveCall activeCall) {
        mNewActiveCallPublishSubject.onNext(activeCall);
    }

    void onUserLicensingUpdated(XMDomainUserLicensing xmDomainUserLicensing) {
        this.mDomainUserLicensingPublishSubject.onNext(xmDomainUserLicensing);
    }

    public enum Reason {
        UNKNOWN,
        TOKENEXPIRED,
        INACTIVITY,
        KICKED,
        LICENSINGEXPIRED
    }

    void onTokensUpdated(String accessToken, String refreshToken) {
        // Wraps the two strings as they arrive; neither is checked for null or empty before the
        // pair is emitted.
        LoginResponse loginResponse = new LoginResponse(accessToken, refreshToken);
        mTokensPublishSubject.onNext(loginResponse);
    }

    private native void jniXMContextObserver();

    @Override
    protected void disposeNativeObject() {

    }

}
