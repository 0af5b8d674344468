/*
 * Dagger members injector for ChooseContactActivity. It holds one Provider per @Inject field. In
 * injectMembers it takes a value from each provider and writes it straight into the activity's
 * package-visible fields, in the order user context, view model factory, context wrapper. The
 * static inject methods let a component set a single field without building the injector.
 */
package com.selvivex.xmandroid;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.injection.ViewModelFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ChooseContactActivity_MembersInjector implements MembersInjector<ChooseContactActivity> {
  private final Provider<UserContext> mUserContextProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  public ChooseContactActivity_MembersInjector(Provider<UserContext> mUserContextProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    this.mUserContextProvider = mUserContextProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
  }

  public static MembersInjector<ChooseContactActivity> create(
      Provider<UserContext> mUserContextProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    return new ChooseContactActivity_MembersInjector(mUserContextProvider, mViewModelFactoryProvider, mXMContextWrapperProvider);
  }

  @Override
  public void injectMembers(ChooseContactActivity instance) {
    // get is called on every injection, so whether the same instance comes back each time depends
    // on each provider's scope.
    injectMUserContext(instance, mUserContextProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
  }

  public static void injectMUserContext(ChooseContactActivity instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMViewModelFactory(ChooseContactActivity instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }

  public static void injectMXMContextWrapper(ChooseContactActivity instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }
}
