/*
 * Fills seven dependency fields of an existing CallActivity from javax.inject providers, following
 * Dagger's MembersInjector contract. The providers are captured once, through the constructor or
 * create. Each injectMembers call asks every provider for one value and writes it straight into
 * the activity's field through a static per-field setter. Those setters also let other code set a
 * single field from a value it already holds.
 */
package com.selvivex.xmandroid.activities.call;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.player.PlayerSession;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Final and holding nothing but the seven providers, so one instance can inject any number of
 * activities in turn.
 */
public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  /**
   * One provider per injected CallActivity field. Each is stored as given with no null check, so a
   * null provider fails only when injectMembers calls get() on it.
   */
  private final Provider<CallPresenterImpl> mCallPresenterProvider;

  private final Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<OSGRenderer> mRendererProvider;

  private final Provider<PlayerSession> mPlayerSessionProvider;

  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  public CallActivity_MembersInjector(
      Provider<CallPresenterImpl> mCallPresenterProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<OSGRenderer> mRendererProvider,
      Provider<PlayerSession> mPlayerSessionProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider) {
    this.mCallPresenterProvider = mCallPresenterProvider;
    this.mApplicationSettingsPreferencesProvider = mApplicationSettingsPreferencesProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mRendererProvider = mRendererProvider;
    this.mPlayerSessionProvider = mPlayerSessionProvider;
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
  }

  /**
   * Static entry point that only forwards its seven providers, in the same order, to the
   * constructor.
   */
  public static MembersInjector<CallActivity> create(
      Provider<CallPresenterImpl> mCallPresenterProvider,
      Provider<ApplicationSettingsPreferences> mApplicationSettingsPreferencesProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<OSGRenderer> mRendererProvider,
      Provider<PlayerSession> mPlayerSessionProvider,
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider) {
    return new CallActivity_MembersInjector(mCallPresenterProvider, mApplicationSettingsPreferencesProvider, mXMContextWrapperProvider, mBaseSchedulerProvider, mRendererProvider, mPlayerSessionProvider, mApplicationNotificationManagerProvider);
  }

  /**
   * Fields are set in declaration order, with one get() per provider. If a provider throws, the
   * fields before it keep their new values and the later ones keep whatever they held, so the
   * activity can be left half-injected.
   */
  @Override
  public void injectMembers(CallActivity instance) {
    // The presenter is fetched first, so any work its provider does happens before the other six
    // providers are asked.
    injectMCallPresenter(instance, mCallPresenterProvider.get());
    injectMApplicationSettingsPreferences(instance, mApplicationSettingsPreferencesProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMRenderer(instance, mRendererProvider.get());
    injectMPlayerSession(instance, mPlayerSessionProvider.get());
    injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
  }

  /**
   * Plain field write with no check: passing null clears the presenter reference, and a second
   * call replaces the earlier value.
   */
  public static void injectMCallPresenter(CallActivity instance, CallPresenterImpl mCallPresenter) {
    instance.mCallPresenter = mCallPresenter;
  }

  public static void injectMApplicationSettingsPreferences(CallActivity instance,
      ApplicationSettingsPreferences mApplicationSettingsPreferences) {
    instance.mApplicationSettingsPreferences = mApplicationSettingsPreferences;
  }

  public static void injectMXMContextWrapper(CallActivity instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(CallActivity instance, BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMRenderer(CallActivity instance, OSGRenderer mRenderer) {
    instance.mRenderer = mRenderer;
  }

  public static void injectMPlayerSession(CallActivity instance, PlayerSession mPlayerSession) {
    instance.mPlayerSession = mPlayerSession;
  }

  public static void injectMApplicationNotificationManager(CallActivity instance,
      ApplicationNotificationManager mApplicationNotificationManager) {
    instance.mApplicationNotificationManager = mApplicationNotificationManager;
  }
}
