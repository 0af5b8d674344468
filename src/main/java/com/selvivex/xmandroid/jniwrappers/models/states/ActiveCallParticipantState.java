/*
 * Models one call participant's status as eight independent boolean flags and folds them into
 * three derived answers: connecting, finished and connected. Factories build either an all-false
 * state or a joined state, while the public constructor sets every flag directly. toString picks
 * one label by a fixed flag priority, and equals compares all eight flags.
 */
package com.selvivex.xmandroid.jniwrappers.models.states;

public class ActiveCallParticipantState {
    private boolean connecting;
    private boolean failed;
    private boolean pending;
    private boolean hasJoined;
    private boolean denied;
    private boolean left;
    private boolean busy;
    private boolean disconnected;

    /**
     * Leaves every flag false; the two factories start from this and set only what they need.
     */
    private ActiveCallParticipantState() {
    }

    public ActiveCallParticipantState(boolean connecting, boolean failed, boolean pending, boolean hasJoined,
                                      boolean denied, boolean left, boolean busy, boolean disconnected) {
        this.connecting = connecting;
        this.failed = failed;
        this.pending = pending;
        this.hasJoined = hasJoined;
        this.denied = denied;
        this.left = left;
        this.busy = busy;
        this.disconnected = disconnected;
    }

    public static final ActiveCallParticipantState CreateEmptyActiveCallParticipantState() {
        return new ActiveCallParticipantState();
    }

    /**
     * Only hasJoined ends up true; pending and connecting are already false from the private
     * constructor, so toString gives Joined and isConnected gives true.
     */
    public static final ActiveCallParticipantState CreateActiveCallParticipantStateConnected() {
        ActiveCallParticipantState newState = new ActiveCallParticipantState();
        newState.hasJoined = true;
        newState.pending = false;
        newState.connecting = false;
        return newState;
    }

    public boolean isConnecting() {
        return connecting || pending;
    }

    public boolean isFinished() {
        return denied || left || failed || busy;
    }

    /**
     * Neither hasJoined nor disconnected is consulted, so the all-false empty state also counts as
     * connected: isConnecting false, isFinished false, result true.
     */
    public boolean isConnected() {
        return !isConnecting() && !isFinished();
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isLeft() {
        return left;
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    /**
     * Flags are checked in a fixed order and the first true one wins: with connecting and failed
     * both set the label is Checking, even though isFinished is true.
     */
    @Override
    public String toString() {
        if (connecting) return "Checking";
        else if (failed) return "Failed";
        else if (pending) return "Pending";
        else if (hasJoined) return "Joined";
        else if (denied) return "Denied";
        else if (left) return "Left";
        else if (busy) return "busy";
        else if (disconnected) return "disconnected";
        else return "Connected";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActiveCallParticipantState that = (ActiveCallParticipantState) o;
        return connecting == that.connecting &&
                failed == that.failed &&
                pending == that.pending &&
                hasJoined == that.hasJoined &&
                denied == that.denied &&
                left == that.left &&
                busy == that.busy &&
                disconnected == that.disconnected;
    }
}
