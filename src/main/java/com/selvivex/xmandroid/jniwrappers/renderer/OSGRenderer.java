/*
 * Java handle for a native scene renderer. The constructor creates the native counterpart bound to
 * the app storage, and every public method forwards to a matching native method, so the renderer
 * state lives on the native side. Callers size it with init (texture dimensions) and configure
 * (surface dimensions), advance it with step, show or hide RendererLayer objects at an index, and
 * feed it touches. Only onTouch adds Java logic, adjusting view coordinates before they cross to
 * native code.
 */
package com.selvivex.xmandroid.jniwrappers.renderer;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.selvivex.xmandroid.jniwrappers.AndroidAppStorage;
import com.selvivex.xmandroid.jniwrappers.Dispatcher;
import com.selvivex.xmandroid.jniwrappers.models.interfaces.NativeClass;
import com.selvivex.xmandroid.jniwrappers.observers.VideoLayerObserver;

import timber.log.Timber;

public class OSGRenderer extends NativeClass {

    public OSGRenderer(AndroidAppStorage appStorage) {
        super();
        nativeOSGRenderer(appStorage);
    }

    private native void nativeOSGRenderer(AndroidAppStorage appStorage);

    public void init(int textureWidth, int textureHeight) {
        nativeInit(textureWidth, textureHeight);
    }

    public native void setVideoLayerObserver(VideoLayerObserver videoLayerObserver);

    public void step() {
        nativeStep();
    }

    public void showLayer(RendererLayer layer, int layerIndex) {
        nativeShowLayer(layer, layerIndex);
    }

    public void hideLayer(RendererLayer layer) {
        nativeHideLayer(layer);
    }

    @Override
    protected void disposeNativeObject() {
        nativeDispose();
    }

    public void configure(int width, int height) {
        nativeConfigure(width, height);
    }

    public float[] getScreenToModellCoordinates(float x, float y) {
        return nativeGetScreenToModellCoordinates(x, y);
    }

    public double getAspectRatio() {
        return nativeGetAspectRatio();
    }

    public void setAspectRatio(double aspectRatio) {
        nativeSetAspectRatio(aspectRatio);
    }

    public void onTouchReleased() {
        nativeOnTouchReleased();
    }

    public void onTouch(Context ctx, MotionEvent event, int leftMarginDp, int topMarginDp) {
        // getAction() is compared unmasked, so only a plain ACTION_UP releases; ACTION_DOWN,
        // ACTION_MOVE, ACTION_CANCEL and multi-touch pointer actions all take the touch branch.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            nativeOnTouchReleased();
        } else {
            // Convert the left/top margins of the SurfaceView to pixels and subtract them from the touch position
            DisplayMetrics display = ctx.getResources().getDisplayMetrics();
            // The factor is xdpi over the 160 dpi baseline and is applied to both margins; with
            // xdpi 320, a 12 dp margin becomes round(12 * 2.0) = 24 px.
            int topMarginPx = Math.round(topMarginDp * (display.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            int leftMarginPx = Math.round(leftMarginDp * (display.xdpi / DisplayMetrics.DENSITY_DEFAULT));
            // Shifts the touch from view coordinates to the surface's own origin; with getX() 100
            // and a 24 px left margin, x is 76.
            float x = event.getX() - leftMarginPx;
            float y = event.getY() - topMarginPx;
            Timber.d("onTouch %s, %s", x, y);
            nativeOnTouch(x, y);
        }
    }

    public void setDispatcher(Dispatcher dispatcherAndroid) {
        nativeSetDispatcher(dispatcherAndroid);
    }

    private native void nativeShowLayer(RendererLayer layer, int layerIndex);

    private native void nativeStep();

    private native void nativeHideLayer(RendererLayer layer);

    private native void nativeInit(int textureWidth, int textureHeight);

    private native void nativeConfigure(int width, int height);

    private native void nativeDispose();

    private native float[] nativeGetScreenToModellCoordinates(float x, float y);

    private native double nativeGetAspectRatio();

    private native void nativeSetAspectRatio(double aspectRatio);

    private native void nativeOnTouch(float x, float y);

    private native void nativeOnTouchReleased();

    private native void nativeSetDispatcher(Dispatcher dispatcherAndroid);
}
