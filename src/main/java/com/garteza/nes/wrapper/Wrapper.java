/*
 * Static pass-throughs that read a MotionEvent's pointer count and the touch size of one pointer.
 */
package com.garteza.nes.wrapper;

import android.view.MotionEvent;

/** The touch event members the keypads read. */
public class Wrapper {
    public static int MotionEvent_getPointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    public static float MotionEvent_getSize(MotionEvent event, int pointerIndex) {
        return event.getSize(pointerIndex);
    }
}
