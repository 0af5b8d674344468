/*
 * Models the state of a call as twelve boolean flags and derives from them whether it is
 * connecting, connected or finished. Factories give an unknown, a connecting or a connected state,
 * and setConnecting and setConnected change several flags together. The state can cross Android
 * Parcel boundaries: writeToParcel writes one byte per flag in a fixed sequence and the Parcel
 * constructor reads them back in the same sequence. toUIString turns the state into a localized
 * message from string resources.
 */
package com.selvivex.xmandroid.jniwrappers.models.states;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selvivex.xmandroid.R;

public class ActiveCallState implements Parcelable {
    private boolean waitingForAccept;
    private boolean iceGathering;
    private boolean connecting;
    private boolean connected;
    private boolean concluded;
    private boolean failed;
    private boolean abandoned;
    private boolean aborted;
    private boolean denied;
    private boolean busy;
    private boolean answeredOnOtherDevice;
    /**
     * Set only by the single-argument constructor, which CreateActiveCallStateUnknown uses, or
     * when read from a Parcel.
     */
    private boolean unknown;

    private ActiveCallState(boolean waitingForAccept, boolean iceGathering, boolean connecting, boolean connected,
                            boolean concluded, boolean failed, boolean abandoned, boolean aborted, boolean denied,
                            boolean busy) {
        this.waitingForAccept = waitingForAccept;
        this.iceGathering = iceGathering;
        this.connecting = connecting;
        this.connected = connected;
        this.concluded = concluded;
        this.failed = failed;
        this.abandoned = abandoned;
        this.aborted = aborted;
        this.denied = denied;
        this.busy = busy;
    }

    private ActiveCallState(boolean unknown) {
        this.unknown = unknown;
    }

    private ActiveCallState() {
    }

    /**
     * Reads thirteen bytes in exactly the order writeToParcel writes them, including the second
     * busy byte at the end; any byte other than 0 counts as true. Changing either side alone would
     * shift every following flag.
     */
    protected ActiveCallState(Parcel in) {
        waitingForAccept = in.readByte() != 0;
        iceGathering = in.readByte() != 0;
        connecting = in.readByte() != 0;
        connected = in.readByte() != 0;
        concluded = in.readByte() != 0;
        failed = in.readByte() != 0;
        abandoned = in.readByte() != 0;
        aborted = in.readByte() != 0;
        denied = in.readByte() != 0;
        busy = in.readByte() != 0;
        answeredOnOtherDevice = in.readByte() != 0;
        unknown = in.readByte() != 0;
        busy = in.readByte() != 0;
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected Parcel constructor.
     */
    public static final Creator<ActiveCallState> CREATOR = new Creator<ActiveCallState>() {
        @Override
        public ActiveCallState createFromParcel(Parcel in) {
            return new ActiveCallState(in);
        }

        @Override
        public ActiveCallState[] newArray(int size) {
            return new ActiveCallState[size];
        }
    };

    /**
     * Yields a state whose only true flag is unknown, so isConnecting, isConnected and isFinished
     * all return false.
     */
    public static final ActiveCallState CreateActiveCallStateUnknown() {
        return new ActiveCallState(true);
    }

    /**
     * Sets waitingForAccept and connecting; with no finished flag set, isConnecting returns true,
     * isConnected false, and toUIString shows the waiting message.
     */
    public static final ActiveCallState CreateActiveCallStateConnecting() {
        ActiveCallState newState = new ActiveCallState();
        newState.setConnecting(true);
        return newState;
    }

    /**
     * Starts all-false and applies setConnected, leaving connected as the only true flag, so
     * isConnected returns true.
     */
    public static final ActiveCallState CreateActiveCallStateConnected() {
        ActiveCallState newState = new ActiveCallState();
        newState.setConnected();
        return newState;
    }

    /**
     * One value drives both flags, so passing false clears waitingForAccept and connecting
     * together.
     */
    private void setConnecting(boolean connecting) {
        this.waitingForAccept = connecting;
        this.connecting = connecting;
    }

    /**
     * This clears the waiting, connecting and terminal flags, except busy, and sets the connected
     * flag. The busy and iceGathering flags are left untouched, so a busy state still reports finished.
     */
    private void setConnected() {
        setConnecting(false);
        connected = true;
        denied = false;
        aborted = false;
        abandoned = false;
        failed = false;
        concluded = false;
    }

    public boolean isWaitingForAccept() {
        return waitingForAccept;
    }

    public boolean isIceGathering() {
        return iceGathering;
    }

    public boolean isConcluded() {
        return concluded;
    }

    public boolean isFailed() {
        return failed;
    }

    public boolean isAbandoned() {
        return abandoned;
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isDenied() {
        return denied;
    }

    public boolean isUnknown() {
        return unknown;
    }

    /**
     * iceGathering, answeredOnOtherDevice and unknown never count toward finished.
     */
    public boolean isFinished() {
        return concluded || failed || abandoned || aborted || denied || busy;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Reads the connected flag directly; the finished flags matter only through isConnecting,
     * which returns false once any of them is set.
     */
    public boolean isConnected() {
        return !isConnecting() && connected;
    }

    public boolean isAnsweredOnOtherDevice() {
        return answeredOnOtherDevice;
    }

    /**
     * A finished flag overrides waiting or connecting: with connecting and denied both true, this
     * returns false.
     */
    public boolean isConnecting() {
        return ((waitingForAccept || connecting) && !isFinished());
    }

    @Override
    public String toString() {
        return "ActiveCallState{" +
                "waitingForAccept=" + waitingForAccept +
                ", iceGathering=" + iceGathering +
                ", connecting=" + connecting +
                ", connected=" + connected +
                ", concluded=" + concluded +
                ", failed=" + failed +
                ", abandoned=" + abandoned +
                ", aborted=" + aborted +
                ", denied=" + denied +
                ", busy=" + busy +
                ", answeredOnOtherDevice=" + answeredOnOtherDevice +
                ", unknown=" + unknown +
                ", busy=" + busy +
                '}';
    }

    /**
     * Waiting for accept is checked first and wins over everything; otherwise concluded, then
     * connecting, then denied pick the message. Any other state, such as connected or unknown,
     * yields an empty string.
     */
    public String toUIString(Context context) {
        if (isWaitingForAccept()) return context.getString(R.string.call_state_waiting_for_user_to_accept);
        else {
            if (isConcluded()) return context.getString(R.string.call_state_call_ended);
            else if (isConnecting()) return context.getString(R.string.call_state_connecting);
            else if (isDenied()) return context.getString(R.string.call_state_user_is_busy);
        }

        return "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one byte per flag, 1 for true and 0 for false, thirteen in all; the order must stay
     * in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (waitingForAccept ? 1 : 0));
        dest.writeByte((byte) (iceGathering ? 1 : 0));
        dest.writeByte((byte) (connecting ? 1 : 0));
        dest.writeByte((byte) (connected ? 1 : 0));
        dest.writeByte((byte) (concluded ? 1 : 0));
        dest.writeByte((byte) (failed ? 1 : 0));
        dest.writeByte((byte) (abandoned ? 1 : 0));
        dest.writeByte((byte) (aborted ? 1 : 0));
        dest.writeByte((byte) (denied ? 1 : 0));
        dest.writeByte((byte) (busy ? 1 : 0));
        dest.writeByte((byte) (answeredOnOtherDevice ? 1 : 0));
        dest.writeByte((byte) (unknown ? 1 : 0));
        dest.writeByte((byte) (busy ? 1 : 0));
    }
}
