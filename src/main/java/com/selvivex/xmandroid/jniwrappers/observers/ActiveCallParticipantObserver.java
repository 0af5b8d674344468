/*
 * Relays participant-level call events to one app listener on the Android main thread. Each public
 * on... method posts a runnable to a main-looper Handler, which reads the listener field when it
 * runs. State changes are split into two callbacks: a rejoin when a finished participant starts
 * connecting again, and a plain state change otherwise. Connection quality scores and protocol
 * types are passed through unchanged, and events that arrive with no listener set are only logged.
 */
package com.selvivex.xmandroid.jniwrappers.observers;

import android.os.Handler;
import android.os.Looper;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.models.states.ActiveCallParticipantState;

import timber.log.Timber;

/**
 * Observer(listener) for active call participant events
 *
 */
public class ActiveCallParticipantObserver extends NativeClass {

    /**
     * Listener notified of participant events on the main thread
     */
    private ActiveCallParticipantListener mActiveCallParticipantListener = null;

    /**
     * Every callback is posted here, so listener methods always run on the main thread, in the
     * order they were posted.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public ActiveCallParticipantObserver() {
        // Native setup runs in the constructor, before a listener can be set, so early events
        // reach a null listener and are only logged.
        jniActiveCallParticipantObserver();
    }

    private native void jniActiveCallParticipantObserver();

    @Override
    protected void disposeNativeObject() {

    }

    public native void jniDisposeActiveCallParticipantObserver();

    /**
     * Sets the central observer
     * @param activeCallParticipantListener
     */
    public void setActiveCallParticipantListener(ActiveCallParticipantListener activeCallParticipantListener) {
        // Read inside each posted runnable, so the listener present when the runnable runs
        // receives the event; passing null turns events into warning logs.
        this.mActiveCallParticipantListener = activeCallParticipantListener;
    }

    /**
     * Interface for the participant state observer
     */
    public interface ActiveCallParticipantListener {

        /**
         * Receives only the new state; the old state is used by onStateChange to choose between
         * this and onParticipantRejoined.
         */
        void onParticipantStateChange(ActiveCallParticipant participant, ActiveCallParticipantState newState);

        void onParticipantRejoined(ActiveCallParticipant activeCallParticipant);

        void onReceived();

        void onNewConnectionQualityScore(ActiveCallParticipant activeCallParticipant, int score);

        void onNewProtocolType(ActiveCallParticipant activeCallParticipant, String proto);
    }


    /**
     * Observer method, updates the observer that the state of a participant has changed.
     * @param participant  participant
     * @param oldStatus    previous state
     * @param newStatus    new state
     */
    public void onStateChange(final ActiveCallParticipant participant, final ActiveCallParticipantState oldStatus, final ActiveCallParticipantState newStatus) {
        // Null states skip dispatch and log an error. A null participant or missing listener only
        // logs a warning.
        mMainHandler.post(() -> {
            if (oldStatus != null && newStatus != null) {
                Timber.d("Change state. [%s]->[%s]", oldStatus.toString(), newStatus.toString());
                if (mActiveCallParticipantListener != null && participant != null) {
                    // A transition out of a finished state into connecting is reported as a rejoin
                    // instead of a state change. For example, finished to connecting calls
                    // onParticipantRejoined, while connecting to finished goes to
                    // onParticipantStateChange with the new state.
                    if (oldStatus.isFinished() && newStatus.isConnecting()) {
                        mActiveCallParticipantListener.onParticipantRejoined(participant);
                    } else {
                        mActiveCallParticipantListener.onParticipantStateChange(participant, newStatus);
                    }
                } else {
                    Timber.w("No call state listener");
                }
            } else {
                Timber.e("Unkown state!");
            }
        });
    }

    /**
     * Observer method, notifies the observer that the started connection was received.
     * @param participant
     */
    public void onReceived(final ActiveCallParticipant participant) {
        mMainHandler.post(() -> {
            // The participant's name is logged only when a participant is given; the listener is
            // then told without any participant argument.
            if (participant != null) {
                Timber.i("Participant [%s] send received call", participant.getCallParticipant().getUser().getName());
            }
            if (mActiveCallParticipantListener != null && participant != null) {
                mActiveCallParticipantListener.onReceived();
            } else {
                Timber.w("No call state listener");
            }
        });
    }

    public void onNewConnectionQualityScore(ActiveCallParticipant activeCallParticipant, int score) {
        mMainHandler.post(() -> {
            if (mActiveCallParticipantListener != null) {
                // The score is forwarded as given, and the participant is not checked for null
                // here.
                mActiveCallParticipantListener.onNewConnectionQualityScore(activeCallParticipant, score);
            } else {
                Timber.w("onNewConnectionQualityScore: No participant listener registered");
            }
        });
    }

    public void onNewProtocolType(ActiveCallParticipant activeCallParticipant, String proto) {
        mMainHandler.post(() -> {
            if (mActiveCallParticipantListener != null) {
                // The protocol string is forwarded unchanged, and a null participant is passed
                // through as is.
                mActiveCallParticipantListener.onNewProtocolType(activeCallParticipant, proto);
            } else {
                Timber.w("onNewProtocolType: No participant listener registered");
            }
        });
    }
}
