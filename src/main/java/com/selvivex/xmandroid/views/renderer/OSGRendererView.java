/*
 * Hosts a native renderer on a GLSurfaceView and paces its steps. init must run exactly once,
 * because GLSurfaceView needs the context version and the config chooser set before setRenderer,
 * and it accepts setRenderer only once. After that, the three Renderer callbacks pass sizes and
 * frame ticks to the renderer on the GL thread.
 */
package com.selvivex.xmandroid.views.renderer;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.selvivex.xmandroid.jniwrappers.renderer.OSGRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES 2 surface the OpenSceneGraph renderer draws on. On the GL thread the renderer is
 * initialised when the surface is created, configured with the surface's size when it changes and
 * stepped once a frame at the given rate; GLSurfaceView's onPause and onResume stop and restart
 * that thread.
 */
public class OSGRendererView extends GLSurfaceView implements GLSurfaceView.Renderer {
    private OSGRenderer mRenderer;
    private long mFrameMillis;
    private long mNextFrame;

    public OSGRendererView(Context context) {
        super(context);
    }

    public OSGRendererView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(OSGRenderer renderer, boolean translucent, int depth, int stencil, int fps) {
        mRenderer = renderer;
        // Integer division truncates, so fps 60 gives 16 ms rather than 16.67; fps must be above
        // zero, since 1000 / 0 throws ArithmeticException.
        mFrameMillis = 1000 / fps;
        getHolder().setFormat(translucent ? PixelFormat.TRANSLUCENT : PixelFormat.OPAQUE);
        setEGLContextClientVersion(2);
        // Alpha bits are requested only for a translucent surface, matching the pixel format
        // chosen above.
        setEGLConfigChooser(8, 8, 8, translucent ? 8 : 0, depth, stencil);
        setRenderer(this);
    }

    public OSGRenderer getNativeRenderer() {
        return mRenderer;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // This callback receives no size, so the view's current size is used; onSurfaceChanged
        // follows with the surface's own size.
        mRenderer.init(getWidth(), getHeight());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mRenderer.configure(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Waits out the rest of the last frame's time, so the renderer steps at most fps times a second.
        long wait = mNextFrame - SystemClock.uptimeMillis();
        if (wait > 0) SystemClock.sleep(wait);
        // The deadline is set before step, so step's time counts within the frame: at 30 fps (33
        // ms), a 20 ms step leaves about 13 ms of waiting on the next call. mNextFrame starts at
        // 0, so the first frame never waits.
        mNextFrame = SystemClock.uptimeMillis() + mFrameMillis;
        mRenderer.step();
    }
}
