/*
 * Returns a new ActiveCallObserver on every call, taking no arguments and keeping no state.
 */
package com.selvivex.xmandroid.factories;

import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;

public class ActiveCallObserverFactory {
    public ActiveCallObserver createActiveCallObserver() {
        return new ActiveCallObserver();
    }
}
