/*
 * Dagger factory that supplies ApplicationSharedPreferences. Its get() asks the provider for a
 * SharedPreferences and builds a new instance on every call. create() wraps a provider in a
 * factory, and newInstance() builds directly from a SharedPreferences it is given.
 */
package com.selvivex.xmandroid.util;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationSharedPreferences_Factory implements Factory<ApplicationSharedPreferences> {
  private final Provider<SharedPreferences> mSharedPreferencesProvider;

  public ApplicationSharedPreferences_Factory(Provider<SharedPreferences> mSharedPreferencesProvider) {
    this.mSharedPreferencesProvider = mSharedPreferencesProvider;
  }

  @Override
  public ApplicationSharedPreferences get() {
    return newInstance(mSharedPreferencesProvider.get());
  }

  public static ApplicationSharedPreferences_Factory create(
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApplicationSharedPreferences_Factory(sharedPreferencesProvider);
  }

  public static ApplicationSharedPreferences newInstance(SharedPreferences sharedPreferences) {
    return new ApplicationSharedPreferences(sharedPreferences);
  }
}
