/*
 * Dagger factory for LoginUseCase that keeps only a LocalRepo provider.
 */
package com.selvivex.xmandroid.domain.usecases;

import com.selvivex.xmandroid.domain.repositories.LocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginUseCase_Factory implements Factory<LoginUseCase> {
  private final Provider<LocalRepo> localRepoProvider;

  public LoginUseCase_Factory(Provider<LocalRepo> localRepoProvider) {
    this.localRepoProvider = localRepoProvider;
  }

  @Override
  public LoginUseCase get() {
    // The repository is fetched from the provider at each get and never cached here, and
    // newInstance then wraps it in a new LoginUseCase.
    return newInstance(localRepoProvider.get());
  }

  public static LoginUseCase_Factory create(Provider<LocalRepo> localRepoProvider) {
    return new LoginUseCase_Factory(localRepoProvider);
  }

  public static LoginUseCase newInstance(LocalRepo localRepo) {
    return new LoginUseCase(localRepo);
  }
}
