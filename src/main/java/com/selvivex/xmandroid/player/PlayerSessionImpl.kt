/*
 * Runs one media3 Player at a time on a WebRTC SurfaceTextureHelper surface and keeps playback
 * state across pauses and restarts. initialize stores the helper and subscribes to a subject.
 * start builds a player from the factory and emits it, and the subscriber then attaches a
 * listener, the surface and the saved media, prepares it, and applies the saved position and
 * playWhenReady. pause and stop copy state out first, and stop also releases the player and emits
 * empty.
 */
package com.selvivex.xmandroid.player

import android.view.Surface
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import com.selvivex.xmandroid.factories.Factory
import com.selvivex.xmandroid.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.webrtc.SurfaceTextureHelper
import timber.log.Timber

class PlayerSessionImpl(private val mFactory: Factory<Player>) : PlayerSession {
    private var mTextureHelper: SurfaceTextureHelper? = null
    private var mPlayer: Optional<Player> = Optional.empty()
    /**
     * PublishSubject emits only to current subscribers, so a player set before initialize
     * subscribes is never delivered to it.
     */
    private val mObservablePlayer: PublishSubject<Optional<Player>> = PublishSubject.create()
    private var disposable: Disposable? = null

    override var state: PlayerSession.State = initialSessionState
        private set

    override val player: Observable<Optional<Player>>
        get() = mObservablePlayer


    override fun initialize(textureHelper: SurfaceTextureHelper) {
        Timber.d("initialize")
        mTextureHelper = textureHelper

        // Drops any earlier subscription so repeated initialize calls leave one subscriber, not
        // several that would each set up the same player.
        disposable?.dispose()
        disposable = mObservablePlayer.subscribe { op ->
            op.ifPresent { p ->
                initializePlayer(p)
                updatePlayerState(p)
            }
        }
    }

    @Throws(PlayerSession.NotInitializedException::class)
    override fun start() {
        start(state.width, state.height)
    }

    private fun initializePlayer(player: Player) {
        Timber.d("initialize player")
        // addListener targets mPlayer, which setPlayer assigns before emitting, so the listener
        // lands on this same player.
        addListener(createListener())
        // Non-null here because start and updatePlayer pass checkIfInitialized before setPlayer
        // emits.
        val surfaceTexture = mTextureHelper!!.surfaceTexture
        player.setVideoSurface(Surface(surfaceTexture))
        if (state.mediaItem != null) {
            player.addMediaItem(state.mediaItem!!)
        }
        player.prepare()
    }

    @Suppress("DEPRECATION")
    private fun createListener() = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            Timber.d("onVideoSizeChanged %s", videoSize)
            try {
                // Media3 reports an unknown size with width 0, which would give the texture a zero
                // size, so only real sizes resize it.
                if (videoSize.width > 0) {
                    changeSize(videoSize.width, videoSize.height)
                }
            } catch (e: PlayerSession.NotInitializedException) {
                Timber.wtf(e)
            }
        }

        override fun onRenderedFirstFrame() {
            Timber.d("onRenderFirstFrame")
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            Timber.d("onIsPlayingChanged isPlaying: %s", isPlaying)
        }
    }

    private fun updatePlayerState(player: Player) {
        Timber.d("updatePlayerState, savedState: %s", state)
        player.seekTo(state.position)
        player.playWhenReady = state.playWhenReady
    }

    @Throws(PlayerSession.NotInitializedException::class)
    override fun start(width: Int, height: Int) {
        // When a player already exists, width and height are ignored and the saved position and
        // playWhenReady are reapplied before play.
        if (isStarted()) {
            mPlayer.ifPresent { player ->
                updatePlayerState(player)
                player.play()
            }
        } else {
            checkIfInitialized()
            // setPlayer emits synchronously, so the player is already prepared and seeked when
            // changeSize runs.
            setPlayer(mFactory.create())
            changeSize(width, height)
        }
    }

    override fun pause() {
        mPlayer.ifPresent { player: Player ->
            readPlayerState(player)
            player.pause()
        }
    }


    override fun stop() {
        mPlayer.ifPresent { player: Player ->
            readPlayerState(player)
            player.release()
            // Emits empty, making isStarted false so the next start creates a fresh player from
            // the factory.
            setPlayer(null)
        }
    }

    @Throws(PlayerSession.NotInitializedException::class)
    override fun updatePlayer() {
        checkIfInitialized()
        mPlayer.ifPresent { player: Player ->
            readPlayerState(player)
            updatePlayerState(player)
            setPlayer(player)
        }
    }

    private fun readPlayerState(player: Player) {
        // Width and height are not passed, so they fall back to 1. Example: after changeSize(1280,
        // 720), pause leaves state at 1x1, and a later start() passes 1x1 until onVideoSizeChanged
        // resizes.
        state = PlayerSession.State(player.currentPosition, player.playWhenReady, state.mediaItem)
    }

    @Throws(PlayerSession.NotInitializedException::class)
    override fun changeSize(width: Int, height: Int) {
        Timber.d("changeSize [width: %d x height: %d]", width, height)
        checkIfInitialized()
        // Stored so that start() without arguments can reuse the last size.
        state = state.copy(width = width, height = height)
        mTextureHelper!!.setTextureSize(width, height)
    }

    override fun addListener(listener: Player.Listener) {
        Timber.d("addListener")
        mPlayer.ifPresent { player -> player.addListener(listener) }
    }

    override fun addMediaAndResetState(mediaItem: MediaItem) {
        Timber.d("addMediaAndResetState %s", mediaItem)
        // With no player, the item is only kept in state and is added by initializePlayer when the
        // next player is emitted.
        mPlayer.ifPresent { p -> p.setMediaItem(mediaItem) }

        // Resets to position 0, playWhenReady true and size 1x1, keeping only the new media item.
        state = initialSessionState.copy(mediaItem = mediaItem)
    }

    override fun isStarted(): Boolean = mPlayer.isPresent

    private fun setPlayer(player: Player?) {
        // mPlayer is assigned before the emission so subscriber code that reads mPlayer sees the
        // new value.
        mPlayer = if (player == null) Optional.empty() else Optional.of(player)
        mObservablePlayer.onNext(mPlayer)
    }

    @Throws(PlayerSession.NotInitializedException::class)
    private fun checkIfInitialized() {
        // A null helper means initialize has not run on this object.
        if (mTextureHelper == null) {
            throw PlayerSession.NotInitializedException()
        }
    }
}
