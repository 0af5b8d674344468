/*
 * Small stateless helpers for files in the app's own storage, date-stamped names, and loading an
 * image file into a view.
 */
package com.symbol.zebrahud

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object FileUtil {
    /** The app's external files directory (internal if none), ending in "/". */
    fun getHomeDirectory(context: Context): String =
        (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath + "/"

    fun dirExists(context: Context, path: String): Boolean = File(path).isDirectory

    fun hasWritePermissions(context: Context): Boolean = File(getHomeDirectory(context)).canWrite()

    fun formatDate(pattern: String, timestamp: Long): String =
        SimpleDateFormat(pattern, Locale.US).format(Date(timestamp))

    fun generateTimestampFilename(pattern: String, timestamp: Long): String? = try {
        formatDate(pattern, timestamp)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        null
    }

    /** Returns false, leaving the view unchanged, when the file is missing or not an image. */
    fun loadImageToView(view: ImageView, path: String): Boolean {
        if (!File(path).isFile)
            return false
        val bitmap = BitmapFactory.decodeFile(path) ?: return false
        view.setImageBitmap(bitmap)
        return true
    }
}
