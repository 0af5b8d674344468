/*
 * Forwards each session call to an inner session through an Android Handler, so calls run one
 * after another on that handler's thread. Most mutators only post and return at once, so errors
 * such as NotInitializedException are thrown on the handler thread and never reach the caller.
 * stop and pause go through runSynchronously with a two-second limit and ThreadGroupPolicy.Async.
 * state, player and isStarted are read directly from the caller's thread, so they may not yet
 * reflect posted calls.
 */
package com.selvivex.xmandroid.player

import android.os.Handler
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.selvivex.xmandroid.helpers.ThreadGroupPolicy
import com.selvivex.xmandroid.helpers.runSynchronously
import com.selvivex.xmandroid.util.Optional
import io.reactivex.rxjava3.core.Observable
import org.webrtc.SurfaceTextureHelper
import java.util.concurrent.TimeUnit

class PlayerSessionProxy(private val mInnerSession: PlayerSession, private val mPlayerHandler: Handler) : PlayerSession {
    /**
     * Uses runSynchronously with 2 seconds and ThreadGroupPolicy.Async rather than post, unlike
     * start and the other mutators.
     */
    override fun stop() = mPlayerHandler.runSynchronously({
        mInnerSession.stop()
    },2, TimeUnit.SECONDS, ThreadGroupPolicy.Async)

    override fun updatePlayer() {
        mPlayerHandler.post{
            mInnerSession.updatePlayer()
        }
    }

    override fun start(width: Int, height: Int) {
        mPlayerHandler.post {
            mInnerSession.start(width, height)
        }
    }

    override fun pause()  = mPlayerHandler.runSynchronously({
        mInnerSession.pause()
    },2, TimeUnit.SECONDS, ThreadGroupPolicy.Async)

    override fun initialize(textureHelper: SurfaceTextureHelper) {
        mPlayerHandler.post {
            mInnerSession.initialize(textureHelper)
        }
    }

    override fun start() {
        mPlayerHandler.post {
            mInnerSession.start()
        }
    }

    override fun changeSize(width: Int, height: Int) {
        mPlayerHandler.post {
            mInnerSession.changeSize(width, height)
        }
    }

    override fun addMediaAndResetState(mediaItem: MediaItem) {
        mPlayerHandler.post {
            mInnerSession.addMediaAndResetState(mediaItem)
        }
    }

    override fun addListener(listener: Player.Listener) {
        mPlayerHandler.post {
            mInnerSession.addListener(listener)
        }
    }

    override val state: PlayerSession.State
        get() = mInnerSession.state

    override val player: Observable<Optional<Player>>
        get() = mInnerSession.player

    override fun isStarted(): Boolean = mInnerSession.isStarted()
}
