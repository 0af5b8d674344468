/*
 * Stores login, server, proxy and device identity values in one SharedPreferences instance under
 * fixed string keys, and keeps the logged-in user as Gson JSON. The public accessors go through
 * small private helpers that read with a default and write with apply(). The stored secure flag,
 * host and port feed ConnectionServerFactory.getServer, and ApplicationSettingsPreferences uses
 * that URL to give each server its own keys.
 */
package com.selvivex.xmandroid.util;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.selvivex.xmandroid.models.DomainUser;
import com.selvivex.xmandroid.models.User;

import javax.inject.Inject;

public class ApplicationSharedPreferences {
    private SharedPreferences mSharedPreferences;
    /**
     * A single Gson instance, reused for every serialization of the user.
     */
    private Gson mGson;

    @Inject
    public ApplicationSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        mGson = new Gson();
    }

    /**
     * Key names as written to disk. Renaming one makes the values saved under the old name
     * unreachable.
     */
    private static class PreferencesKeys {
        static final String LOGIN_SETTINGS_PREF = "LoginSettings";
        static final String LOGIN_ADVANCED_SETTINGS_PREF = "AdvancedSettings";

        static final String EMAIL = "email";
        static final String LICENSE = "license";
        static final String LOGIN_TOKEN = "login_token";
        static final String REFRESH_TOKEN = "refresh_token";
        static final String SECURE_CONNECTION = "is_secure_connection";
        static final String SERVER_HOST = "server_host";
        static final String SERVER_PORT = "server_port";
        static final String PROXY_USERNAME = "proxy_username";
        static final String PROXY_PASSWORD = "proxy_password";
        static final String GUID = "guid";
        static final String FIREBASE_TOKEN = "firebase_token";
        static final String LOGGED_IN_USER = "logged_in_user";
        static final String KEEP_ME_LOGGED_IN = "keep_me_logged_in";
        static final String DOMAIN = "domain";
    }

    // GLOBAL METHODS FOR THIS PREFERENCES
    private String getStringData(String key) {
        // A missing key reads as an empty string.
        return mSharedPreferences.getString(key, "");
    }

    private String getStringData(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    /**
     * Writes with apply(), so the change is visible in memory at once and saved in the background.
     */
    private void putStringData(String key, String value) {
        mSharedPreferences.edit().putString(key, value).apply();
    }

    private void putBooleanData(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    private boolean getBooleanData(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    private void removePreference(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }


    // SPECIFIC METHODS FOR THIS PREFERENCES
    public String getLoginSettingsPreference() {
        return getStringData(PreferencesKeys.LOGIN_SETTINGS_PREF, "");
    }

    public void putLoginSettingsPreference(String loginSettings) {
        putStringData(PreferencesKeys.LOGIN_SETTINGS_PREF, loginSettings);
    }

    public String getLoginAdvancedSettings() {
        return getStringData(PreferencesKeys.LOGIN_ADVANCED_SETTINGS_PREF, "");
    }

    public void putLoginAdvancedSettings(String loginAdvancedSettings) {
        putStringData(PreferencesKeys.LOGIN_ADVANCED_SETTINGS_PREF, loginAdvancedSettings);
    }

    public String getEmail() {
        return getStringData(PreferencesKeys.EMAIL, "");
    }

    public void putEmail(String email) {
        putStringData(PreferencesKeys.EMAIL, email);
    }

    public String getLicense() {
        return getStringData(PreferencesKeys.LICENSE, "");
    }

    public void putLicense(String license) {
        putStringData(PreferencesKeys.LICENSE, license);
    }

    public String getLogInToken() {
        return getStringData(PreferencesKeys.LOGIN_TOKEN, "");
    }

    public void putLogInToken(String logInToken) {
        putStringData(PreferencesKeys.LOGIN_TOKEN, logInToken);
    }

    public String getRefreshToken() {
        return getStringData(PreferencesKeys.REFRESH_TOKEN, "");
    }

    public void putRefreshToken(String refreshToken) {
        putStringData(PreferencesKeys.REFRESH_TOKEN, refreshToken);
    }

    /**
     * Secure connection defaults to true, so with nothing stored getServer builds an https URL.
     */
    public boolean isSecureConnectionEnabled() {
        return getBooleanData(PreferencesKeys.SECURE_CONNECTION, true);
    }

    public void putSecureConnectionEnabled(boolean isEnabled) {
        putBooleanData(PreferencesKeys.SECURE_CONNECTION, isEnabled);
    }

    public String getServerHost() {
        return getStringData(PreferencesKeys.SERVER_HOST, "server-v6.example");
    }

    public void putServerHost(String serverHost) {
        putStringData(PreferencesKeys.SERVER_HOST, serverHost);
    }

    /**
     * The port is kept as a string and not checked here, so whatever text was stored is
     * concatenated into the server URL as given.
     */
    public String getServerPort() {
        return getStringData(PreferencesKeys.SERVER_PORT, "443");
    }

    public void putServerPort(String serverPort) {
        putStringData(PreferencesKeys.SERVER_PORT, serverPort);
    }

    public String getProxyUsername() {
        return getStringData(PreferencesKeys.PROXY_USERNAME, "");
    }

    public void putProxyUsername(String proxyUsername) {
        putStringData(PreferencesKeys.PROXY_USERNAME, proxyUsername);
    }

    public String getProxyPassword() {
        return getStringData(PreferencesKeys.PROXY_PASSWORD, "");
    }

    public void putProxyPassword(String proxyPassword) {
        putStringData(PreferencesKeys.PROXY_PASSWORD, proxyPassword);
    }

    public String getGuid(){
        return getStringData(PreferencesKeys.GUID);
    }

    /**
     * Keeps only the first non-empty guid. Once one is stored, later calls are ignored, so
     * putGuid("a") followed by putGuid("b") leaves "a". Passing an empty string stores it but
     * leaves the slot open for the next call.
     */
    public void putGuid(String guid){
        if(getStringData(PreferencesKeys.GUID, "").isEmpty()){
            putStringData(PreferencesKeys.GUID, guid);
        }
    }

    public String getFirebaseToken(){
        return getStringData(PreferencesKeys.FIREBASE_TOKEN);
    }

    public void putFirebaseToken(String token){
        putStringData(PreferencesKeys.FIREBASE_TOKEN, token);
    }

    /**
     * Serializes the given User with Gson into one JSON string under the logged-in user key.
     */
    public void putLoggedInUser(User user){
        putStringData(PreferencesKeys.LOGGED_IN_USER, mGson.toJson(user));
    }

    /**
     * Parses that JSON into a DomainUser, so only the fields whose names match DomainUser's are
     * filled. When nothing is stored, the helper returns an empty string and Gson returns null.
     */
    public DomainUser getLoggedInUser(){
        return mGson.fromJson(getStringData(PreferencesKeys.LOGGED_IN_USER), DomainUser.class);
    }
}
