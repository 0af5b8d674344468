/*
 * Supplies CheckNetworkInfo by resolving a Context, an XMContextWrapper and a ConnectivityManager,
 * then passing them to XMContextModule.provideCheckNetworkInfo. Nothing is resolved at
 * construction; every get() resolves all three providers and calls the module method again.
 */
package com.selvivex.xmandroid.injection.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.CheckNetworkInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideCheckNetworkInfoFactory implements Factory<CheckNetworkInfo> {
  private final XMContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  /**
   * The ConnectivityManager comes from the graph through this provider and is not looked up from
   * the context in this class.
   */
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public XMContextModule_ProvideCheckNetworkInfoFactory(XMContextModule module, Provider<Context> contextProvider, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public CheckNetworkInfo get() {
    // The resolved values follow the module method's order of context, wrapper, then network
    // manager.
    return provideCheckNetworkInfo(module, contextProvider.get(), xmContextWrapperProvider.get(), connectivityManagerProvider.get());
  }

  public static XMContextModule_ProvideCheckNetworkInfoFactory create(XMContextModule module, Provider<Context> contextProvider, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<ConnectivityManager> connectivityManagerProvider) {
    return new XMContextModule_ProvideCheckNetworkInfoFactory(module, contextProvider, xmContextWrapperProvider, connectivityManagerProvider);
  }

  public static CheckNetworkInfo provideCheckNetworkInfo(XMContextModule instance, Context appContext, XMContextWrapper xmContextWrapper, ConnectivityManager networkManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // CheckNetworkInfo never reaches callers.
    return Preconditions.checkNotNullFromProvides(instance.provideCheckNetworkInfo(appContext, xmContextWrapper, networkManager));
  }
}
