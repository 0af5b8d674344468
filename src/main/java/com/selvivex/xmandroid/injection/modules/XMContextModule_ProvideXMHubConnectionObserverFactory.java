/*
 * Supplies XMHubConnectionObserver by resolving a UserContext and passing it to
 * XMContextModule.provideXMHubConnectionObserver.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideXMHubConnectionObserverFactory implements Factory<XMHubConnectionObserver> {
  private final XMContextModule module;

  private final Provider<UserContext> userContextProvider;

  public XMContextModule_ProvideXMHubConnectionObserverFactory(XMContextModule module, Provider<UserContext> userContextProvider) {
    this.module = module;
    this.userContextProvider = userContextProvider;
  }

  @Override
  public XMHubConnectionObserver get() {
    // The UserContext is resolved on every call, so requesting an observer may first build the
    // UserContext and its XMContextWrapper input.
    return provideXMHubConnectionObserver(module, userContextProvider.get());
  }

  public static XMContextModule_ProvideXMHubConnectionObserverFactory create(XMContextModule module, Provider<UserContext> userContextProvider) {
    return new XMContextModule_ProvideXMHubConnectionObserverFactory(module, userContextProvider);
  }

  public static XMHubConnectionObserver provideXMHubConnectionObserver(XMContextModule instance, UserContext userContext) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null observer.
    return Preconditions.checkNotNullFromProvides(instance.provideXMHubConnectionObserver(userContext));
  }
}
