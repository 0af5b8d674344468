// Stand-in for the OpenSceneGraph renderer (native-lib, not rebuilt): draws nothing, keeps the sizes it is given and counts its frames; screen and model coordinates are the same.
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.Dispatcher;
import com.selvivex.xmandroid.jniwrappers.observers.VideoLayerObserver;
import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;
import com.selvivex.xmandroid.jniwrappers.renderer.RendererLayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(OSGRenderer.class)
public class ShadowOSGRenderer {
    @RealObject
    private OSGRenderer mRealObject;
    private double mAspectRatio = 1;
    private int[] mTexture, mViewport;
    private int mSteps;
    /** The texture size it was initialised with, the viewport it was configured with, and the frames stepped. */
    public int[] texture() { return mTexture; }
    public int[] viewport() { return mViewport; }
    public int steps() { return mSteps; }
    @Implementation protected void nativeOSGRenderer(AndroidAppStorage appStorage) { ReflectionHelpers.setField(mRealObject, "mNativeHandle", StandInServer.get().handle(this)); }
    @Implementation protected void setVideoLayerObserver(VideoLayerObserver videoLayerObserver) {}
    @Implementation protected void nativeShowLayer(RendererLayer layer, int layerIndex) {}
    @Implementation protected void nativeStep() { mSteps++; }
    @Implementation protected void nativeHideLayer(RendererLayer layer) {}
    @Implementation protected void nativeInit(int textureWidth, int textureHeight) { mTexture = new int[]{textureWidth, textureHeight}; }
    @Implementation protected void nativeConfigure(int width, int height) { mViewport = new int[]{width, height}; }
    @Implementation protected void nativeDispose() {}
    @Implementation protected float[] nativeGetScreenToModellCoordinates(float x, float y) { return new float[]{x, y}; }
    @Implementation protected double nativeGetAspectRatio() { return mAspectRatio; }
    @Implementation protected void nativeSetAspectRatio(double aspectRatio) { mAspectRatio = aspectRatio; }
    @Implementation protected void nativeOnTouch(float x, float y) {}
    @Implementation protected void nativeOnTouchReleased() {}
    @Implementation protected void nativeSetDispatcher(Dispatcher dispatcherAndroid) {}
}
