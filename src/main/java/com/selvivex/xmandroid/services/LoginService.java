/*
 * Runs login, logout and context set-up as a started service. onStartCommand hands each Action to
 * one daemon thread, handle dispatches it, and the helpers block on the wrapper's Rx calls with a
 * 60-second timeout before broadcasting the outcome. prepareContext must run before any server
 * call. onLoggedIn then wires up subscriptions, device data and call polling, and logOut and
 * tearDown undo that set-up. Static fields hold the subscriptions, the last server, the last hub
 * observer and a queued call id; they outlive service instances and are used from the executor
 * thread, where the session-invalidated handler re-posts its logout.
 */
package com.selvivex.xmandroid.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.selvivex.xmandroid.BuildConfig;
import com.selvivex.xmandroid.SelviVexApp;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.api.XMErrorException;
import com.selvivex.xmandroid.domain.models.LoginModel;
import com.selvivex.xmandroid.domain.models.LoginStatus;
import com.selvivex.xmandroid.domain.usecases.LoginUseCase;
import com.selvivex.xmandroid.injection.components.AppComponent;
import com.selvivex.xmandroid.injection.components.XMContextComponent;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.models.DeviceInfo;
import com.selvivex.xmandroid.models.LoginResponse;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.ConnectionServerFactory;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Does login, logout and the context set-up behind them. Each start intent names an Action under
 * "Action" and is handled, in arrival order, on one background thread shared by all instances.
 * Results go out as app-internal broadcasts: "LoginServiceNotification" {LoginSuccess,
 * ErrorObject (XMErrorException)}, "AuthMehtodsNotification" {IsFederatedLogin, ResponseMessage,
 * empty on success}, "InitiateFederated" {FederatedUrl} and "LogoutServiceNotification"
 * {LoginSuccess, ErrorObject}. The login status is published through LoginUseCase.
 */
public class LoginService extends Service {
    /**
     * handle reads PASSWORD for LOG_IN, SINGLE_USE_CODE for SINGLE_USE_LOGIN, and EMAIL for
     * ASK_FOR_LOGIN_METHODS and FEDERATED_LOGIN. LOG_IN takes the email from the stored
     * preferences, not from EMAIL.
     */
    public static final String ACTION = "Action";
    public static final String EMAIL = "Email";
    public static final String PASSWORD = "Password";
    public static final String SINGLE_USE_CODE = "SingleUseCode";
    public static final String CALL_ID = "CallId";

    /**
     * Receivers filter on these exact strings, so they should use the constants instead of
     * retyping the values.
     */
    public static final String LOGIN_NOTIFICATION = "LoginServiceNotification";
    public static final String AUTH_METHODS_NOTIFICATION = "AuthMehtodsNotification";
    public static final String INITIATE_FEDERATED_NOTIFICATION = "InitiateFederated";
    public static final String LOGOUT_NOTIFICATION = "LogoutServiceNotification";

    /**
     * Applies to every blocking server call; a call that hangs fails with a timeout, which toError
     * turns into an XMErrorException with code 0.
     */
    private static final long TIMEOUT_SECONDS = 60;
    /**
     * Marks that no incoming call is queued.
     */
    private static final int NO_CALL = -1;
    /**
     * One thread runs the actions in order. For example, a LOG_OUT sent during a LOG_IN waits
     * until that login ends or times out. A daemon thread does not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LoginService");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Lives as long as the logged-in context: session, token and incoming call subscriptions.
     */
    private static final CompositeDisposable sSubscriptions = new CompositeDisposable();
    /**
     * Set by QUEUE_INCOMING_CALL and consumed once by the next successful onLoggedIn. Example: 42
     * is queued, the login succeeds, call 42 is triggered and the value goes back to -1.
     */
    private static int sQueuedCallId = NO_CALL;
    /**
     * The server the current context was built for; set to null by tearDown.
     */
    private static String sServer;
    /**
     * The observer last registered with the context. It is set to null whenever the context is
     * disposed or rebuilt, so prepareContext registers again.
     */
    private static XMHubConnectionObserver sHubObserver;

    public enum Action {
        LOG_IN, REMEMBER_ME_LOGIN, SINGLE_USE_LOGIN, ASK_FOR_LOGIN_METHODS, FEDERATED_LOGIN,
        LOG_OUT, FORCE_LOG_OUT, TEAR_DOWN, QUEUE_INCOMING_CALL
    }

    public static void scheduleLoginServiceJob(Context context, Action action) {
        scheduleLoginServiceJob(context, action, NO_CALL);
    }

    /**
     * Puts only the action and call id on the intent. It suits actions that need no string extras,
     * such as REMEMBER_ME_LOGIN, LOG_OUT, TEAR_DOWN or QUEUE_INCOMING_CALL.
     */
    public static void scheduleLoginServiceJob(Context context, Action action, int callId) {
        Intent intent = new Intent(context, LoginService.class);
        intent.putExtra(ACTION, action);
        intent.putExtra(CALL_ID, callId);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing action stops this start id at once, without queuing any work.
        Action action = intent == null ? null : (Action) intent.getSerializableExtra(ACTION);
        if (action == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Read on the main thread and captured, so the worker never touches the service object.
        SelviVexApp app = (SelviVexApp) getApplication();
        EXECUTOR.execute(() -> {
            try {
                handle(app, action, intent);
            } catch (RuntimeException e) {
                Timber.e(e, "LoginService %s failed", action);
            }
            // stopSelf(startId) stops the service only when this is the latest start it received,
            // so a finished earlier job does not end one that is still queued.
            stopSelf(startId);
        });
        // If the process is killed, the system does not restart the service for pending starts.
        return START_NOT_STICKY;
    }

    private static void handle(SelviVexApp app, Action action, Intent intent) {
        Timber.i("handle %s", action);
        AppComponent component = app.getComponent();
        XMContextWrapper wrapper = component.getXMContextWrapper();
        ApplicationSharedPreferences prefs = component.getSharedPreferencesService();
        switch (action) {
            case LOG_IN:
                logIn(app, () -> wrapper.login(prefs.getEmail(), intent.getStringExtra(PASSWORD)));
                break;
            case SINGLE_USE_LOGIN:
                logIn(app, () -> wrapper.singleUseCodeLogin(intent.getStringExtra(SINGLE_USE_CODE)));
                break;
            case REMEMBER_ME_LOGIN:
                // An existing session skips the server call; onLoggedIn(null) re-runs the set-up
                // and keeps the stored tokens.
                if (wrapper.isLoggedIn()) {
                    onLoggedIn(app, null);
                    break;
                }
                // Prefers the refresh token and falls back to the login token. When both are empty
                // the service reports LoggedOut without contacting the server.
                String token = prefs.getRefreshToken().isEmpty() ? prefs.getLogInToken() : prefs.getRefreshToken();
                if (token.isEmpty()) {
                    setStatus(app, LoginStatus.LoggedOut);
                    broadcast(app, new Intent(LOGIN_NOTIFICATION).putExtra("LoginSuccess", false));
                    break;
                }
                logIn(app, () -> wrapper.rememberMeLogin(prefs.getEmail(), token));
                break;
            // The result is always broadcast and the login status is never changed. On failure,
            // IsFederatedLogin is false and the message falls back to the error's toString when it
            // is null or empty.
            case ASK_FOR_LOGIN_METHODS: {
                Intent result = new Intent(AUTH_METHODS_NOTIFICATION);
                try {
                    prepareContext(app);
                    boolean federated = wrapper.isFederatedLogin(intent.getStringExtra(EMAIL))
                            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingFirst();
                    result.putExtra("IsFederatedLogin", federated).putExtra("ResponseMessage", "");
                } catch (Exception e) {
                    XMErrorException error = toError(e);
                    Timber.w("Login method lookup failed: %s", error);
                    String message = error.getErrorMessage();
                    result.putExtra("IsFederatedLogin", false)
                            .putExtra("ResponseMessage", message == null || message.isEmpty() ? error.toString() : message);
                }
                broadcast(app, result);
                break;
            }
            // Success only broadcasts the URL. Failure goes through onLoginFailed, so receivers
            // get LOGIN_NOTIFICATION instead of INITIATE_FEDERATED_NOTIFICATION.
            case FEDERATED_LOGIN:
                try {
                    prepareContext(app);
                    String url = wrapper.initiateFederatedLogin(intent.getStringExtra(EMAIL))
                            .timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingFirst();
                    broadcast(app, new Intent(INITIATE_FEDERATED_NOTIFICATION).putExtra("FederatedUrl", url));
                } catch (Exception e) {
                    onLoginFailed(app, toError(e));
                }
                break;
            case LOG_OUT:
                logOut(app, false);
                break;
            case FORCE_LOG_OUT:
                logOut(app, true);
                break;
            case TEAR_DOWN:
                tearDown(app);
                break;
            case QUEUE_INCOMING_CALL:
                // Only stores the id. The call is triggered at the next successful onLoggedIn,
                // even when a session already exists.
                sQueuedCallId = intent.getIntExtra(CALL_ID, NO_CALL);
                break;
        }
    }

    /**
     * Delays the wrapper call until after prepareContext, inside logIn's try block, so errors
     * thrown when building the call and errors from the stream both reach onLoginFailed.
     */
    private interface LoginCall {
        Single<LoginResponse> start() throws XMContextException;
    }

    private static void logIn(SelviVexApp app, LoginCall call) {
        // LoggingIn is published before any work, so observers see it even when prepareContext
        // fails.
        setStatus(app, LoginStatus.LoggingIn);
        try {
            prepareContext(app);
            LoginResponse response = call.start().timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingGet();
            onLoggedIn(app, response);
        } catch (Exception e) {
            onLoginFailed(app, toError(e));
        }
    }

    /**
     * Builds the context for the stored server settings and starts its media engine. A context
     * left from other settings is replaced while nobody is logged in.
     */
    private static void prepareContext(SelviVexApp app) throws XMContextException {
        XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
        String server = ConnectionServerFactory.getServer(app.getComponent().getSharedPreferencesService());
        // A context is rebuilt only while nobody is logged in, a context exists and the server
        // differs from the last one. A logged-in context is never replaced here.
        if (!wrapper.isLoggedIn() && wrapper.isXmContextPresent() && !server.equals(sServer)) {
            wrapper.dispose();
            sHubObserver = null;
            // Clearing the components makes plusXMContextComponent below build a new XMContext
            // component with a new hub observer.
            app.clearActivityComponent();
            app.clearXMContextComponent();
        }
        sServer = server;
        if (!wrapper.isXmContextPresent()) {
            // initXMContext must come before startWebRTC. sHubObserver is reset so the fresh
            // context gets an observer registered.
            wrapper.initXMContext(app.getApplicationContext());
            wrapper.startWebRTC();
            sHubObserver = null;
        }
        // A cleared XMContext component brings a new hub observer, which the context must know.
        XMHubConnectionObserver hubObserver = app.plusXMContextComponent().getXMHubConnectionObserver();
        // Compares by identity, so the observer is registered only when the component handed out a
        // different instance.
        if (hubObserver != sHubObserver) {
            wrapper.setupHubConnectionObserver(hubObserver);
            sHubObserver = hubObserver;
        }
    }

    /**
     * response is null when the context was already logged in.
     */
    private static void onLoggedIn(SelviVexApp app, LoginResponse response) {
        AppComponent component = app.getComponent();
        XMContextWrapper wrapper = component.getXMContextWrapper();
        ApplicationSharedPreferences prefs = component.getSharedPreferencesService();
        // A null response keeps the tokens already stored.
        if (response != null) {
            prefs.putLogInToken(response.getLoginToken());
            prefs.putRefreshToken(response.getRefreshToken());
        }
        try {
            // The steps run in order: store the user, subscribe, send device data, start polling,
            // then trigger any queued call after polling has started. Any XMContextException tears
            // the context down, so no half-set-up session is left.
            prefs.putLoggedInUser(wrapper.getLoggedInUser());
            subscribe(app, wrapper);
            updateDeviceData(wrapper, prefs);
            wrapper.startPollIncomingCall();
            if (sQueuedCallId != NO_CALL) {
                wrapper.triggerIncomingCall(sQueuedCallId);
                sQueuedCallId = NO_CALL;
            }
        } catch (XMContextException e) {
            Timber.e(e, "Set-up after login failed");
            tearDown(app);
            onLoginFailed(app, toError(e));
            return;
        }
        // LoggedIn and success are announced only after every set-up step has passed.
        setStatus(app, LoginStatus.LoggedIn);
        broadcast(app, new Intent(LOGIN_NOTIFICATION).putExtra("LoginSuccess", true));
    }

    /** This device as the server knows it: the stored push token, the app's brand and whether it is a pair of smart glasses. */
    public static DeviceInfo deviceInfo(ApplicationSharedPreferences prefs) {
        // The manufacturer is lowercased with Locale.ROOT, so the substring match does not depend
        // on the device language.
        return new DeviceInfo(prefs.getFirebaseToken(), BuildConfig.FLAVOR_brand,
                Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("tellatec"));
    }

    /** Registers this device's data, with the stored push token, with the server. */
    public static void updateDeviceData(XMContextWrapper wrapper, ApplicationSharedPreferences prefs) throws XMContextException {
        // Nothing waits on this result and the subscription is not kept in sSubscriptions, so
        // tearDown does not cancel it. A failure is only logged.
        wrapper.updateDeviceData(deviceInfo(prefs))
                .subscribe(() -> Timber.i("Device data updated"), e -> Timber.e("Update device data failed: %s", e));
    }

    private static void subscribe(SelviVexApp app, XMContextWrapper wrapper) {
        // Clearing first disposes the previous subscriptions, so a repeated login does not receive
        // each event twice.
        sSubscriptions.clear();
        ApplicationSharedPreferences prefs = app.getComponent().getSharedPreferencesService();
        XMContextComponent contextComponent = app.plusXMContextComponent();
        // A subject that is null is skipped and that stream is simply not observed.
        if (wrapper.onTokensPublishSubject() != null) {
            sSubscriptions.add(wrapper.onTokensPublishSubject().subscribe(tokens -> {
                prefs.putLogInToken(tokens.getLoginToken());
                prefs.putRefreshToken(tokens.getRefreshToken());
            }));
        }
        if (wrapper.onSessionInvalidatedPublishSubject() != null) {
            sSubscriptions.add(wrapper.onSessionInvalidatedPublishSubject().subscribe(reason -> {
                Timber.i("Session invalidated: %s", reason);
                contextComponent.getApplicationNotificationManager().onLoggedOut();
                // logOut blocks, so it is posted to the executor and runs after any action already
                // in progress.
                EXECUTOR.execute(() -> logOut(app, true));
            }));
        }
        if (wrapper.onIncomingCallPublishSubject() != null) {
            // The call is announced as a notification, whether or not a screen is open.
            sSubscriptions.add(wrapper.onIncomingCallPublishSubject().subscribe(call -> {
                // The call is recorded in the active-call context before its notification, with
                // flags for a multi-party call and for a meeting.
                contextComponent.getActiveCallContext().addActiveCall(call);
                ApplicationNotificationManager notifications = contextComponent.getApplicationNotificationManager();
                notifications.showIncomingCallNotification(notifications.createIncomingCallNotification(
                        call, call.isMPC(), call.getCallType() == ActiveCall.CallType.Meeting));
            }, e -> Timber.e(e, "Incoming call stream failed")));
        }
        // A call the caller gave up on while it rang leaves a missed-call notification for the caller.
        sSubscriptions.add(contextComponent.getXMHubConnectionObserver().getMissedCallPublishSubject().subscribe(
                call -> contextComponent.getApplicationNotificationManager().onMissedCall(call.getInitiator())));
    }

    private static void onLoginFailed(SelviVexApp app, XMErrorException error) {
        Timber.e("Login failed: %s", error);
        setStatus(app, LoginStatus.LoggedOut);
        // XMErrorException is an exception and therefore Serializable, so it travels as the
        // ErrorObject extra.
        broadcast(app, new Intent(LOGIN_NOTIFICATION).putExtra("LoginSuccess", false).putExtra("ErrorObject", error));
    }

    /**
     * A forced logout ends the session locally even when the server cannot be told.
     */
    private static void logOut(SelviVexApp app, boolean force) {
        XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
        try {
            // Blocks for up to 60 seconds. Example: with no network, LOG_OUT broadcasts a failure
            // and keeps the session, while FORCE_LOG_OUT goes on to wipe it locally.
            wrapper.logout().timeout(TIMEOUT_SECONDS, TimeUnit.SECONDS).blockingAwait();
        } catch (Exception e) {
            XMErrorException error = toError(e);
            Timber.e("Logout failed: %s", error);
            // A plain logout goes ahead after a failed server call only when the context already
            // reports no session.
            if (!force && wrapper.isLoggedIn()) {
                broadcast(app, new Intent(LOGOUT_NOTIFICATION).putExtra("LoginSuccess", false).putExtra("ErrorObject", error));
                return;
            }
        }
        ApplicationSharedPreferences prefs = app.getComponent().getSharedPreferencesService();
        // Unlike tearDown alone, this wipes the tokens, so a later REMEMBER_ME_LOGIN finds none
        // and reports LoggedOut.
        prefs.putLogInToken("");
        prefs.putRefreshToken("");
        prefs.putLoggedInUser(null);
        tearDown(app);
        broadcast(app, new Intent(LOGOUT_NOTIFICATION).putExtra("LoginSuccess", true));
    }

    /**
     * Stops polling and disposes the context; the stored tokens stay for the next login.
     */
    private static void tearDown(SelviVexApp app) {
        // Runs after a failed set-up, on TEAR_DOWN and at the end of logOut. dispose is called
        // even when no context exists.
        XMContextWrapper wrapper = app.getComponent().getXMContextWrapper();
        sSubscriptions.clear();
        // Polling is stopped only on an existing context; a failure is logged and the disposal
        // goes ahead.
        if (wrapper.isXmContextPresent()) {
            try {
                wrapper.stopPollIncomingCall();
            } catch (XMContextException e) {
                Timber.w(e);
            }
        }
        wrapper.dispose();
        // Resetting both makes the next prepareContext rebuild the context and register the hub
        // observer again.
        sServer = null;
        sHubObserver = null;
        app.clearActivityComponent();
        app.clearXMContextComponent();
        setStatus(app, LoginStatus.LoggedOut);
    }

    private static void setStatus(SelviVexApp app, LoginStatus status) {
        LoginUseCase useCase = app.getComponent().getLoginUseCase();
        // Called from the executor thread, so status changes are committed in the same order as
        // the actions.
        useCase.commit(new LoginModel(status));
    }

    /**
     * The receivers are registered with RECEIVER_NOT_EXPORTED, so the broadcast stays in this app.
     */
    private static void broadcast(Context context, Intent intent) {
        // Setting the package also keeps other apps' receivers from getting the intent.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Blocking Rx calls wrap checked exceptions in a RuntimeException; the receivers expect an
     * XMErrorException.
     */
    private static XMErrorException toError(Throwable e) {
        // Walks the cause chain to the first XMErrorException, or to the root cause. Example: a
        // RuntimeException wrapping an XMErrorException returns the inner exception unchanged; a
        // bare timeout becomes code 0 with its message, or its toString when it has no message.
        Throwable cause = e;
        while (!(cause instanceof XMErrorException) && cause.getCause() != null) cause = cause.getCause();
        if (cause instanceof XMErrorException) return (XMErrorException) cause;
        return new XMErrorException(0, cause.getMessage() != null ? cause.getMessage() : cause.toString());
    }
}
