package com.selvivex.xmandroid.helpers

import androidx.lifecycle.MutableLiveData

/**
 * Helper method to set the initial value for a `MutableLiveData` object.
 */
fun <T> MutableLiveData<T>.default_(initialValue: T) = apply { setValue(initialValue) }
