/*
 * Builds CreateCallLinkUseCase objects for Dagger from a stored LocalRepo provider. get resolves
 * the repository and passes it to newInstance, which constructs a new use case on each call;
 * create is a static alternative to the constructor.
 */
package com.selvivex.xmandroid.domain.usecases;

import com.selvivex.xmandroid.domain.repositories.LocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateCallLinkUseCase_Factory implements Factory<CreateCallLinkUseCase> {
  private final Provider<LocalRepo> localRepoProvider;

  public CreateCallLinkUseCase_Factory(Provider<LocalRepo> localRepoProvider) {
    this.localRepoProvider = localRepoProvider;
  }

  @Override
  public CreateCallLinkUseCase get() {
    return newInstance(localRepoProvider.get());
  }

  public static CreateCallLinkUseCase_Factory create(Provider<LocalRepo> localRepoProvider) {
    return new CreateCallLinkUseCase_Factory(localRepoProvider);
  }

  public static CreateCallLinkUseCase newInstance(LocalRepo localRepo) {
    return new CreateCallLinkUseCase(localRepo);
  }
}
