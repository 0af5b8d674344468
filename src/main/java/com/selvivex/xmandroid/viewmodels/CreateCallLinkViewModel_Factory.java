/*
 * Dagger factory that builds CreateCallLinkViewModel from a CreateCallLinkUseCase. Each call to
 * get asks the provider for the use case at that moment and builds a new view model through
 * newInstance. The static create and newInstance let callers build the factory or the view model
 * without an instance.
 */
package com.selvivex.xmandroid.viewmodels;

import com.selvivex.xmandroid.domain.usecases.CreateCallLinkUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreateCallLinkViewModel_Factory implements Factory<CreateCallLinkViewModel> {
  private final Provider<CreateCallLinkUseCase> useCaseProvider;

  public CreateCallLinkViewModel_Factory(Provider<CreateCallLinkUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public CreateCallLinkViewModel get() {
    return newInstance(useCaseProvider.get());
  }

  public static CreateCallLinkViewModel_Factory create(
      Provider<CreateCallLinkUseCase> useCaseProvider) {
    return new CreateCallLinkViewModel_Factory(useCaseProvider);
  }

  public static CreateCallLinkViewModel newInstance(CreateCallLinkUseCase useCase) {
    return new CreateCallLinkViewModel(useCase);
  }
}
