/*
 * Wraps a native callable that takes and returns nothing: run invokes it through nativeRun, and
 * disposal releases it through nativeDispose.
 */
package com.selvivex.xmandroid.jniwrappers.models;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class VoidStdFunction extends NativeClass {

    @Override
    protected void disposeNativeObject() {
        this.nativeDispose();
    }

    public void run() {
        this.nativeRun();
    }

    private native void nativeDispose();

    private native void nativeRun();
}
