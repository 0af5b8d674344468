/*
 * Sets the three @Inject fields of ValidityHelper from Providers. create builds an injector from
 * the providers, and injectMembers calls get on each provider and writes the values through static
 * setters. The setters assign package-private fields directly, which is why this class sits in the
 * same package.
 */
package com.selvivex.xmandroid.helpers;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ValidityHelper_MembersInjector implements MembersInjector<ValidityHelper> {
  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  public ValidityHelper_MembersInjector(
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
  }

  public static MembersInjector<ValidityHelper> create(
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    return new ValidityHelper_MembersInjector(
        mApplicationSharedPreferencesProvider,
        mXMContextWrapperProvider,
        mBaseSchedulerProvider);
  }

  @Override
  public void injectMembers(ValidityHelper instance) {
    // Each call fetches a value from every provider in turn: preferences, then the context
    // wrapper, then the scheduler. Whether the values are shared or new depends on how each
    // provider is bound.
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
  }

  /**
   * Static, so a single field can be set without building an injector.
   */
  public static void injectMApplicationSharedPreferences(
      ValidityHelper instance, ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  public static void injectMXMContextWrapper(
      ValidityHelper instance, XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(
      ValidityHelper instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }
}
