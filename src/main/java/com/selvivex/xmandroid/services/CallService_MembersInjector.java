/*
 * Fills the dependency fields of an existing CallService from fourteen providers, as a Dagger
 * MembersInjector. The constructor, or the static create that forwards to it, stores one Provider
 * per field. injectMembers then calls get() on each provider in a fixed order and passes the value
 * to a matching static inject method that assigns the field directly. The static inject methods
 * can also be called alone to set one field. Because they write CallService fields by name from
 * another class in the same package, those fields cannot be private.
 */
package com.selvivex.xmandroid.services;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.factories.ActiveCallObserverFactory;
import com.selvivex.xmandroid.factories.RemoteGuidanceSceneFactory;
import com.selvivex.xmandroid.helpers.TellatecHelper;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.ApplicationSharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallService_MembersInjector implements MembersInjector<CallService> {
  /**
   * Providers are held rather than values, so get() runs again on every injectMembers call;
   * whether that yields a shared or a fresh object depends on how the binding is scoped, not on
   * this class.
   */
  private final Provider<CameraManager> mCameraManagerProvider;

  private final Provider<ActiveCallContext> mActiveCallContextProvider;

  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  private final Provider<UserContext> mUserContextProvider;

  private final Provider<XMHubConnectionObserver> mXMHubConnectionObserverProvider;

  private final Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  /**
   * Has the same ApplicationNotificationManager type as mApplicationNotificationManagerProvider,
   * but it is fetched by a separate get() and written to a different field, so the two fields hold
   * one object only if the binding hands out one.
   */
  private final Provider<ApplicationNotificationManager> mNotificationManagerProvider;

  private final Provider<UpdateUsersRunnable> mUpdateUsersRunnableProvider;

  private final Provider<ActiveCallObserverFactory> mActiveCallObserverFactoryProvider;

  private final Provider<RemoteGuidanceSceneFactory> mRemoteGuidanceSceneFactoryProvider;

  private final Provider<TellatecHelper> mTellatecHelperProvider;

  private final Provider<PlayerSession> mPlayerSessionProvider;

  /**
   * Unlike the others it has no m prefix, matching the xmContextWrapper field it fills.
   */
  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  /**
   * Parameter order is shared with create and the call inside it; because two parameters have the
   * same type, swapping them would still compile but fill the wrong fields.
   */
  public CallService_MembersInjector(Provider<CameraManager> mCameraManagerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<UserContext> mUserContextProvider,
      Provider<XMHubConnectionObserver> mXMHubConnectionObserverProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<ApplicationNotificationManager> mNotificationManagerProvider,
      Provider<UpdateUsersRunnable> mUpdateUsersRunnableProvider,
      Provider<ActiveCallObserverFactory> mActiveCallObserverFactoryProvider,
      Provider<RemoteGuidanceSceneFactory> mRemoteGuidanceSceneFactoryProvider,
      Provider<TellatecHelper> mTellatecHelperProvider,
      Provider<PlayerSession> mPlayerSessionProvider,
      Provider<XMContextWrapper> xmContextWrapperProvider) {
    this.mCameraManagerProvider = mCameraManagerProvider;
    this.mActiveCallContextProvider = mActiveCallContextProvider;
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
    this.mUserContextProvider = mUserContextProvider;
    this.mXMHubConnectionObserverProvider = mXMHubConnectionObserverProvider;
    this.mApplicationSharedPreferencesProvider = mApplicationSharedPreferencesProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mUpdateUsersRunnableProvider = mUpdateUsersRunnableProvider;
    this.mActiveCallObserverFactoryProvider = mActiveCallObserverFactoryProvider;
    this.mRemoteGuidanceSceneFactoryProvider = mRemoteGuidanceSceneFactoryProvider;
    this.mTellatecHelperProvider = mTellatecHelperProvider;
    this.mPlayerSessionProvider = mPlayerSessionProvider;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
  }

  /**
   * Only forwards its fourteen providers, in the same order, to the constructor; no value is
   * fetched until injectMembers runs.
   */
  public static MembersInjector<CallService> create(
      Provider<CameraManager> mCameraManagerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<UserContext> mUserContextProvider,
      Provider<XMHubConnectionObserver> mXMHubConnectionObserverProvider,
      Provider<ApplicationSharedPreferences> mApplicationSharedPreferencesProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<ApplicationNotificationManager> mNotificationManagerProvider,
      Provider<UpdateUsersRunnable> mUpdateUsersRunnableProvider,
      Provider<ActiveCallObserverFactory> mActiveCallObserverFactoryProvider,
      Provider<RemoteGuidanceSceneFactory> mRemoteGuidanceSceneFactoryProvider,
      Provider<TellatecHelper> mTellatecHelperProvider,
      Provider<PlayerSession> mPlayerSessionProvider,
      Provider<XMContextWrapper> xmContextWrapperProvider) {
    return new CallService_MembersInjector(mCameraManagerProvider, mActiveCallContextProvider, mApplicationNotificationManagerProvider, mUserContextProvider, mXMHubConnectionObserverProvider, mApplicationSharedPreferencesProvider, mApplicationSettingsPreferencesProvider, mNotificationManagerProvider, mUpdateUsersRunnableProvider, mActiveCallObserverFactoryProvider, mRemoteGuidanceSceneFactoryProvider, mTellatecHelperProvider, mPlayerSessionProvider, xmContextWrapperProvider);
  }

  /**
   * Each provider is asked for its value just before its own field is written, in declaration
   * order, so a provider that throws leaves earlier fields set and later ones untouched. Nothing
   * is read from the instance, and a null instance fails with a NullPointerException at the first
   * assignment.
   */
  @Override
  public void injectMembers(CallService instance) {
    injectMCameraManager(instance, mCameraManagerProvider.get());
    injectMActiveCallContext(instance, mActiveCallContextProvider.get());
    injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
    injectMUserContext(instance, mUserContextProvider.get());
    injectMXMHubConnectionObserver(instance, mXMHubConnectionObserverProvider.get());
    injectMApplicationSharedPreferences(instance, mApplicationSharedPreferencesProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectMUpdateUsersRunnable(instance, mUpdateUsersRunnableProvider.get());
    injectMActiveCallObserverFactory(instance, mActiveCallObserverFactoryProvider.get());
    injectMRemoteGuidanceSceneFactory(instance, mRemoteGuidanceSceneFactoryProvider.get());
    injectMTellatecHelper(instance, mTellatecHelperProvider.get());
    injectMPlayerSession(instance, mPlayerSessionProvider.get());
    injectXmContextWrapper(instance, xmContextWrapperProvider.get());
  }

  /**
   * Each static inject method is a bare assignment with no null check, so a null value is stored
   * as is and a second call simply overwrites the field.
   */
  public static void injectMCameraManager(CallService instance, CameraManager mCameraManager) {
    instance.mCameraManager = mCameraManager;
  }

  /**
   * Public and static so a caller that already holds the value can set this one field without
   * building the whole injector.
   */
  public static void injectMActiveCallContext(CallService instance,
      ActiveCallContext mActiveCallContext) {
    instance.mActiveCallContext = mActiveCallContext;
  }

  public static void injectMApplicationNotificationManager(CallService instance,
      ApplicationNotificationManager mApplicationNotificationManager) {
    instance.mApplicationNotificationManager = mApplicationNotificationManager;
  }

  public static void injectMUserContext(CallService instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  public static void injectMXMHubConnectionObserver(CallService instance,
      XMHubConnectionObserver mXMHubConnectionObserver) {
    instance.mXMHubConnectionObserver = mXMHubConnectionObserver;
  }

  public static void injectMApplicationSharedPreferences(CallService instance,
      ApplicationSharedPreferences mApplicationSharedPreferences) {
    instance.mApplicationSharedPreferences = mApplicationSharedPreferences;
  }

  public static void injectMApplicationSettingsPreferences(CallService instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMNotificationManager(CallService instance,
      ApplicationNotificationManager mNotificationManager) {
    // Writes mNotificationManager, a different field from the one set by
    // injectMApplicationNotificationManager even though both take the same type.
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectMUpdateUsersRunnable(CallService instance,
      UpdateUsersRunnable mUpdateUsersRunnable) {
    // The runnable is stored, not started; nothing here runs it.
    instance.mUpdateUsersRunnable = mUpdateUsersRunnable;
  }

  public static void injectMActiveCallObserverFactory(CallService instance,
      ActiveCallObserverFactory mActiveCallObserverFactory) {
    instance.mActiveCallObserverFactory = mActiveCallObserverFactory;
  }

  public static void injectMRemoteGuidanceSceneFactory(CallService instance,
      RemoteGuidanceSceneFactory mRemoteGuidanceSceneFactory) {
    instance.mRemoteGuidanceSceneFactory = mRemoteGuidanceSceneFactory;
  }

  public static void injectMTellatecHelper(CallService instance, TellatecHelper mTellatecHelper) {
    instance.mTellatecHelper = mTellatecHelper;
  }

  public static void injectMPlayerSession(CallService instance, PlayerSession mPlayerSession) {
    instance.mPlayerSession = mPlayerSession;
  }

  /**
   * Last of the fourteen assignments made by injectMembers, so it is skipped if any earlier
   * provider or assignment throws.
   */
  public static void injectXmContextWrapper(CallService instance, XMContextWrapper xmContextWrapper) {
    instance.xmContextWrapper = xmContextWrapper;
  }
}
