/*
 * Supplies UserContext by resolving an XMContextWrapper and passing it to
 * XMContextModule.provideUserContext.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideUserContextFactory implements Factory<UserContext> {
  private final XMContextModule module;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  public XMContextModule_ProvideUserContextFactory(XMContextModule module, Provider<XMContextWrapper> xmContextWrapperProvider) {
    this.module = module;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
  }

  @Override
  public UserContext get() {
    // This factory does not cache, so each call builds a new UserContext, and the scoped single
    // instance depends on how the component wraps this factory.
    return provideUserContext(module, xmContextWrapperProvider.get());
  }

  public static XMContextModule_ProvideUserContextFactory create(XMContextModule module, Provider<XMContextWrapper> xmContextWrapperProvider) {
    return new XMContextModule_ProvideUserContextFactory(module, xmContextWrapperProvider);
  }

  public static UserContext provideUserContext(XMContextModule instance, XMContextWrapper xmContextWrapper) {
    // A null UserContext from the module method makes checkNotNullFromProvides throw a
    // NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideUserContext(xmContextWrapper));
  }
}
