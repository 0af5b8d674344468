/*
 * Dagger member injector for CallHelper. It keeps one provider per @Inject field, and on
 * injectMembers it pulls a value from each and writes it straight into the helper. CallHelper's
 * constructor triggers this through the XM context component. The static inject methods assign the
 * fields directly, so those fields in CallHelper must not be private.
 */
package com.selvivex.xmandroid.helpers;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallHelper_MembersInjector implements MembersInjector<CallHelper> {
  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ActiveCallContext> mActiveCallContextProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  public CallHelper_MembersInjector(
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mActiveCallContextProvider = mActiveCallContextProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
  }

  public static MembersInjector<CallHelper> create(
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    return new CallHelper_MembersInjector(
        mBaseSchedulerProvider,
        mActiveCallContextProvider,
        mXMContextWrapperProvider);
  }

  @Override
  public void injectMembers(CallHelper instance) {
    // Each provider's get() is called at injection time in the order scheduler, call context,
    // wrapper; whether it yields a shared or a new instance depends on the binding behind that
    // provider.
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMActiveCallContext(instance, mActiveCallContextProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
  }

  public static void injectMBaseScheduler(CallHelper instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMActiveCallContext(CallHelper instance,
      ActiveCallContext mActiveCallContext) {
    instance.mActiveCallContext = mActiveCallContext;
  }

  public static void injectMXMContextWrapper(CallHelper instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }
}
