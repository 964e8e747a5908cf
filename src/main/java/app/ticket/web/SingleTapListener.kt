/*
 * Forwards single-tap-up gestures to a callback, reporting them as unhandled.
 */
package app.ticket.web

import android.view.GestureDetector
import android.view.MotionEvent

class SingleTapListener internal constructor(private val onTap: () -> Unit) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        onTap()
        return false
    }
}
