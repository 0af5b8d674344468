// Stand-in for the remote guidance scene (native-lib with the media engine, not rebuilt): an audio-only scene that keeps its modes and shows nothing.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCall;
import com.selvivex.xmandroid.jniwrappers.models.XMContext;
import com.selvivex.xmandroid.jniwrappers.models.XMUser;
import com.selvivex.xmandroid.jniwrappers.observers.ActiveCallObserver;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.jniwrappers.scene.RemoteGuidanceSceneImpl;
import com.selvivex.xmandroid.models.TextOverlay;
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
    @Implementation protected void nativeActivateParticipantFeatureOnCurrentBackground(int featuresOrdinal) {}
    @Implementation protected void nativeActivateParticipantFeatures(int featureOrdinal, XMUser user) {}
    @Implementation protected void nativeAddInCallMessage(String type, String message) {}
    @Implementation protected void nativeAttach(OSGRenderer renderer) {}
    @Implementation protected boolean nativeCanActivateOverlay() { return false; }
    @Implementation protected boolean nativeCanUseFeatureOnCurrentBackground(int featuresOrdinal, boolean isSmartGlasses) { return false; }
    @Implementation protected void nativeCancelFileTransfer() {}
    @Implementation protected void nativeDetach() {}
    @Implementation protected void nativeDispose() {}
    @Implementation protected void nativeHideImage() {}
    @Implementation protected boolean nativeIsAudioOnly() { return true; }
    @Implementation protected boolean nativeIsOurBackground() { return false; }
    @Implementation protected boolean nativeIsOurCameraBackground() { return false; }
    @Implementation protected boolean nativeIsOurCameraOverlay() { return false; }
    @Implementation protected boolean nativeIsShowingBackground() { return false; }
    @Implementation protected boolean nativeIsShowingOurPhoto() { return false; }
    @Implementation protected boolean nativeIsShowingOverlay() { return false; }
    @Implementation protected boolean nativeIsShowingPhoto() { return false; }
    @Implementation protected void nativePause() {}
    @Implementation protected void nativeRemoteGuidanceScene(XMContext xmContext, ActiveCall activeCall) { ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(this)); }
    @Implementation protected void nativeResume() {}
    @Implementation protected void nativeSendScreenshotNotification() {}
    @Implementation protected void nativeSetBackgroundImage(String path, int mimeType) {}
    @Implementation protected void nativeSetBackgroundVideo(long videoTrackSource) {}
    @Implementation protected void nativeSetVideoOverlay(long videoTrackSource, int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) {}
    @Implementation protected void nativeStart() {}
    @Implementation protected void nativeUpdateVideoOverlay(int xFrom, int xTo, int yFrom, int yTo, int zFrom, int zTo) {}
    @Implementation protected boolean nativeIsShowingImage() { return false; }
    @Implementation protected boolean nativeIsScreenShare() { return false; }
    @Implementation protected boolean nativeIsScreenShareCallLink() { return false; }
    @Implementation protected boolean nativeIsPointerMode() { return mPointerMode; }
    @Implementation protected void nativeSetPointerMode(boolean isEnabled) { mPointerMode = isEnabled; }
    @Implementation protected void nativeSetTelestrationMode(boolean isEnabled) { mTelestrationMode = isEnabled; }
    @Implementation protected boolean nativeIsTelestrationMode() { return mTelestrationMode; }
    @Implementation protected boolean nativeIsVideoPaused() { return mPaused; }
    @Implementation protected boolean nativeIsTextOverlayVisible() { return false; }
    @Implementation protected int nativeGetExpectedZoomTimeForCurrentBackground() { return 0; }
    @Implementation protected int nativeGetRemoteControlRtt() { return 0; }
    @Implementation protected ArrayList<TextOverlay> nativeGetTextOverlays() { return new ArrayList<>(); }
    @Implementation protected void nativeReportUsedCallFeature(String feature, String detail) {}
    @Implementation protected int nativeGetTelestrationStrokeColor() { return mStrokeColor; }
    @Implementation protected int nativeGetPointerColor() { return mPointerColor; }
    @Implementation protected void jniSetPointerSymbol(int pointerShape) {}
    @Implementation protected void nativePauseVideo() { mPaused = true; }
    @Implementation protected void nativeUnpauseVideo() { mPaused = false; }
    @Implementation protected void nativeUndoTelestration() {}
    @Implementation protected void nativeSetTelestrationStrokeColor(int colorInt) { mStrokeColor = colorInt; }
    @Implementation protected void nativeSetTelestrationStrokeWidth(int strokeWidth) {}
    @Implementation protected void nativeSetPointerColor(int colorInt) { mPointerColor = colorInt; }
    @Implementation protected void nativeUpdateParticipantFeatureInfo(int[] features, boolean[] values) {}
    @Implementation protected boolean nativeIsRemoteFlashOn() { return false; }
    @Implementation protected boolean nativeIsArrowPointerMode() { return false; }
    @Implementation protected User jniGetBackgroundProvider() { return null; }
    @Implementation protected User jniGetOverlayProvider() { return null; }
    @Implementation protected ArrayList<User> jniGetRecordingUsers() { return new ArrayList<>(); }
    @Implementation protected void nativeSetRecording(boolean on) { mRecording = on; }
    @Implementation protected boolean nativeIsRecording() { return mRecording; }
    @Implementation protected void jniAddObserver(ActiveCallObserver callObserver) {}
    @Implementation protected void jniRemoveObserver(ActiveCallObserver callObserver) {}
}
