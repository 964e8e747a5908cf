package app.image.load

import androidx.compose.runtime.MutableLongState
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import timesync.ClockSource

// Counts the remaining milliseconds down to endTime, re-reading the clock on every tick.
internal suspend fun runBarcodeCountdown(
    timeProvider: ClockSource,
    endTime: Instant,
    remainingMillis: MutableLongState,
) {
    // A zero or negative starting value exits at once, so the clock is never read.
    while (remainingMillis.longValue > 0L) {
        remainingMillis.longValue = timeProvider.now().until(endTime, ChronoUnit.MILLIS).coerceAtLeast(0L)
        // Delays by the remainder modulo 500, so with 1234 ms left the next tick comes after 234
        // ms.
        delay(remainingMillis.longValue % 500)
    }
}
