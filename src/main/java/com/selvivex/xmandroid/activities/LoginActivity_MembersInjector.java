/*
 * Fills LoginActivity's injected fields from three Dagger providers. injectMembers takes one
 * instance from each provider per call and assigns it. The view-model factory goes through
 * BaseLoginActivity's injector because that field belongs to the base class. The two static inject
 * methods set a single field directly and can also be called on their own.
 */
package com.selvivex.xmandroid.activities;

import android.app.NotificationManager;

import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<ApplicationSharedPreferences> mSharedPreferencesProvider;

  private final Provider<NotificationManager> mNotificationManagerProvider;

  /**
   * Providers are stored, not resolved; get() is called only inside injectMembers, so the
   * providers decide whether each injection receives a new or a shared instance.
   */
  public LoginActivity_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<NotificationManager> mNotificationManagerProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<NotificationManager> mNotificationManagerProvider) {
    return new LoginActivity_MembersInjector(mViewModelFactoryProvider, mSharedPreferencesProvider, mNotificationManagerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Base-class field first, then this class's fields; each provider's get() runs once per
    // injected instance.
    BaseLoginActivity_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  public static void injectMSharedPreferences(LoginActivity instance,
      ApplicationSharedPreferences mSharedPreferences) {
    // Assigns the field directly, so mSharedPreferences in LoginActivity must be reachable from
    // this package and cannot be private.
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMNotificationManager(LoginActivity instance,
      NotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
