// Stand-in for the remote guidance scene (native-lib with the media engine, not rebuilt): an audio-only scene that keeps its modes, the features each background's owner offers and the requests made on them, and shows nothing.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceSceneImpl;
import com.selvivex.xmandroid.models.TextOverlay;
import com.selvivex.xmandroid.jniwrappers.models.ParticipantFeatures;
import com.selvivex.xmandroid.models.User;
import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(RemoteGuidanceSceneImpl.class)
public class ShadowRemoteGuidanceSceneImpl {
    @RealObject
    private RemoteGuidanceSceneImpl mRealObject;
    private boolean mPointerMode, mTelestrationMode, mRecording, mPaused;
    private int mStrokeColor, mPointerColor;
    private String mImage;
    private long mBackground, mOverlay;
    private User mPeerBackground;
    private ActiveCall mCall;
    /** Another participant shares its camera: the engine shows it as the background and tells the observers. */
    public void peerBackground(User user) { mPeerBackground = user; mBackground = 0; mObservers.forEach(o -> o.onBackgroundChanged(user)); }
    private int mPointerShape = -1, mStrokeWidth, mUndos;
    private final java.util.Map<ParticipantFeatures, Boolean> mOffered = new java.util.EnumMap<>(ParticipantFeatures.class);
    private final java.util.Map<Integer, java.util.Map<ParticipantFeatures, Boolean>> mPeerOffered = new java.util.HashMap<>();
    private final java.util.Map<Integer, java.util.List<ParticipantFeatures>> mRequested = new java.util.HashMap<>();
    /** Another participant offers what the others may do on its background (zoom, flash), as its client sends it; the call's observers hear of it. */
    public void peerFeatures(User user, java.util.Map<ParticipantFeatures, Boolean> features) {
        mPeerOffered.computeIfAbsent(user.getId(), k -> new java.util.EnumMap<>(ParticipantFeatures.class)).putAll(features);
        ShadowActiveCall.fromPeer(StandInServer.get().callWithId(mCall.getCall().getId()),
                o -> o.onParticipantFeaturesChanged(user, new java.util.HashMap<>(features), new java.util.HashMap<>(features)));
    }
    /** The features this side asked the owner of a background to use, in order. */
    public java.util.List<ParticipantFeatures> requested(User owner) { return mRequested.getOrDefault(owner.getId(), java.util.List.of()); }
    private boolean peerOffers(ParticipantFeatures feature) {
        return mPeerBackground != null && Boolean.TRUE.equals(mPeerOffered.getOrDefault(mPeerBackground.getId(), java.util.Map.of()).get(feature));
    }
    private final java.util.List<ActiveCallObserver> mObservers = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** What this side shows or lets the others do, as the engine would send it: video, overlay, pointer, drawing. */
    public long background() { return mBackground; }
    public long overlay() { return mOverlay; }
    public int pointerShape() { return mPointerShape; }
    public int strokeWidth() { return mStrokeWidth; }
    public int undos() { return mUndos; }
    public Boolean offered(ParticipantFeatures feature) { return mOffered.get(feature); }
    /** A scene event from another participant (e.g. a feature request) reaches the scene's observers. */
    public void fromPeer(java.util.function.Consumer<ActiveCallObserver> event) { mObservers.forEach(event); }
    /** The image this side shows to the others, as the engine would send it. */
    public String sharedImage() { return mImage; }
    @Implementation protected void nativeActivateParticipantFeatureOnCurrentBackground(int featuresOrdinal) { if (mPeerBackground != null) mRequested.computeIfAbsent(mPeerBackground.getId(), k -> new ArrayList<>()).add(ParticipantFeatures.values()[featuresOrdinal]); }
    @Implementation protected void nativeActivateParticipantFeatures(int featureOrdinal, XMUser user) {}
    @Implementation protected void nativeAddInCallMessage(String type, String message) {}
    @Implementation protected void nativeAttach(OSGRenderer renderer) {}
    @Implementation protected boolean nativeCanActivateOverlay() { return mPeerBackground != null && mCall.isFeatureSupported(ActiveCall.CallFeature.VIDEO_OVERLAY); }
    @Implementation protected boolean nativeCanUseFeatureOnCurrentBackground(int featuresOrdinal, boolean isSmartGlasses) { return peerOffers(ParticipantFeatures.values()[featuresOrdinal]); }
    @Implementation protected void nativeCancelFileTransfer() {}
    @Implementation protected void nativeDetach() {}
    @Implementation protected void nativeDispose() {}
    @Implementation protected void nativeHideImage() { mImage = null; }
    @Implementation protected boolean nativeIsAudioOnly() { return mBackground == 0 && mOverlay == 0 && mPeerBackground == null; }
    @Implementation protected boolean nativeIsOurBackground() { return mBackground != 0; }
    @Implementation protected boolean nativeIsOurCameraBackground() { return mBackground != 0; }
    @Implementation protected boolean nativeIsOurCameraOverlay() { return mOverlay != 0; }
    @Implementation protected boolean nativeIsShowingBackground() { return mBackground != 0 || mPeerBackground != null; }
    @Implementation protected boolean nativeIsShowingOurPhoto() { return mImage != null; }
    @Implementation protected boolean nativeIsShowingOverlay() { return mOverlay != 0; }
    @Implementation protected boolean nativeIsShowingPhoto() { return mImage != null; }
    @Implementation protected void nativePause() {}
    @Implementation protected void nativeRemoteGuidanceScene(XMContext xmContext, ActiveCall activeCall) { mCall = activeCall; ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(this)); }
    @Implementation protected void nativeResume() {}
    @Implementation protected void nativeSendScreenshotNotification() {}
    @Implementation protected void nativeSetBackgroundImage(String path, int mimeType) { mImage = path; }
    /** Our own video as the background, or none (0); a change is told to the observers as the engine does. */
    @Implementation protected void nativeSetBackgroundVideo(long videoTrackSource) { boolean changed = mBackground != videoTrackSource; mBackground = videoTrackSource; if (videoTrackSource != 0) mPeerBackground = null; if (changed) mObservers.forEach(o -> o.onBackgroundChanged(null)); }
    @Implementation protected void nativeSetVideoOverlay(long videoTrackSource, int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) { mOverlay = videoTrackSource; }
    @Implementation protected void nativeStart() {}
    @Implementation protected void nativeUpdateVideoOverlay(int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) {}
    @Implementation protected boolean nativeIsShowingImage() { return false; }
    @Implementation protected boolean nativeIsScreenShare() { return false; }
    @Implementation protected boolean nativeIsScreenShareCallLink() { return false; }
    @Implementation protected boolean nativeIsPointerMode() { return mPointerMode; }
    @Implementation protected void nativeSetPointerMode(boolean isEnabled) { mPointerMode = isEnabled; if (isEnabled) mTelestrationMode = false; }
    @Implementation protected void nativeSetTelestrationMode(boolean isEnabled) { mTelestrationMode = isEnabled; if (isEnabled) mPointerMode = false; }
    @Implementation protected boolean nativeIsTelestrationMode() { return mTelestrationMode; }
    @Implementation protected boolean nativeIsVideoPaused() { return mPaused; }
    @Implementation protected boolean nativeIsTextOverlayVisible() { return false; }
    @Implementation protected int nativeGetExpectedZoomTimeForCurrentBackground() { return 0; }
    @Implementation protected int nativeGetRemoteControlRtt() { return 0; }
    @Implementation protected ArrayList<TextOverlay> nativeGetTextOverlays() { return new ArrayList<>(); }
    @Implementation protected void nativeReportUsedCallFeature(String feature, String detail) {}
    @Implementation protected int nativeGetTelestrationStrokeColor() { return mStrokeColor; }
    @Implementation protected int nativeGetPointerColor() { return mPointerColor; }
    @Implementation protected void jniSetPointerSymbol(int pointerShape) { mPointerShape = pointerShape; }
    @Implementation protected void nativePauseVideo() { mPaused = true; mObservers.forEach(o -> o.onBackgroundChanged(mPeerBackground)); }
    @Implementation protected void nativeUnpauseVideo() { mPaused = false; mObservers.forEach(o -> o.onBackgroundChanged(mPeerBackground)); }
    @Implementation protected void nativeUndoTelestration() { mUndos++; }
    @Implementation protected void nativeSetTelestrationStrokeColor(int colorInt) { mStrokeColor = colorInt; }
    @Implementation protected void nativeSetTelestrationStrokeWidth(int strokeWidth) { mStrokeWidth = strokeWidth; }
    @Implementation protected void nativeSetPointerColor(int colorInt) { mPointerColor = colorInt; }
    @Implementation protected void nativeUpdateParticipantFeatureInfo(int[] features, boolean[] values) { for (int i = 0; i < features.length; i++) mOffered.put(ParticipantFeatures.values()[features[i]], values[i]); }
    /** An owner whose flash is lit offers to turn it off. */
    @Implementation protected boolean nativeIsRemoteFlashOn() { return peerOffers(ParticipantFeatures.FlashOff); }
    @Implementation protected boolean nativeIsArrowPointerMode() { return false; }
    @Implementation protected User jniGetBackgroundProvider() { return null; }
    @Implementation protected User jniGetOverlayProvider() { return null; }
    @Implementation protected ArrayList<User> jniGetRecordingUsers() { return new ArrayList<>(); }
    @Implementation protected void nativeSetRecording(boolean on) { mRecording = on; }
    @Implementation protected boolean nativeIsRecording() { return mRecording; }
    @Implementation protected void jniAddObserver(ActiveCallObserver callObserver) { mObservers.add(callObserver); }
    @Implementation protected void jniRemoveObserver(ActiveCallObserver callObserver) { mObservers.remove(callObserver); }
}
