package ticket.ui.header

import android.os.SystemClock
import kotlinx.coroutines.delay
import L.p0_2

/**
 * Updates the counter text on every tick until the relative time drops below zero.
 */
internal
/**
 * Drives the counter text from the device's monotonic elapsed-realtime clock.
 */
class CounterTickLoop(
    private val counter: CounterUi,
    private val textState: p0_2<String>,
) {
    suspend fun run() {
        val counterTiming = this.counter.counterTiming
        do {
            val elapsedRealtime = counterTiming.toRelative(SystemClock.elapsedRealtime())
            // The delay is computed from the unclamped relative time.
            val nextTick = counterTiming.remainderMs(elapsedRealtime)
            // Negative relative time is shown as zero.
            textState.value = counter.formatTime(maxOf(elapsedRealtime, 0))
            // The loop always runs at least once, and it ends only after a tick that saw a
            // negative relative time.
            delay(nextTick)
        } while (elapsedRealtime >= 0)
    }
}
