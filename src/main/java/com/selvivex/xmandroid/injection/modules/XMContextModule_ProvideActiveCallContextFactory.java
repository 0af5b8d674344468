/*
 * Supplies ActiveCallContext by calling XMContextModule.provideActiveCallContext, and needs
 * nothing but the module instance.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.ActiveCallContext;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class XMContextModule_ProvideActiveCallContextFactory implements Factory<ActiveCallContext> {
  private final XMContextModule module;

  public XMContextModule_ProvideActiveCallContextFactory(XMContextModule module) {
    this.module = module;
  }

  @Override
  public ActiveCallContext get() {
    // get() does no caching: each call runs the module method again, and any reuse within the
    // scope is up to whatever wraps this factory.
    return provideActiveCallContext(module);
  }

  public static XMContextModule_ProvideActiveCallContextFactory create(XMContextModule module) {
    return new XMContextModule_ProvideActiveCallContextFactory(module);
  }

  public static ActiveCallContext provideActiveCallContext(XMContextModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideActiveCallContext());
  }
}
