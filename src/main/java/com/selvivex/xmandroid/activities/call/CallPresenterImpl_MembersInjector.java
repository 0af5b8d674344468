/*
 * Fills five fields of an already built CallPresenterImpl from providers. injectMembers calls each
 * provider once and writes the results through static setters. CallPresenterImpl_Factory calls
 * those same setters right after construction, so both paths set the same five fields in the same
 * order.
 */
package com.selvivex.xmandroid.activities.call;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallPresenterImpl_MembersInjector implements MembersInjector<CallPresenterImpl> {
  /**
   * Providers for the five injected fields only. The three constructor arguments of
   * CallPresenterImpl are not handled by this class.
   */
  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<AndroidAppStorage> mAppStorageProvider;

  public CallPresenterImpl_MembersInjector(
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<AndroidAppStorage> mAppStorageProvider) {
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mAppStorageProvider = mAppStorageProvider;
  }

  /**
   * Wraps the constructor, keeping the provider order unchanged.
   */
  public static MembersInjector<CallPresenterImpl> create(
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<AndroidAppStorage> mAppStorageProvider) {
    return new CallPresenterImpl_MembersInjector(mApplicationSettingsPreferencesProvider, mXMContextWrapperProvider, mApplicationNotificationManagerProvider, mBaseSchedulerProvider, mAppStorageProvider);
  }

  /**
   * A failing provider stops injection partway: earlier fields keep their new values and later
   * ones stay as they were.
   */
  @Override
  public void injectMembers(CallPresenterImpl instance) {
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMAppStorage(instance, mAppStorageProvider.get());
  }

  /**
   * Each setter writes the field directly with no check, so null is stored as given and a second
   * call overwrites the first. The factory calls these setters from outside this class, so they
   * must stay static and reachable from its package.
   */
  public static void injectMApplicationSettingsPreferences(CallPresenterImpl instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMXMContextWrapper(CallPresenterImpl instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMApplicationNotificationManager(CallPresenterImpl instance,
      ApplicationNotificationManager mApplicationNotificationManager) {
    instance.mApplicationNotificationManager = mApplicationNotificationManager;
  }

  public static void injectMBaseScheduler(CallPresenterImpl instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  /**
   * mAppStorage is set last both here and in the factory, so it is the first field left unset when
   * an earlier provider throws.
   */
  public static void injectMAppStorage(CallPresenterImpl instance, AndroidAppStorage mAppStorage) {
    instance.mAppStorage = mAppStorage;
  }
}
