/*
 * Polls, every 3000 ms on its own background thread, whether the device has a usable network
 * transport and, when an XM context is present, whether its websocket is up, reconnecting or
 * closing that socket according to login and call state. start posts run once to the checker
 * thread, and each run reposts itself until stop or forceStop marks the loop Stopped and removes
 * the pending run under the same lock. Each run combines the network state with the websocket
 * result and calls an optional NetworkStatusListener, using the previous run's network state and
 * websocket flag to decide whether to call it. Outside a call with the app in the background, a
 * run ends the loop itself by posting stop to the main thread.
 */
package com.selvivex.xmandroid.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.HandlerThread;

import com.selvivex.xmandroid.SelviVexAppLifecycleHandler;
import com.selvivex.xmandroid.api.XMContextException;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Checks the web socket and internet connectivity regularly.
 *
 * The {@link #run()} method is basically a loop that regularly checks for connection
 * issues.
 *
 * @see #start()
 * @see #stop()
 *
 * This is scheduled via a handler in a separate thread.
 */
public class CheckNetworkInfo implements Runnable {

    /**
     * Number of runs in which a missing websocket is still reported as connected; with 2, the
     * first and second failing runs pass (count 0 to 1, then 1 to 2), and the third reports not
     * connected, unless a connected run resets the count to 0.
     */
    private static final int WEBSOCKET_SETTLE_ITERATIONS = 2;

    @Inject
    ApplicationSettingsPreferences mApplicationSettingsPreferences;
    /**
     * Bound to the main looper; used only to run stop when the loop exits itself in the
     * background.
     */
    private final Handler mMainHander;
    /**
     * Bound to the checker thread's looper, so every run, its reposts and the disconnect posted by
     * stop execute there one at a time.
     */
    private final Handler mHandler;

    private int websocketSettleCount = 0;

    public interface NetworkStatusListener {
        void isConnected();

        void isDisconnected();
    }

    /**
     * State of the checker loop.
     */
    private enum CheckerStatus {
        /**
         * The initial default state if the checker has never been ran or started before.
         */
        Unknown,
        /**
         * Start state.
         */
        Started,
        /**
         * Stop state
         */
        Stopped
    }

    /**
     * Tracks our connectivity state for internet / websocket
     */
    private enum ConnectivityState {

        /**
         * Initial state
         */
        Unknown,

        /**
         * Connected
         */
        Connected,

        /**
         * Not connected
         */
        Disconnected
    }

    private final XMContextWrapper mXMContextWrapper;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Optional; when null, runs still manage the websocket but report to no one.
     */
    private NetworkStatusListener mListener;
    /**
     * True by default; when false, a Connected network alone counts as connected, and the
     * websocket is reconnected only during a call.
     */
    private boolean mWebsocketEnabled = true;
    /**
     * Unknown until the first start; start is ignored only while Started, and stop only while
     * Stopped, so both act from Unknown.
     */
    private CheckerStatus status = CheckerStatus.Unknown;
    /**
     * Together with mLastKnownConnectivityState, this holds the previous run's result, which run
     * compares against to decide whether the listener hears of a change.
     */
    private boolean mWebsocketPreviouslyConnected = false;
    private ConnectivityState mLastKnownConnectivityState = ConnectivityState.Unknown;
    @Inject
    public CheckNetworkInfo(
            final Context context,
            final XMContextWrapper xmContextWrapper,
            final ConnectivityManager connectivityManager
    ) {
        mXMContextWrapper = xmContextWrapper;
        mConnectivityManager = connectivityManager;
        // Each instance starts its own named thread here, so construction alone creates a running
        // looper thread.
        final HandlerThread checkerThread = new HandlerThread("CheckNetworkThread");
        checkerThread.start();
        mHandler = new Handler(checkerThread.getLooper());
        mMainHander = new Handler(context.getMainLooper());
    }

    public void setNetworkStatusListener(final NetworkStatusListener listener) {
        mListener = listener;
    }

    /**
     * Ignored while Started, so repeated calls do not stack extra loops; from Unknown or Stopped
     * it posts one run with no delay.
     */
    public void start() {

        if (status == CheckerStatus.Started) {
            return;
        }
        status = CheckerStatus.Started;
        Timber.i("Start");
        mHandler.post(this);
    }

    /**
     * Marks the loop Stopped before removing the pending run, and a run already executing checks
     * the same status under the lock before reposting. The disconnect is posted to the checker
     * thread so it runs after any run in progress there, and only if a context is present and the
     * socket is up.
     */
    public void stop() {

        if (status == CheckerStatus.Stopped) {
            return;
        }
        status = CheckerStatus.Stopped;
        Timber.i("Stop");
        synchronized (this) {
            mHandler.removeCallbacks(this);
        }
        mWebsocketEnabled = false;
        mHandler.post(() -> {
            try {
                if (mXMContextWrapper != null && mXMContextWrapper.isXmContextPresent() && mXMContextWrapper.isWebsocketConnected()) {
                    mXMContextWrapper.disconnectWebsocket();
                }
            } catch (XMContextException e) {
                Timber.wtf(e);
            }
        });
    }

    /**
     * Force stop the internal loop without disconnecting the websocket.
     */
    public void forceStop() {
        // Unlike stop, it acts even when already Stopped and leaves the websocket as it is; it
        // still clears mWebsocketEnabled, so a later start without setWebsocketEnabled(true) runs
        // the loop without requiring the socket.
        Timber.i("Force stop");
        status = CheckerStatus.Stopped;
        synchronized (this) {
            mHandler.removeCallbacks(this);
        }
        mWebsocketEnabled = false;
    }

    /**
     * While the loop is already Started this only changes the next run; otherwise it also starts
     * the loop, even when enabled is false.
     */
    public void setWebsocketEnabled(final boolean enabled) {
        Timber.i("Enable websocket");
        mWebsocketEnabled = enabled;
        start();
    }

    @Override
    public void run() {

        // Read before any context call, so an exception from the context cannot change the network
        // result.
        ConnectivityState networkState = getNetworkState(mConnectivityManager);

        // Stays false on every path that does not set it: no context, logged out, or an exception
        // from the context.
        boolean isWebsocketConnected = false;
        try {
            if (mXMContextWrapper != null && mXMContextWrapper.isXmContextPresent()) {
                boolean isSocketConnected = mXMContextWrapper.isWebsocketConnected();
                if (mXMContextWrapper.isLoggedIn()) {
                    // either we force the websocket
                    // or we are in a call
                    if ((!isSocketConnected && mWebsocketEnabled) || (!isSocketConnected && CallService.isCurrentlyInCall())) {
                        mXMContextWrapper.connectWebsocket();
                    }
                    if (isSocketConnected) {
                        websocketSettleCount = 0;
                        isWebsocketConnected = true;
                    } else if (mWebsocketEnabled) {
                        if (websocketSettleCount < WEBSOCKET_SETTLE_ITERATIONS) {
                            Timber.i("Skipping WebSocket validation for iteration %d", websocketSettleCount + 1);
                            websocketSettleCount++;
                            isWebsocketConnected = true;
                        } else {
                            Timber.w("WebSocket still not connected after settling period.");
                        }
                    }
                } else {
                    // Logged out: an open socket is closed, and this run reports the websocket as
                    // not connected.
                    if (!mXMContextWrapper.isLoggedIn() && isSocketConnected) {
                        // we are not logged in, disconnect immediately.
                        mXMContextWrapper.disconnectWebsocket();
                    }
                }
            }
        } catch (XMContextException e) {
            Timber.wtf(e);
        }

        // No Connected transport means not connected; otherwise, with websocket mode on the
        // websocket result decides, and with it off the transport alone decides.
        boolean isConnected;
        if (networkState != ConnectivityState.Connected) {
            isConnected = false;
        } else {
            if (mWebsocketEnabled) {
                isConnected = isWebsocketConnected;
            } else {
                isConnected = true;
            }
        }
        if (isConnected) {
            if (mListener != null) {
                // Fires when the previous run had no Connected network or no websocket; for
                // example, two runs in a row with both network and socket up call it on the first
                // run only.
                if (!mLastKnownConnectivityState.equals(ConnectivityState.Connected) || !mWebsocketPreviouslyConnected) {
                    mListener.isConnected();
                }
            }
        } else {
            if (mListener != null) {
                // Fires when the previous run had a Connected network or a websocket, so with the
                // network still up but the socket down it is called again on every run.
                if (mLastKnownConnectivityState.equals(ConnectivityState.Connected) || mWebsocketPreviouslyConnected) {
                    mListener.isDisconnected();
                }
            }
        }

        if (networkState != mLastKnownConnectivityState) {
            Timber.i("Internet connectivity changed from " + mLastKnownConnectivityState + " to " + networkState);
        }

        // Saved after the listener decision, so the next run compares against this run.
        mLastKnownConnectivityState = networkState;
        mWebsocketPreviouslyConnected = isWebsocketConnected;

        // Uses the same lock that stop and forceStop hold for removeCallbacks, so the status check
        // and the repost happen together relative to that removal.
        synchronized (this) {
            if (status == CheckerStatus.Stopped)
                return;
            // Outside a call with the app in the background, the loop ends by posting stop to the
            // main thread, which also disconnects the websocket; otherwise the next run is
            // scheduled 3000 ms later.
            if (!CallService.isCurrentlyInCall() && SelviVexAppLifecycleHandler.get().isBackground() && status != CheckerStatus.Stopped) //skip auto stop when in a call.
                mMainHander.post(this::stop); //safety exit! stop if we are in the background and not in a call
            else
                mHandler.postDelayed(this, 3000);
        }
    }

    /**
     * A null manager gives Unknown, which run still treats as not connected but logs as a separate
     * state.
     */
    private ConnectivityState getNetworkState(ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return ConnectivityState.Unknown;
        }
        final Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return ConnectivityState.Disconnected;
        }
        final NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (networkCapabilities == null) {
            return ConnectivityState.Disconnected;
        }

        // Only the presence of one of these four transports counts; capabilities such as validated
        // internet access are not checked, and any other transport alone gives Disconnected.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return ConnectivityState.Connected;
        } else {
            return ConnectivityState.Disconnected;
        }
    }
}
