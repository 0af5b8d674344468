/*
 * Sets the one injected field of an existing CheckNetworkInfo, mApplicationSettingsPreferences,
 * from a stored provider.
 */
package com.selvivex.xmandroid.services;

import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CheckNetworkInfo_MembersInjector implements MembersInjector<CheckNetworkInfo> {
  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  public CheckNetworkInfo_MembersInjector(
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
  }

  public static MembersInjector<CheckNetworkInfo> create(
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    return new CheckNetworkInfo_MembersInjector(mApplicationSettingsPreferencesProvider);
  }

  /**
   * get() is called on every injection, so each instance receives whatever the provider returns at
   * that moment.
   */
  @Override
  public void injectMembers(CheckNetworkInfo instance) {
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
  }

  /**
   * Static so CheckNetworkInfo_Factory can set the field without creating this injector; it
   * assigns without a null check.
   */
  public static void injectMApplicationSettingsPreferences(CheckNetworkInfo instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }
}
