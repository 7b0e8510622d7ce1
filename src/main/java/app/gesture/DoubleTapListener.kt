package app.gesture

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * Gesture listener that consumes double taps; the callback is held but not invoked here.
 */
class DoubleTapListener(val callback: DoubleTapCallback) : GestureDetector.SimpleOnGestureListener() {
    /**
     * Returning true tells GestureDetector that the double tap was handled.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        e.x
        e.y
        return true
    }
}
