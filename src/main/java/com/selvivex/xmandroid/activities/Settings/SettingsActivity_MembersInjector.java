/*
 * Sets the LoginUseCase field of a SettingsActivity from a provider held since construction.
 * injectMembers asks that provider for a value at injection time and writes it straight into the
 * field.
 */
package com.selvivex.xmandroid.activities.Settings;

import com.selvivex.xmandroid.domain.usecases.LoginUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  private final Provider<LoginUseCase> loginUseCaseProvider;

  public SettingsActivity_MembersInjector(Provider<LoginUseCase> loginUseCaseProvider) {
    this.loginUseCaseProvider = loginUseCaseProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<LoginUseCase> loginUseCaseProvider) {
    return new SettingsActivity_MembersInjector(loginUseCaseProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    injectLoginUseCase(instance, loginUseCaseProvider.get());
  }

  public static void injectLoginUseCase(SettingsActivity instance, LoginUseCase loginUseCase) {
    // Direct assignment works because the field is package-visible and this class shares its
    // package.
    instance.loginUseCase = loginUseCase;
  }
}
