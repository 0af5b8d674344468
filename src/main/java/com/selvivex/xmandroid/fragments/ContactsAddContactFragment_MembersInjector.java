/*
 * Sets the two injected fields of ContactsAddContactFragment, UserContext first and then
 * BaseScheduler. injectMembers reads one value from each stored provider and assigns it through
 * static helpers that write the non-private fields directly, so this class must share the
 * fragment's package.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsAddContactFragment_MembersInjector implements MembersInjector<ContactsAddContactFragment> {
  private final Provider<UserContext> mUserContextProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  public ContactsAddContactFragment_MembersInjector(Provider<UserContext> mUserContextProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    this.mUserContextProvider = mUserContextProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
  }

  /**
   * Static alternative to the constructor that only stores the providers; nothing is resolved
   * until injectMembers runs.
   */
  public static MembersInjector<ContactsAddContactFragment> create(
      Provider<UserContext> mUserContextProvider, Provider<BaseScheduler> mBaseSchedulerProvider) {
    return new ContactsAddContactFragment_MembersInjector(mUserContextProvider, mBaseSchedulerProvider);
  }

  @Override
  public void injectMembers(ContactsAddContactFragment instance) {
    // Each call fetches fresh values from the providers, so injecting twice reassigns both fields.
    injectMUserContext(instance, mUserContextProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
  }

  public static void injectMUserContext(ContactsAddContactFragment instance,
      UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMBaseScheduler(ContactsAddContactFragment instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }
}
