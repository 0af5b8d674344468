/*
 * Models the HUD screen for rendering views. One volatile size, 640 by 400 until the HUD reports
 * another, feeds both the configuration context built by getDisplayContext and the bitmap that
 * createJpegFromView draws into. notifyHudConnection changes that size. A context made before a
 * size change keeps the old size, because it holds its own Configuration copy.
 */
package com.symbol.zebrahud

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.DisplayMetrics
import android.view.View
import java.io.ByteArrayOutputStream

/** The HUD screen as views see it: its size and density, and the JPEG a view renders to. */
object HudVirtualDisplay {
    private const val DENSITY = DisplayMetrics.DENSITY_MEDIUM
    /**
     * Volatile, so a size set on one thread is seen when another thread reads it.
     */
    @Volatile private var width = 640
    @Volatile private var height = 400

    /** A context whose resources have the HUD's size and density (1 dp = 1 pixel). */
    fun getDisplayContext(context: Context): Context {
        val config = Configuration(context.resources.configuration).apply {
            densityDpi = DENSITY
            fontScale = 1f
            screenWidthDp = width
            screenHeightDp = height
            smallestScreenWidthDp = minOf(width, height)
            // A square display counts as landscape; the default 640 by 400 is landscape, with
            // smallestScreenWidthDp 400.
            orientation = if (width >= height) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT
        }
        return context.createConfigurationContext(config)
    }

    /** Takes the size the HUD reports; true when it is valid and differs from the one in use. */
    fun notifyHudConnection(context: Context, displayWidth: Int, displayHeight: Int): Boolean {
        // Sizes at or below zero, and a repeat of the current size, return false: 640x400 again
        // gives false, while 800x480 gives true.
        if (displayWidth <= 0 || displayHeight <= 0 || (displayWidth == width && displayHeight == height))
            return false
        width = displayWidth
        height = displayHeight
        return true
    }

    /** Lays the view out at the HUD size over black and returns it as JPEG, or an empty array on failure. */
    fun createJpegFromView(view: View): ByteArray = try {
        val w = width
        // Each dimension is read once into a local, so measure, layout and the bitmap all use the
        // same numbers.
        val h = height
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, w, h)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // JPEG has no alpha channel, so the bitmap is filled with black first and transparent
        // areas come out black.
        canvas.drawColor(Color.BLACK)
        view.draw(canvas)
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
        bitmap.recycle()
        out.toByteArray()
    } catch (e: Exception) {
        e.printStackTrace()
        ByteArray(0)
    }
}
