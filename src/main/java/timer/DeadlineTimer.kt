package timer

import android.os.Handler
import android.os.Looper

/**
 * Calls [check] on the main thread every [intervalSeconds] for as long as it returns true, or until
 * [cancel]; [name] tells the timers apart in logs.
 */
class DeadlineTimer(val name: String, intervalSeconds: Double, private val check: () -> Boolean) {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Fractions of a millisecond are cut off, so 0.0004 s gives a delay of 0.
     */
    private val delayMillis = (intervalSeconds * 1000).toLong()
    private val tick = object : Runnable {
        override fun run() {
            // The tick is posted again only when check returns true, so one false ends the timer.
            if (check()) handler.postDelayed(this, delayMillis)
        }
    }

    init {
        // The first check runs one interval after construction, not at once.
        handler.postDelayed(tick, delayMillis)
    }

    fun cancel() {
        handler.removeCallbacks(tick)
    }
}
