/*
 * Wraps a native meeting object by its handle and exposes its title, which is read through JNI on
 * each call with nothing cached.
 */
package com.selvivex.xmandroid.jniwrappers.models

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass

class XMMeeting(nativePointer: Long) : NativeClass() {
    init {
        mNativeHandle = nativePointer
    }


    override fun disposeNativeObject() {
        jniDispose()
    }
    private external fun jniDispose()
    private external fun jniGetMeetingTitle(): String

    fun getMeetingTitle(): String = jniGetMeetingTitle()
}
