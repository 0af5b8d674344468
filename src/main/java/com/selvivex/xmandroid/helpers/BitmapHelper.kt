/*
 * Compresses a bitmap into a file stream on the IO dispatcher and reports the outcome on the main
 * thread through an optional callback. getInstance builds a new helper on every call.
 */
package com.selvivex.xmandroid.helpers

import android.content.Context
import android.graphics.Bitmap
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BitmapHelper private constructor(private val context: Context) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): BitmapHelper {
            return BitmapHelper(context)
        }
    }

    fun compressBitmapAsync(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        outputStream: FileOutputStream,
        callback: Callback<Unit>? = null
    ) {
        // GlobalScope ties this work to no lifecycle, so it keeps running after the caller has
        // gone away.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                bitmap.compress(compressFormat, quality, outputStream)
                // The helper closes the stream after writing, so callers must not use it
                // afterwards.
                outputStream.close()
                // The callback runs in a child coroutine on Main. The Boolean returned by
                // compress() is not checked, so a false return still reports completion.
                callback?.let { launch(Dispatchers.Main) { callback.onComplete(Unit) }  }
            } catch (e: IOException) {
                // Only IOException becomes onError; any other exception escapes the coroutine.
                callback?.let { launch(Dispatchers.Main) { callback.onError(e) } }
            }
        }
    }

    interface Callback<T> {
        fun onComplete(result: T)
        fun onError(error: Throwable)
    }
}
