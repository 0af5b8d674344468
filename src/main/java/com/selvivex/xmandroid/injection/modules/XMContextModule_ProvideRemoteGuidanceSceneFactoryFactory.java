/*
 * Supplies RemoteGuidanceSceneFactory by resolving a CameraManager and handing it to
 * XMContextModule.provideRemoteGuidanceSceneFactory.
 */
package com.selvivex.xmandroid.injection.modules;

import com.selvivex.xmandroid.factories.RemoteGuidanceSceneFactory;
import com.selvivex.xmandroid.services.CameraManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class XMContextModule_ProvideRemoteGuidanceSceneFactoryFactory implements Factory<RemoteGuidanceSceneFactory> {
  private final XMContextModule module;

  /**
   * The field is named after the provideCameraCapturer method, which is the method that binds
   * CameraManager.
   */
  private final Provider<CameraManager> cameraCapturerProvider;

  public XMContextModule_ProvideRemoteGuidanceSceneFactoryFactory(XMContextModule module, Provider<CameraManager> cameraCapturerProvider) {
    this.module = module;
    this.cameraCapturerProvider = cameraCapturerProvider;
  }

  @Override
  public RemoteGuidanceSceneFactory get() {
    // Resolving cameraCapturerProvider can, on first use, build the CameraManager and all five of
    // its own dependencies.
    return provideRemoteGuidanceSceneFactory(module, cameraCapturerProvider.get());
  }

  public static XMContextModule_ProvideRemoteGuidanceSceneFactoryFactory create(XMContextModule module, Provider<CameraManager> cameraCapturerProvider) {
    return new XMContextModule_ProvideRemoteGuidanceSceneFactoryFactory(module, cameraCapturerProvider);
  }

  public static RemoteGuidanceSceneFactory provideRemoteGuidanceSceneFactory(XMContextModule instance, CameraManager cameraManager) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteGuidanceSceneFactory(cameraManager));
  }
}
