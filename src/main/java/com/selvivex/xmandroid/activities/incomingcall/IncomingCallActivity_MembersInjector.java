/*
 * Dagger members injector for IncomingCallActivity. It keeps one Provider per injected field, and
 * injectMembers takes a value from each Provider and writes it straight into the matching field of
 * the activity. The static inject methods each set one field from outside the class, so those
 * fields in the activity cannot be private.
 */
package com.selvivex.xmandroid.activities.incomingcall;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.jniwrappers.observers.XMHubConnectionObserver;
import com.selvivex.xmandroid.util.ApplicationNotificationManager;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallActivity_MembersInjector implements MembersInjector<IncomingCallActivity> {
  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ApplicationNotificationManager> mNotificationManagerProvider;

  private final Provider<XMHubConnectionObserver> mXmHubConnectionObserverProvider;

  /**
   * Providers are stored rather than values, so each injectMembers call asks them again; whether
   * that returns a shared instance or a new one depends on each Provider.
   */
  public IncomingCallActivity_MembersInjector(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationNotificationManager> mNotificationManagerProvider,
      Provider<XMHubConnectionObserver> mXmHubConnectionObserverProvider) {
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mNotificationManagerProvider = mNotificationManagerProvider;
    this.mXmHubConnectionObserverProvider = mXmHubConnectionObserverProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<IncomingCallActivity> create(
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ApplicationNotificationManager> mNotificationManagerProvider,
      Provider<XMHubConnectionObserver> mXmHubConnectionObserverProvider) {
    return new IncomingCallActivity_MembersInjector(mXMContextWrapperProvider, mBaseSchedulerProvider, mNotificationManagerProvider, mXmHubConnectionObserverProvider);
  }

  /**
   * Sets the fields in the order context wrapper, scheduler, notification manager, hub observer;
   * no injected field is read during injection, so the order does not affect the activity.
   */
  @Override
  public void injectMembers(IncomingCallActivity instance) {
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMNotificationManager(instance, mNotificationManagerProvider.get());
    injectMXmHubConnectionObserver(instance, mXmHubConnectionObserverProvider.get());
  }

  public static void injectMXMContextWrapper(IncomingCallActivity instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(IncomingCallActivity instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  public static void injectMNotificationManager(IncomingCallActivity instance,
      ApplicationNotificationManager mNotificationManager) {
    instance.mNotificationManager = mNotificationManager;
  }

  public static void injectMXmHubConnectionObserver(IncomingCallActivity instance,
      XMHubConnectionObserver mXmHubConnectionObserver) {
    instance.mXmHubConnectionObserver = mXmHubConnectionObserver;
  }
}
