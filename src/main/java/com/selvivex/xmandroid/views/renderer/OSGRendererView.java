package com.selvivex.xmandroid.views.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;

// Stand-in for the OpenSceneGraph render surface (its native renderer is not built): holds the renderer the scene attaches to and draws nothing.
public class OSGRendererView extends SurfaceView {
    private OSGRenderer mRenderer;

    public OSGRendererView(Context context) {
        super(context);
    }

    public OSGRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(OSGRenderer renderer, boolean translucent, int depth, int stencil, int fps) {
        mRenderer = renderer;
        getHolder().setFormat(translucent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
    }

    public OSGRenderer getNativeRenderer() {
        return mRenderer;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
