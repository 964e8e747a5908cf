/*
 * Suspending helpers that wait for a TimeProvider's current instant, or emit updates about it.
 * Each one collects syncState with collectLatest, so every new sync state cancels the running loop
 * and restarts it against the corrected time. Every sleep goes through delayForTrustLevel, which
 * splits long waits into capped chunks. waitUntil ends by throwing the private TimeReached;
 * watchTime and ticker run until their collector cancels them, and conflate so a slow collector
 * sees only the newest value.
 */
package de.rendavia.networktime

import de.rendavia.networktime.model.TrustLevel
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.absoluteValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate

/**
 * Waits until the [TimeProvider]'s time reached the specified [instant].
 *
 * The time is re-checked more often while the trust level is below [TrustLevel.SAME_BOOT_SOFT].
 */
suspend fun TimeProvider.waitUntil(instant: Instant) {
    try {
        // collectLatest cancels the current wait when the sync state changes, so the remaining
        // delay is recomputed with the new time.
        syncState.collectLatest { syncState ->
            while (true) {
                // this.instant is the provider's current time, while the unqualified instant is
                // the target parameter; the remaining delay is recomputed after every chunk.
                val delay = Duration.between(this.instant, instant)
                // Thrown to leave both the loop and collectLatest, which otherwise never
                // completes.
                if (delay.isNegative || delay.isZero) throw TimeReached()
                delayForTrustLevel(syncState, delay.toMillis())
            }
        }
    } catch (reached: TimeReached) {
        /* success */
    }
}

/**
 * Emits changes to the [TimeProvider]'s time, at most every [duration].
 */
suspend fun TimeProvider.watchTime(duration: Duration) = channelFlow {
    val durationMs = duration.toMillis()
    var latest = instant
    // The starting time is sent at once, so a collector gets a value before the first sleep.
    send(latest)

    syncState.collectLatest { syncState ->
        while (true) {
            val nextInstant = instant
            val elapsedMs = latest.until(nextInstant, ChronoUnit.MILLIS)
            // absoluteValue makes a backward jump of at least one duration also emit.
            val sleepMs = if (elapsedMs.absoluteValue >= durationMs) {
                send(nextInstant)
                latest = nextInstant
                durationMs
            } else {
                // Sleeps only the rest of the period: with a 1000 ms duration and 400 ms elapsed
                // it waits 600 ms, and a backward move of 400 ms gives 1400 ms.
                durationMs - elapsedMs
            }
            delayForTrustLevel(syncState, sleepMs)
        }
    }
}.conflate()

/**
 * Keeps providing the amount of times [duration] has elapsed since [reference].
 */
suspend fun TimeProvider.ticker(reference: Instant, duration: Duration): Flow<Long> {
    return channelFlow {
        val periodMs = duration.toMillis()

        // Long.MIN_VALUE never equals a real count, so the first loop always emits.
        var latestUpdate = Long.MIN_VALUE

        syncState.collectLatest { syncState ->
            while (true) {
                val elapsedTotal = reference.until(instant, ChronoUnit.MILLIS)
                // floorDiv rounds toward negative infinity, so before the reference the count is
                // negative: -1 ms with a 1000 ms period gives -1, not 0.
                val elapsedMultiples = Math.floorDiv(elapsedTotal, periodMs)

                val passedModulo = Math.floorMod(elapsedTotal, periodMs)
                // Sleeps until the next multiple boundary; floorMod keeps this in 1..periodMs even
                // when elapsed time is negative.
                val waitDuration = periodMs - passedModulo

                // Wake-ups from chunked sleeps or a new sync state can land inside the same
                // period, so a count is sent only when it changes; with a 1000 ms period and 2500
                // ms elapsed, the count is 2 and the wait is 500 ms.
                if (latestUpdate != elapsedMultiples) {
                    send(elapsedMultiples)
                    latestUpdate = elapsedMultiples
                }

                delayForTrustLevel(syncState, waitDuration)
            }
        }
    }.conflate()
}

/**
 * Private control-flow signal for waitUntil; it never leaves that function because the catch there
 * absorbs it.
 */
private class TimeReached : Exception()

/**
 * duration is in milliseconds, and a zero or negative value lets delay return at once. trustLevel
 * is compared by order, so every level below SAME_BOOT_SOFT gets the shorter cap.
 */
internal suspend fun delayForTrustLevel(syncState: SyncState, duration: Long) {
    val max = if (syncState.trustLevel < TrustLevel.SAME_BOOT_SOFT) {
        10_000
    } else {
        30_000
    }
    // Caps each sleep at 10 s when trust is below SAME_BOOT_SOFT, else 30 s, so a time correction
    // is noticed within that bound; a 45 s wait becomes 10 s or 30 s chunks.
    delay(duration.coerceAtMost(max.toLong()))
}
