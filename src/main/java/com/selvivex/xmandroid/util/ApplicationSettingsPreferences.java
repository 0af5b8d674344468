/*
 * Reads and writes the app's user and device settings in a SharedPreferences store, taking each
 * key from a string resource through the context rather than from a literal. Every getter supplies
 * its own default for a key that was never written. Every setter commits with apply(), so the next
 * getter sees the new value at once while the disk write happens in the background. The two
 * billboard methods build their key from the server URL that ConnectionServerFactory derives from
 * the shared ApplicationSharedPreferences, so each server gets its own stored value.
 */
package com.selvivex.xmandroid.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.selvivex.xmandroid.R;
import com.selvivex.xmandroid.jniwrappers.models.CallLinks.CallLink;
import com.selvivex.xmandroid.services.audio.AppRTCAudioManager;
import com.selvivex.xmandroid.util.factories.VideoSizeFactory;
import com.selvivex.xmandroid.util.video.VideoSize;

import java.util.Locale;

public class ApplicationSettingsPreferences {

    /**
     * Backing store for every setting here. Because its keys are string resource values, changing
     * such a value makes anything saved under the old key unreachable.
     */
    private final SharedPreferences mSettingsPreferences;
    private Context mContext;
    /**
     * Used only to build the server URL that scopes the billboard message keys.
     */
    private final ApplicationSharedPreferences mApplicationSharedPreferences;

    public ApplicationSettingsPreferences(SharedPreferences settingsPreferences, Context context, ApplicationSharedPreferences applicationSharedPreferences) {
        mApplicationSharedPreferences = applicationSharedPreferences;
        mSettingsPreferences = settingsPreferences;
        mContext = context;
    }

    /**
     * Commits with apply(), so readers in the same process see the value immediately while the
     * disk write runs in the background.
     */
    private void putBoolean(String key, boolean value){
        mSettingsPreferences.edit().putBoolean(key,value).apply();
    }

    /**
     * Resolves a resource id to the key string. The id must name a string resource, or getString
     * throws Resources.NotFoundException.
     */
    private String getKeyString(Integer id){
        return mContext.getResources().getString(id);
    }

    public boolean isDiagnosticsEnabled(){
        return mSettingsPreferences.getBoolean(getKeyString(R.string.enable_statistics),false);
    }

    public boolean isFrontCameraEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.use_front_camera),false);
    }

    /**
     * The setting is stored as a string and parsed as an int. A value of 2 selects the earpiece,
     * and every other number leaves the speaker phone, including the default -1 when nothing is
     * set. A stored string that is not a number makes parseInt throw NumberFormatException.
     */
    public AppRTCAudioManager.AudioDevice getPreferredSpeaker() {
         AppRTCAudioManager.AudioDevice speaker = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
        int typeId = Integer.parseInt(mSettingsPreferences.getString(getKeyString(R.string.preferred_speaker),"-1"));
        switch (typeId){
            case 1:
                speaker = AppRTCAudioManager.AudioDevice.SPEAKER_PHONE;
                break;
            case 2:
                speaker = AppRTCAudioManager.AudioDevice.EARPIECE;
                break;
        }

        return speaker;
    }

    /**
     * The resolution is kept as a string code and handed unchanged to VideoSizeFactory. An unset
     * key uses code "3" here and code "2" for the overlay below.
     */
    public VideoSize getBackgroundVideoResolution() {
        return VideoSizeFactory.createVideoSize(mSettingsPreferences.getString(getKeyString(R.string.video_resolution),"3"));
    }

    public VideoSize getOverlayVideoResolution() {
        return VideoSizeFactory.createVideoSize(mSettingsPreferences.getString(getKeyString(R.string.overlay_video_resolution),"2"));
    }

    public boolean isDeveloperModeEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.developer_mode),false);
    }

    public void putDeveloperMode(boolean value) {
        putBoolean(getKeyString(R.string.developer_mode), value);
    }

    public boolean isAutoMuteEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefAutoMute), false);
    }

    /**
     * Returns the stored position of the chosen video codec, or 0 when nothing is set. It reads
     * the same key that putPreferredVideoCodec writes.
     */
    public int getPreferredVideoCodexIndex() {
        return mSettingsPreferences.getInt(getKeyString(R.string.video_codec_new), 0);
    }

    public void putPreferredVideoCodec(int index) {
        mSettingsPreferences.edit().putInt(getKeyString(R.string.video_codec_new), index).apply();
    }

    public boolean isShowCallTypeEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.show_call_type), false);
    }

    public boolean isAutoShareVideoEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefAutoShareVideo), false);
    }

    /**
     * Writes the same key that isAutoShareVideoEnabled reads, so the value set here is what that
     * getter later reports.
     */
    public void setGetGuidanceLinkMode(boolean getGuidance) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefAutoShareVideo), getGuidance).apply();
    }

    public boolean isPictureInPictureEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefEnablePictureInPicture), false);
    }

    /**
     * Defaults to true, so a fresh install reports a first startup until
     * setFirstTimeStartup(false) is stored.
     */
    public boolean isFirstTimeStatup() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefFirstTimeStartup), true);
    }

    public void setFirstTimeStartup(boolean isFirstTime) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefFirstTimeStartup), isFirstTime).apply();
    }

    /**
     * The key is the prefLastBillboardMessage format string filled with the current server URL.
     * Switching the server, for example from https to http or to another port, looks up a
     * different key, which returns 0 until a message id is stored for that server.
     */
    public int getLastBillboardMessageDismissed(){
        Object[] formatArgs = {ConnectionServerFactory.getServer(mApplicationSharedPreferences)};
        return mSettingsPreferences.getInt(mContext.getApplicationContext().getString(R.string.prefLastBillboardMessage, formatArgs), 0);
    }

    /**
     * Builds the key exactly as the getter does, so the server settings in effect at the moment of
     * the call decide which server's value is written.
     */
    public void setLastBillboardMessageDismissed(int messageId){
        Object[] formatArgs = {ConnectionServerFactory.getServer(mApplicationSharedPreferences)};
        mSettingsPreferences.edit().putInt(mContext.getApplicationContext().getString(R.string.prefLastBillboardMessage, formatArgs), messageId).apply();
    }

    /**
     * In-app updates are shown by default when the user has never changed the setting.
     */
    public boolean isShowUpdatesEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.show_in_app_updates), true);
    }

    /**
     * Onboarding is shown by default until setShouldShowOnboarding(false) is stored.
     */
    public boolean shouldShowOnboarding() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefshouldShowOnboarding), true);
    }

    public void setShouldShowOnboarding(boolean shouldShow) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefshouldShowOnboarding), shouldShow).apply();
    }

    /**
     * The URL, token and expiration of the last generated call link are three independent strings.
     * Each setter writes only its own key, so callers that want the three to match must set all of
     * them.
     */
    public void setLastGeneratedCallLinkUrl(String url) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefLastGeneratedCallLinkUrl), url).apply();
    }

    public void setLastGeneratedCallLinkToken(String token) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefLastGeneratedCallLinkToken), token).apply();
    }

    public void setLastGeneratedCallLinkExpiration(String expiration) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefLastGeneratedCallLinkExpiration), expiration).apply();
    }

    /**
     * The mode is stored as its enum ordinal. Reordering or inserting GuidanceMode constants
     * therefore changes what values already saved mean.
     */
    public void setPreferredCallLinkMode(CallLink.GuidanceMode mode) {
        mSettingsPreferences.edit().putInt(getKeyString(R.string.preferred_call_link_mode), mode.ordinal()).apply();
    }

    /**
     * Each of the three call link getters returns an empty string when nothing has been saved.
     */
    public String getLastGeneratedCallLinkUrl() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefLastGeneratedCallLinkUrl), "");
    }

    public String getLastGeneratedCallLinkToken() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefLastGeneratedCallLinkToken), "");
    }

    public String getLastGeneratedCallLinkExpiration() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefLastGeneratedCallLinkExpiration), "");
    }

    /**
     * Indexes values() with the stored ordinal and falls back to GIVES_GUIDANCE when nothing is
     * set. A stored ordinal beyond the current constants throws ArrayIndexOutOfBoundsException.
     */
    public CallLink.GuidanceMode getPreferredCallLinkMode() {
        return CallLink.GuidanceMode.values()[mSettingsPreferences.getInt(getKeyString(R.string.preferred_call_link_mode), CallLink.GuidanceMode.GIVES_GUIDANCE.ordinal())];
    }

    /**
     * The web user name and the company name, reference and topic are plain strings, and each
     * reads back as empty when unset.
     */
    public void setCallLinkWebUserName(String webUserName) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefCallLinkWebUserName), webUserName).apply();
    }

    public String getCallLinkWebUserName() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefCallLinkWebUserName), "");
    }

    public void setCallLinkCompanyName(String companyName) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefCallLinkCompanyName), companyName).apply();
    }

    public String getCallLinkCompanyName() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefCallLinkCompanyName), "");
    }

    public void setCallLinkCompanyReference(String companyReference) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefCallLinkCompanyReference), companyReference).apply();
    }

    public String getCallLinkCompanyReference() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefCallLinkCompanyReference), "");
    }

    public void setCallLinkCompanyTopic(String companyTopic) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefCallLinkCompanyTopic), companyTopic).apply();
    }

    public String getCallLinkCompanyTopic() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefCallLinkCompanyTopic), "");
    }

    public void setUseHardwareAcousticEchoCanceler(boolean useAec) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefUseHWEchoCanceler), useAec).apply();
    }

    /**
     * Hardware echo cancellation defaults to on when the user has never changed it.
     */
    public boolean getUseHardwareAcousticEchoCanceler() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefUseHWEchoCanceler), true);
    }

    /**
     * Beta features default to off.
     */
    public boolean isBetaFeaturesEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.pref_enable_beta_features), false);
    }

    public void setEnableRemoteControl(boolean enableRemoteControl) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.pref_enable_remote_control), enableRemoteControl).apply();
    }

    /**
     * Remote control defaults to on when no value has been stored.
     */
    public boolean isRemoteControlEnabled() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.pref_enable_remote_control), true);
    }

    public void setSMSRegionCode(String regionCode) {
        mSettingsPreferences.edit().putString(getKeyString(R.string.prefSMSRegionCode), regionCode).apply();
    }

    /**
     * Falls back to the country of the device's default locale when no region was saved. The
     * fallback is computed on every call, so a locale change alters the result until a value is
     * stored.
     */
    public String getSMSRegionCode() {
        return mSettingsPreferences.getString(getKeyString(R.string.prefSMSRegionCode), Locale.getDefault().getCountry());
    }

    /**
     * Each permission flag records whether that permission was already requested. All four read
     * false until they are set.
     */
    public void setPostNotificationPermissionAsked(boolean asked) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefPostNotificationPermission), asked).apply();
    }
    /**
     * Same pattern as the notification flag above, for the nearby Wi-Fi devices permission.
     */
    public void setNearbyWifiDevicesPermissionAsked(boolean asked) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefNearbyWifiDevicesPermission), asked).apply();
    }

    public boolean isPostNotificationPermissionAsked() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefPostNotificationPermission), false);
    }
    public boolean isNearbyWifiDevicesPermissionAsked() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefNearbyWifiDevicesPermission), false);
    }

    /**
     * Same pattern as the flags above, for the record audio permission.
     */
    public void setRecordAudioPermissionAsked(boolean asked) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefRecordAudioPermission), asked).apply();
    }

    public boolean isRecordAudioPermissionAsked() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefRecordAudioPermission), false);
    }

    /**
     * Same pattern as the flags above, for the full-screen intent permission.
     */
    public void setFullScreenIntentPermissionAsked(boolean asked) {
        mSettingsPreferences.edit().putBoolean(getKeyString(R.string.prefFullScreenIntentPermission), asked).apply();
    }

    public boolean isFullScreenIntentPermissionAsked() {
        return mSettingsPreferences.getBoolean(getKeyString(R.string.prefFullScreenIntentPermission), false);
    }
}
