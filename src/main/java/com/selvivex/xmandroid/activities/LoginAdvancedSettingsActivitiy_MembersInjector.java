/*
 * Dagger members injector that copies one value from each of five providers into the activity's
 * injected fields. injectMembers calls get on every provider each time it runs, in field
 * declaration order, and passes each value to a static setter. The two
 * ApplicationSharedPreferences providers are held separately, so whether both fields receive the
 * same instance depends on how the component binds them.
 */
package com.selvivex.xmandroid.activities;

import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.logging.LoggingSettings;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginAdvancedSettingsActivitiy_MembersInjector implements MembersInjector<LoginAdvancedSettingsActivitiy> {
  private final Provider<ApplicationSharedPreferences> mSharedPreferencesProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<LoggingSettings> mLoggingSettingsProvider;

  public LoginAdvancedSettingsActivitiy_MembersInjector(
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<LoggingSettings> mLoggingSettingsProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mLoggingSettingsProvider = mLoggingSettingsProvider;
  }

  /**
   * Static factory equivalent to the constructor; no provider is resolved until injectMembers
   * runs.
   */
  public static MembersInjector<LoginAdvancedSettingsActivitiy> create(
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<LoggingSettings> mLoggingSettingsProvider) {
    return new LoginAdvancedSettingsActivitiy_MembersInjector(mSharedPreferencesProvider, mBaseSchedulerProvider, mApplicationSharedPreferencesProvider, mApplicationSettingsPreferencesProvider, mLoggingSettingsProvider);
  }

  /**
   * Resolves every provider at injection time, so the scoping of each binding decides whether
   * separate activity instances share the same objects.
   */
  @Override
  public void injectMembers(LoginAdvancedSettingsActivitiy instance) {
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMLoggingSettings(instance, mLoggingSettingsProvider.get());
  }

  /**
   * Each static setter writes a package-visible field directly, which is why the activity's
   * injected fields are not private; each can also be called alone for a single field.
   */
  public static void injectMSharedPreferences(LoginAdvancedSettingsActivitiy instance,
      ApplicationSharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMBaseScheduler(LoginAdvancedSettingsActivitiy instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMApplicationSharedPreferences(LoginAdvancedSettingsActivitiy instance,
      ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  public static void injectMApplicationSettingsPreferences(LoginAdvancedSettingsActivitiy instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMLoggingSettings(LoginAdvancedSettingsActivitiy instance,
      LoggingSettings mLoggingSettings) {
    instance.mLoggingSettings = mLoggingSettings;
  }
}
