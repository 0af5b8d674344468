/*
 * Dagger members injector for SmartGlassesLoginActivity. It holds one provider per injected field,
 * and injectMembers fills the view model factory declared in BaseLoginActivity, then this
 * activity's preferences and notification manager fields.
 */
package com.selvivex.xmandroid.activities;

import android.app.NotificationManager;

import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartGlassesLoginActivity_MembersInjector implements MembersInjector<SmartGlassesLoginActivity> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<ApplicationSharedPreferences> mSharedPreferencesProvider;

  private final Provider<NotificationManager> mNotificationManagerProvider;

  public SmartGlassesLoginActivity_MembersInjector(Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<NotificationManager> mNotificationManagerProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
  }

  /**
   * Static factory that builds a new injector over the same three providers.
   */
  public static MembersInjector<SmartGlassesLoginActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<ApplicationSharedPreferences> mSharedPreferencesProvider,
      Provider<NotificationManager> mNotificationManagerProvider) {
    return new SmartGlassesLoginActivity_MembersInjector(mViewModelFactoryProvider,
        mSharedPreferencesProvider, mNotificationManagerProvider);
  }

  /**
   * Each call asks every provider for a value, so whether instances are shared depends on the
   * providers' bindings; the base-class field is set through that class's own static helper.
   */
  @Override
  public void injectMembers(SmartGlassesLoginActivity instance) {
    BaseLoginActivity_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMSharedPreferences(instance, mSharedPreferencesProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
  }

  /**
   * These static setters write the activity's package-visible fields directly, with no checks on
   * the values.
   */
  public static void injectMSharedPreferences(SmartGlassesLoginActivity instance,
      ApplicationSharedPreferences mSharedPreferences) {
    instance.mSharedPreferences = mSharedPreferences;
  }

  public static void injectMNotificationManager(SmartGlassesLoginActivity instance,
      NotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }
}
