/*
 * Wraps WebRTC and EGL14 calls behind instance methods: it creates EglBase instances from the root
 * EglBase's context and destroys EGL contexts on a given display.
 */
package com.selvivex.xmandroid.webrtcwrappers;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;

import org.webrtc.EglBase;

public class EglBaseFactory {

    private EglBase mRootEglBase;

    public EglBaseFactory(EglBase rootEglBase) {
        mRootEglBase = rootEglBase;
    }

    public EglBase createEglBase() {
        // Each call builds a fresh EglBase on the root's context, and the caller owns the returned
        // instance.
        return EglBase.create(mRootEglBase.getEglBaseContext());
    }

    public EglBase.Context getEglBaseContext(EglBase eglBase) {
        return eglBase.getEglBaseContext();
    }

    public void destroyContext(EGLDisplay display, EGLContext context) {
        EGL14.eglDestroyContext(display, context);
    }
}
