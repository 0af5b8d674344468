/*
 * Moves a call onto the call screen. Shown over the lock screen, it reads an ActiveCall from its
 * launching intent in onResume, stops incoming-call polling and starts CallService in the
 * foreground with an ongoing-call notification. The callback given to
 * CallService.setOnServiceStartedListener then opens CallActivity and finishes this activity. The
 * INITIATE_CALL_AFTER_USER_ACTION extra selects the outgoing or incoming path throughout, and the
 * Dagger objects injected in onCreate are released in onDestroy.
 */
package com.selvivex.xmandroid.activities.call

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.selvivex.xmandroid.R
import com.selvivex.xmandroid.SelviVexApp
import com.selvivex.xmandroid.activities.BaseThemedActivity
import com.selvivex.xmandroid.api.XMContextException
import com.selvivex.xmandroid.api.XMContextWrapper
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall
import com.selvivex.xmandroid.services.CallService
import com.selvivex.xmandroid.util.ApplicationNotificationManager
import javax.inject.Inject
import timber.log.Timber

class PreCallActivity : BaseThemedActivity() {

    @Inject
    lateinit var mApplicationNotificationManager: ApplicationNotificationManager

    @Inject
    lateinit var mXmContextWrapper: XMContextWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("onCreate")

        setContentView(R.layout.activity_pre_call_activity)
        // Lets the activity appear above the keyguard and wake the display for the call.
        setShowWhenLocked(true)
        setTurnScreenOn(true)

        (application as SelviVexApp).plusXMContextComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Without ACTIVE_CALL_KEY nothing more happens here. activeCall itself may still be null,
        // so later reads of it use safe calls.
        if (intent != null && intent.hasExtra("ACTIVE_CALL_KEY")) {
            val activeCall = intent.getParcelableExtra<ActiveCall>("ACTIVE_CALL_KEY")
            try {
                mXmContextWrapper.stopPollIncomingCall()
            } catch (e: XMContextException) {
                // A polling failure is only logged, and the call flow carries on.
                Timber.wtf(e)
            }
            // The callback is set before startForegroundService is called below, so it already
            // exists when the service is asked to start.
            CallService.setOnServiceStartedListener {
                // When the flag is true (a user-initiated call), CallActivity opens with no
                // action; when it is false or absent, the action is ACCEPT_CALL.
                val i =
                    if (intent.getBooleanExtra(
                            INITIATE_CALL_AFTER_USER_ACTION,
                            false
                        )
                    ) Intent(
                        this@PreCallActivity,
                        CallActivity::class.java
                    )
                    else {
                        Intent(
                            this@PreCallActivity,
                            CallActivity::class.java
                        ).also {
                            it.action = "ACCEPT_CALL"
                        }
                    }
                // NEW_TASK with CLEAR_TOP brings forward an existing CallActivity in the task and
                // removes the activities above it.
                i.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(i)
                finish()
            }

            val serviceIntent = Intent(this, CallService::class.java)
            // The CallServiceAction extra is added only for incoming calls.
            if (!intent.getBooleanExtra(
                    INITIATE_CALL_AFTER_USER_ACTION,
                    false
                )
            ) {
                serviceIntent.putExtra(
                    "CallServiceAction",
                    CallService.Action.INCOMING_CALL
                )
            }
            serviceIntent.putExtra("ActiveCallHandle", activeCall?.getNativeHandle())
            val extras = Bundle()
            val remoteUser = activeCall?.remoteUser
            // Falls back to the generic incoming-call string when there is no call or no remote
            // user.
            val notificationText =
                if (remoteUser == null) getString(R.string.incoming_call_notification) else remoteUser.name

            // Missing call data gives false for both flags, and an empty meetingId also counts as
            // no meeting.
            extras.putParcelable(
                "Notification",
                mApplicationNotificationManager.createOngoingCallNotification(
                    notificationText,
                    if (intent.getBooleanExtra(
                            INITIATE_CALL_AFTER_USER_ACTION,
                            false
                        )
                    ) ApplicationNotificationManager.OngoingCallNotificationState.OUTGOING
                    else ApplicationNotificationManager.OngoingCallNotificationState.INCOMING,
                    activeCall?.isMPC ?: false,
                    activeCall?.call?.meetingId?.isNotEmpty() ?: false,
                )
            )
            serviceIntent.putExtra("NotificationBundle", extras)
            ContextCompat.startForegroundService(this, serviceIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("onDestroy")
        // Let go of scoped dagger objects
        (application as SelviVexApp).clearActivityComponent()
    }

    /**
     * Keeps the display on for as long as this window is attached.
     */
    override fun onAttachedToWindow() {
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onAttachedToWindow()
    }

    companion object {
        /**
         * JvmStatic exposes the key to Java callers as a static getter.
         */
        @JvmStatic
        val INITIATE_CALL_AFTER_USER_ACTION = "initiateCallAfterUserAction"
    }
}
