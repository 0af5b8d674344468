/*
 * Assigns the three injected fields of BillboardFragment from providers held since construction.
 * injectMembers asks each provider for one value, in the order context wrapper, scheduler,
 * settings. It hands each value to a static helper that writes the field directly. Because the
 * helpers assign these fields from outside the fragment, the fields must stay non-private and in
 * the same package.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BillboardFragment_MembersInjector implements MembersInjector<BillboardFragment> {
  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  public BillboardFragment_MembersInjector(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
  }

  /**
   * Static alternative to the constructor; it stores the same three providers and resolves none of
   * them.
   */
  public static MembersInjector<BillboardFragment> create(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    return new BillboardFragment_MembersInjector(mXMContextWrapperProvider, mBaseSchedulerProvider, mApplicationSettingsPreferencesProvider);
  }

  @Override
  public void injectMembers(BillboardFragment instance) {
    // The providers are queried on each injection, so a provider that builds new objects gives
    // each fragment its own instances.
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
  }

  public static void injectMXMContextWrapper(BillboardFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(BillboardFragment instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMApplicationSettingsPreferences(BillboardFragment instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }
}
