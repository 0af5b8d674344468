/*
 * Builds CheckNetworkInfo instances for Dagger. get passes the values of the context,
 * XMContextWrapper and ConnectivityManager providers to the constructor. It then sets the
 * settings-preferences field through CheckNetworkInfo_MembersInjector's static method.
 */
package com.selvivex.xmandroid.services;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CheckNetworkInfo_Factory implements Factory<CheckNetworkInfo> {
  private final Provider<Context> contextProvider;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  public CheckNetworkInfo_Factory(Provider<Context> contextProvider,
      Provider<XMContextWrapper> xmContextWrapperProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
  }

  @Override
  public CheckNetworkInfo get() {
    // Each get builds a new object, and because the constructor starts its own handler thread,
    // every call also starts one more thread.
    CheckNetworkInfo instance = newInstance(contextProvider.get(), xmContextWrapperProvider.get(), connectivityManagerProvider.get());
    // The field is filled only after the constructor returns, so the constructor cannot use it.
    CheckNetworkInfo_MembersInjector.injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    return instance;
  }

  /**
   * Forwards its four providers in the same order; no values are fetched until get runs.
   */
  public static CheckNetworkInfo_Factory create(Provider<Context> contextProvider,
      Provider<XMContextWrapper> xmContextWrapperProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    return new CheckNetworkInfo_Factory(contextProvider, xmContextWrapperProvider, connectivityManagerProvider, mApplicationSettingsPreferencesProvider);
  }

  /**
   * Constructs without field injection, so a caller using only this leaves
   * mApplicationSettingsPreferences null.
   */
  public static CheckNetworkInfo newInstance(Context context, XMContextWrapper xmContextWrapper,
      ConnectivityManager connectivityManager) {
    return new CheckNetworkInfo(context, xmContextWrapper, connectivityManager);
  }
}
