/*
 * Copies an XMContextWrapper and a BaseScheduler from Dagger providers into the matching fields of
 * a SmartGlassesCreateCallLinkFragment. The constructor and create only store the providers.
 * injectMembers fetches each value once per call, wrapper first, and assigns it through a static
 * setter that can also be called alone.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmartGlassesCreateCallLinkFragment_MembersInjector implements MembersInjector<SmartGlassesCreateCallLinkFragment> {
  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  public SmartGlassesCreateCallLinkFragment_MembersInjector(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
  }

  public static MembersInjector<SmartGlassesCreateCallLinkFragment> create(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    return new SmartGlassesCreateCallLinkFragment_MembersInjector(mXMContextWrapperProvider, mBaseSchedulerProvider);
  }

  /**
   * Each call fetches fresh values from both providers and replaces both fields, so injecting the
   * same fragment twice overwrites the earlier objects.
   */
  @Override
  public void injectMembers(SmartGlassesCreateCallLinkFragment instance) {
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
  }

  public static void injectMXMContextWrapper(SmartGlassesCreateCallLinkFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(SmartGlassesCreateCallLinkFragment instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }
}
