/*
 * Copies seven dependencies from Dagger providers into the package-visible fields of a
 * RecentListFragment. The constructor and create only keep the providers, and nothing is fetched
 * until injectMembers runs. It calls get() on each provider once and passes the result to the
 * static setter for that field. Each setter writes one field directly, with no null check, so it
 * can also be used alone to set a single dependency. Whether a repeated injection gets the same
 * object or a new one depends on how each provider is scoped.
 */
package com.selvivex.xmandroid.fragments;

import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecentListFragment_MembersInjector implements MembersInjector<RecentListFragment> {
  /**
   * Each of the seven final provider fields supplies the value for the fragment field of the
   * matching name, and they are read only inside injectMembers.
   */
  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<XMHubConnectionObserver> xmHubConnectionObserverProvider;

  private final Provider<LibErrorHelper> mErrorHelperProvider;

  private final Provider<UserContext> mUserContextProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  /**
   * Stores the providers as given, in the same parameter order that create and injectMembers use;
   * no provider is called here.
   */
  public RecentListFragment_MembersInjector(
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<XMHubConnectionObserver> xmHubConnectionObserverProvider,
      Provider<LibErrorHelper> mErrorHelperProvider, Provider<UserContext> mUserContextProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.xmHubConnectionObserverProvider = xmHubConnectionObserverProvider;
    this.mErrorHelperProvider = mErrorHelperProvider;
    this.mUserContextProvider = mUserContextProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
  }

  /**
   * Static factory that returns a new injector over the given providers and adds nothing beyond
   * calling the constructor.
   */
  public static MembersInjector<RecentListFragment> create(
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<XMHubConnectionObserver> xmHubConnectionObserverProvider,
      Provider<LibErrorHelper> mErrorHelperProvider, Provider<UserContext> mUserContextProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider) {
    return new RecentListFragment_MembersInjector(mApplicationSharedPreferencesProvider, xmHubConnectionObserverProvider, mErrorHelperProvider, mUserContextProvider, mXMContextWrapperProvider, mBaseSchedulerProvider, mApplicationSettingsPreferencesProvider);
  }

  /**
   * Fills the fields one after another in a fixed order, from the shared preferences to the
   * settings preferences; if a provider's get() throws, the fields after it stay unset.
   */
  @Override
  public void injectMembers(RecentListFragment instance) {
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectXmHubConnectionObserver(instance, xmHubConnectionObserverProvider.get());
    injectMErrorHelper(instance, mErrorHelperProvider.get());
    injectMUserContext(instance, mUserContextProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
  }

  /**
   * Each static inject method overwrites one field of the given fragment with the given value, so
   * calling it again replaces the earlier object.
   */
  public static void injectMApplicationSharedPreferences(RecentListFragment instance,
      ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  public static void injectXmHubConnectionObserver(RecentListFragment instance,
      XMHubConnectionObserver xmHubConnectionObserver) {
    instance.xmHubConnectionObserver = xmHubConnectionObserver;
  }

  public static void injectMErrorHelper(RecentListFragment instance, LibErrorHelper mErrorHelper) {
    instance.mErrorHelper = mErrorHelper;
  }

  public static void injectMUserContext(RecentListFragment instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMXMContextWrapper(RecentListFragment instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(RecentListFragment instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMApplicationSettingsPreferences(RecentListFragment instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }
}
