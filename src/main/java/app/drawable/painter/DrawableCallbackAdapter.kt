/*
 * Bridges Drawable callbacks to a DrawablePainter. Invalidation bumps the painter's counter state
 * and refreshes its size, so Compose redraws it. Scheduled frames are posted to, and removed from,
 * the main-thread handler.
 */
package app.drawable.painter

import android.graphics.drawable.Drawable

class DrawableCallbackAdapter internal constructor(
    private val painter: DrawablePainter
) : Drawable.Callback {
    override fun invalidateDrawable(drawable: Drawable) {
        painter.counter++
        painter.size = painter.drawable.intrinsicSize
    }

    override fun scheduleDrawable(drawable: Drawable, run: Runnable, time: Long) {
        mainHandler.postAtTime(run, time)
    }

    override fun unscheduleDrawable(drawable: Drawable, run: Runnable) {
        mainHandler.removeCallbacks(run)
    }
}
