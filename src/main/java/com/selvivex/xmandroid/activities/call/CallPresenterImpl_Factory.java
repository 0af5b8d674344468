/*
 * Builds CallPresenterImpl objects for Dagger in two stages. First the constructor receives
 * settings, an ActivityManager and a Context. Then five more fields are filled through the static
 * setters of CallPresenterImpl_MembersInjector. Every get() call makes a new presenter and asks
 * each of the eight providers for one value, in a fixed order. newInstance covers only the
 * constructor stage, so objects made with it lack the five field values until something injects
 * them.
 */
package com.selvivex.xmandroid.activities.call;

import android.app.ActivityManager;
import android.content.Context;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CallPresenterImpl_Factory implements Factory<CallPresenterImpl> {
  /**
   * ApplicationSettingsPreferences arrives through two separate providers, one for the constructor
   * argument and one for the injected field. Whether both yield the same object depends on the
   * bindings behind them.
   */
  private final Provider<ApplicationSettingsPreferences> applicationSettingsProvider;

  private final Provider<ActivityManager> activityManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<AndroidAppStorage> mAppStorageProvider;

  public CallPresenterImpl_Factory(
      Provider<ApplicationSettingsPreferences> applicationSettingsProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Context> contextProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<AndroidAppStorage> mAppStorageProvider) {
    this.applicationSettingsProvider = applicationSettingsProvider;
    this.activityManagerProvider = activityManagerProvider;
    this.contextProvider = contextProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mAppStorageProvider = mAppStorageProvider;
  }

  @Override
  public CallPresenterImpl get() {
    // Field injection runs only after the constructor returns, so code inside the
    // CallPresenterImpl constructor sees the five injected fields still unset.
    CallPresenterImpl instance = newInstance(applicationSettingsProvider.get(), activityManagerProvider.get(), contextProvider.get());
    // If any provider from here on throws, get() fails and the partly built presenter is dropped,
    // because it is never returned.
    CallPresenterImpl_MembersInjector.injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    CallPresenterImpl_MembersInjector.injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    CallPresenterImpl_MembersInjector.injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
    CallPresenterImpl_MembersInjector.injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    CallPresenterImpl_MembersInjector.injectMAppStorage(instance, mAppStorageProvider.get());
    return instance;
  }

  /**
   * Only forwards the eight providers, in the same order, to the constructor. Constructor-argument
   * and field providers must both be supplied.
   */
  public static CallPresenterImpl_Factory create(
      Provider<ApplicationSettingsPreferences> applicationSettingsProvider,
      Provider<ActivityManager> activityManagerProvider,
      Provider<Context> contextProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<AndroidAppStorage> mAppStorageProvider) {
    return new CallPresenterImpl_Factory(applicationSettingsProvider, activityManagerProvider, contextProvider, mApplicationSettingsPreferencesProvider, mXMContextWrapperProvider, mApplicationNotificationManagerProvider, mBaseSchedulerProvider, mAppStorageProvider);
  }

  public static CallPresenterImpl newInstance(
      ApplicationSettingsPreferences applicationSettings, ActivityManager activityManager,
      Context context) {
    return new CallPresenterImpl(applicationSettings, activityManager, context);
  }
}
