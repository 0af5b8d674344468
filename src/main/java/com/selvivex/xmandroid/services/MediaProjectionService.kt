/*
 * Keeps a screen share or screen capture running as a foreground service with a visible
 * notification. Each start command makes sure the notification channel exists and reads the
 * projection type from the intent. It then picks the notification icon and text from that type,
 * moves the service to the foreground, and finally calls the static listener. onBind returns null,
 * so the service cannot be bound.
 */
package com.selvivex.xmandroid.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.selvivex.xmandroid.R
import com.selvivex.xmandroid.models.XMBaseEnum

class MediaProjectionService : Service() {
    companion object {
        private const val MEDIA_PROJECTION_NOTIFICATION_ID = 404

        private const val CHANNEL_ID = "MediaProjectionServiceChannel"

        const val MEDIA_PROJECTION_TYPE = "MediaProjectionType"

        /**
         * Process-wide and called on every start, after the service is already in the foreground;
         * it must be set before the service starts to receive that call.
         */
        var onServiceStartedListener: OnServiceStartedListener? = null
    }

    /**
     * Sent as a Serializable extra under MEDIA_PROJECTION_TYPE; only SCREEN_SHARE changes the
     * notification, and every other value gets the capture icon and text.
     */
    enum class MediaProjectionType(override val value: Int) : XMBaseEnum {
        SCREEN_SHARE(0), SCREEN_CAPTURE(1), UNKNOWN(2), NOT_SET(Int.MAX_VALUE);

    }

    interface OnServiceStartedListener {
        fun onServiceStarted()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createNotificationChannel()

        // a delivered intent must carry the projection type
        val type = if (intent != null) {
            // Both branches end in !!, so an intent whose extra is missing or is not a
            // MediaProjectionType throws NullPointerException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(MEDIA_PROJECTION_TYPE, MediaProjectionType::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                when (val result = intent.getSerializableExtra(MEDIA_PROJECTION_TYPE)) {
                    is MediaProjectionType -> result
                    else -> null
                }!!
            }
        } else {
            // A null intent falls back to UNKNOWN, which shows the capture notification.
            MediaProjectionType.UNKNOWN
        }

        val projectionIcon = when (type) {
            MediaProjectionType.SCREEN_SHARE -> R.drawable.ic_mobile_screen_share_white_24
            else -> R.drawable.ic_screenshot_white_24
        }
        val messageStringId = when (type) {
            MediaProjectionType.SCREEN_SHARE -> R.string.call_media_projection_screen_share
            else -> R.string.call_media_projection_screen_capture
        }

        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(messageStringId))
            .setSmallIcon(projectionIcon)
            .build()

        ServiceCompat.startForeground(
            this,
            MEDIA_PROJECTION_NOTIFICATION_ID,
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
        )

        onServiceStartedListener?.onServiceStarted()

        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY
    }

    /**
     * Runs on every start; creating a channel again with the same id does not add a second
     * channel.
     */
    private fun createNotificationChannel() {
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            "Media Projection Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(serviceChannel)
    }

}
