/*
 * Makes every TextView child the same minimum width, so a row of labelled call buttons lines up
 * evenly. After the normal constraint measure, it finds the widest visible child, with each
 * ImageButton counted plus a fixed side margin. It caps that width at an equal share of the padded
 * layout width for each visible TextView, then applies the result as every TextView's minimum
 * width.
 */
package com.selvivex.xmandroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public class CallButtonsLayout extends ConstraintLayout {

    /**
     * Extra space in dp added to each side of an ImageButton, so a label is never narrower than
     * the icon above it.
     */
    private static final int BUTTON_HORIZONTAL_MARGIN_DP = 16;

    /**
     * The dp margin converted to pixels once, at construction; at density 2.0 this is 32 px.
     */
    private final int mButtonHorizontalMargin;

    public CallButtonsLayout(Context context) {
        super(context);
        this.mButtonHorizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BUTTON_HORIZONTAL_MARGIN_DP, getResources().getDisplayMetrics());
    }

    public CallButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mButtonHorizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BUTTON_HORIZONTAL_MARGIN_DP, getResources().getDisplayMetrics());
    }

    public CallButtonsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mButtonHorizontalMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                BUTTON_HORIZONTAL_MARGIN_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child sizes read below come from this pass, so any new minimum width takes effect only
        // on a later measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredButtonWidth = 0;
        // Counts only visible children that are TextViews; an ImageButton is an ImageView, not a
        // TextView, so it is not counted.
        int textViewAmount = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child.getVisibility() != GONE) {
                if (child instanceof ImageButton) {
                    // add margin so elements don't overlap
                    measuredButtonWidth = Math.max(measuredButtonWidth,
                            child.getMeasuredWidth() + mButtonHorizontalMargin * 2);
                } else {
                    measuredButtonWidth = Math.max(measuredButtonWidth, child.getMeasuredWidth());
                }

                if (child instanceof TextView) {
                    textViewAmount++;
                }
            }
        }

        // get available space for the layout
        int layoutWidth = MeasureSpec.getSize(widthMeasureSpec);
        int layoutWidthWithoutPaddings = layoutWidth - getPaddingLeft() - getPaddingRight();
        // Each visible TextView gets an equal share of the inner width; with no TextViews, the
        // widest child is kept uncapped. Example: width 300 with 10 padding each side gives 280;
        // three labels give 93 each.
        int availableTextWidth = textViewAmount > 0
                ? layoutWidthWithoutPaddings / textViewAmount
                : measuredButtonWidth;
        // Keeps labels from overflowing the row. Example: an 60 px button plus 2 × 32 px margin
        // gives 124; min(93, 124) = 93.
        measuredButtonWidth = Math.min(availableTextWidth, measuredButtonWidth);

        // set min width to max measured width
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // No visibility check here, so GONE TextViews also receive the minimum width.
            if (child instanceof TextView) {
                ((TextView) child).setMinWidth(measuredButtonWidth);
            }
        }
    }
}
