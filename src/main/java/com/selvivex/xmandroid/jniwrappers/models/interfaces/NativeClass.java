package com.selvivex.xmandroid.jniwrappers.models.interfaces;

import io.reactivex.rxjava3.disposables.Disposable;

import timber.log.Timber;

public abstract class NativeClass implements Disposable {
    /**
     * This sentinel means "no native object held". Any handle equal to it is treated as already
     * disposed.
     */
    private static final long DISPOSED = 0xFFFFFFFFDEADBEEFL;

    /**
     * A new instance starts out disposed until a subclass stores a real handle.
     */
    protected long mNativeHandle = DISPOSED;

    @Override
    public void dispose() {
        // The guard lets disposeNativeObject run only once per held handle. A second dispose just
        // logs an error.
        if (mNativeHandle != DISPOSED) {
            disposeNativeObject();
            mNativeHandle = DISPOSED;
        } else {
            Timber.e("Pointer already disposed");
        }
    }

    @Override
    public boolean isDisposed() {
        return mNativeHandle == DISPOSED;
    }

    public void updatePointer(NativeClass newOne) {
        // The current native object is released before the handle is taken over. newOne gives up
        // its field, so only this object then holds the handle.
        dispose();
        mNativeHandle = newOne.mNativeHandle;
        newOne.mNativeHandle = DISPOSED;
    }

    public long getNativePointer() {
        return mNativeHandle;
    }

    protected abstract void disposeNativeObject();
}
