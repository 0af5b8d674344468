/*
 * Fills ProfileActivity's three @Inject fields from Dagger providers. The providers are stored
 * when the injector is built. injectMembers calls get() on each provider once per activity
 * instance and passes the value to a static setter, which writes the package-private field
 * directly. The setters are public and static, so one field can be set without an injector
 * instance. Each InjectedFieldSignature names the exact field its setter writes.
 */
package com.selvivex.xmandroid.activities.Profile;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@SuppressWarnings("QualifierInjection")
public final class ProfileActivity_MembersInjector implements MembersInjector<ProfileActivity> {
  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  public ProfileActivity_MembersInjector(
      Provider<XMContextWrapper> xmContextWrapperProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    this.xmContextWrapperProvider = xmContextWrapperProvider;
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<XMContextWrapper> xmContextWrapperProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    return new ProfileActivity_MembersInjector(xmContextWrapperProvider, mApplicationSharedPreferencesProvider, mBaseSchedulerProvider);
  }

  /**
   * Runs when ProfileActivity.onCreate calls the component's inject, so those fields are null
   * before that point. Whether get() returns a shared or a new object depends on how each binding
   * is scoped.
   */
  @Override
  public void injectMembers(ProfileActivity instance) {
    injectXmContextWrapper(instance, xmContextWrapperProvider.get());
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.Profile.ProfileActivity.xmContextWrapper")
  public static void injectXmContextWrapper(ProfileActivity instance, XMContextWrapper xmContextWrapper) {
    // No checks are made, so a null from a provider is stored as null.
    instance.xmContextWrapper = xmContextWrapper;
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.Profile.ProfileActivity.mApplicationSharedPreferences")
  public static void injectMApplicationSharedPreferences(ProfileActivity instance,
      ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.Profile.ProfileActivity.mBaseScheduler")
  public static void injectMBaseScheduler(ProfileActivity instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }
}
