/*
 * Dagger members injector for MessagingService. It keeps one Provider per injected field, and
 * injectMembers asks each provider for a value and writes it straight into the service's
 * package-private fields. The static create method is the factory that builds it, and the static
 * inject methods let a single field be set without the whole injector. Nothing is checked or
 * cached here; whether each get() returns a shared or fresh object depends on the binding's scope.
 */
package com.selvivex.xmandroid.services.firebase;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.CheckNetworkInfo;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagingService_MembersInjector implements MembersInjector<MessagingService> {
  /**
   * Providers are held rather than values, so each injectMembers call fetches its dependencies at
   * the moment of injection.
   */
  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  private final Provider<UserContext> mUserContextProvider;

  private final Provider<CheckNetworkInfo> mCheckNetworkInfoProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<ActiveCallContext> mActiveCallContextProvider;

  /**
   * Each provider is stored as given with no null check, so a null provider fails only later, when
   * injectMembers calls get() on it.
   */
  public MessagingService_MembersInjector(
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<UserContext> mUserContextProvider,
      Provider<CheckNetworkInfo> mCheckNetworkInfoProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider) {
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
    this.mUserContextProvider = mUserContextProvider;
    this.mCheckNetworkInfoProvider = mCheckNetworkInfoProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mActiveCallContextProvider = mActiveCallContextProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the same six providers in the same order.
   */
  public static MembersInjector<MessagingService> create(
      Provider<ApplicationSharedPreferences> applicationSharedPreferencesProvider,
      Provider<ApplicationNotificationManager> applicationNotificationManagerProvider,
      Provider<UserContext> userContextProvider,
      Provider<CheckNetworkInfo> checkNetworkInfoProvider,
      Provider<XMContextWrapper> xMContextWrapperProvider,
      Provider<ActiveCallContext> activeCallContextProvider) {
    return new MessagingService_MembersInjector(
        applicationSharedPreferencesProvider,
        applicationNotificationManagerProvider,
        userContextProvider,
        checkNetworkInfoProvider,
        xMContextWrapperProvider,
        activeCallContextProvider);
  }

  @Override
  public void injectMembers(MessagingService instance) {
    // Fields are assigned one after another in this order; if a provider's get() throws, the
    // fields after it stay unassigned on the instance.
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
    injectMUserContext(instance, mUserContextProvider.get());
    injectMCheckNetworkInfo(instance, mCheckNetworkInfoProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMActiveCallContext(instance, mActiveCallContextProvider.get());
  }

  /**
   * Direct assignment works only because MessagingService declares these fields without private in
   * the same package; making one private would stop this class from compiling.
   */
  public static void injectMApplicationSharedPreferences(MessagingService instance,
      ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  public static void injectMApplicationNotificationManager(MessagingService instance,
      ApplicationNotificationManager mApplicationNotificationManager) {
    instance.mApplicationNotificationManager = mApplicationNotificationManager;
  }

  public static void injectMUserContext(MessagingService instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMCheckNetworkInfo(MessagingService instance,
      CheckNetworkInfo mCheckNetworkInfo) {
    instance.mCheckNetworkInfo = mCheckNetworkInfo;
  }

  public static void injectMXMContextWrapper(MessagingService instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMActiveCallContext(MessagingService instance,
      ActiveCallContext mActiveCallContext) {
    instance.mActiveCallContext = mActiveCallContext;
  }
}
