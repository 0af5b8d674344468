/*
 * Supplies UpdateUsersRunnable by resolving an XMContextWrapper, a UserContext and a
 * BaseScheduler, then passing them to XMContextModule.provideUpdateUsersRunnable. The providers
 * are only stored at construction, and each get() resolves all of them again and builds a new
 * runnable through the module.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.UpdateUsersRunnable;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideUpdateUsersRunnableFactory implements Factory<UpdateUsersRunnable> {
  private final XMContextModule module;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  private final Provider<UserContext> userContextProvider;

  /**
   * The module method calls this argument schedulerProvider, but here it is a Provider of
   * BaseScheduler, and its get() yields the scheduler itself.
   */
  private final Provider<BaseScheduler> baseSchedulerProvider;

  public XMContextModule_ProvideUpdateUsersRunnableFactory(XMContextModule module, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<UserContext> userContextProvider, Provider<BaseScheduler> baseSchedulerProvider) {
    this.module = module;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
    this.userContextProvider = userContextProvider;
    this.baseSchedulerProvider = baseSchedulerProvider;
  }

  @Override
  public UpdateUsersRunnable get() {
    // Resolving userContextProvider gives the scoped UserContext when the component caches it, so
    // the runnable shares user state with other consumers.
    return provideUpdateUsersRunnable(module, xmContextWrapperProvider.get(), userContextProvider.get(), baseSchedulerProvider.get());
  }

  public static XMContextModule_ProvideUpdateUsersRunnableFactory create(XMContextModule module, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<UserContext> userContextProvider, Provider<BaseScheduler> baseSchedulerProvider) {
    return new XMContextModule_ProvideUpdateUsersRunnableFactory(module, xmContextWrapperProvider, userContextProvider, baseSchedulerProvider);
  }

  public static UpdateUsersRunnable provideUpdateUsersRunnable(XMContextModule instance, XMContextWrapper xmContextWrapper, UserContext userContext, BaseScheduler schedulerProvider) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideUpdateUsersRunnable(xmContextWrapper, userContext, schedulerProvider));
  }
}
