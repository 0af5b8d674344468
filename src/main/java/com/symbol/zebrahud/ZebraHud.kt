/*
 * Gives the app one object for the HUD, forwarding every call to a single Hud that it creates and
 * owns. Activity lifecycle calls pass straight through. onResume wraps the app's EventListener in
 * a Hud.Listener, so Hud's callbacks reach the app under this class's method names.
 */
package com.symbol.zebrahud

import android.app.Activity
import android.graphics.Bitmap

/**
 * The Zebra HUD as the app drives it: display settings, images, the HUD camera and the activity
 * lifecycle, all passed on to [Hud]. Must be created on a thread with a looper.
 */
class ZebraHud {
    enum class OperationMode { NORMAL, SCREEN_MIRRORING }

    interface EventListener {
        fun onConnected(connected: Boolean?)
        fun onImageUpdated(imageData: ByteArray?)
        fun onCameraImage(capturedImage: Bitmap?)
    }

    interface ImuListener {
        fun onImuData(imuData: ImuData)
    }

    private val hud = Hud()

    /**
     * Read from hud on each access and never cached here.
     */
    val isConnected: Boolean
        get() = hud.isHudConnected

    fun setDisplayOn(on: Boolean) = hud.hudOn(on)

    fun setScale(percent: Int): Boolean = hud.setScale(percent)

    fun setBrightness(percent: Int): Boolean = hud.setBrightness(percent)

    fun setOperationMode(mode: OperationMode) = hud.setOperationMode(mode)

    fun showImage(bitmap: Bitmap?): ByteArray? = hud.sendBitmap(bitmap)

    fun clearDisplay() = hud.clearHudDisplay()

    /** Switches the HUD camera on and starts it; images arrive through [EventListener.onCameraImage]. */
    fun startCameraCapture() {
        hud.cameraOn(true)
        hud.cameraStartCapture()
    }

    fun stopCameraCapture() = hud.cameraStopCapture()

    fun onStart(activity: Activity) = hud.onStart(activity)

    fun onStop(activity: Activity, showInterrupt: Boolean) = hud.onStop(activity, showInterrupt)

    fun onPause(activity: Activity) = hud.onPause(activity)

    /**
     * A new adapter is made on each resume. onCameraCapture maps to onCameraImage, and the
     * non-null values from Hud fill the listener's nullable parameters.
     */
    fun onResume(activity: Activity, listener: EventListener) = hud.onResume(activity, object : Hud.Listener {
        override fun onConnected(connected: Boolean) = listener.onConnected(connected)
        override fun onImageUpdated(image: ByteArray) = listener.onImageUpdated(image)
        override fun onCameraCapture(bitmap: Bitmap) = listener.onCameraImage(bitmap)
    })
}
