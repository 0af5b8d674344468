/*
 * Java handle for a native renderer layer, whose disposal releases the native object through
 * nativeDispose.
 */
package com.selvivex.xmandroid.jniwrappers.renderer;

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;

public class RendererLayer extends NativeClass {

    public RendererLayer() {
        super();
    }

    @Override
    protected void disposeNativeObject() {
        nativeDispose();
    }

    private native void nativeDispose();
}
