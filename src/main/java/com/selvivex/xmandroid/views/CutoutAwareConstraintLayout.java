/*
 * Adds display-cutout safe insets to a ConstraintLayout's own padding, side by side, as set by XML
 * flags. The constructor reads which sides take insets. onFinishInflate records the XML padding as
 * a base. Each time window insets are dispatched, the padding is recomputed from that base plus
 * the current cutout insets, so repeated dispatches never stack padding.
 */
package com.selvivex.xmandroid.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selvivex.xmandroid.R;

// Constraint layout which takes display cutouts into account
public class CutoutAwareConstraintLayout extends ConstraintLayout {
    /**
     * Base padding from XML; it is set only in onFinishInflate, so a view built in code keeps a
     * zero base.
     */
    private Rect mLayoutPadding = new Rect();
    // Which sides of the layout should we apply insets to
    private boolean mInsetLeft;
    private boolean mInsetTop;
    private boolean mInsetRight;
    private boolean mInsetBottom;

    public CutoutAwareConstraintLayout(Context context) {
        this(context, null);
    }

    public CutoutAwareConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutAwareConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without attributes every side flag stays false, so cutout insets are never added.
        if (attrs == null) {
            return;
        }
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CutoutAwareConstraintLayout, defStyleAttr, 0);
        // The general inset flag is the default for each side; inset=true with insetBottom=false
        // pads left, top and right only.
        boolean inset = attributes.getBoolean(R.styleable.CutoutAwareConstraintLayout_inset, false);
        mInsetLeft = attributes.getBoolean(R.styleable.CutoutAwareConstraintLayout_insetLeft, inset);
        mInsetTop = attributes.getBoolean(R.styleable.CutoutAwareConstraintLayout_insetTop, inset);
        mInsetRight = attributes.getBoolean(R.styleable.CutoutAwareConstraintLayout_insetRight, inset);
        mInsetBottom = attributes.getBoolean(R.styleable.CutoutAwareConstraintLayout_insetBottom, inset);
        attributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLayoutPadding.set(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        int paddingLeft = 0;
        int paddingTop = 0;
        int paddingRight = 0;
        int paddingBottom = 0;
        // With no cutout all four insets stay 0, which puts the padding back to its base.
        if (windowInsets.getDisplayCutout() != null) {
            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
            paddingLeft = displayCutout.getSafeInsetLeft();
            paddingTop = displayCutout.getSafeInsetTop();
            paddingRight = displayCutout.getSafeInsetRight();
            paddingBottom = displayCutout.getSafeInsetBottom();
        }

        // Example: a base top of 8 and a cutout top of 80 with insetTop set gives 88 on every
        // dispatch, not 168 on the second.
        setPadding(
                calculatePadding(mLayoutPadding.left, paddingLeft, mInsetLeft),
                calculatePadding(mLayoutPadding.top, paddingTop, mInsetTop),
                calculatePadding(mLayoutPadding.right, paddingRight, mInsetRight),
                calculatePadding(mLayoutPadding.bottom, paddingBottom, mInsetBottom));

        // The insets themselves are passed on to the default handling unchanged.
        return super.onApplyWindowInsets(windowInsets);
    }

    /**
     * Takes an existing padding and safe inset and computes the resulting padding from them
     * @param existingPadding the padding assigned to this View
     * @param safeInset desired safe inset for the padding value
     * @param applyInset whether the inset should be applied
     * @return the combined padding
     */
    private static int calculatePadding(int existingPadding, int safeInset, boolean applyInset) {
        return existingPadding + (applyInset ? safeInset : 0);
    }
}
