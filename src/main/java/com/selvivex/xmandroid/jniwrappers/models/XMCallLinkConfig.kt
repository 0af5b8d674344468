/*
 * Wraps a native call-link configuration behind a handle. Each getter asks native code through JNI
 * for the setting of one field, and disposal is handed to the native side.
 */
package com.selvivex.xmandroid.jniwrappers.models

import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass
import com.selvivex.xmandroid.models.XMBaseEnum

class XMCallLinkConfig(nativePointer: Long) : NativeClass() {
    /**
     * Only NOT_SET overrides the default, so Disabled, Optional and Required all report value 0.
     */
    enum class CallLinkConfigValue(override val value: Int = 0) : XMBaseEnum {
        Disabled,
        Optional,
        Required,
        NOT_SET(Int.MAX_VALUE)
    }

    init {
        // Stores the pointer from the caller as the handle the inherited NativeClass keeps; the
        // external calls below operate on this object.
        mNativeHandle = nativePointer
    }


    override fun disposeNativeObject() {
        jniDispose()
    }
    private external fun jniDispose()
    private external fun jniGetReferenceConfigValue(): CallLinkConfigValue
    private external fun jniGetTopicConfigValue(): CallLinkConfigValue
    private external fun jniGetCompanyNameConfigValue(): CallLinkConfigValue

    fun getReferenceConfigValue(): CallLinkConfigValue = jniGetReferenceConfigValue()
    fun getTopicConfigValue(): CallLinkConfigValue = jniGetTopicConfigValue()
    fun getCompanyNameConfigValue(): CallLinkConfigValue = jniGetCompanyNameConfigValue()
}
