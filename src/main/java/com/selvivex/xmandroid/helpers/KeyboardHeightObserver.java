/*
 * Callback through which KeyboardHeightProvider reports each change in keyboard height.
 */
package com.selvivex.xmandroid.helpers;

/**
 * Told the soft keyboard height in pixels (0 when hidden) and the screen orientation.
 */
public interface KeyboardHeightObserver {
    void onKeyboardHeightChanged(int height, int orientation);
}
