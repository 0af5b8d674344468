/*
 * Supplies CameraManager by resolving five dependency providers and passing their values to
 * XMContextModule.provideCameraCapturer. The constructor only stores the providers, and nothing is
 * resolved until get() runs. Each get() resolves every provider again and calls the module method
 * again, so caching depends on whatever wraps this factory.
 */
package com.selvivex.xmandroid.injection.modules;

import android.content.Context;

import com.selvivex.xmandroid.api.XMContextWrapper;
import com.selvivex.xmandroid.services.CameraManager;
import com.selvivex.xmandroid.util.ApplicationSettingsPreferences;
import com.selvivex.xmandroid.webrtcwrappers.videosources.FileVideoCapturer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import org.webrtc.Camera2Enumerator;

public final class XMContextModule_ProvideCameraCapturerFactory implements Factory<CameraManager> {
  private final XMContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ApplicationSettingsPreferences> applicationSettingsPreferencesProvider;

  private final Provider<Camera2Enumerator> camera2EnumeratorProvider;

  private final Provider<XMContextWrapper> xmContextWrapperProvider;

  /**
   * This is fully qualified because the app's own Factory interface has the same simple name as
   * dagger.internal.Factory, which this class implements.
   */
  private final Provider<com.selvivex.xmandroid.factories.Factory<FileVideoCapturer>> videoCapturerFactoryProvider;

  public XMContextModule_ProvideCameraCapturerFactory(XMContextModule module, Provider<Context> contextProvider, Provider<ApplicationSettingsPreferences> applicationSettingsPreferencesProvider, Provider<Camera2Enumerator> camera2EnumeratorProvider, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<com.selvivex.xmandroid.factories.Factory<FileVideoCapturer>> videoCapturerFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.applicationSettingsPreferencesProvider = applicationSettingsPreferencesProvider;
    this.camera2EnumeratorProvider = camera2EnumeratorProvider;
    this.xmContextWrapperProvider = xmContextWrapperProvider;
    this.videoCapturerFactoryProvider = videoCapturerFactoryProvider;
  }

  @Override
  public CameraManager get() {
    // Values are passed in the module method's parameter order: context, settings, enumerator,
    // wrapper, then capturer factory. A new module parameter needs a matching provider field, a
    // constructor argument and a create argument.
    return provideCameraCapturer(module, contextProvider.get(), applicationSettingsPreferencesProvider.get(), camera2EnumeratorProvider.get(), xmContextWrapperProvider.get(), videoCapturerFactoryProvider.get());
  }

  /**
   * This does the same as the constructor and takes the same provider list in the same order.
   */
  public static XMContextModule_ProvideCameraCapturerFactory create(XMContextModule module, Provider<Context> contextProvider, Provider<ApplicationSettingsPreferences> applicationSettingsPreferencesProvider, Provider<Camera2Enumerator> camera2EnumeratorProvider, Provider<XMContextWrapper> xmContextWrapperProvider, Provider<com.selvivex.xmandroid.factories.Factory<FileVideoCapturer>> videoCapturerFactoryProvider) {
    return new XMContextModule_ProvideCameraCapturerFactory(module, contextProvider, applicationSettingsPreferencesProvider, camera2EnumeratorProvider, xmContextWrapperProvider, videoCapturerFactoryProvider);
  }

  public static CameraManager provideCameraCapturer(XMContextModule instance, Context appContext, ApplicationSettingsPreferences appSettingsPreferences, Camera2Enumerator camera2Enumerator, XMContextWrapper xmContextWrapper, com.selvivex.xmandroid.factories.Factory<FileVideoCapturer> videoCapturerFactory) {
    // A null return from the module method makes checkNotNullFromProvides throw a
    // NullPointerException, so it never reaches callers.
    return Preconditions.checkNotNullFromProvides(instance.provideCameraCapturer(appContext, appSettingsPreferences, camera2Enumerator, xmContextWrapper, videoCapturerFactory));
  }
}
