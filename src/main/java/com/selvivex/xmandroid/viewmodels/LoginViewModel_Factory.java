/*
 * Dagger factory for LoginViewModel. The constructor only stores the provider, so the LoginUseCase
 * is fetched on every call to get and handed to newInstance, which always builds a new view model.
 */
package com.selvivex.xmandroid.viewmodels;

import com.selvivex.xmandroid.domain.usecases.LoginUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginUseCase> useCaseProvider;

  public LoginViewModel_Factory(Provider<LoginUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public LoginViewModel get() {
    return newInstance(useCaseProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginUseCase> useCaseProvider) {
    return new LoginViewModel_Factory(useCaseProvider);
  }

  public static LoginViewModel newInstance(LoginUseCase useCase) {
    return new LoginViewModel(useCase);
  }
}
