// Stand-in for the TouchImageView library (not served by any registry): an image view zoomed from code about a focus point.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Zoom here changes only through these method calls and touch input is ignored, unlike
 * TouchImageView, which also zooms and pans on pinch, drag and double tap.
 */
public class TouchImageView extends AppCompatImageView {
    private float mMaxZoom = 3f;
    private float mZoom = 1f;
    private float mFocusX = 0.5f;
    private float mFocusY = 0.5f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setMaxZoom(float maxZoom) {
        mMaxZoom = Math.max(1f, maxZoom);
        setZoom(mZoom, mFocusX, mFocusY);
    }

    public void resetZoom() {
        setZoom(1f, 0.5f, 0.5f);
    }

    /**
     * Scales the fitted image by {@code scale} (1 to the max zoom) and centres the point at
     * ({@code focusX}, {@code focusY}), given as fractions of the image size, as far as the image edges allow.
     */
    public void setZoom(float scale, float focusX, float focusY) {
        mZoom = Math.max(1f, Math.min(scale, mMaxZoom));
        mFocusX = focusX;
        mFocusY = focusY;
        applyZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyZoom();
    }

    private void applyZoom() {
        Drawable d = getDrawable();
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
            return;
        float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        float s = Math.min(vw / dw, vh / dh) * mZoom;
        Matrix m = new Matrix();
        m.setScale(s, s);
        m.postTranslate(offset(vw, dw * s, mFocusX), offset(vh, dh * s, mFocusY));
        setImageMatrix(m);
    }

    private static float offset(float view, float image, float focus) {
        if (image <= view)
            return (view - image) / 2;
        return Math.max(view - image, Math.min(0, view / 2 - focus * image));
    }
}
