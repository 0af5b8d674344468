/*
 * Fills four dependency fields of a CreateCallLinkFragment from providers: the context wrapper,
 * the scheduler, the application settings preferences and the view model factory. injectMembers
 * fetches one value from each provider per call and assigns them in that order. Each static inject
 * method sets a single field without touching the others, and create builds an injector from the
 * same four providers.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateCallLinkFragment_MembersInjector implements MembersInjector<CreateCallLinkFragment> {
  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  /**
   * Keeps the providers only; nothing is resolved until injectMembers is called.
   */
  public CreateCallLinkFragment_MembersInjector(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<ViewModelFactory> mViewModelFactoryProvider) {
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
  }

  public static MembersInjector<CreateCallLinkFragment> create(
      Provider<XMContextWrapper> mXMContextWrapperProvider, Provider<BaseScheduler> mBaseSchedulerProvider, Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider, Provider<ViewModelFactory> mViewModelFactoryProvider) {
    return new CreateCallLinkFragment_MembersInjector(mXMContextWrapperProvider, mBaseSchedulerProvider, mApplicationSettingsPreferencesProvider, mViewModelFactoryProvider);
  }

  /**
   * Each call reads every provider again and overwrites the fields, so injecting twice replaces
   * the earlier values with whatever the providers return then.
   */
  @Override
  public void injectMembers(CreateCallLinkFragment instance) {
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
  }

  /**
   * Assigns the field directly, so the target field must stay visible within this package.
   */
  public static void injectMXMContextWrapper(CreateCallLinkFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(CreateCallLinkFragment instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  /**
   * Sets only the settings-preferences field; the other three fields are left as they are.
   */
  public static void injectMApplicationSettingsPreferences(CreateCallLinkFragment instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMViewModelFactory(CreateCallLinkFragment instance,
      ViewModelFactory mViewModelFactory) {
    instance.mViewModelFactory = mViewModelFactory;
  }
}
