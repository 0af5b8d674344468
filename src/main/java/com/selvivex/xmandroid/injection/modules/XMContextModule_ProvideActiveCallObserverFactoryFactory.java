/*
 * Supplies ActiveCallObserverFactory by calling XMContextModule.provideActiveCallObserverFactory,
 * with no dependencies beyond the module.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.factories.ActiveCallObserverFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class XMContextModule_ProvideActiveCallObserverFactoryFactory implements Factory<ActiveCallObserverFactory> {
  private final XMContextModule module;

  public XMContextModule_ProvideActiveCallObserverFactoryFactory(XMContextModule module) {
    this.module = module;
  }

  @Override
  public ActiveCallObserverFactory get() {
    // Each call creates a fresh object through the module method, because reuse is not handled
    // here.
    return provideActiveCallObserverFactory(module);
  }

  public static XMContextModule_ProvideActiveCallObserverFactoryFactory create(XMContextModule module) {
    return new XMContextModule_ProvideActiveCallObserverFactoryFactory(module);
  }

  /**
   * This static form lets code build the object straight from a module instance without creating
   * this factory, and it applies the same null check.
   */
  public static ActiveCallObserverFactory provideActiveCallObserverFactory(XMContextModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideActiveCallObserverFactory());
  }
}
