/*
 * Sets BaseLoginActivity's view-model factory from a provider, asking it for a value on each
 * injectMembers call. The static helper assigns the package-private field directly and can also be
 * called by injectors of subclasses.
 */
package com.selvivex.xmandroid.activities;

import com.selvivex.xmandroid.injection.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseLoginActivity_MembersInjector implements MembersInjector<BaseLoginActivity> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  public BaseLoginActivity_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<BaseLoginActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new BaseLoginActivity_MembersInjector(mViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(BaseLoginActivity instance) {
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  public static void injectMViewModelFactory(BaseLoginActivity instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
