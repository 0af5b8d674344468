/*
 * Wraps a native remote-guidance scene and links it to a CameraManager, an ActiveCallObserver and
 * a PlayerSession. The constructor creates the native scene and then registers this object as a
 * listener on the camera manager and the observer. Callers then attach a renderer view and call
 * start. When the object is disposed, the camera manager is disposed before the native scene.
 * Camera, file and screen-share starts take a video source from CameraManager and hand its native
 * handle to the scene as the background. The overlay camera has its own path, where mOverlayActive
 * decides between installing a source and only moving its range. Native and camera callbacks go to
 * an optional RemoteGuidanceSceneListener. Zoom, flash and mute capabilities reach remote
 * participants as feature-to-boolean maps that are flattened into parallel arrays.
 */
package com.selvivex.xmandroid.jniwrappers.scene;

import android.net.Uri;
import android.os.Build;

import androidx.media3.common.MediaItem;

import com.google.gson.JsonObject;
import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.helpers.ScreenShareCapturer;
import com.selvivex.xmandroid.helpers.ThemeHelper;
import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.views.renderer.OSGRendererView;
import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.stream.IntStream;

import timber.log.Timber;

public class RemoteGuidanceSceneImpl extends NativeClass implements RemoteGuidanceScene {

    /**
     * Reported through nativeReportUsedCallFeature as the feature name each time an external
     * camera connects.
     */
    private static final String EXTERNAL_CAMERA_CALL_FEATURE = "External camera";
    /**
     * Replaces a null camera name in onExtCameraConnected, so the feature report and the listener
     * both get a non-null name.
     */
    private static final String UNKNOWN_EXTERNAL_CAMERA = "Unknown camera";

    private final XMContext mXmContext;
    private final CameraManager mCameraManager;
    private final PlayerSession mPlayerSession;
    private final ApplicationSettingsPreferences mAppSettings;

    /**
     * Keeps nativeStart to a single call for the life of this instance.
     */
    private boolean mIsStarted = false;
    /**
     * Makes attach and detach idempotent, so a second attach or a detach without an attach never
     * reaches native code.
     */
    private boolean mIsAttached = false;
    /**
     * Java-side copy of the flash state. setFlashlightEnabled and onFlashChanged write it, and the
     * external camera events reset it. sendRemoteFlashInfo reads it to choose which flash action
     * remote users are offered.
     */
    private boolean mFlashlightEnabled = false;
    /**
     * Changes only through setLaserPointerEnabled while mTellatecHeadSetConnected is true, or
     * through the reset in onExtCameraDisconnected.
     */
    private boolean mLaserPointerEnabled;
    /**
     * Starts as Dark and changes only through setOverlayBackdrop. getCurrentOverlayBackdrop
     * returns it without asking the camera manager.
     */
    private CameraManager.OverlayBackdrop mOverlayBackdrop = CameraManager.OverlayBackdrop.Dark;
    /**
     * Set by onCameraDisconnected and cleared by a camera start that passes its enabled check.
     */
    private boolean mCameraDisconnected = false;
    /**
     * Held only on the Java side. Nothing here forwards it to the native scene or the camera
     * manager.
     */
    private boolean mMPCMode = false;
    /**
     * Base zoom that zoom() multiplies by the gesture factor. It is captured in onZoomStarted and
     * on every remoteZoom call. It starts at 0, so a zoom() call before either of these gives 0,
     * which is then clamped up to minZoom.
     */
    private float mInitialZoomFactor;
    /**
     * True once nativeSetVideoOverlay has been given the overlay camera source. While true,
     * updateVideoOverlay only moves the range and does not install the source again.
     */
    private boolean mOverlayActive = false;
    /**
     * Set when an external camera named exactly "Tellatec Camera" connects, and cleared when it
     * disconnects. It gates the laser pointer, the Tellatec zoom path and the "glasses" device
     * type.
     */
    private boolean mTellatecHeadSetConnected = false;
    /**
     * May be null, either before setListener or after removeListner. Every forwarding callback
     * checks it first.
     */
    private RemoteGuidanceSceneListener mRemoteGuidanceSceneListener;


    /**
     * Class constructor. Creates the native scene and registers it with the camera manager
     * and the call observer.
     *
     * @param cameraManager  camera manager providing the video sources.
     * @param xmContext      context of the application.
     * @param activeCall     object representing the current session.
     * @param cameraObserver observer added to the native scene.
     */
    public RemoteGuidanceSceneImpl(CameraManager cameraManager, XMContext xmContext,
                                   ActiveCall activeCall, ActiveCallObserver cameraObserver,
                                   PlayerSession playerSession, ApplicationSettingsPreferences appSettings) {
        Timber.d("RemoteGuidanceScene: ");

        // The native scene is created before any registration, so the later jniAddObserver call in
        // this constructor has a scene to attach the observer to.
        nativeRemoteGuidanceScene(xmContext, activeCall);
        mXmContext = xmContext;

        mCameraManager = cameraManager;
        mPlayerSession = playerSession;
        mAppSettings = appSettings;

        // The external camera listener is registered before initCapturer runs, so a connect
        // reported during capturer setup reaches onExtCameraConnected.
        cameraManager.registerExtCameraListener(this);
        cameraManager.initCapturer();
        cameraManager.registerOverlayChangedListener(this);
        cameraManager.registerCameraStatusListener(this);

        // The observer reports stream changes back to this object and is added to the native
        // scene. removeRemoteGuidanceSceneObserver undoes only the native side.
        cameraObserver.setVideoStreamChangeListener(this);
        jniAddObserver(cameraObserver);
    }

    @Override
    public void onCameraOverlayChanged(int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) {
        // Overlay movements from the camera manager are applied only while a listener is set. The
        // first one after the overlay is cleared installs the overlay camera source through
        // updateVideoOverlay.
        if (mRemoteGuidanceSceneListener != null)
            updateVideoOverlay(xFrom, xTo, yFrom, yTo, zFrom, zTo);
    }

    @Override
    public void setOverlayBackdrop(CameraManager.OverlayBackdrop backdrop) {
        mOverlayBackdrop = backdrop;
        // The value is cached first so that getCurrentOverlayBackdrop matches what was last sent
        // to the camera manager.
        mCameraManager.changeOverlayBackdrop(backdrop);
    }

    @Override
    public int getTelestrationStrokeColor() {
        return nativeGetTelestrationStrokeColor();
    }

    @Override
    public int getPointerColor() {
        return nativeGetPointerColor();
    }

    /**
     * This query and the nearby getters and setters go straight to the native scene on every call.
     * Nothing is cached on the Java side.
     */
    @Override
    public boolean isVideoPaused() {
        return nativeIsVideoPaused();
    }

    @Override
    public boolean isShowingImage() {
        return nativeIsShowingImage();
    }

    @Override
    public boolean isScreenShare() {
        return nativeIsScreenShare();
    }

    @Override
    public boolean isScreenShareCallLink() {
        return nativeIsScreenShareCallLink();
    }

    @Override
    public void setPointerMode(boolean isEnabled) {
        nativeSetPointerMode(isEnabled);
    }

    @Override
    public void setTelestrationMode(boolean isEnabled) {
        nativeSetTelestrationMode(isEnabled);
    }

    @Override
    public boolean isPointerMode() {
        return nativeIsPointerMode();
    }

    @Override
    public boolean isTelestrationMode() {
        return nativeIsTelestrationMode();
    }

    @Override
    public boolean isMPCMode() {
        return mMPCMode;
    }

    @Override
    public CameraManager getCapturerManager() {
        // Returns the shared manager. disposeNativeObject disposes it together with this scene.
        return mCameraManager;
    }

    @Override
    public boolean isFrontCameraEnabled() {
        return mCameraManager.isFrontCameraEnabled();
    }

    @Override
    public void toggleFrontCamera() {
        Timber.d("toggleFrontCamera: ");

        // Unlike the back and external toggles, this one does not check isShowingBackground. If
        // the front camera is disabled, the else branch reaches startFrontCamera, which then does
        // nothing.
        if (isOurFrontCameraBackground() && isFrontCameraEnabled()) {
            stopBackgroundVideoTrack();
        } else {
            startFrontCamera();
        }
    }

    @Override
    public void toggleBackCamera() {
        Timber.d("toggleBackCamera: ");

        // Stops only when our own back camera is the shown background. In every other case,
        // including a remote background, it switches to the back camera.
        if (isShowingBackground() && isOurBackCameraBackground()) {
            stopBackgroundVideoTrack();
        } else {
            startBackCamera();
        }
    }

    @Override
    public void toggleExtCamera() {
        Timber.d("toggleExtCamera: ");

        // Same pattern as toggleBackCamera, keyed on the external camera being our background.
        if (isShowingBackground() && isOurExtCameraBackground()) {
            stopBackgroundVideoTrack();
        } else {
            startExtCamera();
        }
    }

    @Override
    public void startFrontCamera() {
        Timber.d("startFrontCamera: ");

        // When the front camera is disabled, nothing changes, including mCameraDisconnected.
        if (mCameraManager.isFrontCameraEnabled()) {
            // The camera manager starts the source, and only its native handle is passed on,
            // replacing whatever background the scene had.
            startBackgroundVideo(mCameraManager.startFrontCameraSource());
            mCameraDisconnected = false;
        }
    }

    @Override
    public void startBackCamera() {
        Timber.d("startBackCamera");

        if (mCameraManager.isBackCameraEnabled()) {
            startBackgroundVideo(mCameraManager.startBackCameraSource());
            mCameraDisconnected = false;
        }
    }

    @Override
    public void startExtCamera() {
        Timber.d("startExtCamera");

        // Gated on isBackCameraEnabled, the same check that startBackCamera uses.
        if (mCameraManager.isBackCameraEnabled()) {
            startBackgroundVideo(mCameraManager.startExtCameraSource());
            mCameraDisconnected = false;
        }
    }

    @Override
    public void setFocus(int x, int y) {
        mCameraManager.setFocus(x, y);
    }

    @Override
    public CameraManager.OverlayBackdrop getCurrentOverlayBackdrop() {
        return mOverlayBackdrop;
    }

    @Override
    public void sendScreenshotNotification() {
        nativeSendScreenshotNotification();
    }

    @Override
    public boolean isShowingPhoto() {
        return nativeIsShowingPhoto();
    }

    @Override
    public boolean isShowingOurPhoto() {
        return nativeIsShowingOurPhoto();
    }

    @Override
    public void removeListner() {
        // After this call every forwarding callback becomes a no-op, and onCameraOverlayChanged
        // stops updating the overlay.
        this.mRemoteGuidanceSceneListener = null;
    }

    @Override
    public void attach(OSGRendererView rendererView) {
        Timber.d("attach: ");

        // The attached check comes before the disposed check. Both return quietly, so calling
        // attach again from a lifecycle callback is harmless.
        if (mIsAttached) return;
        if (isDisposed()) return;

        // The scene renders through the view's native renderer handle, not through the Java view.
        nativeAttach(rendererView.getNativeRenderer());
        mIsAttached = true;
    }

    @Override
    public void pause() {
        Timber.d("pause: ");
        nativePause();
    }

    @Override
    public void detach() {
        Timber.d("detach");

        // Without this guard, a detach before any attach would reach nativeDetach.
        if (!mIsAttached) return;

        nativeDetach();
        mIsAttached = false;
    }

    @Override
    public void resume() {
        nativeResume();
    }

    @Override
    public boolean startOverlay() {
        // Three cases. If no overlay is shown, start ours and return true. If our camera overlay
        // is shown, stop it and return true. If a remote user's overlay is shown, return false and
        // change nothing.
        if (!isShowingOverlay()) {
            // Our front or back camera background is stopped before the overlay camera starts, so
            // the camera manager is switched from the background camera to the overlay camera.
            if (isOurBackCameraBackground() || isOurFrontCameraBackground()) {
                stopBackgroundVideoTrack();
            }
            startVideoOverlay();
        } else if (isOurCameraOverlay()) {
            stopVideoOverlay();
        } else return false;
        return true;
    }

    @Override
    public void cancelFileTransfer() {
        nativeCancelFileTransfer();
    }

    @Override
    protected void disposeNativeObject() {
        Timber.i("Dispose RGS and CameraManager");
        // The camera manager goes first, which stops its sources before the native scene that
        // holds their handles is released.
        mCameraManager.dispose();
        nativeDispose();
    }

    @Override
    public void setMPCMode(boolean mpcMode) {
        // Only stores the flag. The early return just skips writing a value that is already there.
        if (mpcMode == mMPCMode) return;
        mMPCMode = mpcMode;
    }

    @Override
    public void stopBackgroundVideoTrack() {
        Timber.d("stopBackgroundVideoTrack: ");
        // The capture source is stopped first, then handle 0 clears the scene's background.
        mCameraManager.stopActiveVideoSource();
        nativeSetBackgroundVideo(0);
    }

    @Override
    public void startBackgroundVideo(XMVideoTrackSource videoSource) {
        Timber.d("Background video source: %s", videoSource);
        // Only the handle is handed over. Capture must be started separately: the camera start
        // methods receive an already-started source, and shareVideoFile and startScreenShare start
        // theirs afterwards. A null source throws a NullPointerException here.
        nativeSetBackgroundVideo(videoSource.getNativeSource());
    }

    @Override
    public void startVideoOverlay() {
        Timber.d("startVideoOverlay: ");
        // The camera identified by getOverlayId is started, and the full range of 0 to 255 on
        // every axis is then applied. Since stopVideoOverlay leaves mOverlayActive false, this
        // call installs the source rather than only moving it.
        mCameraManager.startOverlayCamera(mCameraManager.getOverlayId());
        updateVideoOverlay(0, 255, 0, 255, 0, 255);
    }

    @Override
    public void stopVideoOverlay() {
        Timber.d("stopVideoOverlay: ");
        // The flag is cleared before the native call, so the next updateVideoOverlay installs the
        // source again.
        mOverlayActive = false;
        // Handle 0 with the full range removes the overlay from the scene.
        nativeSetVideoOverlay(0, 0, 255, 0, 255, 0, 255);
        mCameraManager.stopActiveVideoSource();
    }

    @Override
    public void removeRemoteGuidanceSceneObserver(ActiveCallObserver cameraObserver) {
        jniRemoveObserver(cameraObserver);
    }

    @Override
    public void start() {
        // After disposal, start only logs a warning. Before disposal it runs nativeStart at most
        // once.
        if (isDisposed()) {
            Timber.w("Start: Disposed!");
            return;
        }
        if (!mIsStarted) {
            Timber.d("start: Started!");
            nativeStart();
            mIsStarted = true;
        }
    }

    @Override
    public void updateVideoOverlay(int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) {
        // Example: startVideoOverlay calls this with mOverlayActive false, so the source is
        // installed with the range 0 to 255. A later onCameraOverlayChanged(10, 200, 0, 255, 0,
        // 255) then takes the update branch and only moves the range.
        if (mOverlayActive) {
            nativeUpdateVideoOverlay(xFrom, xTo, yFrom, yTo, zFrom, zTo);
        } else {
            // getOverlayCameraSource is assumed to be non-null here. The overlay camera is started
            // in startVideoOverlay before this branch is reached.
            nativeSetVideoOverlay(
                    mCameraManager.getOverlayCameraSource().getNativeSource(),
                    xFrom, xTo, yFrom, yTo, zFrom, zTo);
            mOverlayActive = true;
        }
    }

    @Override
    public boolean isAudioOnly() {
        return nativeIsAudioOnly();
    }

    @Override
    public boolean isShowingOverlay() {
        return nativeIsShowingOverlay();
    }

    @Override
    public boolean canActivateOverlay() {
        return nativeCanActivateOverlay();
    }

    @Override
    public boolean isShowingBackground() {
        return nativeIsShowingBackground();
    }

    @Override
    public void setBackgroundImage(String path, FileInfo.MimeType mimeType) {
        // Any running camera is stopped so that its frames do not compete with the still image.
        // The MIME type reaches native code as its integer value.
        mCameraManager.stopActiveVideoSource();
        nativeSetBackgroundImage(path, mimeType.getValue());
    }

    @Override
    public void shareVideoFile(Uri uri) {
        // Order matters. The old background is cleared, the file source handle becomes the
        // background, and the file capturer is created and started. Only then is the URI queued in
        // the player with its state reset.
        stopBackgroundVideoTrack();
        startBackgroundVideo(mCameraManager.getVideoFileSource());
        mCameraManager.createFileVideoCapturer();
        mCameraManager.startFileVideoSource();
        // Playback then follows scene pause and unpause through onVideoPaused and onVideoUnpaused.
        mPlayerSession.addMediaAndResetState(MediaItem.fromUri(uri));
    }

    @Override
    public void initializeScreeShareCapturer(ScreenShareCapturer capturer) {
        mCameraManager.initializeScreenShareCapturer(capturer);
    }

    @Override
    public void startScreenShare() {
        // Same pattern as shareVideoFile: clear the background, hand over the screen-share source
        // handle, then start capture.
        stopBackgroundVideoTrack();
        startBackgroundVideo(mCameraManager.getScreenShareSource());
        mCameraManager.startScreenShareSource();
    }

    @Override
    public void pauseActiveVideoSource() {
        // The null check is defensive, since the constructor always assigns mCameraManager.
        if (mCameraManager != null) {
            mCameraManager.pauseActiveVideoSource();
        }
    }

    @Override
    public boolean isOurCameraOverlay() {
        // Both checks are required, so a stale camera-overlay flag with no overlay shown gives
        // false.
        return nativeIsShowingOverlay() && nativeIsOurCameraOverlay();
    }

    @Override
    public boolean isOurCameraBackground() {
        return nativeIsOurCameraBackground();
    }

    @Override
    public boolean isOurBackground() {
        // Covers any background we provide, not only camera backgrounds. isShowingOurVideoFile
        // relies on this wider check.
        return nativeIsOurBackground();
    }

    @Override
    public boolean isOurBackCameraBackground() {
        // Our camera is the background, the source is none of video file, external camera or
        // screen share, and the camera mode is BACK.
        return nativeIsOurCameraBackground()
                && mCameraManager.getCapturerSource() != CameraManager.CapturerSource.VIDEO_FILE
                && mCameraManager.getCapturerSource() != CameraManager.CapturerSource.EXTERNAL_CAMERA
                && mCameraManager.getCapturerSource() != CameraManager.CapturerSource.SCREEN_SHARE
                && mCameraManager.getCameraMode() == CameraManager.CameraMode.BACK;
    }

    @Override
    public boolean isOurFrontCameraBackground() {
        // Excludes only the video-file source before checking for the FRONT mode.
        return nativeIsOurCameraBackground()
                && mCameraManager.getCapturerSource() != CameraManager.CapturerSource.VIDEO_FILE
                && mCameraManager.getCameraMode() == CameraManager.CameraMode.FRONT;
    }

    @Override
    public boolean isOurExtCameraBackground() {
        // Decided by the capturer source alone. The camera mode plays no part.
        return nativeIsOurCameraBackground()
                && mCameraManager.getCapturerSource() == CameraManager.CapturerSource.EXTERNAL_CAMERA;
    }

    @Override
    public boolean isShowingOurVideoFile() {
        // Uses the wider "our background" check, because a video file is not a camera background.
        return nativeIsOurBackground()
                && mCameraManager.getCapturerSource() == CameraManager.CapturerSource.VIDEO_FILE;
    }

    @Override
    public boolean isOurTellatecCameraBackground() {
        // True only when our external camera is the background and the camera manager reports the
        // "Tellatec Camera" source as active.
        if (isOurExtCameraBackground()) {
            return mCameraManager.isVideoSourceActive("Tellatec Camera");
        }
        return false;
    }

    @Override
    public boolean canTellatecZoomIn() {
        // The comparison is strict. For example, with zoom 3 and a maximum of 3 the result is
        // false, so remote zoom-in is no longer offered.
        return isOurTellatecCameraBackground()
                && mCameraManager.getZoom() < mCameraManager.getMaxZoom();
    }

    @Override
    public boolean canTellatecZoomOut() {
        return isOurTellatecCameraBackground()
                && mCameraManager.getZoom() > mCameraManager.getMinZoom();
    }

    @Override
    public void setListener(RemoteGuidanceSceneListener listener) {
        this.mRemoteGuidanceSceneListener = listener;
    }

    @Override
    public boolean isRecording() {
        return nativeIsRecording();
    }

    @Override
    public void setRecording(boolean on) {
        nativeSetRecording(on);
    }

    @Override
    public ArrayList<User> getRecordingUsers() {
        // The list comes from native code, and its User objects are built there.
        return jniGetRecordingUsers();
    }

    @Override
    public boolean isTextOverlayVisible() {
        return nativeIsTextOverlayVisible();
    }

    @Override
    public ArrayList<TextOverlay> getTextOverlays() {
        return nativeGetTextOverlays();
    }

    @Override
    public void pauseVideo() {
        nativePauseVideo();
    }

    @Override
    public void unpauseVideo() {
        nativeUnpauseVideo();
    }

    @Override
    public void undoTelestration() {
        nativeUndoTelestration();
    }

    @Override
    public void setTelestrationStrokeColor(int colorInt) {
        nativeSetTelestrationStrokeColor(colorInt);
    }

    @Override
    public void setTelestrationStrokeWidth(int strokeWidth) {
        nativeSetTelestrationStrokeWidth(strokeWidth);
    }

    @Override
    public void setPointerColor(int colorInt) {
        nativeSetPointerColor(colorInt);
    }

    @Override
    public void onStartBackgroundVideoTrack(String sourceName) {
        Timber.d("onStartBackgroundVideoTrack: %s", sourceName);
        // The source name is logged only. The listener gets no argument.
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onStartBackground();
    }

    @Override
    public void onStopBackgroundVideoTrack(String sourceName) {
        Timber.d("onStopBackgroundVideoTrack: %s", sourceName);
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onStopBackground();
    }

    @Override
    public void onFileStatusChanged(FileInfo fileInfo, FileInfo.State state, double progress) {
        // fileInfo is not passed on. The listener gets only the state and the progress.
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onIncomingFile(state, progress);
    }

    @Override
    public void onShowHqImage(FileInfo file, User user) {
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onShowHqImage(file, user);
    }

    @Override
    public void onHideHqImage() {
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onHideHqImage();
    }

    @Override
    public void onZoomHqImage(double delta, double originX, double originY) {
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onZoomHqImage(delta, originX, originY);
    }

    /**
     * Not an interface override, so it is reachable only through this class type.
     */
    public void hideImage() {
        nativeHideImage();
    }

    @Override
    public void onBackgroundChanged(User user) {
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onBackgroundChanged(user);
    }

    @Override
    public void onOverlayChanged(User user) {
        if (mRemoteGuidanceSceneListener != null)
            mRemoteGuidanceSceneListener.onOverlayChanged(user);
    }

    @Override
    public void onVideoPaused() {
        // The player is kept in step only while our own video file is the background. Pauses of
        // any other background leave the player untouched.
        if (isShowingOurVideoFile()) {
            mPlayerSession.pause();
        }
    }

    @Override
    public void onVideoUnpaused() {
        if (isShowingOurVideoFile()) {
            try {
                 mPlayerSession.start();
            } catch (PlayerSession.NotInitializedException e) {
                // A player that is not initialized is logged at the highest level and swallowed,
                // so the scene stays unpaused while the player does not play.
                Timber.wtf(e);
            }
        }
    }

    @Override
    public void onParticipantFeatureActivated(ParticipantFeatures feature) {
        switch (feature){
            // Handles requests that remote participants send to this device. Features not listed
            // here are ignored.
            case Mute:
                if (mRemoteGuidanceSceneListener != null)
                    mRemoteGuidanceSceneListener.onRemoteMute();
                break;
            case ZoomIn:
                // The Tellatec headset zooms in whole steps of 1. The listener receives 0 instead
                // of a factor on this path.
                if (mTellatecHeadSetConnected && isOurExtCameraBackground() && canTellatecZoomIn()) {
                    tellatecZoomIn();
                    sendRemoteZoomInfo();
                    if (mRemoteGuidanceSceneListener != null)
                        mRemoteGuidanceSceneListener.onRemoteZoom(0);
                } else {
                    // Non-Tellatec cameras step by 0.4 through remoteZoom, which clamps and snaps
                    // the result. For example, 1.2 becomes 1.6.
                    float zoomFactor = remoteZoom((float) (getZoom() + 0.4));
                    if (mRemoteGuidanceSceneListener != null)
                        mRemoteGuidanceSceneListener.onRemoteZoom(zoomFactor);
                }
                break;
            case ZoomOut:
                // Mirror of ZoomIn. Example of the else branch: zoom 1.3 minus 0.4 gives 0.9,
                // which remoteZoom clamps to 1.0.
                if (mTellatecHeadSetConnected && isOurExtCameraBackground() && canTellatecZoomOut()) {
                    tellatecZoomOut();
                    sendRemoteZoomInfo();
                    if (mRemoteGuidanceSceneListener != null)
                        mRemoteGuidanceSceneListener.onRemoteZoom(0);
                } else {
                    float zoomFactor = remoteZoom((float) (getZoom() - 0.4));
                    if (mRemoteGuidanceSceneListener != null)
                        mRemoteGuidanceSceneListener.onRemoteZoom(zoomFactor);
                }
                break;
            // Flash requests go only to the listener. The flash itself is not changed here.
            case FlashOff:
                if (mRemoteGuidanceSceneListener != null)
                    mRemoteGuidanceSceneListener.onRemoteFlash(false);
                break;
            case FlashOn:
                if (mRemoteGuidanceSceneListener != null)
                    mRemoteGuidanceSceneListener.onRemoteFlash(true);
                break;
            case CameraStart:
                // Camera start is left to the listener. Without one, the request has no effect.
                if (mRemoteGuidanceSceneListener != null)
                    mRemoteGuidanceSceneListener.onRemoteCameraStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraError(String camera, String message) {
        if (mRemoteGuidanceSceneListener != null) {
            mRemoteGuidanceSceneListener.onCameraError(camera, message);
        }
    }

    @Override
    public void onCameraDisconnected() {
        mCameraDisconnected = true;
    }

    @Override
    public boolean isCameraDisconnected() {
        return mCameraDisconnected;
    }

    @Override
    public void onExtCameraConnected(String cameraName) {
        // A null name becomes the placeholder, and the placeholder is both reported and passed to
        // the listener.
        String detailedCameraName = cameraName != null
                ? cameraName
                : UNKNOWN_EXTERNAL_CAMERA;

        // report to call features
        nativeReportUsedCallFeature(EXTERNAL_CAMERA_CALL_FEATURE, detailedCameraName);

        // The comparison is exact and case-sensitive. Any other name leaves the flash and the
        // headset flag untouched.
        if (detailedCameraName.equals("Tellatec Camera")) {
            // disable the flash while the Tellatec headset is connected
            setFlashlightEnabled(false);
            mFlashlightEnabled = false;
            mTellatecHeadSetConnected = true;
        }

        if (mRemoteGuidanceSceneListener != null) {
            mRemoteGuidanceSceneListener.onExtCameraConnected(detailedCameraName);
        }
    }

    @Override
    public void onExtCameraDisconnected(String cameraName) {
        // cameraName must not be null here, unlike in onExtCameraConnected. The Tellatec headset,
        // flash and laser flags are all reset.
        if (cameraName.equals("Tellatec Camera")) {
            // deactivate Tellatec laser
            mTellatecHeadSetConnected = false;
            setLaserPointerEnabled(false);
            mFlashlightEnabled = false;
            mLaserPointerEnabled = false;
        }

        // Every disconnect reaches the listener, after the headset flags have been reset.
        if (mRemoteGuidanceSceneListener != null) {
            mRemoteGuidanceSceneListener.onExtCameraDisconnected(cameraName);
        }
    }

    @Override
    public boolean isExtCameraConnected() {
        // Judged by the camera manager's current external source, not by the connect and
        // disconnect callbacks seen here.
        return mCameraManager.getExtCameraSource() != null;
    }

    @Override
    public String getExtCameraName() {
        // Lookup order is the Tellatec camera, then the Zebra HUD camera, then a fixed
        // placeholder, so the result is never null.
        String extCameraName = mCameraManager.getCameraName("Tellatec Camera");

        if (extCameraName == null) {
            extCameraName = mCameraManager.getCameraName("Zebra Hud Camera");
        }
        if (extCameraName == null) {
            extCameraName = "UNNAMED CAMERA";
        }

        return extCameraName;
    }

    @Override
    public void onFlashChanged(boolean enabled) {
        // The reported state is stored without calling setFlash back into the camera manager, and
        // the listener is then notified.
        mFlashlightEnabled = enabled;
        if (mRemoteGuidanceSceneListener != null) {
            mRemoteGuidanceSceneListener.onFlashChanged(enabled);
        }
    }

    @Override
    public boolean hasFlashlight() {
        return mCameraManager.isFlashAvailable();
    }

    @Override
    public boolean isFlashlightEnabled()
    {
        return mFlashlightEnabled;
    }

    @Override
    public void setFlashlightEnabled(boolean enabled) {
        // The camera manager is touched only when the value actually changes. Setting the same
        // value twice makes one setFlash call.
        if (mFlashlightEnabled != enabled) {
            mFlashlightEnabled = enabled;
            mCameraManager.setFlash(enabled);
        }
    }

    @Override
    public void setLaserPointerEnabled(boolean enabled) {
        // Ignored unless the Tellatec headset is connected, so the laser state stays false
        // otherwise.
        if (mTellatecHeadSetConnected) {
            mLaserPointerEnabled = enabled;
            setTellatecLaserPointer(enabled);
        }
    }

    @Override
    public boolean isLaserPointerEnabled() {
        return mLaserPointerEnabled;
    }

    @Override
    public boolean isTellatecHeadSetConnected()
    {
        return mTellatecHeadSetConnected;
    }

    @Override
    public void onFirstFrameAvailable() {
        // Zoom capabilities are pushed once frames arrive, when the camera manager's current zoom
        // is available to send.
        sendRemoteZoomInfo();
    }

    @Override
    public void onZoomStarted() {
        // Fixes the base for the whole gesture, so each zoom() factor is relative to the zoom at
        // gesture start and not to the previous step.
        mInitialZoomFactor = mCameraManager.getZoom();
    }

    @Override
    public void onZoomFinished() {
    }

    @Override
    public float zoom(float zoomFactor) {
        if (!nativeIsOurCameraBackground())
            return (float) -1.0;

        // negative factors are ignored
        if (zoomFactor < 0) {
            return getZoom();
        }
        float remoteMaxZoom = mCameraManager.getMaxZoom();
        float minZoom = mCameraManager.getMinZoom();

        // calculate real zoom value
        float realZoomFactor = zoomFactor * mInitialZoomFactor;

        // clamp the factor to the range [minZoom...maxZoom]
        realZoomFactor = Math.max(realZoomFactor, minZoom);
        realZoomFactor = Math.min(realZoomFactor, remoteMaxZoom);

        // if the factor is near the minimum, use the minimum
        if (realZoomFactor > minZoom && realZoomFactor < minZoom + 0.05) {
            realZoomFactor = minZoom;
        }

        boolean success = mCameraManager.setZoom(realZoomFactor);
        // On failure the current zoom is returned and no zoom info is sent, so remote users keep
        // the previous capabilities.
        if (!success) {
            Timber.e("Failed to set zoom");
            return getZoom();
        }

        // send the updated factor to the clients
        sendRemoteZoomInfo(realZoomFactor, remoteMaxZoom);

        return realZoomFactor;
    }

    @Override
    public float remoteZoom(float zoomFactor) {
        // remember the current zoom factor as the base for touch zooming
        mInitialZoomFactor = (float) getZoom();

        float remoteMaxZoom = mCameraManager.getMaxZoom();
        // zoom cannot be below 1
        zoomFactor = Math.max(zoomFactor, 1.0f);
        zoomFactor = Math.min(zoomFactor, remoteMaxZoom);

        // if the factor is near 1, use 1
        if (zoomFactor > 1 && zoomFactor < 1.05) {
            zoomFactor = 1.0f;
        }

        boolean success = mCameraManager.setZoom(zoomFactor);
        // A failed setZoom returns the current zoom and sends nothing. Unlike zoom(), it does not
        // log.
        if (!success) {
            return getZoom();
        }

        // send the updated factor to the clients
        sendRemoteZoomInfo(zoomFactor, remoteMaxZoom);
        return zoomFactor;
    }

    @Override
    public void sendRemoteZoomInfo() {
        // Uses the live zoom and maximum, so any caller can refresh remote capabilities without
        // knowing the current values.
        sendRemoteZoomInfo(getZoom(), mCameraManager.getMaxZoom());
    }

    @Override
    public float getZoom() {
        return mCameraManager.getZoom();
    }

    @Override
    public void resetZoom() {
        // Zoom info is not pushed here, so remote capabilities update only at the next send.
        mCameraManager.setZoom(mCameraManager.getMinZoom());
    }

    @Override
    public void tellatecZoomIn() {
        // Tellatec zoom moves in steps of 1. The laser pointer is switched on whenever the
        // resulting zoom is above 0.
        mCameraManager.setZoom(mCameraManager.getZoom() + 1f);

        // enable Tellatec laser pointer when zoom is greater than 0
        if (mCameraManager.getZoom() > 0f) {
            // Example: stepping from 0 to 1 leaves the zoom above 0, so the laser is switched on
            // and the listener is told.
            setLaserPointerEnabled(true);
            if (mRemoteGuidanceSceneListener != null)
                mRemoteGuidanceSceneListener.onLaserPointerActivated(true);
        }
        // Capabilities are re-sent after the step, so remote users see whether another step is
        // possible.
        sendRemoteZoomInfo();
    }

    @Override
    public void tellatecZoomOut() {
        // Example: stepping from 1 to 0 leaves the zoom below 1, so the laser is switched off.
        mCameraManager.setZoom(mCameraManager.getZoom() - 1f);

        // disable Tellatec laser pointer when zoom less than 1
        if (mCameraManager.getZoom() < 1f) {
            setLaserPointerEnabled(false);
            if (mRemoteGuidanceSceneListener != null)
                mRemoteGuidanceSceneListener.onLaserPointerActivated(false);
        }
        sendRemoteZoomInfo();
    }

    @Override
    public void setTellatecLaserPointer(boolean mode) {
        // Drives the device directly and does not update mLaserPointerEnabled.
        // setLaserPointerEnabled is the path that keeps the flag in step.
        mCameraManager.setTellatecLaserPointer(mode);
    }

    @Override
    public void sendRemoteFlashInfo(boolean hasFlash) {
        // Remote flash is allowed only when the remote-control setting is on, the device has a
        // flash, and neither ThemeHelper device check matches.
        boolean remoteFlashEnabled = mAppSettings.isRemoteControlEnabled()
                && hasFlash
                && !ThemeHelper.isEpson()
                && !ThemeHelper.isBlade2();

        updateParticipantFeatureInfo(
                new HashMap<ParticipantFeatures, Boolean>() {{
                    // When allowed, exactly one action is offered: FlashOff while the flash is on,
                    // FlashOn while it is off. When not allowed, both are false.
                    put(ParticipantFeatures.FlashOff, remoteFlashEnabled && mFlashlightEnabled);
                    put(ParticipantFeatures.FlashOn, remoteFlashEnabled && !mFlashlightEnabled);
                }}
        );
    }

    @Override
    public void stopOurCamera() {
        if (mCameraManager != null) {
            // The active source is stopped only when it is not the overlay camera, so a running
            // overlay camera stays live.
            boolean isActive = mCameraManager.isVideoSourceActive(mCameraManager.getOverlayId());

            if (!isActive) {
                mCameraManager.stopActiveVideoSource();
            }
        }
    }

    @Override
    public void stopOurOverlayCamera(){
        if (mCameraManager != null) {
            boolean isActive = mCameraManager.isVideoSourceActive(mCameraManager.getOverlayId());

            // The reverse case. The overlay camera is stopped and the flag is cleared, so the next
            // updateVideoOverlay installs a source again.
            if (isActive) {
                mCameraManager.stopActiveVideoSource();
                mOverlayActive = false;
            }
        }
    }

    @Override
    public void sendDeviceInfo(int batteryLevel) {
        // Built with Gson from the device's Build fields and sent to the native scene as a
        // string-encoded in-call message. batteryLevel is passed through unchecked.
        final JsonObject deviceInfoMessage = new JsonObject();
        deviceInfoMessage.addProperty("type", "DEVICE_INFO");
        deviceInfoMessage.addProperty("brand", Build.BRAND);
        deviceInfoMessage.addProperty("model", Build.MODEL);
        deviceInfoMessage.addProperty("product", Build.PRODUCT);
        // Reported as "glasses" on a smart-glasses theme or while an Tellatec headset is
        // connected. Otherwise it is "mobile".
        deviceInfoMessage.addProperty("deviceType", ThemeHelper.isSmartGlasses()
                || mTellatecHeadSetConnected
                ? "glasses"
                : "mobile");
        deviceInfoMessage.addProperty("battery", batteryLevel);
        nativeAddInCallMessage("Device information", deviceInfoMessage.toString());
    }

    @Override
    public User getBackgroundProvider(){
        return jniGetBackgroundProvider();
    }

    @Override
    public User getOverlayProvider(){
        return jniGetOverlayProvider();
    }

    @Override
    public boolean isArrowPointerMode() {
        return nativeIsArrowPointerMode();
    }

    @Override
    public void sendRemoteZoomInfo(float currentZoom, float maxZoom) {
        // While our Tellatec camera is the background, the passed values are ignored and the
        // Tellatec zoom limits decide what remote users may do.
        if (mTellatecHeadSetConnected && isOurExtCameraBackground()) {
            sendRemoteZoomInfo(canTellatecZoomIn(), canTellatecZoomOut());
        } else {
            // Zoom-in is allowed below the maximum and zoom-out above 1. Example: current zoom 1.0
            // with a maximum of 4 gives zoom-in true and zoom-out false.
            boolean remoteZoomAllowed = mAppSettings.isRemoteControlEnabled() && !ThemeHelper.isEpson();
            boolean ourCameraBackground = nativeIsOurCameraBackground();
            sendRemoteZoomInfo(
                    remoteZoomAllowed && ourCameraBackground && currentZoom < maxZoom,
                    remoteZoomAllowed && ourCameraBackground && currentZoom > 1f
            );
        }
    }

    @Override
    public void sendRemoteZoomInfo(boolean canZoomIn, boolean canZoomOut) {
        // Both flags go in one update, so remote users never see one of them changed without the
        // other.
        updateParticipantFeatureInfo(
                new HashMap<ParticipantFeatures, Boolean>() {{
                    put(ParticipantFeatures.ZoomIn, canZoomIn);
                    put(ParticipantFeatures.ZoomOut, canZoomOut);
                }}
        );
    }

    @Override
    public void sendRemoteMuteInfo(boolean muted) {
        // Sends only the Mute feature. Other features keep their last sent values.
        updateParticipantFeatureInfo(
                new HashMap<ParticipantFeatures, Boolean>() {{
                    put(ParticipantFeatures.Mute, muted);
                }}
        );
    }

    /**
     * Features cross into native code as enum ordinals, so reordering ParticipantFeatures changes
     * the integers sent.
     */
    private native void nativeActivateParticipantFeatureOnCurrentBackground(int featuresOrdinal);

    private native void nativeActivateParticipantFeatures(int featureOrdinal, XMUser user);

    private native void nativeAddInCallMessage(String type, String message);

    private native void nativeAttach(OSGRenderer renderer);

    private native boolean nativeCanActivateOverlay();

    private native boolean nativeCanUseFeatureOnCurrentBackground(int featuresOrdinal, boolean isSmartGlasses);

    private native void nativeCancelFileTransfer();

    private native void nativeDetach();

    private native void nativeDispose();

    private native void nativeHideImage();

    private native boolean nativeIsAudioOnly();

    private native boolean nativeIsOurBackground();

    private native boolean nativeIsOurCameraBackground();

    private native boolean nativeIsOurCameraOverlay();

    private native boolean nativeIsShowingBackground();

    private native boolean nativeIsShowingOurPhoto();

    private native boolean nativeIsShowingOverlay();

    private native boolean nativeIsShowingPhoto();

    private native void nativePause();

    private native void nativeRemoteGuidanceScene(XMContext xmContext, ActiveCall activeCall);

    private native void nativeResume();

    private native void nativeSendScreenshotNotification();

    private native void nativeSetBackgroundImage(String path, int mimeType);

    /**
     * A value of 0 clears the background, as stopBackgroundVideoTrack does.
     */
    private native void nativeSetBackgroundVideo(long videoTrackSource);

    /**
     * A value of 0 removes the overlay, as stopVideoOverlay does.
     */
    private native void nativeSetVideoOverlay(long videoTrackSource, int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo);

    private native void nativeStart();

    private native void nativeUpdateVideoOverlay(int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo);

    native boolean nativeIsShowingImage();
    
    native boolean nativeIsScreenShare();

    native boolean nativeIsScreenShareCallLink();

    native boolean nativeIsPointerMode();

    native void nativeSetPointerMode(boolean isEnabled);

    native void nativeSetTelestrationMode(boolean isEnabled);

    native boolean nativeIsTelestrationMode();

    native boolean nativeIsVideoPaused();

    private native boolean nativeIsTextOverlayVisible();

    native int nativeGetExpectedZoomTimeForCurrentBackground();

    native int nativeGetRemoteControlRtt();

    private native ArrayList<TextOverlay> nativeGetTextOverlays();

    native void nativeReportUsedCallFeature(String feature, String detail);

    native int nativeGetTelestrationStrokeColor();

    native int nativeGetPointerColor();

    private native void jniSetPointerSymbol(int pointerShape);

    native void nativePauseVideo();

    native void nativeUnpauseVideo();

    native void nativeUndoTelestration();

    native void nativeSetTelestrationStrokeColor(int colorInt);

    native void nativeSetTelestrationStrokeWidth(int strokeWidth);

    native void nativeSetPointerColor(int colorInt);

    /**
     * Index i of features pairs with index i of values. updateParticipantFeatureInfo builds both
     * arrays.
     */
    private native void nativeUpdateParticipantFeatureInfo(int[] features, boolean[] values);

    native boolean nativeIsRemoteFlashOn();

    native boolean nativeIsArrowPointerMode();

    @Override
    public void activateParticipantFeatureOnCurrentBackground(ParticipantFeatures feature) {
        // Acts on whoever currently provides the background and does not take an explicit user.
        nativeActivateParticipantFeatureOnCurrentBackground(feature.ordinal());
    }

    @Override
    public void activateParticipantFeature(ParticipantFeatures feature, XMUser user) {
        // Targets the given user, and the feature is sent as its ordinal.
        nativeActivateParticipantFeatures(feature.ordinal(), user);
    }

    @Override
    public boolean isRemoteFlashOn() {
        return nativeIsRemoteFlashOn();
    }

    private native User jniGetBackgroundProvider();

    private native User jniGetOverlayProvider();

    private native ArrayList<User> jniGetRecordingUsers();

    private native void nativeSetRecording(boolean on);

    private native boolean nativeIsRecording();

    private native void jniAddObserver(ActiveCallObserver callObserver);

    private native void jniRemoveObserver(ActiveCallObserver callObserver);

    @Override
    public boolean isFeatureEnabled(ParticipantFeatures features, XMUser user) {
        return false;
    }

    @Override
    public void updateParticipantFeatureInfo(HashMap<ParticipantFeatures,Boolean> featuresMap) {
        // keySet and values of the same unmodified HashMap iterate in the same order, which keeps
        // each ordinal aligned with its value. Example: a map holding ZoomIn=true and
        // ZoomOut=false gives matching positions in both arrays.
        int[] ordinalArray = featuresMap.keySet().stream().map(feature -> feature.ordinal()).mapToInt(i -> i).toArray();

        final ArrayList<Boolean> values = new ArrayList<Boolean>(featuresMap.values());
        final boolean[] booleanValues = new boolean[values.size()];
        // Unboxing throws a NullPointerException if the map holds a null value.
        IntStream.range(0, values.size()).forEach(idx -> booleanValues[idx] = values.get(idx));

        nativeUpdateParticipantFeatureInfo(ordinalArray, booleanValues);
    }

    @Override
    public boolean canUseFeatureOnCurrentBackground(ParticipantFeatures feature) {
        // The smart-glasses theme check is passed in, so the native side can judge availability
        // per device type.
        return nativeCanUseFeatureOnCurrentBackground(feature.ordinal(), ThemeHelper.isSmartGlasses());
    }

    @Override
    public int getExpectedZoomTimeForCurrentBackground() {
        return nativeGetExpectedZoomTimeForCurrentBackground();
    }

    @Override
    public int getRemoteControlRtt() {
        return nativeGetRemoteControlRtt();
    }

    @Override
    public void reportUsedCallFeature(String feature, String detail) {
        nativeReportUsedCallFeature(feature, detail);
    }

    @Override
    public void setPointerSymbol(CallActivity.PointerShape shape) {
        // The pointer shape is sent as its ordinal, so the order of PointerShape constants matters
        // to native code.
        jniSetPointerSymbol(shape.ordinal());
    }
}
