/*
 * Invisible popup that reports the soft keyboard's height to one observer. The constructor
 * configures the popup and listens to its layout passes. start shows it over the activity content;
 * after that, each layout pass measures how far the visible frame ends above the bottom of the
 * root view and passes any new value on. close removes the observer and the popup.
 */
package com.selvivex.xmandroid.helpers;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard with an invisible, zero-width popup that resizes with the keyboard.
 * start() must run once the activity's views are attached to the window.
 */
public class KeyboardHeightProvider extends PopupWindow {
    private final View mPopupView;
    private final View mParentView;
    private final Activity mActivity;
    private KeyboardHeightObserver mObserver;
    /**
     * -1 is never measured, so the first height always goes out, even 0. The value is stored only
     * while an observer is set, so the first height after setting one is reported.
     */
    private int mLastHeight = -1;

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        mActivity = activity;
        mPopupView = new View(activity);
        setContentView(mPopupView);
        // Resize mode makes the popup's visible frame shrink when the keyboard opens, which is
        // what onLayout measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        mParentView = activity.findViewById(android.R.id.content);
        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(this::onLayout);
    }

    public void start() {
        // Without a window token the activity is not yet attached to its window, and showing the
        // popup would fail.
        if (!isShowing() && mParentView.getWindowToken() != null) {
            showAtLocation(mParentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void close() {
        mObserver = null;
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        mObserver = observer;
    }

    private void onLayout() {
        Rect visible = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(visible);
        // Example: a 2000-pixel root with the visible frame ending at 1200 gives 800; a frame
        // reaching past the root height clamps to 0.
        int height = Math.max(0, mParentView.getRootView().getHeight() - visible.bottom);
        if (height != mLastHeight && mObserver != null) {
            mLastHeight = height;
            mObserver.onKeyboardHeightChanged(height, mActivity.getResources().getConfiguration().orientation);
        }
    }
}
