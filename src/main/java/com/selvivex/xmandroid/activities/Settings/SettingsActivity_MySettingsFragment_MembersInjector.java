/*
 * Fills the three injected fields of a MySettingsFragment from providers held since construction.
 * injectMembers asks each provider for a value and assigns them in order: context wrapper,
 * settings preferences, logging settings. The fields must be set before the fragment's onCreate
 * steps read them. The static inject methods can also set a single field directly.
 */
package com.selvivex.xmandroid.activities.Settings;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.logging.LoggingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SettingsActivity_MySettingsFragment_MembersInjector implements MembersInjector<SettingsActivity.MySettingsFragment> {
  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<LoggingSettings> mLoggingSettingsProvider;

  // Providers are only stored here; no value is requested until injectMembers runs.
  public SettingsActivity_MySettingsFragment_MembersInjector(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<LoggingSettings> mLoggingSettingsProvider) {
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mLoggingSettingsProvider = mLoggingSettingsProvider;
  }

  // Static factory equivalent to the constructor, taking the providers in the same order.
  public static MembersInjector<SettingsActivity.MySettingsFragment> create(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<LoggingSettings> mLoggingSettingsProvider) {
    return new SettingsActivity_MySettingsFragment_MembersInjector(mXMContextWrapperProvider, mApplicationSettingsPreferencesProvider, mLoggingSettingsProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.MySettingsFragment instance) {
    // Each provider's get() is called once per injection, so whether instances are shared depends
    // on how those providers are scoped.
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMLoggingSettings(instance, mLoggingSettingsProvider.get());
  }

  // Direct assignment works because the target fields are package-visible and this class sits in
  // the same package.
  public static void injectMXMContextWrapper(SettingsActivity.MySettingsFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMApplicationSettingsPreferences(
      SettingsActivity.MySettingsFragment instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMLoggingSettings(SettingsActivity.MySettingsFragment instance,
      LoggingSettings mLoggingSettings) {
    instance.mLoggingSettings = mLoggingSettings;
  }
}
