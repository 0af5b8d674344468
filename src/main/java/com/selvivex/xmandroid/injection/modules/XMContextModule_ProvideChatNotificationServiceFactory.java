/*
 * Supplies ApplicationNotificationManager through XMContextModule.provideChatNotificationService,
 * passing in the resolved Context and XMContextWrapper.
 */
package com.selvivex.xmandroid.injection.modules;

import android.content.Context;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideChatNotificationServiceFactory implements Factory<ApplicationNotificationManager> {
  private final XMContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  public XMContextModule_ProvideChatNotificationServiceFactory(XMContextModule module, Provider<Context> contextProvider, Provider<XMContextWrapper> xmContextWrapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
  }

  @Override
  public ApplicationNotificationManager get() {
    // Both providers are resolved on every call, so each get() builds a new notification manager
    // unless the caller caches it.
    return provideChatNotificationService(module, contextProvider.get(), xmContextWrapperProvider.get());
  }

  public static XMContextModule_ProvideChatNotificationServiceFactory create(XMContextModule module, Provider<Context> contextProvider, Provider<XMContextWrapper> xmContextWrapperProvider) {
    return new XMContextModule_ProvideChatNotificationServiceFactory(module, contextProvider, xmContextWrapperProvider);
  }

  public static ApplicationNotificationManager provideChatNotificationService(XMContextModule instance, Context appContext, XMContextWrapper xmContextWrapper) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException
    // here.
    return Preconditions.checkNotNullFromProvides(instance.provideChatNotificationService(appContext, xmContextWrapper));
  }
}
