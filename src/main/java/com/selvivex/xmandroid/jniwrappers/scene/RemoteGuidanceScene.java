/*
 * Declares the control surface of a remote guidance call scene. It covers starting, pausing and
 * resuming the scene; choosing which camera, file, image or screen share serves as background or
 * overlay; zoom and remote zoom; pointer, laser and telestration tools; flash, recording and
 * participant features. Because it extends the video stream, overlay, external camera and camera
 * status listener interfaces, every implementation also receives those callbacks. Disposable adds
 * dispose() and isDisposed(). Callers attach it to an OSGRendererView, detach it, and register a
 * RemoteGuidanceSceneListener to hear remote events back.
 */
package com.selvivex.xmandroid.jniwrappers.scene;

import android.net.Uri;

import com.selvivex.xmandroid.activities.call.CallActivity;
import com.selvivex.xmandroid.helpers.ScreenShareCapturer;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.views.renderer.OSGRendererView;
import com.selvivex.xmandroid.webrtcwrappers.videosources.XMVideoTrackSource;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;

public interface RemoteGuidanceScene extends ActiveCallObserver.VideoStreamChangeListener, CameraManager.OverlayChangedListener, CameraManager.ExternalCameraListener, CameraManager.CameraStatusListener, Disposable {

    void start();

    void pause();

    void resume();

    void setBackgroundImage(String filePath, FileInfo.MimeType mimeType);

    void sendRemoteFlashInfo(boolean flashOn);

    void sendScreenshotNotification();

    void setFocus(int x, int y);

    void resetZoom();

    boolean isOurBackground();

    boolean isAudioOnly();

    boolean isShowingOverlay();

    float zoom(float multiplier);

    float remoteZoom(float factor);

    /**
     * Declared to return a concrete ArrayList, as getTextOverlays does for TextOverlay.
     */
    ArrayList<User> getRecordingUsers();

    boolean canActivateOverlay();

    boolean startOverlay();

    void startScreenShare();

    void startBackCamera();

    CameraManager getCapturerManager();

    void toggleBackCamera();

    void startFrontCamera();

    void toggleFrontCamera();

    void startVideoOverlay();

    void stopVideoOverlay();

    boolean isFlashlightEnabled();

    void setFlashlightEnabled(boolean flashOn);

    boolean isPointerMode();

    boolean isArrowPointerMode();

    void startBackgroundVideo(XMVideoTrackSource wcsGetBackgroundVideo);

    void attach(OSGRendererView osgRendererView);

    void setPointerMode(boolean setPointerMode);

    void setOverlayBackdrop(CameraManager.OverlayBackdrop currentOverlayBackdrop);

    User getBackgroundProvider();

    CameraManager.OverlayBackdrop getCurrentOverlayBackdrop();

    boolean isLaserPointerEnabled();

    int getPointerColor();

    void setLaserPointerEnabled(boolean laserPointerOn);

    /**
     * This is one of three sendRemoteZoomInfo overloads: this one takes no arguments, and the
     * others take a float pair or a pair of can-zoom-in and can-zoom-out flags.
     */
    void sendRemoteZoomInfo();

    void setPointerColor(int pointerColor);

    void setPointerSymbol(CallActivity.PointerShape pointerShape);

    void setTellatecLaserPointer(boolean isLaserPointerActivated);

    ArrayList<TextOverlay> getTextOverlays();

    boolean isTextOverlayVisible();

    void sendRemoteMuteInfo(boolean micOn);

    /**
     * Takes the whole feature set at once, with each ParticipantFeatures key mapped to a Boolean
     * flag.
     */
    void updateParticipantFeatureInfo(HashMap<ParticipantFeatures, Boolean> featureFlags);

    boolean isShowingOurPhoto();

    boolean isShowingImage();

    boolean isShowingPhoto();

    void unpauseVideo();

    boolean isCameraDisconnected();

    void onZoomFinished();

    void onZoomStarted();

    boolean isMPCMode();

    int getRemoteControlRtt();

    boolean isOurBackCameraBackground();

    boolean isOurFrontCameraBackground();

    boolean isOurExtCameraBackground();

    boolean isOurCameraBackground();

    void stopBackgroundVideoTrack();

    void stopOurCamera();

    boolean hasFlashlight();

    boolean isOurCameraOverlay();

    void stopOurOverlayCamera();

    void pauseVideo();

    void pauseActiveVideoSource();

    boolean isVideoPaused();

    boolean isRecording();

    void setRecording(boolean recording);

    void sendDeviceInfo(int production);

    void removeRemoteGuidanceSceneObserver(ActiveCallObserver activeCallObserver);

    boolean isFrontCameraEnabled();

    boolean isShowingOurVideoFile();

    User getOverlayProvider();

    void shareVideoFile(Uri uri);

    /**
     * Takes a single RemoteGuidanceSceneListener; removeListner takes no argument, so the removal
     * call does not name which listener to drop.
     */
    void setListener(RemoteGuidanceSceneListener listener);

    void removeListner();

    void setMPCMode(boolean mpcMode);

    void reportUsedCallFeature(String screenshotCapturedFeature, String feature);

    /**
     * Overlay placement is passed as plain ints: rotation, left and top position, width, height
     * and opacity.
     */
    void updateVideoOverlay(int rotation, int left, int top, int width, int height, int opacity);

    /**
     * This method and isFeatureEnabled target one partner user, while the OnCurrentBackground
     * variants further down take only the feature and no user.
     */
    void activateParticipantFeature(ParticipantFeatures partnerAreaRequested, XMUser partner);
    boolean isFeatureEnabled(ParticipantFeatures partnerAreaRequested, XMUser partner);

    boolean isScreenShare();

    boolean canTellatecZoomIn();

    boolean canTellatecZoomOut();

    void tellatecZoomOut();

    void tellatecZoomIn();

    boolean isTellatecHeadSetConnected();

    boolean isOurTellatecCameraBackground();

    void setTelestrationMode(boolean isTelestrationMode);

    boolean isTelestrationMode();

    int getTelestrationStrokeColor();

    void setTelestrationStrokeColor(int strokeColor);

    void setTelestrationStrokeWidth(int strokeWidth);

    void undoTelestration();

    boolean isShowingBackground();

    void sendRemoteZoomInfo(float dx, float dy);

    void sendRemoteZoomInfo(boolean canZoomIn, boolean canZoomOut);

    float getZoom();

    String getExtCameraName();

    void startExtCamera();

    boolean isExtCameraConnected();

    void toggleExtCamera();

    void initializeScreeShareCapturer(ScreenShareCapturer screeShareCapturer);

    boolean canUseFeatureOnCurrentBackground(ParticipantFeatures partnerAreaRequested);

    void activateParticipantFeatureOnCurrentBackground(ParticipantFeatures partnerAreaRequested);

    boolean isRemoteFlashOn();

    int getExpectedZoomTimeForCurrentBackground();

    boolean isScreenShareCallLink();
    void cancelFileTransfer();

    void detach();

    /**
     * Nested in an interface, so it is implicitly public and static. Implementations receive
     * remote-side events such as zoom, high-quality image display, flash, mute, background and
     * overlay changes, external camera connection and incoming file progress.
     */
    interface RemoteGuidanceSceneListener {
        void onRemoteZoom(float factor);

        void onShowHqImage(FileInfo fileInfo, User sender);

        void onHideHqImage();

        void onZoomHqImage(double x, double y, double factor);

        void onCameraError(String eventName, String jniError);

        void onFlashChanged(boolean remoteFlashOn);

        void onLaserPointerActivated(boolean isLaserPointerActivated);

        void onRemoteMute();

        void onStartBackground();

        void onStopBackground();

        void onBackgroundChanged(User remoteUser);

        void onRemoteCameraStart();

        void onOverlayChanged(User user);

        void onExtCameraConnected(String name);

        void onExtCameraDisconnected(String name);

        void onIncomingFile(FileInfo.State state, double progress);

        void onRemoteFlash(boolean flashOn);
    }
}
