/*
 * Defines the contract for a player session that plays media on a SurfaceTextureHelper surface. It
 * saves position, play-when-ready, media and size in State, publishes the current player, or
 * empty, through an observable, and throws NotInitializedException from calls that need initialize
 * first.
 */
package com.selvivex.xmandroid.player

import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import com.selvivex.xmandroid.util.Optional
import io.reactivex.rxjava3.core.Observable
import org.webrtc.SurfaceTextureHelper

interface PlayerSession {
    val state: State

    fun initialize(textureHelper: SurfaceTextureHelper)
    @Throws(NotInitializedException::class)
    fun start()
    @Throws(NotInitializedException::class)
    fun start(width: Int, height: Int)
    fun pause()
    fun stop()
    fun isStarted(): Boolean
    @Throws(NotInitializedException::class)
    fun updatePlayer()
    @Throws(NotInitializedException::class)
    fun changeSize(width: Int, height: Int)
    fun addMediaAndResetState(mediaItem: MediaItem)
    fun addListener(listener: Player.Listener)

    val player: Observable<Optional<Player>>

    /**
     * Width and height default to 1, so a State built without them reports 1x1.
     */
    data class State(val position: Long, val playWhenReady: Boolean, val mediaItem: MediaItem?, val width:Int = 1, val height:Int = 1)

    class NotInitializedException : Exception()
}
