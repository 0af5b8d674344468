/*
 * Declares what a call screen implementation must offer: header and status text, button visibility
 * and active states, notifications and popups, zoom and overlay controls, sound menus, and
 * binding, unbinding or stopping the call service. Most methods return nothing. Five boolean
 * queries report screen state back to the caller. Several signatures use types nested in
 * CallActivity, CameraManager and AppRTCAudioManager, which ties implementations to those classes.
 */
package com.selvivex.xmandroid.activities.call;

import com.selvivex.xmandroid.jniwrappers.models.ActiveCallParticipant;
import com.selvivex.xmandroid.models.InCallMessage;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public interface CallView {
    void setHeaderText(String title);

    void setFlashlightButtonVisible(boolean b);

    void setFlashlightButtonEnabled(boolean b);

    /**
     * One of the five methods here that return state instead of changing the display. The others
     * are isExtCameraButtonVisibile, shouldAskForPermission, isTelestrationActivated and
     * isHandsOverlayButtonVisible.
     */
    boolean isFullScreenMode();

    void toggle();

    void showUnPauseNotification(String s);

    void showPauseNotification(String s);

    void setCallStatusMessage(String s);

    void stopRecordingVideo(boolean b);

    void playOutgoingCallSound(boolean playSound);

    void updateCallDuration(String s);

    /**
     * The location arrives as a String, unlike the android.net.Uri taken by
     * CallPresenter.shareVideoFile.
     */
    void showHqImage(String URI, int imageWidth, int imageHeight, boolean isImage);

    /**
     * The size is a double, and this signature does not fix its unit.
     */
    void showFileReceiveNotification(double fileSize);

    /**
     * Paired with unbindCallService and stopCallService further down. The interface itself
     * enforces no order between them.
     */
    void bindCallService();

    /**
     * Takes an ArrayList, so a List of another class has to be copied before it can be passed.
     */
    void setTextOverlayText(ArrayList<String> parts);
    void setHeaderParticipantName(String various);

    void scheduleHideZoomCircle();

    void onAddParticipantError(String message);

    void hideSharePhotoButton();

    void showInCallQuickMessage(InCallMessage inCallMessage);

    void setContentValues(String contentValues);

    void setSharePhotoButtonEnabled(boolean b);

    void setShareVideoButtonVisibility(boolean b);

    void showAcceptCameraDialog();

    void setSharePhotoButtonActive(boolean b);

    void setShareVideoFileButtonActive(boolean b);

    void setRemoteFlashButtonVisibility(boolean b);

    void setRemoteFlashButtonActive(boolean remoteFlashlightState);

    void setCallTypeText(String value);

    void participantLeftNotification(String participantName);

    void updateRemoteFlashButton();

    void showMicMutedButtonIcon();

    void showMicButtonIcon();

    boolean isExtCameraButtonVisibile();

    void stopScreenShare();

    void updateStatsView(String statsData);

    void showStatistics();

    void showUsingTcpWarning();

    void setHandsOverlayButtonVisible(boolean b);

    void showScreenshotButton(boolean b);

    void setParticipants(List<ActiveCallParticipant> participants);

    void hideTextOverlay();

    /**
     * MediaType here and ToolsType below are nested in CallActivity, so this interface cannot
     * compile without that class.
     */
    void updateShareButtonIcon(CallActivity.MediaType mediaType);

    void showShareMenu();

    void showShareButtonActive(boolean b);

    void setExtCameraButtonVisible(boolean b, String id);

    void setExtCameraButtonActive(boolean b);

    void setScreenShareButtonActive(boolean b);

    void setBackCameraButtonVisible(boolean b);

    void showShareImageNotification(String name);

    void showShareVideoNotification(String name);

    void setBackCameraButtonActive(boolean b);

    void hideHqImage();

    void showNoVideoLayout(boolean b);

    void showPointerShapePicker(boolean b);

    void showPointerColorPicker(boolean b);

    void showPlayerControl(boolean showPlayerControls);

    void showTelestrationColorPicker(boolean b);

    void setThermalCameraButtonActive(boolean enabled);

    void setFrontCameraButtonActive(boolean enabled);

    /**
     * Returns a boolean to the caller and receives a request code together with the permission.
     * How the code is used is left to the implementation.
     */
    boolean shouldAskForPermission(String permission, int requestCode);

    void setVideoOptionsButtonVisible(boolean v);

    void setDarkOverlayBackdropOverlayButtonVisible(boolean visible);

    void setLightOverlayBackdropButtonVisible(boolean visible);

    void setOverlaySettingsButtonIcon(CameraManager.OverlayBackdrop toActivate);

    void setLightBackdropOverlayButtonActive(boolean b);

    void showHandsOverlayButtonActive(boolean active);

    void setDarkBackdropOverlayButtonActive(boolean b);

    /**
     * Scale and both offsets are doubles; their units and origin are left to the implementation.
     */
    void zoomHqImage(double scale, double offsetX, double offsetY);

    void showTellatecZoomButtons(boolean b);

    void enableTellatecZoomOutButton(boolean b);

    void enableTellatecZoomInButton(boolean b);

    void showHandsOverlaySettingsMenu();

    void showHudTemporary(boolean show);

    void showTelestrationButton(boolean shouldShowTellatecButtons);

    void showSettingsButton(boolean shouldShowPauseButton);

    void showRecordButton(boolean shouldShowTellatecButtons);

    void showPauseButton(boolean shouldShowPauseButton);

    void showPointerButton(boolean shouldShowTellatecButtons);

    /**
     * Takes an ArrayList of User, while setParticipants takes a List of ActiveCallParticipant, so
     * the two calls need lists with different element types.
     */
    void setRecordingUsers(ArrayList<User> recordingUsers);

    void setRecordButtonText(int resource);

    void setRecordingColorOnHeader(boolean on);

    /**
     * Text and visibility come in one call, so a caller that hides the status still passes a text
     * argument.
     */
    void setRecordingStatusText(String text, boolean visible);

    void showOverlayPopup();

    void showSoundButtonActive(boolean b);

    void showSpeakerButtonActive(boolean b);

    void showParticipantBusy(String id);

    void updateToolButtonIcon(CallActivity.ToolsType toolsType);

    boolean isTelestrationActivated();

    /**
     * This signature sets no range for quality.
     */
    void setUserConnectionQuality(User participant, int quality);

    void setZoomInButtonEnabled(boolean enabled);

    void setZoomOutButtonEnabled(boolean enabled);

    void setZoomFactorText(float zoom);

    /**
     * Takes four separate strings; the interface gives no format for options or type.
     */
    void showInCallWarningUi(String title, String message, String options, String type);

    void showDomainPostCallUi(String domainName, String role, String options, String domainId);

    void setUserIsSharingImage(User user);

    void setUserIsSharingVideo(User user);

    void setZoomCircleVisible(boolean visible);

    void setZoomButtonsVisible(boolean visible);

    /**
     * Identifies the participant by an int id, while setUserConnectionQuality and the sharing
     * setters take a User object.
     */
    void setUserIsMutedStatus(int userId, boolean muted);

    void showPointerButtonActive(boolean active);

    void enableHandsOverlayOption(boolean b);

    void showFlashlightButtonActive(boolean b);

    void showScreenshotMode(boolean b);

    void showTelestrationButtonActive(boolean b);

    boolean isHandsOverlayButtonVisible();

    void setPauseButtonActive(boolean enabled);

    void showMenu();

    void showMenuButtonActive(boolean e);

    void enableCameraOptions(boolean b);

    void showFeatureNotSupportedPopup();

    void showShortToastNotification(String message);

    void showButtonText(boolean b);

    void setLaserPointerButtonActive(boolean c);

    void setLaserPointerButtonVisible(boolean b);

    void setActiveTelestrationColor(int color);

    void setActivePointerColor(int color);

    void showPointerSelectorButtons(boolean b);

    void showTelestrationButtons(boolean b);

    void showPointerButtons(boolean b);

    void onConnecting();

    void showOpenUrlError();

    void openUrl(String url);

    void stopCallService();

    void showSoundMenu();

    void updateZoomButtonsEnabledState();

    void participantDeclinedNotification(String name);

    void updateSoundButtonIcon(AppRTCAudioManager.AudioDevice showImage);

    void onConnected();

    void showCameraErrorPopup(String title, String message);

    void showScreenshotNotification(String url);

    void startMainActivity();

    void showHangupPopup();

    void unbindCallService();

    void showPhotoSharedNotification(String url);

    void participantJoinedNotification(String name);

    void showMuteToast();

    void onDisconnected();

    /**
     * Accepts any Set, so the HashSet handed to CallPresenter.soundUpdated can be passed straight
     * through.
     */
    void updateSoundMenu(AppRTCAudioManager.AudioDevice selectedDevice,
                         Set<AppRTCAudioManager.AudioDevice> availableAudioDevices);

    void showTextOverlay();

    void showUpgradeToConferenceFailed();

    void showPostCallUiWithBusyUser();
}
