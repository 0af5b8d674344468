/*
 * Sets BaseOngoingCallActivity's view-model factory from a provider, asking it for a value on each
 * injectMembers call. AddContactActivity's injector also calls the static helper, so the subclass
 * gets this inherited field filled.
 */
package com.selvivex.xmandroid.activities;

import com.selvivex.xmandroid.injection.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseOngoingCallActivity_MembersInjector implements MembersInjector<BaseOngoingCallActivity> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public BaseOngoingCallActivity_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<BaseOngoingCallActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new BaseOngoingCallActivity_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseOngoingCallActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(BaseOngoingCallActivity instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
