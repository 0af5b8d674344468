/*
 * Dagger members injector for NotificationActionReceiver. It holds one provider per injected
 * field, and on injectMembers it fetches a value from each provider and assigns the matching
 * receiver field.
 */
package com.selvivex.xmandroid.util;

import com.selvivex.xmandroid.api.XMContextWrapper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionReceiver_MembersInjector implements MembersInjector<NotificationActionReceiver> {
  private final Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  public NotificationActionReceiver_MembersInjector(
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    this.mApplicationNotificationManagerProvider = mApplicationNotificationManagerProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
  }

  public static MembersInjector<NotificationActionReceiver> create(
      Provider<ApplicationNotificationManager> mApplicationNotificationManagerProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    return new NotificationActionReceiver_MembersInjector(mApplicationNotificationManagerProvider, mXMContextWrapperProvider);
  }

  /**
   * Fetches fresh values from both providers on every call and assigns the notification manager
   * before the context wrapper.
   */
  @Override
  public void injectMembers(NotificationActionReceiver instance) {
    injectMApplicationNotificationManager(instance, mApplicationNotificationManagerProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
  }

  /**
   * These static setters write the fields directly, which needs the receiver's injected fields to
   * be accessible from this package. Making those fields private would break these assignments.
   */
  public static void injectMApplicationNotificationManager(NotificationActionReceiver instance,
      ApplicationNotificationManager mApplicationNotificationManager) {
    instance.mApplicationNotificationManager = mApplicationNotificationManager;
  }

  public static void injectMXMContextWrapper(NotificationActionReceiver instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }
}
