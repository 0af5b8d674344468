/*
 * Fills SelectedItemActivity's six injected fields from providers that are stored when the
 * injector is built. injectMembers pulls one value from each provider per activity instance and
 * writes it through a static setter. The view-model factory is written by
 * BaseOngoingCallActivity_MembersInjector's setter, which accepts this activity, instead of a
 * setter in this class. The other five values go straight into SelectedItemActivity's
 * package-visible fields. The public static setters let a single field be set without an injector
 * instance.
 */
package com.selvivex.xmandroid.activities.SelectedItem;

import com.selvivex.xmandroid.ActiveCallContext;
import com.selvivex.xmandroid.UserContext;
import com.selvivex.xmandroid.activities.BaseOngoingCallActivity_MembersInjector;
import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.helpers.LibErrorHelper;
import com.selvivex.xmandroid.injection.ViewModelFactory;
import com.selvivex.xmandroid.util.schedulers.BaseScheduler;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class SelectedItemActivity_MembersInjector implements MembersInjector<SelectedItemActivity> {
  /**
   * Providers are kept instead of resolved values, so every injection asks its binding again and
   * the binding's scope decides whether the object is shared.
   */
  private final Provider<ViewModelFactory> mViewModelFactoryProvider;

  private final Provider<UserContext> mUserContextProvider;

  private final Provider<BaseScheduler> mBaseSchedulerProvider;

  private final Provider<ActiveCallContext> mActiveCallContextProvider;

  private final Provider<LibErrorHelper> mErrorHelperProvider;

  private final Provider<XMContextWrapper> mXMContextWrapperProvider;

  /**
   * Only stores the providers; no dependency is created until injectMembers runs.
   */
  public SelectedItemActivity_MembersInjector(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<UserContext> mUserContextProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<LibErrorHelper> mErrorHelperProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    this.mViewModelFactoryProvider = mViewModelFactoryProvider;
    this.mUserContextProvider = mUserContextProvider;
    this.mBaseSchedulerProvider = mBaseSchedulerProvider;
    this.mActiveCallContextProvider = mActiveCallContextProvider;
    this.mErrorHelperProvider = mErrorHelperProvider;
    this.mXMContextWrapperProvider = mXMContextWrapperProvider;
  }

  /**
   * Static factory that does the same as the constructor, for callers that want only the
   * MembersInjector interface.
   */
  public static MembersInjector<SelectedItemActivity> create(
      Provider<ViewModelFactory> mViewModelFactoryProvider,
      Provider<UserContext> mUserContextProvider,
      Provider<BaseScheduler> mBaseSchedulerProvider,
      Provider<ActiveCallContext> mActiveCallContextProvider,
      Provider<LibErrorHelper> mErrorHelperProvider,
      Provider<XMContextWrapper> mXMContextWrapperProvider) {
    return new SelectedItemActivity_MembersInjector(mViewModelFactoryProvider, mUserContextProvider, mBaseSchedulerProvider, mActiveCallContextProvider, mErrorHelperProvider, mXMContextWrapperProvider);
  }

  @Override
  public void injectMembers(SelectedItemActivity instance) {
    // The base-class field is set first, then this class's fields, in the order listed. Each get()
    // happens here, once per activity instance.
    BaseOngoingCallActivity_MembersInjector.injectMViewModelFactory(instance, mViewModelFactoryProvider.get());
    injectMUserContext(instance, mUserContextProvider.get());
    injectMBaseScheduler(instance, mBaseSchedulerProvider.get());
    injectMActiveCallContext(instance, mActiveCallContextProvider.get());
    injectMErrorHelper(instance, mErrorHelperProvider.get());
    injectMXMContextWrapper(instance, mXMContextWrapperProvider.get());
  }

  /**
   * Each setter assigns without checks, so a null from a provider is stored as null. The
   * InjectedFieldSignature string names the exact field written.
   */
  @InjectedFieldSignature("com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity.mUserContext")
  public static void injectMUserContext(SelectedItemActivity instance, UserContext mUserContext) {
    instance.mUserContext = mUserContext;
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity.mBaseScheduler")
  public static void injectMBaseScheduler(SelectedItemActivity instance,
      BaseScheduler mBaseScheduler) {
    instance.mBaseScheduler = mBaseScheduler;
  }

  /**
   * The active-call context is injected here but, like the other dependencies, is used only once
   * the activity reads it after injection has run.
   */
  @InjectedFieldSignature("com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity.mActiveCallContext")
  public static void injectMActiveCallContext(SelectedItemActivity instance,
      ActiveCallContext mActiveCallContext) {
    instance.mActiveCallContext = mActiveCallContext;
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity.mErrorHelper")
  public static void injectMErrorHelper(SelectedItemActivity instance, LibErrorHelper mErrorHelper) {
    instance.mErrorHelper = mErrorHelper;
  }

  @InjectedFieldSignature("com.selvivex.xmandroid.activities.SelectedItem.SelectedItemActivity.mXMContextWrapper")
  public static void injectMXMContextWrapper(SelectedItemActivity instance,
      XMContextWrapper mXMContextWrapper) {
    instance.mXMContextWrapper = mXMContextWrapper;
  }
}
