/*
 * Returns a new XMContextObserver on every call, taking no arguments and keeping no state.
 */
package com.selvivex.xmandroid.factories;

import com.selvivex.xmandroid.jniwrappers.observers.XMContextObserver;

public class XMContextObserverFactory {
    public XMContextObserver createXMContextObserver() {
        return new XMContextObserver();
    }
}
