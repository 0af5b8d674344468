/*
 * Wraps one touch event from a protocol Bag: a numeric gesture code and an optional MotionEvent
 * are read in the constructor and kept unchanged. toString turns the code into a readable label
 * and, when a MotionEvent is present, appends its coordinates.
 */
package com.tellatec.smartglass.core.internal;

import android.view.MotionEvent;

import com.tellatec.smartglass.core.TouchEvent;
import com.tellatec.smartglass.core.internal.protocol.Bag;

class TouchEventImpl extends TouchEvent {

    private final int mGestureCode;
    private final MotionEvent mMotionEvent;

    TouchEventImpl(Bag event) {
        super();
        // A missing gesture key becomes code 0, which toString prints as plain "TouchEvent" with
        // no label.
        mGestureCode = event.get(Bag.Key.TOUCH_GESTURE, Integer.valueOf(0)).intValue();
        // The stored value is cast to MotionEvent; the field may end up null, which toString
        // checks for before reading coordinates.
        mMotionEvent = (MotionEvent) event.get(Bag.Key.TOUCH_MOTION);
    }

    @Override
    public int getGestureCode() {
        return mGestureCode;
    }

    @Override
    public MotionEvent getMotionEvent() {
        return mMotionEvent;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("TouchEvent");
        switch (mGestureCode) {
            case 0:
                break;
            case 1:
                builder.append(":SWIPE_FORWARD");
                break;
            case 2:
                builder.append(":SWIPE_BACKWARD");
                break;
            case 4:
                builder.append(":SWIPE_DOWN");
                break;
            case 5:
                builder.append(":TAP");
                break;
            case 6:
                builder.append(":DOUBLE_TAP");
                break;
            case 7:
                builder.append(":LONG_TAP");
                break;
            case 8:
                builder.append(":ENTER");
                break;
            case 9:
                builder.append(":EXIT");
                break;
            case 10:
                builder.append(":TAP_UNCONFIRMED");
                break;
            // Codes with no case here, such as 3, print as "TouchEvent:UNKNOWN:3".
            default:
                builder.append(":UNKNOWN:").append(mGestureCode);
                break;
        }
        // A tap at x 12.5, y 40.0, for example, reads "TouchEvent:TAP(12.5,40.0)".
        if (mMotionEvent != null)
            builder.append("(").append(mMotionEvent.getX())
                    .append(",").append(mMotionEvent.getY()).append(")");
        return builder.toString();
    }

}
