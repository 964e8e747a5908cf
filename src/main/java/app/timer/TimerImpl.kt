/*
 * Runs a callback on the main dispatcher every given number of seconds, starting after one period,
 * on a named non-daemon java.util.Timer thread. A false return cancels the task, while cancel()
 * stops the whole timer.
 */
package app.timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.Timer
import java.util.TimerTask

internal class AndroidTimerImpl(
    name: String,
    seconds: Double, 
    callback: () -> Boolean
) : CancellableTimer {

    private val timer: Timer = run {
        // Seconds are truncated to milliseconds, so 1.5 gives 1500 and anything below 0.001 gives
        // 0, which schedule rejects as a period.
        val millis = (seconds * 1000).toLong()
        Timer(name, false).apply {
            schedule(
                run {
                    object : TimerTask() {
                        override fun run() {
                            val task = this
                            // runBlocking holds the timer thread until the callback finishes on
                            // Main.
                            runBlocking(Dispatchers.Main) {
                                if (!callback()) {
                                    task.cancel()
                                }
                            }
                        }
                    }
                },
                millis,
                millis
            )
        }
    }

    override fun cancel() = timer.cancel()

}
