/*
 * Fills the four dependency fields of a ContactsFragment from providers, writing the
 * package-visible fields directly. injectMembers asks each provider for one value per call and
 * assigns them in a fixed order: user context, context wrapper, scheduler, then view model
 * factory. Each static inject method sets a single field and can be used on its own, and create
 * builds an injector from the same four providers.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
  private final Provider<UserContext> mUserContextProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  /**
   * Only stores the providers; no value is requested until injectMembers runs, so the provider's
   * scope decides whether each injection gets a shared or a new instance.
   */
  public ContactsFragment_MembersInjector(Provider<UserContext> mUserContextProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mUserContextProvider = mUserContextProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<ContactsFragment> create(
      Provider<UserContext> mUserContextProvider, Provider<XMContextWrapper> mXMContextWrapperProvider, Provider<BaseScheduler> mBaseSchedulerProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new ContactsFragment_MembersInjector(mUserContextProvider, mXMContextWrapperProvider, mBaseSchedulerProvider, mViewModelFactoryProvider);
  }

  /**
   * Overwrites all four fields each time it is called. ContactsFragment calls this from
   * onCreateView, so a recreated view gets its fields injected again.
   */
  @Override
  public void injectMembers(ContactsFragment instance) {
    injectMUserContext(instance, mUserContextProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Works only because the target field is package-private; making it private on the fragment
   * would break this assignment.
   */
  public static void injectMUserContext(ContactsFragment instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMXMContextWrapper(ContactsFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(ContactsFragment instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMViewModelFactory(ContactsFragment instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
