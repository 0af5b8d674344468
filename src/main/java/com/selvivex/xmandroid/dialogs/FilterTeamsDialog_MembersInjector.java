/*
 * Sets the dialog's user context field from a provider, taking a fresh value from it on each
 * injectMembers call.
 */
package com.selvivex.xmandroid.dialogs;

import com.selvivex.xmandroid.UserContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterTeamsDialog_MembersInjector implements MembersInjector<FilterTeamsDialog> {
  private final Provider<UserContext> mUserContextProvider;

  public FilterTeamsDialog_MembersInjector(Provider<UserContext> mUserContextProvider) {
    this.mUserContextProvider = mUserContextProvider;
  }

  public static MembersInjector<FilterTeamsDialog> create(
      Provider<UserContext> mUserContextProvider) {
    return new FilterTeamsDialog_MembersInjector(mUserContextProvider);
  }

  @Override
  public void injectMembers(FilterTeamsDialog instance) {
    injectMUserContext(instance, mUserContextProvider.get());
  }

  public static void injectMUserContext(FilterTeamsDialog instance, UserContext mUserContext) {
    // Writes the field directly, which works because it is package-private and this class shares
    // the dialog's package.
    instance.mUserContext = mUserContext;
  }
}
