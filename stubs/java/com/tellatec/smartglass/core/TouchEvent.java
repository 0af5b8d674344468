// Stand-in for the Tellatec smart-glass SDK (not served by any registry): a touchpad gesture from the glasses.
package com.tellatec.smartglass.core;

import android.view.MotionEvent;

public abstract class TouchEvent {
    public abstract int getGestureCode();

    public abstract MotionEvent getMotionEvent();
}
