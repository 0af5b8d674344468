/*
 * Wraps one native-backed XMContext and turns its callback-style operations into RxJava
 * Observable, Single and Completable streams, plus a few synchronous getters. initXMContext
 * creates the context once, builds a state observer through XMContextObserverFactory and registers
 * it, and the observer's PublishSubjects are handed out to listeners. Every public operation
 * except isLoggedIn, isXmContextPresent, the subject getters, getEglBase, dispose,
 * triggerIncomingCall and the static Play Services check first runs assertXMContext; the rest then
 * reach the context through mXmContext.get(). Streamed operations forward their request inside the
 * create lambda, pass a success callback that emits the result and an error callback that emits
 * convertXMLibErrorToJavaException(error). WebRTC needs startWebRTC before stopWebRTC, and dispose
 * empties the context so initXMContext can build a new one.
 */
package com.selvivex.xmandroid.api;

import static com.selvivex.xmandroid.helpers.LibErrorHelper.convertToLogString;
import static com.selvivex.xmandroid.helpers.LibErrorHelper.convertXMLibErrorToJavaException;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selvivex.xmandroid.factories.XMContextObserverFactory;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.StartCallLink;
import com.selvivex.xmandroid.jniwrappers.models.ProxySettings;
import com.selvivex.xmandroid.jniwrappers.models.XMBillboardMessage;
import com.selvivex.xmandroid.jniwrappers.models.XMCallLinkConfig;
import com.selvivex.xmandroid.jniwrappers.models.XMContact;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMDomainUserLicensing;
import com.selvivex.xmandroid.jniwrappers.models.XMInCallWarning;
import com.selvivex.xmandroid.jniwrappers.models.XMMeeting;
import com.selvivex.xmandroid.jniwrappers.models.XMPostCallMessage;
import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.Call;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.LoginResponse;
import com.selvivex.xmandroid.models.Team;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ConnectionServerFactory;
import com.selvivex.xmandroid.util.Optional;
import com.selvivex.xmandroid.util.video.VideoCodecType;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.webrtc.EglBase;
import org.webrtc.audio.JavaAudioDeviceModule;

import timber.log.Timber;

/**
 * Holds the single shared context plus the WebRTC resources tied to it; the fields below are
 * reassigned by init, start, stop and dispose, so their values depend on the order in which
 * callers invoke those methods.
 */
public class XMContextWrapper {
    private final ApplicationSharedPreferences mApplicationSharedPreferences;
    private final ApplicationSettingsPreferences mApplicationSettingsPreferences;

    /**
     * Empty until initXMContext or initTestConnectionXMContext runs, and emptied again by dispose;
     * assertXMContext reads this field to decide whether an operation may proceed.
     */
    private Optional<XMContext> mXmContext = Optional.empty();
    /**
     * Created only in initXMContext; dispose disposes it but does not clear the field, so the
     * subject getters keep returning this observer's subjects afterwards.
     */
    private XMContextObserver mXmContextObserver;

    /**
     * Set from the first initXMContext call and kept across dispose; startWebRTC and
     * createJavaAudioDevice read it, so WebRTC cannot start with a usable context unless
     * initXMContext has run at least once.
     */
    private Context mApplicationContext;

    // need to keep a reference to audio device module around so it can be disposed later
    private JavaAudioDeviceModule mAudioDeviceModule;

    /**
     * Null until startWebRTC runs; each startWebRTC call replaces it with a freshly created
     * EglBase.
     */
    private EglBase mEglBase;

    /**
     * Stores the two preference stores only; no context exists yet, so every asserted operation
     * throws until initXMContext or initTestConnectionXMContext is called.
     */
    public XMContextWrapper(ApplicationSharedPreferences applicationSharedPreferences,
                            ApplicationSettingsPreferences applicationSettingsPreferences) {
        mApplicationSharedPreferences = applicationSharedPreferences;
        mApplicationSettingsPreferences = applicationSettingsPreferences;
    }

    /**
     * Checks presence first so it returns false instead of throwing when no context exists; a
     * present but logged-out context reports false because its token is null.
     */
    public boolean isLoggedIn() {
        return mXmContext.isPresent() && mXmContext.get().getLoggedInToken() != null;
    }

    /**
     * Safe to call repeatedly: while a context is present the second block is skipped, so repeated
     * calls neither replace the context nor register a second observer.
     */
    public void initXMContext(@NonNull Context applicationContext) {
        // Only the first non-null value is kept, so a later call with a different Context still
        // builds the XMContext with the original one.
        if (mApplicationContext == null) {
            mApplicationContext = applicationContext;
        }

        // Server and proxy settings are read from shared preferences here, at creation time, so
        // changing those preferences only affects a context created after the next dispose.
        if (!mXmContext.isPresent()) {
            Timber.i("Create new context");
            ProxySettings proxySettings = ConnectionServerFactory.getProxySettings(mApplicationSharedPreferences);
            String server = ConnectionServerFactory.getServer(mApplicationSharedPreferences);

            // The storage is built from the argument of this call, whereas the XMContext itself
            // receives mApplicationContext, which may be an earlier Context.
            AndroidAppStorage androidAppStorage = new AndroidAppStorage(applicationContext);
            mXmContext = Optional.of(new XMContext(
                    mApplicationContext,
                    server,
                    proxySettings,
                    mApplicationSharedPreferences.getGuid(),
                    androidAppStorage,
                    false
            ));

            // A new observer replaces the previous one on each fresh context, so subjects obtained
            // before a dispose and re-init belong to the old observer and stop receiving events
            // from the new context.
            mXmContextObserver = new XMContextObserverFactory().createXMContextObserver();

            // register observer to receive state changes!
            mXmContext.get().registerObserver(mXmContextObserver);
        }
    }

    /**
     * Unlike initXMContext, this always replaces mXmContext, passes true as the last constructor
     * argument and registers no state observer.
     */
    public void initTestConnectionXMContext(@NonNull Context applicationContext, @NonNull ProxySettings proxySettings, @NonNull String server) {
        // The previous context, if any, is overwritten without dispose being called on it, and
        // mXmContextObserver still refers to whatever observer initXMContext created before.
        mXmContext = Optional.of(new XMContext(
                applicationContext,
                server,
                proxySettings,
                mApplicationSharedPreferences.getGuid(),
                new AndroidAppStorage(applicationContext),
                true
        ));
    }

    /**
     * The hub observer is registered on the current context only; after dispose and re-init it
     * must be registered again on the new one.
     */
    public void setupHubConnectionObserver(@NonNull XMHubConnectionObserver xmHubConnectionObserver) throws XMContextException {
        assertXMContext();
        mXmContext.get().registerXMHubConnectionObserver(xmHubConnectionObserver);
    }

    /**
     * assertXMContext runs when this method is called, but the native getCalls request is sent
     * only when a subscriber subscribes, and each subscription sends its own request with the same
     * range and page.
     */
    public Observable<List<Call>> getCalls(@NonNull DateTime dateTimeFrom, @NonNull  DateTime dateTimeTo, int page) throws XMContextException {
        assertXMContext();
        return  Observable.create(callsEmitter ->
                mXmContext.get().getCalls(dateTimeFrom,
                        dateTimeTo,
                        page,
                        (calls) -> {
                            // Checking disposal drops results that arrive after the subscriber has
                            // gone; for live subscribers the list is emitted once and the stream
                            // completes, so this Observable never yields more than one item.
                            if (!callsEmitter.isDisposed()) {
                                callsEmitter.onNext(calls);
                                callsEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!callsEmitter.isDisposed()) {
                                callsEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Same single-emission pattern as getCalls: one list of teams then completion, or one
     * converted error.
     */
    public Observable<List<Team>> getTeams() throws XMContextException {
        assertXMContext();
        return Observable.create(teamsEmitter ->
                mXmContext.get().myTeams((teams) -> {
                    if (!teamsEmitter.isDisposed()) {
                        teamsEmitter.onNext(teams);
                        teamsEmitter.onComplete();
                    }
                }, (error) -> {
                    if (!teamsEmitter.isDisposed()) {
                        teamsEmitter.onError(convertXMLibErrorToJavaException(error));
                    }
                }));
    }

    /**
     * The users are written into the Team that was passed in, and that same instance is emitted,
     * so the caller's object is mutated rather than copied.
     */
    public Observable<Team> getUsersFromTeam(Team team) throws XMContextException {
        assertXMContext();
        return Observable.create(usersRxEmitter ->
                mXmContext.get().getUsersFromTeam(team, (users) -> {
                    if (!usersRxEmitter.isDisposed()) {
                        // The mutation happens only when the subscriber is still active; a result
                        // arriving after disposal leaves the team's user list unchanged.
                        team.setUsers(users);
                        usersRxEmitter.onNext(team);
                        usersRxEmitter.onComplete();
                    }
                }, (error) -> {
                    if (!usersRxEmitter.isDisposed()) {
                        usersRxEmitter.onError(convertXMLibErrorToJavaException(error));
                    }
                }));
    }

    /**
     * Emits one list of XMContact then completes; each subscription triggers a separate native
     * fetch.
     */
    public Observable<ArrayList<XMContact>> getAllContacts() throws XMContextException {
        assertXMContext();
        return Observable.create(contactsRxEmitter ->
                mXmContext.get().jniGetAllContacts((contacts) -> {
                    if (!contactsRxEmitter.isDisposed()) {
                        contactsRxEmitter.onNext(contacts);
                        contactsRxEmitter.onComplete();
                    }
                },
                (error) -> {
                    if (!contactsRxEmitter.isDisposed()) {
                        contactsRxEmitter.onError(convertXMLibErrorToJavaException(error));
                    }
                }));
    }

    /**
     * Personal contacts arrive as User objects rather than XMContact, unlike getAllContacts; the
     * emit-once-then-complete pattern is the same.
     */
    public Observable<ArrayList<User>> getPersonalContacts() throws XMContextException {
        assertXMContext();
        return Observable.create(contactsRxEmitter ->
                mXmContext.get().jniGetPersonalContacts((contacts) -> {
                            if (!contactsRxEmitter.isDisposed()) {
                                contactsRxEmitter.onNext(contacts);
                                contactsRxEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!contactsRxEmitter.isDisposed()) {
                                contactsRxEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    public Observable<ArrayList<Team>> getAllTeams() throws XMContextException {
        assertXMContext();
        return Observable.create(teamsRxEmitter ->
                mXmContext.get().jniGetAllTeams((teams) -> {
                            if (!teamsRxEmitter.isDisposed()) {
                                teamsRxEmitter.onNext(teams);
                                teamsRxEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!teamsRxEmitter.isDisposed()) {
                                teamsRxEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits the single User returned for the email, then completes; a lookup failure reaches
     * subscribers as a converted error.
     */
    public Observable<User> getUserFromEmail(String email) throws XMContextException {
        assertXMContext();
        return Observable.create(userRxEmitter ->
                mXmContext.get().getUserByEmail(email,
                        (user) -> {
                            if (!userRxEmitter.isDisposed()) {
                                userRxEmitter.onNext(user);
                                userRxEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!userRxEmitter.isDisposed()) {
                                userRxEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits the matching XMContact once and completes; failures are converted with
     * convertXMLibErrorToJavaException before reaching the subscriber.
     */
    public Observable<XMContact> getContactFromEmail(String email) throws XMContextException {
        assertXMContext();
        return Observable.create(contactRxEmitter ->
                mXmContext.get().jniGetContactByEmail(email,
                        (contact) -> {
                            if (!contactRxEmitter.isDisposed()) {
                                contactRxEmitter.onNext(contact);
                                contactRxEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!contactRxEmitter.isDisposed()) {
                                contactRxEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * The success callback carries no value, so a Completable is used and completion alone signals
     * that the status was accepted.
     */
    public Completable setStatus(@NonNull User.Status status) throws XMContextException {
        assertXMContext();

        return Completable.create(completableEmitter ->
                mXmContext.get().setMyStatus(status,
                        () -> {
                            if (!completableEmitter.isDisposed()) {
                                completableEmitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!completableEmitter.isDisposed()) {
                                completableEmitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Both arguments are nullable and passed through unchanged; the success callback carries no
     * data, so the tokens are read back from the context afterwards.
     */
    public Single<LoginResponse> login(@Nullable String username, @Nullable String password) throws XMContextException {
        assertXMContext();

        return Single.create(emitter ->
                mXmContext.get().login(username,
                        password,
                        () -> {
                            if (!emitter.isDisposed()) {
                                // The token pair is read at callback time, so the LoginResponse
                                // reflects whatever tokens the context holds once login has
                                // finished.
                                emitter.onSuccess(new LoginResponse(mXmContext.get().getLoggedInToken(), mXmContext.get().getRefreshToken()));
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Builds its LoginResponse the same way as login, from the context's tokens read after the
     * code login succeeds.
     */
    public Single<LoginResponse> singleUseCodeLogin(@Nullable String code) throws XMContextException {
        assertXMContext();

        return Single.create(emitter ->
                mXmContext.get().singleCodeLogin(code,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(new LoginResponse(mXmContext.get().getLoggedInToken(), mXmContext.get().getRefreshToken()));
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Takes a username and a previously stored token; on success the response again carries the
     * context's current login and refresh tokens.
     */
    public Single<LoginResponse> rememberMeLogin(@NonNull String username, @NonNull String token) throws XMContextException {
        assertXMContext();

        return Single.create(emitter ->
                mXmContext.get().jniRememberMeLogin(username,
                        token,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onSuccess(new LoginResponse(mXmContext.get().getLoggedInToken(), mXmContext.get().getRefreshToken()));
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits one Boolean answer for the email and completes, letting the caller choose between
     * password and federated login before calling login.
     */
    public Observable<Boolean> isFederatedLogin(@NonNull String email) throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniIsFederatedLogin(email,
                        (isFederatedLogin) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(isFederatedLogin);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits the single string passed to the success callback, then completes.
     */
    public Observable<String> initiateFederatedLogin(@NonNull String email) throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniInitiateFederatedLogin(email,
                        (urlString) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(urlString);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Takes no input; emits the one code string produced and completes.
     */
    public Observable<String> createQrLoginCode() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniCreateQrLoginCode(
                        (qrCodeString) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(qrCodeString);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Completes when the native logout reports success; the context itself stays present, so
     * isLoggedIn depends on the token the context reports afterwards.
     */
    public Completable logout() throws XMContextException {
        assertXMContext();

        return Completable.create(emitter ->
                mXmContext.get().logout(
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * A Completable because only success or failure is reported; nothing is emitted.
     */
    public Completable updateDeviceData(DeviceInfo deviceInfo) throws XMContextException {
        assertXMContext();
        return Completable.create(emitter ->
                mXmContext.get().updateDeviceData(deviceInfo, () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * All four text and device arguments are forwarded unchanged, including optionalXReference,
     * which may be whatever the caller supplies.
     */
    public Completable reportIssue(DeviceInfo deviceInfo,
                                   String description,
                                   String stepsToReproduce,
                                   String optionalXReference) throws XMContextException {
        assertXMContext();
        return Completable.create(emitter ->
                mXmContext.get().reportIssue(deviceInfo,
                        description,
                        stepsToReproduce,
                        optionalXReference,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Uses the server-version request purely as a reachability probe: its result is discarded and
     * only completion or error is signalled, which suits a context built by
     * initTestConnectionXMContext.
     */
    public Completable testConnectionToServer() throws XMContextException {
        assertXMContext();

        return Completable.create(emitter ->
                mXmContext.get().getServerVersion(
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Completes on success; the user object is passed through without being modified here.
     */
    public Completable addContact(User user) throws XMContextException {
        assertXMContext();

        return Completable.create(emitter ->
                mXmContext.get().jniAddContact(user,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Mirrors addContact with the remove call: completion on success, converted error on failure.
     */
    public Completable removeContact(User user) throws XMContextException {
        assertXMContext();

        return Completable.create(emitter ->
                mXmContext.get().jniRemoveContact(user,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * guidanceMode is sent as its ordinal, so the native side sees the constant's position in the
     * enum, for example 0 for the first constant; reordering that enum changes the value sent. A
     * null guidanceMode throws inside the create lambda, which RxJava reports to the subscriber as
     * an error.
     */
    public Observable<StartCallLink> generateCallLink(int maxUsers,
                                                      String customTitle,
                                                      CallLink.GuidanceMode guidanceMode,
                                                      String userPin,
                                                      int timePeriod,
                                                      String from,
                                                      String fromHeader,
                                                      String language) throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniGenerateCallLink(maxUsers,
                        customTitle,
                        guidanceMode.ordinal(),
                        userPin,
                        timePeriod,
                        from,
                        fromHeader,
                        language,
                        (startCallLink) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(startCallLink);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Forwards the number string and message unchanged and only reports completion or a converted
     * error.
     */
    public Completable sendSms(String phoneNumberString, String message) throws XMContextException {
        assertXMContext();

        return Completable.create(emitter ->
                mXmContext.get().jniSendSms(phoneNumberString, message,
                        () -> {
                            if (!emitter.isDisposed()) {
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Unlike the synchronous licensing getters below, this requests a refresh and emits the
     * resulting XMDomainLicensing, leaving its disposal to the subscriber.
     */
    public Observable<XMDomainLicensing> refreshDomainLicensing() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniRefreshDomainLicensing(
                        (domainLicensing) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(domainLicensing);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits the refreshed per-user licensing object once; the subscriber receives the object
     * itself and is responsible for it.
     */
    public Observable<XMDomainUserLicensing> refreshDomainUserLicensing() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniRefreshDomainUserLicensing(
                        (domainUserLicensing) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(domainUserLicensing);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits the warning object once and completes, following the same disposal-checked pattern.
     */
    public Observable<XMInCallWarning> getInCallWarning() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniGetInCallWarning(
                        (inCallWarning) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(inCallWarning);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits one post-call message then completes.
     */
    public Observable<XMPostCallMessage> getPostCallMessage() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniGetPostCallMessage(
                        (postCallMessage) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(postCallMessage);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Emits one billboard message then completes.
     */
    public Observable<XMBillboardMessage> getBillboardMessage() throws XMContextException {
        assertXMContext();

        return Observable.create(emitter ->
                mXmContext.get().jniGetBillboardMessage(
                        (billboardMessage) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onNext(billboardMessage);
                                emitter.onComplete();
                            }
                        },
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * The success callback is the emitter's onSuccess method reference itself, so there is no
     * disposal check on that path; only the error path checks isDisposed.
     */
    public Single<ActiveCall> initiateCall(User user) throws XMContextException {
        assertXMContext();

        return Single.create(emitter ->
                mXmContext.get().initiateCall(user,
                        emitter::onSuccess,
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                    emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * conf is forwarded unchanged; the resulting ActiveCall is delivered through onSuccess as in
     * initiateCall.
     */
    public Single<ActiveCall> joinMeeting(String conf) throws XMContextException {
        assertXMContext();
        return Single.create(emitter ->
                mXmContext.get().joinMeeting(conf,
                        emitter::onSuccess,
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Delivers the meeting for conf through onSuccess, with a disposal-checked error path.
     */
    public Single<XMMeeting> getMeeting(String conf) throws XMContextException {
        assertXMContext();
        return Single.create(emitter ->
                mXmContext.get().getMeeting(conf,
                        emitter::onSuccess,
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Two ways to set codec preference: this one passes a typed list, setPreferredCodec passes a
     * single string to a different native entry point.
     */
    public void setPreferredCodecs(ArrayList<VideoCodecType> preferredCodecs) throws XMContextException {
        assertXMContext();
        mXmContext.get().setPreferredCodecs(preferredCodecs);
    }

    /**
     * The string goes straight to the native setter without any parsing or validation here.
     */
    public void setPreferredCodec(String preferredCodecsString) throws XMContextException {
        assertXMContext();
        mXmContext.get().nativeSetPreferredCodec(preferredCodecsString);
    }

    /**
     * Returned synchronously, in whatever order the native call provides.
     */
    public ArrayList<VideoCodecType> getSupportedVideoCodecs() throws XMContextException {
        assertXMContext();
        return mXmContext.get().nativeGetSupportedVideoCodecs();
    }

    /**
     * Fire-and-forget: success does nothing and failures are only logged, so callers get no signal
     * of either outcome.
     */
    public void checkForIncomingCalls() throws XMContextException {
        assertXMContext();
        mXmContext.get().checkIncomingCalls(
                () -> {},
                (libError) -> {
                    Timber.e(convertToLogString(libError));
                });
    }

    /**
     * Returns null, after logging, when no observer exists, which is the case until initXMContext
     * has created one; callers must check for null before subscribing.
     */
    public PublishSubject<ActiveCall> onIncomingCallPublishSubject() {
        if (mXmContextObserver == null) {
            Timber.wtf("Error! mXmContextObserver is null!");
            return null;
        }

        return mXmContextObserver.getNewActiveCallPublishSubject();
    }

    /**
     * Same null rule as onIncomingCallPublishSubject; the subject emits a Reason each time the
     * observer reports an invalid session.
     */
    public PublishSubject<XMContextObserver.Reason> onSessionInvalidatedPublishSubject() {
        if (mXmContextObserver == null) {
            Timber.wtf("Error! mXmContextObserver is null!");
            return null;
        }

        return mXmContextObserver.getSessionNotValidPublishSubject();
    }

    /**
     * Same null rule; gives access to licensing updates pushed through the observer rather than
     * fetched by refreshDomainUserLicensing.
     */
    public PublishSubject<XMDomainUserLicensing> onDomainUserLicensingPublishSubject() {
        if (mXmContextObserver == null) {
            Timber.wtf("Error! mXmContextObserver is null!");
            return null;
        }

        return mXmContextObserver.getDomainUserLicensingPublishSubject();
    }

    /**
     * Same null rule; lets listeners receive token pairs as LoginResponse values from the
     * observer.
     */
    public PublishSubject<LoginResponse> onTokensPublishSubject() {
        if (mXmContextObserver == null) {
            Timber.wtf("Error! mXmContextObserver is null!");
            return null;
        }

        return mXmContextObserver.getTokensPublishSubject();
    }

    /**
     * Does nothing when the context is absent or already disposed, so calling it twice is
     * harmless.
     */
    public void dispose() {
        Timber.i("Dispose context");
        // The context is disposed before the observer and only then is the field emptied, so
        // isXMContextPresent turns false only after native teardown has been requested.
        if (mXmContext.isPresent() && !mXmContext.get().isDisposed()) {

            mXmContext.get().dispose();

            if (mXmContextObserver != null) {
                mXmContextObserver.dispose();
            }

            // Emptying the Optional is what allows a later initXMContext to build a new context
            // and register a new observer.
            mXmContext = Optional.empty();

            mAudioDeviceModule = null;
        }
    }

    /**
     * Guard used by nearly every operation: an absent context throws XMContextException and a
     * present but disposed one throws XMContextDisposedException, letting callers tell the two
     * cases apart.
     */
    private void assertXMContext() throws XMContextException {
        if (!mXmContext.isPresent()) {
            throw new XMContextException();
        } else if (mXmContext.get().isDisposed()) {
            throw new XMContextDisposedException();
        }
    }

    /**
     * Reports presence only, without checking disposal; assertXMContext is the stricter test.
     */
    public boolean isXmContextPresent() {
        return mXmContext.isPresent();
    }

    /**
     * Each licensing getter fetches a fresh licensing object, reads one value into a local and
     * disposes the object before returning; the read must come before dispose.
     */
    public boolean isDomainActive() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isDomainActive = xmDomainLicensing.isDomainActive();
        // Disposed right after the value is copied out, so no licensing object outlives the call.
        xmDomainLicensing.dispose();

        return isDomainActive;
    }

    public boolean isProfessionalEdition() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isProfessionalEdition = xmDomainLicensing.getIsProfessionalEdition();
        xmDomainLicensing.dispose();

        return isProfessionalEdition;
    }

    public boolean isProfessionalPlusEdition() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isProfessionalPlusEdition = xmDomainLicensing.getIsProfessionalPlusEdition();
        xmDomainLicensing.dispose();

        return isProfessionalPlusEdition;
    }

    public boolean isEnterpriseEdition() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isEnterpriseEdition = xmDomainLicensing.getIsEnterpriseEdition();
        xmDomainLicensing.dispose();

        return isEnterpriseEdition;
    }

    public boolean isCommercialStatusTrial() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isStatusTrial = xmDomainLicensing.isCommercialStatusTrial();
        xmDomainLicensing.dispose();

        return isStatusTrial;
    }

    public boolean isCommercialStatusPaying() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isStatusPaying = xmDomainLicensing.isCommercialStatusPaying();
        xmDomainLicensing.dispose();

        return isStatusPaying;
    }

    public boolean isCommercialStatusCancelled() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isStatusCancelled = xmDomainLicensing.isCommercialStatusCancelled();
        xmDomainLicensing.dispose();

        return isStatusCancelled;
    }

    public boolean hasLicensingExpired() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean hasExpired = xmDomainLicensing.hasLicensingExpired();
        xmDomainLicensing.dispose();

        return hasExpired;
    }

    /**
     * Needs both the domain-level and the per-user licensing objects; both are fetched, used and
     * disposed within this call.
     */
    public boolean canCreateCallLinks() throws XMContextException {
        assertXMContext();

        XMDomainUserLicensing xmDomainUserLicensing = mXmContext.get().jniGetDomainUserLicensing();
        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        // Both flags must be true; with call links disabled for the domain the && short-circuits
        // and the user flag is never read, but both objects are still disposed below.
        boolean canCreate = xmDomainLicensing.isCallLinksEnabled() && xmDomainUserLicensing.isAbleToCreateCallLinks();
        xmDomainLicensing.dispose();
        xmDomainUserLicensing.dispose();

        return canCreate;
    }

    public boolean hasVerifiedEmail() throws XMContextException {
        assertXMContext();

        XMDomainUserLicensing xmDomainUserLicensing = mXmContext.get().jniGetDomainUserLicensing();
        boolean hasVerifiedEmail = xmDomainUserLicensing.hasVerifiedEmail();
        xmDomainUserLicensing.dispose();

        return hasVerifiedEmail;
    }

    /**
     * Returned exactly as the licensing object reports it; no range check or default is applied
     * here.
     */
    public int getCallParticipantLimit() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        int participantLimit = xmDomainLicensing.getParticipantLimit();
        xmDomainLicensing.dispose();

        return participantLimit;
    }

    public int getCallLinkQuota() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        int callLinkQuota = xmDomainLicensing.getCallLinkQuota();
        xmDomainLicensing.dispose();

        return callLinkQuota;
    }

    public boolean isPersonalContactsEnabled() throws XMContextException {
        assertXMContext();

        XMDomainUserLicensing xmDomainUserLicensing = mXmContext.get().jniGetDomainUserLicensing();
        boolean isEnabled = xmDomainUserLicensing.hasPersonalContactsEnabled();
        xmDomainUserLicensing.dispose();

        return isEnabled;
    }

    /**
     * Returns the user straight from the context with no null handling; whether one exists depends
     * on login state.
     */
    public User getLoggedInUser() throws XMContextException {
        assertXMContext();

        return mXmContext.get().getLoggedInUser();
    }

    /**
     * Static and independent of any context; works before initXMContext.
     */
    public static boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, such as services missing or needing an update, yields
        // false.
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * Connection is requested on the current context; isWebsocketConnected reports the outcome.
     */
    public void connectWebsocket() throws XMContextException {
        assertXMContext();

        mXmContext.get().connectWebsocket();
    }

    public void disconnectWebsocket() throws XMContextException {
        assertXMContext();

        mXmContext.get().disconnectWebsocket();
    }

    /**
     * Reads the native state synchronously each time it is called, so the result can change
     * between calls.
     */
    public boolean isWebsocketConnected() throws XMContextException {
        assertXMContext();

        return mXmContext.get().nativeIsWebsocketConnected();
    }

    // MARK: - WebRTC
    public XMContext getXMContext() throws XMContextException {
        // Exposes the raw context for WebRTC code after the usual presence and disposal checks.
        assertXMContext();

        return mXmContext.get();
    }

    /**
     * The hardware echo canceler setting is read when the module is built, so a changed setting
     * applies only to a module created after the next stopWebRTC.
     */
    private JavaAudioDeviceModule createJavaAudioDevice(Context context) {
        return JavaAudioDeviceModule.builder(context)
                .setUseHardwareAcousticEchoCanceler(mApplicationSettingsPreferences.getUseHardwareAcousticEchoCanceler())
                .createAudioDeviceModule();
    }

    /**
     * Null until startWebRTC has run.
     */
    public EglBase getEglBase() {
        return mEglBase;
    }

    /**
     * Must be called before stopWebRTC, which releases the audio module created here; it also
     * depends on mApplicationContext having been set by initXMContext.
     */
    public void startWebRTC() throws XMContextException {
        assertXMContext();

        // An existing module is reused, so repeated starts without a stop share one audio module.
        if (mAudioDeviceModule == null) {
            mAudioDeviceModule = createJavaAudioDevice(mApplicationContext);
        }

        // A new EglBase is created on every call and replaces the field.
        mEglBase = EglBase.create();

        // The native side gets the module's native pointer rather than the Java object, which is
        // why the Java module is kept in a field until stopWebRTC releases it.
        mXmContext.get().startWebRTC(mApplicationContext, mEglBase, mAudioDeviceModule.getNativeAudioDeviceModulePointer());
    }

    /**
     * isInactive is forwarded to the native stop unchanged.
     */
    public void stopWebRTC(boolean isInactive) throws XMContextException {
        assertXMContext();

        mXmContext.get().stopWebRTC(isInactive);

        // Release runs after the native stop, and the field is then cleared so the next
        // startWebRTC builds a fresh module.
        mAudioDeviceModule.release();
        mAudioDeviceModule = null;
    }

    /**
     * Delivers the config through onSuccess directly, with the usual disposal-checked error path.
     */
    public Single<XMCallLinkConfig> getCallLinkConfig() throws XMContextException {
        assertXMContext();

        return Single.create(emitter ->
                mXmContext.get().jniGetCallLinkConfig(
                        emitter::onSuccess,
                        (error) -> {
                            if (!emitter.isDisposed()) {
                                emitter.onError(convertXMLibErrorToJavaException(error));
                            }
                        }));
    }

    /**
     * Starts native polling; stopPollIncomingCall is the matching call to end it.
     */
    public void startPollIncomingCall() throws XMContextException {
        assertXMContext();

        mXmContext.get().startPollIncomingCalls();
    }

    /**
     * Stops the polling started by startPollIncomingCall on the current context.
     */
    public void stopPollIncomingCall() throws XMContextException {
        assertXMContext();

        mXmContext.get().stopPollIncomingCalls();
    }

    /**
     * Follows the fetch, read, dispose pattern of the other licensing getters.
     */
    public boolean isBillboardEnabled() throws XMContextException {
        assertXMContext();

        XMDomainLicensing xmDomainLicensing = mXmContext.get().jniGetDomainLicensing();
        boolean isBillboardEnabled = xmDomainLicensing.isBillBoardEnabled();
        xmDomainLicensing.dispose();

        return isBillboardEnabled;
    }


    /**
     * method is forwarded as an int to the native trigger; there is no success callback and only
     * errors are logged.
     */
    public void triggerIncomingCall(int method) {
        mXmContext.get().nativeTriggerIncomingCall(method, error -> {
            Timber.wtf(convertToLogString(error));
        });
    }
}
