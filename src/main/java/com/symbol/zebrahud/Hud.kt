/*
 * Connects an app to a head-up display through a bound Android service, renders app views or
 * images as JPEG frames for it, and relays the display's connection, settings, brightness, IMU and
 * camera events back to the app. Calls arrive either from the service's binder callback or from a
 * broadcast receiver, and each is turned into a Message for MyHandler, which reads the service and
 * updates shared state and the app's Listener on its own thread. The activity lifecycle methods
 * decide which activity, listener and save/cast settings are current. Each sent frame is also
 * CRC-checked, optionally saved as a JPEG with EXIF dates, and optionally posted over HTTP. Much
 * state lives in the companion object, so every Hud instance shares it.
 */
package com.symbol.zebrahud

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.RemoteException
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.exifinterface.media.ExifInterface

import com.google.gson.Gson
import com.six15.hudservice.ByteFrame
import com.six15.hudservice.DeviceInfo
import com.six15.hudservice.DeviceSettings
import com.six15.hudservice.DisplayInfo
import com.six15.hudservice.HUD_CommandBYTE
import com.six15.hudservice.IHudService
import com.six15.hudservice.IHudServiceCallback
import com.six15.hudservice.ImageFrame
import com.symbol.zebrahudservice.R

import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.CRC32

import kotlin.concurrent.thread

class Hud {
    /**
     * Private handler message codes; they start at 0x1000, while service command bytes converted
     * with toInt() fall in -128..127, so the two sets of what values cannot collide in
     * handleMessage.
     */
    enum class Msg(val value: Int) {
        MYMESSAGE(0x1000),
        /**
         * Has the same value as MYMESSAGE, so a message with what 0x1000 is always handled as a
         * connection query.
         */
        QUERY_HUD_CONNECTED(MYMESSAGE.value),
        NOTIFY_LISTENER(MYMESSAGE.value + 1),
        HUDIMAGE_LISTENER(MYMESSAGE.value + 2),
        QUERY_BRIGHTNESS(MYMESSAGE.value + 3)
    }

    /**
     * App-facing events, all delivered from MyHandler rather than from binder threads.
     */
    interface Listener {
        fun onConnected(connected: Boolean)
        fun onImageUpdated(image: ByteArray)
        fun onCameraCapture(bitmap: Bitmap)
    }

    /**
     * Held weakly so a stopped activity can be collected; many methods return early when it has
     * been cleared.
     */
    private var activeActivity : WeakReference<Activity>? = null
    private var listener: Listener? = null
    private var imuListener: ZebraHud.ImuListener? = null
    private var listenerName: String = ""
    /**
     * Tracks the bound service; a service is only stored once it reports itself initialised, so
     * until then getUsbService stays null and every HUD command is a no-op.
     */
    private val usbConnection : ServiceConnection

    init {
        usbConnection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                val usbService = IHudService.Stub.asInterface(service)
                if (usbService != null) {
                    try {
                        if (usbService.isInited()) {
                            // Registers, then checks and registers again if the service does not
                            // report the callback, so events reach the handler even if the first
                            // registration was lost.
                            usbService.registerCallback(callback)
                            if (!usbService.checkCallback(callback)) {
                                usbService.registerCallback(callback)
                            }
                            // Stores the service in the global or the per-instance slot depending
                            // on explicitInit, then queues a connection query that reads the
                            // display state.
                            setUsbService(usbService)
                            hudQueryConnected()
                        }
                    }
                    catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                // Clearing the slot makes isHudConnected false at once, which blocks the guarded
                // commands before the listener hears of the disconnect.
                setUsbService(null)
                hudDisconnected()
            }
        }
    }

    /**
     * Created during construction, so its messages run on the Looper of the thread that built this
     * Hud.
     */
    val handler: MyHandler = MyHandler(this)
    /**
     * Every service callback only posts a message, so no app code or shared state is touched on a
     * binder thread.
     */
    val callback : IHudServiceCallback
    /**
     * Empty means screen captures are not written to disk; set in onResume only when a hud/ folder
     * exists under the home directory.
     */
    private var dirSaveImage: String = ""
    /**
     * Stays loaded across resumes once its url is set; otherwise it is reloaded from hudcast.json
     * each time onResume runs.
     */
    private var hudCastConfig: HudCastConfig = HudCastConfig()

    init {
        callback = object : IHudServiceCallback.Stub() {

            @Throws(RemoteException::class)
            override fun onCamera(command: Byte, data: String) {
                // The command byte becomes the message what, and the JSON text rides along as obj
                // for the matching HUD_CommandBYTE branch in MyHandler.
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onAudio(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onPing(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onInfo(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onDisplay(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onSettings(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onImuData(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onData(command: Byte, data: String) {
                handler.obtainMessage(command.toInt(), data).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onImage(image: ImageFrame) {
                // Image and JPEG frames carry objects instead of strings, so they are tagged with
                // their fixed command values.
                handler.obtainMessage(HUD_CommandBYTE.HC_IMAGE.value(), image).sendToTarget()
            }

            @Throws(RemoteException::class)
            override fun onJpeg(data: ByteFrame) {
                handler.obtainMessage(HUD_CommandBYTE.HC_JPEG.value(), data).sendToTarget()
            }
        }
    }

    /**
     * Turns service broadcasts into the same paths the binder uses: a connect queues a query, a
     * disconnect or refused permission reports disconnected.
     */
    private val usbReceiver : BroadcastReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent : Intent?)
        {
            // An intent without an action is ignored.
            when(intent?.action ?: return)
            {
                "com.six15.usbservice.USB_CONNECTED" -> hudQueryConnected()
                "com.six15.usbservice.USB_DISCONNECTED", "com.six15.usbservice.USB_PERMISSION_NOT_GRANTED" -> hudDisconnected()
            }
        }
    }

    /**
     * Does nothing unless the device brand matches an entry in ALLOWED_BRANDS; allowed is shared
     * and never reset, so one match enables every instance.
     */
    fun init(context: Context, explicit: Boolean)
    {
        for(str in ALLOWED_BRANDS)
            if(Build.BRAND.contains(str))
                allowed = true
        if(!allowed)
            return
        val appContext = context.applicationContext
        val packageInfo = try {
            appContext.packageManager?.getPackageInfo(appContext.packageName, PackageManager.GET_META_DATA)
        } catch (e : Exception) {
            e.printStackTrace()
            null
        }
        // The app's theme is kept for createHudView; 0 is used if the package info cannot be read.
        idTheme = packageInfo?.applicationInfo?.theme ?: 0

        val filter = IntentFilter()
        filter.addAction("com.six15.usbservice.USB_CONNECTED")
        filter.addAction("com.six15.usbservice.USB_DISCONNECTED")
        filter.addAction("com.six15.usbservice.USB_PERMISSION_NOT_GRANTED")
        // Registered with the caller's context, so deinit must be called with a context that can
        // unregister it.
        context.registerReceiver(usbReceiver, filter)

        explicitInit = explicit
        // Binding only happens when exactly one service answers the intent; otherwise the Hud
        // stays unconnected with no error.
        val intent = createExplicitFromImplicitIntent(context)
        if(intent != null) {
            context.bindService(intent, usbConnection, Context.BIND_AUTO_CREATE)
        }
    }

    /**
     * Tears down in reverse of init: callback, binding, then receiver.
     */
    fun deinit(context: Context)
    {
        getUsbService()?.let {
            try {
                it.unregisterCallback(callback)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // Unbinding happens only while a service is stored, since getUsbService returns null
            // otherwise.
            context.unbindService(usbConnection)
        }
        // Prevent internal handler from updating Listener after deinit and cleanup
        for(e in Msg.values()) {
            // Only the private codes are removed; pending service command messages are still
            // delivered.
            handler.removeMessages(e.value)
        }
        // Skipped when init never ran past the brand check, because no receiver was registered
        // then.
        if(allowed)
            context.unregisterReceiver(usbReceiver)
    }

    /**
     * With explicit init the binding is owned by the caller; otherwise each start binds and each
     * stop unbinds.
     */
    fun onStart(activity: Activity)
    {
        activeActivity = WeakReference(activity)

        if (!explicitInit) {
            init(activity, false)
        }
    }

    /**
     * Uses the stopping activity as context when none is active, so hudScreenAppInterrupted can
     * still render its screen.
     */
    fun onStop(activity: Activity, showInterrupt: Boolean)
    {
        if(activeActivity?.get() == null)
            activeActivity = WeakReference(activity)
        if(showInterrupt) {
            hudScreenAppInterrupted(this)
        }
        // Cleared only if the stopping activity is the active one, so a stop arriving after
        // another activity started leaves the newer one in place.
        if(activeActivity?.get() == activity)
            activeActivity = null

        if (!explicitInit) {
            deinit(activity)
        }
    }

    /**
     * Makes this activity's listener current and reloads the save and cast settings from the home
     * directory.
     */
    fun onResume(activity: Activity, listener: Listener)
    {

        if(activeActivity?.get() == null)
            activeActivity = WeakReference(activity)

        this.listener = listener
        this.listenerName = activity.toString()
        val homeDirectory = FileUtil.getHomeDirectory(activity)
        // An empty string turns off disk saving in saveImage.
        dirSaveImage = if (FileUtil.dirExists(activity, homeDirectory + "hud/")) homeDirectory + "hud/" else ""
        // A blank url means no upload target yet; an unreadable or unparsable file falls back to a
        // default config instead of failing.
        if(hudCastConfig.url.isNullOrBlank()) {
            val hudCastFile = File(homeDirectory + "hudcast.json")
            if(hudCastFile.exists())
            {
                hudCastConfig = try {
                    val gson = Gson()
                    gson.fromJson(hudCastFile.readText(), HudCastConfig::class.java) ?: HudCastConfig()
                } catch(ex: Exception) {
                    HudCastConfig()
                }
            }
            else
            {
                hudCastConfig = HudCastConfig()
            }
        }
        // Tells the new listener the current state right away; arg1 is 1 for connected and 0
        // otherwise.
        handler.obtainMessage(Msg.NOTIFY_LISTENER.value, if (isHudConnected) 1 else 0, 0).sendToTarget()
    }

    fun onPause(activity: Activity)
    {
        // A pause from a non-active activity leaves the current listener and IMU alone.
        if(activeActivity?.get() == activity)
        {
            listener = null
            listenerName = ""

            // Stops the IMU so its data is not routed to a listener that is going away.
            stopImu()
        }
    }

    /**
     * Asks the service on every read; false while no service is bound.
     */
    val isHudConnected : Boolean
        get()
        {
            return getUsbService()?.hudConnected ?: false
        }

    data class HudDeviceInfo(
        val manufacturer: String?,
        val modelName: String?,
        val modelId: String?,
        val serialNumber: String?,
        val hardwareVersion: String?,
        val firmwareVersion: String?,
        val bootloaderVersion: String?
    )

    /**
     * Returns JSON built from the last HC_DEV_INFO reply, or from a default DeviceInfo if none
     * arrived.
     */
    val deviceInfo: String get() {
        val info = HudDeviceInfo(
            manufacturer = Hud.deviceInfo.manId,
            modelName = Hud.deviceInfo.prodName,
            modelId = Hud.deviceInfo.prodId,
            serialNumber = Hud.deviceInfo.serialNum,
            hardwareVersion = Hud.deviceInfo.hwVer,
            firmwareVersion = Hud.deviceInfo.fwVer,
            bootloaderVersion = Hud.deviceInfo.blVer
        )
        return Gson().toJson(info)
    }

    /**
     * Turning the display on also re-sends the stored brightness level, even -1 when it is still
     * unknown.
     */
    fun hudOn(enable: Boolean)
    {
        if(!isHudConnected)
            return
        getUsbService()?.setDisplayOn(enable)

        if(enable)
            updateBrightness(Hud.brightness.get())
    }

    /**
     * Mirrors the last HC_DISP_ON reply, starting true, not a live query.
     */
    val isHudOn: Boolean
        get()
        {
            return displayOn
        }

    fun clearHudDisplay()
    {
        // Cleared before the connection check, so setScale stops re-rendering the old view even
        // when no display is attached.
        activeView = null

        if(!isHudConnected)
            return
        getUsbService()?.clearHudDisplay()
    }

    val brightness: Int
        get()
        {
            // 0=25%, 1=50%, 2=75%, 3=100%
            val brightnessLevel = Hud.brightness.get()
            // Maps the stored level to a percent; the initial -1 or any other value gives 0.
            when(brightnessLevel)
            {
                0 -> return 25
                1 -> return 50
                2 -> return 75
                3 -> return 100
            }
            return 0
        }

    fun setBrightness(percent: Int) : Boolean
    {
        if(!isHudConnected)
            return false
        var brightnessLevel = 0
        // Percent to level: at most 25 gives 0, 26 to 50 gives 1, 51 to 75 gives 2, above 75 gives
        // 3; for example 60 becomes level 2, which the brightness getter then reports as 75.
        if(percent > 25)
            if(percent <= 50)
                brightnessLevel = 1
            else
            if(percent <= 75)
                brightnessLevel = 2
            else
                brightnessLevel = 3
        // Returns true once sent, without waiting for the display to confirm the level.
        updateBrightness(brightnessLevel)
        return true
    }

    val scale: Int
        get()
        {
            when(Hud.scale)
            {
                HudScale.HUD_SCALE_80 -> return 80
                HudScale.HUD_SCALE_85 -> return 85
                HudScale.HUD_SCALE_90 -> return 90
                HudScale.HUD_SCALE_95 -> return 95
                HudScale.HUD_SCALE_100 -> return 100
            }
            return 100
        }

    /**
     * Rounds up to the next supported step; for example 87 becomes HUD_SCALE_90 and the scale
     * getter reports 90, while anything above 95 becomes 100.
     */
    fun setScale(percent: Int) : Boolean
    {
        val scaleProfile : HudScale
        when
        {
            percent <= 80 -> scaleProfile = HudScale.HUD_SCALE_80
            percent <= 85 -> scaleProfile = HudScale.HUD_SCALE_85
            percent <= 90 -> scaleProfile = HudScale.HUD_SCALE_90
            percent <= 95 -> scaleProfile = HudScale.HUD_SCALE_95
            else -> scaleProfile = HudScale.HUD_SCALE_100
        }

        // The scale is stored before the early returns, so a false result still affects the next
        // createHudView.
        Hud.scale = scaleProfile
        val context = activeActivity?.get() ?: return false
        val virtualContext = HudVirtualDisplay.getDisplayContext(context)
        // Only the last view passed to sendHudView can be re-rendered; without one the new scale
        // waits for the next view.
        val view = activeView?.get() ?: return false
        updateScale(virtualContext, view, Hud.scale)
        sendHudView(view)
        return true
    }

    fun micOn(enable: Boolean)
    {
        if(!isHudConnected)
            return
        getUsbService()?.setMicrophoneEnabled(enable)
    }

    val isMicOn: Boolean
        get()
        {
            return getUsbService()?.getMicrophoneEnabled() ?: false
        }

    fun cameraOn(enable: Boolean)
    {
        if(!isHudConnected)
            return
        getUsbService()?.setCameraEnabled(enable)
    }

    val isCameraOn: Boolean
        get()
        {
            return getUsbService()?.getCameraEnabled() ?: false
        }

    /**
     * Capture starts only when the camera is already enabled; the frames come back as HC_IMAGE
     * messages to onCameraCapture.
     */
    fun cameraStartCapture()
    {
        if(!isHudConnected)
            return
        if(!isCameraOn)
            return
        getUsbService()?.startCameraCapture()
    }

    fun cameraStopCapture()
    {
        if(!isHudConnected)
            return
        getUsbService()?.stopCamera()
    }

    /**
     * Any nonzero status from the service counts as running.
     */
    val imuStatus: Boolean
        get()
        {
            if(!isHudConnected)
                return false
            return getUsbService()?.getImuStatus() != 0
        }

    /**
     * A null listener is rejected, so IMU data always has a receiver once started.
     */
    fun startImu(imuListener: ZebraHud.ImuListener?)
    {
        if(!isHudConnected || imuListener == null)
            return

        this.imuListener = imuListener
        getUsbService()?.startImu()
    }

    /**
     * The listener is cleared even when the IMU was not running, so late HC_IMU_DATA messages are
     * dropped.
     */
    fun stopImu()
    {
        if(imuStatus)
            getUsbService()?.stopImu()

        imuListener = null
    }

    /**
     * Service mode 1 is screen mirroring; any other value, or no service, reads as normal.
     */
    val operationMode: ZebraHud.OperationMode
        get()
        {
            return when(getUsbService()?.getHudOperationMode() ?: 0)
            {
                1 -> ZebraHud.OperationMode.SCREEN_MIRRORING
                else -> ZebraHud.OperationMode.NORMAL
            }
        }

    fun setOperationMode(mode: ZebraHud.OperationMode)
    {
        if(!isHudConnected)
            return

        val modeValue : Int = when(mode)
        {
            ZebraHud.OperationMode.NORMAL -> 0
            ZebraHud.OperationMode.SCREEN_MIRRORING -> 1
        }

        // Modes are sent as 0 for normal and 1 for screen mirroring, matching the decoding in
        // operationMode.
        getUsbService()?.setHudOperationMode(modeValue, false)
    }

    fun showMessage(title: String?, message: String?) : ByteArray?
    {
        return hudScreenMessage(this, title, message)
    }

    /**
     * Inflates the shared frame layout in the virtual display's context with the app theme, pads
     * its margin layout for the current scale, then inflates the caller's layout inside it; the
     * frame root is returned so it can be passed to sendHudView.
     */
    fun createHudView(layoutResID: Int) : View?
    {
        if(!allowed)
            return null
        val context = activeActivity?.get() ?: return null
        val virtualContext = HudVirtualDisplay.getDisplayContext(context)
        // Using the virtual display context means resources resolve for the display's size rather
        // than the phone's.
        val inflater = LayoutInflater.from(ContextThemeWrapper(virtualContext, Hud.idTheme))
        val hudView = try {
            inflater.inflate(R.layout.hud_frame, null, false)
        } catch (e : Exception) {
            e.printStackTrace()
            return null
        }
        // Returns null when the frame has no zebra_hud_margin layout, since there is nowhere to
        // put the caller's content.
        val layout = updateScale(virtualContext, hudView, Hud.scale) ?: return null
        try {
            inflater.inflate(layoutResID, layout, true)
        } catch (e : Exception) {
            e.printStackTrace()
            return null
        }
        return hudView
    }

    /**
     * Renders the view to a JPEG and sends it, returning the bytes or null when nothing was
     * produced.
     */
    fun sendHudView(view: View?) : ByteArray?
    {
        if(!allowed || view == null)
            return null

        // Remembered weakly so setScale can re-render it later.
        activeView = WeakReference(view)

        // Turns the display on first when the last report said it was off.
        if(!this.isHudOn) {
            this.hudOn(true)
        }

        return sendByteArray(HudVirtualDisplay.createJpegFromView(view))
    }

    fun sendJim(jim: String?, directoryImages: String?, imageFilename: String?, jimBase: String?) : ByteArray?
    {
        if(!allowed)
            return null
        // Needs at least one of the inline text, the image file name or the base to draw anything.
        if(jim.isNullOrBlank() && imageFilename.isNullOrBlank() && jimBase.isNullOrBlank())
            return null

        if(!this.isHudOn) {
            this.hudOn(true)
        }

        val context = activeActivity?.get() ?: return null
        return hudDrawJim(context, this, jim, directoryImages, imageFilename, jimBase)
    }

    fun sendBitmap(bitmap: Bitmap?) : ByteArray?
    {
        return hudScreenImage(this, bitmap)
    }

    /**
     * Re-sends bytes produced earlier by one of the send methods without rendering again.
     */
    fun sendCachedImage(image: ByteArray?)
    {
        if(!allowed || image == null)
            return

        sendByteArray(image)
    }

    private fun postSendImage(image: ByteArray)
    {
        val timestampSaveImage = System.currentTimeMillis()
        // The returned CRC becomes the dedupe key for the next frame.
        crcLastSaveImage = saveImage(crcLastSaveImage, image, timestampSaveImage)

        if(listener != null)
            // Only queued while a listener is set; the handler checks the listener again when it
            // runs.
            handler.obtainMessage(Msg.HUDIMAGE_LISTENER.value, image).sendToTarget()
    }

    /**
     * Returns null for an empty frame; otherwise the same bytes are returned whether or not a
     * display is attached.
     */
    private fun sendByteArray(image: ByteArray) : ByteArray?
    {
        if(image.isEmpty())
            return null
        // Without a connected display the frame is not sent, but it is still saved, uploaded and
        // given to the listener.
        if(isHudConnected) {
            val timestampSendImage = System.currentTimeMillis()
            val byteFrame = ByteFrame()
            byteFrame.set_byte(image)
            try {
                getUsbService()?.sendBufferToHud(byteFrame)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            timestampLastImageSent = timestampSendImage
        }
        postSendImage(image)
        return image
    }

    private fun saveImage(crcLast: Long, image: ByteArray, timestamp: Long) : Long {
        // Returning 0 without an activity resets the dedupe key, so the next frame is processed
        // even if unchanged.
        val context = activeActivity?.get() ?: return 0
        val crc32 = CRC32()
        crc32.update(image)
        val crc = crc32.value
        // A frame whose CRC equals the last handled one is neither saved nor uploaded, so
        // resending an unchanged screen does no I/O.
        if(crc == crcLast)
            return crcLast

        val filename = FileUtil.generateTimestampFilename("yyyyMMdd'T'HHmmss.SSS'.jpg'", timestamp)
        // Keeps the old key when no file name can be built, so the same frame is tried again next
        // time.
        if(filename.isNullOrBlank())
            return crcLast

        // save image to the HUD directory
        if(FileUtil.hasWritePermissions(context) && dirSaveImage.isNotBlank()) {
            // The file name comes from the send timestamp at millisecond precision, so distinct
            // frames normally get distinct files.
            val filepathname = "${dirSaveImage}${filename}"
            try {
                FileOutputStream(filepathname, false).use { out ->
                    out.write(image)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // EXIF tags are written in a second step, and a failure there leaves the JPEG already
            // written.
            try {
                val ei = ExifInterface(filepathname)
                val s = FileUtil.formatDate("yyyy:MM:dd HH:mm:ss", timestamp)
                ei.setAttribute(ExifInterface.TAG_DATETIME, s)
                ei.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, s)
                ei.setAttribute(
                    ExifInterface.TAG_IMAGE_DESCRIPTION,
                    "Zebra HUD screen capture"
                )
                ei.saveAttributes()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Without an upload url, the new CRC is returned after the optional disk save.
        if(hudCastConfig.url.isNullOrBlank())
            return crc

        // send image to the configured HudCast URL
        thread(start = true) {
            var outputStream: DataOutputStream? = null
            var conn: HttpURLConnection? = null

            try {
                val url = URL(hudCastConfig.url)
                conn = url.openConnection() as HttpURLConnection
                conn.readTimeout = 15000
                conn.connectTimeout = 15000
                conn.setRequestProperty("Content-Type", "multipart/form-data")
                conn.useCaches = false
                conn.doOutput = true

                conn.requestMethod = "POST"
                conn.setRequestProperty("Connection", "Keep-Alive")
                conn.setRequestProperty("Cache-Control", "no-cache")
                // The multipart boundary named here must match the delimiter lines written into
                // the body below.
                conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****")
                conn.setRequestProperty("Description", "Zebra HUD screen capture")

                // set credentials
                hudCastConfig.uid?.let {
                    if (it.isNotBlank())
                        conn.setRequestProperty("UID", it)
                }

                outputStream = DataOutputStream(conn.outputStream)
                // The body is one form-data part named photo holding the raw JPEG, followed by the
                // closing delimiter.
                outputStream.writeBytes("--*****\r\n")
                outputStream.writeBytes("Content-Disposition: form-data; name=\"photo\"; filename=\"$filename\"\r\n\r\n")

                outputStream.write(image)

                outputStream.writeBytes("\r\n")
                outputStream.writeBytes("--*****--\r\n")

                outputStream.flush()
                outputStream.close()
                outputStream = null
                // Reading the response code waits for the server's reply; any status other than
                // 200 is only logged.
                if (conn.responseCode != 200)
                    Log.e(TAG, "Failure (${conn.responseMessage})")
            } catch (ex: Exception) {

            } finally {
                outputStream?.close()
                conn?.disconnect()
            }
        }
        return crc
    }

    /**
     * Resolves the service action to one concrete component, since a bindService call needs an
     * explicit intent.
     */
    private fun createExplicitFromImplicitIntent(context: Context): Intent? {
        val implicitIntent = Intent("com.six15.hudservice.SERVICE")

        val packageManager = context.packageManager ?: return null

        val resolveInfo = (packageManager.queryIntentServices(implicitIntent, 0 )) ?: return null

        // Zero matches or several matches both give null, so the caller does not bind.
        if (resolveInfo.count() != 1) {
            return null
        }
        val serviceInfo = resolveInfo[0]
        val packageName = serviceInfo.serviceInfo.packageName
        val className = serviceInfo.serviceInfo.name
        val component = ComponentName(packageName, className)
        val explicitIntent = Intent(implicitIntent)
        explicitIntent.component = component
        return explicitIntent
    }

    /**
     * The global slot, filled under explicit init, takes priority over this instance's own slot.
     */
    private fun getUsbService(): IHudService? {
        if (globalUsbService.get() != null)
            return globalUsbService.get()
        return instanceUsbService.get()
    }

    private fun setUsbService(_usbService: IHudService?) {
        if (explicitInit)
            globalUsbService.set(_usbService)
        else
            instanceUsbService.set(_usbService)
    }

    /**
     * Used when binding follows onStart/onStop, so each instance keeps its own connection.
     */
    private val instanceUsbService = AtomicReference<IHudService?>(null)

    /**
     * State here is shared by every Hud instance, including the last device reports and the last
     * frame key.
     */
    companion object  {
        private const val TAG = "ZebraHud"

        private val globalUsbService = AtomicReference<IHudService?>(null)
        private var allowed = false
        private var idTheme = 0
        private var activeView: WeakReference<View>? = null
        private var deviceInfo = DeviceInfo()
        // -1 means no level is known yet; otherwise it holds a level from 0 to 3.
        private var brightness = AtomicInteger(-1)
        // Set on disconnect when a level is known, so the next connection re-applies it instead of
        // reading it from the display.
        private var brightnessReapply = false
        private var displayOn = true
        private var deviceSettings = DeviceSettings()
        private var explicitInit: Boolean = false
        private var scale: HudScale = HudScale.HUD_SCALE_100
        private var timestampLastImageSent: Long = System.currentTimeMillis()
        private var crcLastSaveImage : Long = 0
    }

    /**
     * Holds the Hud weakly so queued messages do not keep it alive; each branch re-reads the
     * parent and skips work once it is gone.
     */
    class MyHandler(hud: Hud) :  Handler() {
        private var parent: WeakReference<Hud> = WeakReference(hud)
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (Msg.QUERY_HUD_CONNECTED.value == msg.what) {
                try {
                    val hud = parent.get()
                    val service = hud?.getUsbService()
                    // arg1 carries 1 when the service reports the display connected, 0 when not or
                    // when no service is bound.
                    val connected = if (service != null && service.getHudConnected()) 1 else 0

                    if(connected != 0) {
                        // On reconnect, a remembered level is pushed back to the display;
                        // otherwise the display's own level is requested.
                        if (brightness.get() != -1 && brightnessReapply)
                            parent.get()?.updateBrightness(brightness.get())
                        else
                            parent.get()?.getUsbService()?.getBrightnessLevel()
                        // Asks for the display's details; results are expected through the
                        // HC_DEV_INFO and HC_DEV_SETTINGS branches below.
                        parent.get()?.getUsbService()?.getHudInfo()
                    }
                    // Always ends by notifying the listener, even with connected 0.
                    obtainMessage(Msg.NOTIFY_LISTENER.value, connected, 0).sendToTarget()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (Msg.NOTIFY_LISTENER.value == msg.what) {
                val connected = msg.arg1 > 0
                try {
                    val hud = parent.get()
                    // Listeners also see connected when frames are being saved or uploaded, so the
                    // app keeps rendering without a display attached.
                    val saveOrCast = hud?.isSaveImageOrHudCastEnabled() ?: false
                    hud?.listener?.onConnected(connected || saveOrCast)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (Msg.HUDIMAGE_LISTENER.value == msg.what && msg.obj != null) {
                val image = msg.obj as ByteArray
                try {
                    parent.get()?.listener?.onImageUpdated(image)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (Msg.QUERY_BRIGHTNESS.value == msg.what) {
                try {
                    parent.get()?.queryBrightness()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else when (HUD_CommandBYTE.forValue(msg.what.toByte())) {
                HUD_CommandBYTE.HC_DEV_INFO -> {
                    val data = msg.obj as String
                    var deviceInfo: DeviceInfo
                    try {
                        val gson = Gson()
                        deviceInfo = gson.fromJson(data, DeviceInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    // Replaced only when parsing succeeds; a bad reply keeps the previous info.
                    Hud.deviceInfo = deviceInfo
                }
                HUD_CommandBYTE.HC_DEV_SETTINGS -> {
                    val data = msg.obj as String
                    val deviceSettings: DeviceSettings
                    try {
                        val gson = Gson()
                        deviceSettings = gson.fromJson(data, DeviceSettings::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    Hud.deviceSettings = deviceSettings
                    try {
                        val hud = parent.get()
                        val applicationContext = hud?.activeActivity?.get()
                        if(hud != null && applicationContext != null)
                        {
                            // Passes the reported display size to the virtual display and queues
                            // another connection query when that call returns true.
                            if (HudVirtualDisplay.notifyHudConnection(
                                    applicationContext,
                                    Hud.deviceSettings.displayWidth,
                                    Hud.deviceSettings.displayHeight
                                )
                            )
                                hud.hudQueryConnected()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                HUD_CommandBYTE.HC_IMU_DATA -> {
                    var data: String = msg.obj as String
                    // The JSON is trimmed before parsing, and each sample goes only to the
                    // listener set by startImu.
                    data = data.trim()
                    try {
                        val gson = Gson()
                        val mImuData: ImuData = gson.fromJson(data, ImuData::class.java)
                        parent.get()?.imuListener?.onImuData(mImuData)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                HUD_CommandBYTE.HC_DISP_BRT -> {
                    val data = msg.obj as String
                    val displayInfo: DisplayInfo
                    try {
                        val gson = Gson()
                        displayInfo = gson.fromJson(data, DisplayInfo::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    val brightnessLevel = displayInfo.brightnessLevel
                    try {
                        if (parent.get() != null) {
                            // Storing the reported level clears brightnessReapply, since the
                            // display and the stored value now agree.
                            brightness.set(brightnessLevel)
                            brightnessReapply = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                HUD_CommandBYTE.HC_DISP_ON -> {
                    val data = msg.obj as String
                    val dispOn: DispOn
                    try {
                        val gson = Gson()
                        dispOn = gson.fromJson(data, DispOn::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                    // Stored for isHudOn, which the send methods read before turning the display
                    // on.
                    displayOn = dispOn.displayOn
                }
                // Camera frames are dropped when no Hud or listener exists.
                HUD_CommandBYTE.HC_IMAGE -> {
                    val hud = parent.get() ?: return
                    val listener = hud.listener ?: return
                    val bitmap = (msg.obj as ImageFrame).imageBitmap
                    listener.onCameraCapture(bitmap)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Skips posting when a query is already pending, so bursts of connect events lead to one
     * service read.
     */
    fun hudQueryConnected() {
        if(!handler.hasMessages(Msg.QUERY_HUD_CONNECTED.value))
            handler.obtainMessage(Msg.QUERY_HUD_CONNECTED.value).sendToTarget()
    }

    /**
     * Marks a known brightness level for re-applying on the next connection, then tells the
     * listener connected is 0.
     */
    fun hudDisconnected() {
        if(Hud.brightness.get() != -1)
            brightnessReapply = true
        handler.obtainMessage(Msg.NOTIFY_LISTENER.value, 0, 0).sendToTarget()
    }

    /**
     * The returned level is not used by the handler; the stored level changes only in the
     * HC_DISP_BRT branch.
     */
    private fun queryBrightness() : Int?
    {
        return getUsbService()?.getBrightnessLevel()
    }

    /**
     * Sets the level, then queues a read so the display's report of the level follows.
     */
    private fun updateBrightness(brightness: Int)
    {
        getUsbService()?.setBrightnessLevel(brightness.toByte())
        handler.obtainMessage(Msg.QUERY_BRIGHTNESS.value).sendToTarget()
    }

    /**
     * Pads the frame's margin layout evenly on both sides to shrink the content toward the chosen
     * scale; returns null when that layout is missing.
     */
    private fun updateScale(
        context: Context,
        hudFrame: View,
        scale: HudScale
    ) : LinearLayout?
    {
        val ll = hudFrame.findViewById<LinearLayout>(R.id.zebra_hud_margin) ?: return null
        var padding_h = 0
        var padding_v = 0
        // HUD_SCALE_100 takes the else branch and leaves the padding at 0.
        when(scale)
        {
            HudScale.HUD_SCALE_80 -> {
                padding_h = context.resources.getDimensionPixelSize(R.dimen.hud_width80_margin)
                padding_v = context.resources.getDimensionPixelSize(R.dimen.hud_height80_margin)
            }
            HudScale.HUD_SCALE_85 -> {
                padding_h  = context.resources.getDimensionPixelSize(R.dimen.hud_width85_margin)
                padding_v = context.resources.getDimensionPixelSize(R.dimen.hud_height85_margin)
            }
            HudScale.HUD_SCALE_90 -> {
                padding_h = context.resources.getDimensionPixelSize(R.dimen.hud_width90_margin)
                padding_v = context.resources.getDimensionPixelSize(R.dimen.hud_height90_margin)
            }
            HudScale.HUD_SCALE_95 -> {
                padding_h = context.resources.getDimensionPixelSize(R.dimen.hud_width95_margin)
                padding_v = context.resources.getDimensionPixelSize(R.dimen.hud_height95_margin)
            }
            else -> {
            }
        }
        ll.setPadding(padding_h, padding_v, padding_h, padding_v)
        return ll
    }

    /**
     * True when either disk saving or an upload url is set; the handler uses it to report
     * connected without a display.
     */
    private fun isSaveImageOrHudCastEnabled() : Boolean {
        if (dirSaveImage.isNotBlank())
            return true

        return !hudCastConfig.url.isNullOrBlank()
    }
}
