/*
 * Keeps the live ActiveCall objects indexed by native handle and remembers the handle added most
 * recently, so a call can be found from its handle alone.
 */
package com.selvivex.xmandroid;

import android.util.LongSparseArray;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;

public class ActiveCallContext {
    private long latestActiveCallHandle;
    private final LongSparseArray<ActiveCall> mActiveCalls = new LongSparseArray<>();

    public void addActiveCall(ActiveCall call) {
        latestActiveCallHandle = call.getNativeHandle();
        mActiveCalls.put(call.getNativeHandle(), call);
    }

    public void removeActiveCall(ActiveCall call) {
        mActiveCalls.remove(call.getNativeHandle());
    }

    public ActiveCall getActiveCall(long callHandle) {
        return mActiveCalls.get(callHandle);
    }

    /**
     * Returns null once that call has been removed, or before any add, unless a call with handle 0
     * is stored.
     */
    public ActiveCall getLatestActiveCall() {
        return getActiveCall(latestActiveCallHandle);
    }
}
