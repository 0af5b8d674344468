/*
 * Declares the operations a call presenter exposes: lifecycle callbacks, button and touch
 * handlers, sharing, camera, telestration and audio controls, and a few boolean queries. Through
 * Presenter<CallView> it is bound to CallView, the interface it works with on the screen side.
 */
package com.selvivex.xmandroid.activities.call;

import android.net.Uri;

import com.selvivex.xmandroid.injection.Presenter;
import com.selvivex.xmandroid.models.FileInfo;
import com.selvivex.xmandroid.models.User;
import com.selvivex.xmandroid.services.CallService;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;

import java.util.HashSet;

public interface CallPresenter extends Presenter<CallView> {
    void onStop();

    void onStart();

    void onDestroy();

    void onKeyDown();

    void userDeniedPermission(String permission);

    void stopShareVideo();

    void kickCallParticipant(User user);

    void updateParticipants();

    void enableCamera();

    void changeStatsType(boolean isClick);

    void shareVideoFile(Uri fileUri);

    void cancelFileTransfer();

    void onShareFrontCameraClicked();

    void onShareBackCameraClicked();

    void onExtCameraClicked();

    /**
     * The interface fixes neither the unit nor the origin of x and y; implementations define them.
     */
    void setFocus(int x, int y);

    void updateButtons();

    void onShowStatisticsClicked();

    void onShareMediaButtonClicked();

    void stopShareImage();

    void setShowingCameraDialog(boolean b);

    void onPauseButtonClicked();

    /**
     * The type argument here is FileInfo.FileType from the models package, not the FileType enum
     * declared in this package.
     */
    void setBackgroundImage(Uri selectedMediaUri, FileInfo.FileType type);

    void onLightOverlayBackdropButtonClicked();

    void onDarkOverlayBackdropButtonClicked();

    void onOverlayVideoButtonClicked();

    boolean shouldShowTellatecButtons();

    boolean shouldShowPauseButton();

    boolean shouldTrackTouches();

    void stopTrackTouches();

    void onTouchMainWindowUp();

    void onTouchMainWindowDown();

    void onMenuButtonClicked();

    boolean shouldShowPointerButtons();

    void onPickTelestrationColorButtonClicked();

    void onTelestrationColorButtonClicked(int color);

    void onPointerColorButtonClicked(int color);

    void onUndoButtonClicked();

    void setAudioDevice(AppRTCAudioManager.AudioDevice selection);

    void onAudioOutputDeviceButtonClicked();

    void onPointerClicked();

    void onTelestrationClicked();

    void onTelestrationWidthSeekBarChanged(int width);

    void onSettingsButtonClicked();

    void onSaveImageButtonClicked();

    void onScreenshotModeClicked();

    boolean shouldShowTelestrationButtons();

    boolean isShowingOurVideoFile();

    void onHangUpButtonClicked();

    void autoShareBackCamera();

    void autoShareExtCamera();

    void onMicMuteToggleButtonClicked();

    /**
     * Takes a HashSet, while CallView.updateSoundMenu accepts any Set, so a value received here
     * can be passed on to that call without copying.
     */
    void soundUpdated(AppRTCAudioManager.AudioDevice selectedDevice,
                      HashSet<AppRTCAudioManager.AudioDevice> availableAudioDevices);

    void onScreenshotTaken();

    void attachService(CallService localBinder);

    void onShowUi();
}
