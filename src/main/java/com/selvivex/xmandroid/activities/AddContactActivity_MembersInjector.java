/*
 * Fills the injected fields of AddContactActivity from three providers: the view-model factory
 * declared in BaseOngoingCallActivity, and the context wrapper and scheduler declared in
 * AddContactActivity itself. Each provider is asked for its value when injectMembers runs, not
 * when the injector is built.
 */
package com.selvivex.xmandroid.activities;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddContactActivity_MembersInjector implements MembersInjector<AddContactActivity> {
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  public AddContactActivity_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
  }

  public static MembersInjector<AddContactActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider) {
    return new AddContactActivity_MembersInjector(
        mViewModelFactoryProvider, mXMContextWrapperProvider, mBaseSchedulerProvider);
  }

  /**
   * Sets the superclass field first through BaseOngoingCallActivity's own static helper, then the
   * two subclass fields. The static helpers assign package-private fields directly, which needs
   * this class to share the activities' package.
   */
  @Override
  public void injectMembers(AddContactActivity instance) {
    BaseOngoingCallActivity_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
  }

  /**
   * Static so that injectors for subclasses of AddContactActivity can set this field without an
   * instance of this injector.
   */
  public static void injectMXMContextWrapper(AddContactActivity instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }

  public static void injectMBaseScheduler(AddContactActivity instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }
}
