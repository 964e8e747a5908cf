/*
 * Builds clock-based waiting on a ClockSource: a ticker aligned to a reference instant, a wait
 * until a target instant, and a watcher that reports time moves of a given size. Each loop runs
 * inside collectLatest on the source's stateFlow, so every new sync state restarts it. Every sleep
 * goes through delayForState, whose cap makes each loop recheck now() often enough to notice clock
 * adjustments. Both flows are conflated, so a slow collector only gets the newest value.
 */
package timesync

import app.clock.ClockType
import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest

/**
 * `delay` capped at a shorter maximum if the given [state] is too bad.
 */
internal suspend  fun delayForState(state: SyncState, millis: Long) =
    delay(
        when {
            // Less trusted clocks are rechecked more often, at most every 10 seconds instead of
            // 30.
            state.trustLevel < ClockType.SAME_BOOT_SOFT -> min(
                millis,
                10_000L,
            )

            else -> min(
                millis,
                30_000L,
            )
        },
    )

/**
 * A flow that produces ticks on approximately the given [period] using this clock source.
 *
 * It will try to synchronize the interval between the ticks, only skipping ticks in case of
 * clock adjustment.
 */
@Suppress("BlockingMethodInNonBlockingContext")
internal fun ClockSource.tickerFlow(
    reference: Instant,
    period: Duration,
): Flow<Long> = channelFlow {
    val periodInMillis = period.toMillis()

    // Long.MIN_VALUE marks that nothing has been sent yet, so the first pass emits its tick.
    var maybeLastTickNr = Long.MIN_VALUE

    // A new sync state cancels the current wait and restarts the loop with that state's delay cap.
    stateFlow.collectLatest { state ->
        while (true) {
            val currentNow = now()
            val sinceStart = reference.until(currentNow, ChronoUnit.MILLIS)

            var currentTickNr = sinceStart / periodInMillis
            // Kotlin division truncates toward zero; this turns it into floor division for times
            // before the reference. E.g. sinceStart -1500, period 1000 gives -1, corrected to tick
            // -2.
            if (sinceStart xor periodInMillis < 0 && currentTickNr * periodInMillis != sinceStart) {
                currentTickNr--
            }
            // Offset is always in 0 until periodInMillis after the floor correction, so the delay
            // below lands on the next tick boundary.
            val offset = sinceStart - currentTickNr * periodInMillis

            // Emits each tick number once; after a clock jump, intermediate numbers are skipped
            // rather than replayed.
            if (maybeLastTickNr != currentTickNr) {
                // send suspends until the conflated buffer takes the tick, and only then is the
                // number remembered.
                send(currentTickNr)
                maybeLastTickNr = currentTickNr
            }

            // Capped delay means clock adjustments are noticed within 10 or 30 seconds even for
            // long periods.
            delayForState(state, periodInMillis - offset)
        }
    }
}.buffer(Channel.CONFLATED)


/**
 * Suspends until clockSource.now() reaches randomNow, measuring again after each capped delay, so
 * a clock adjustment lengthens or shortens the wait.
 */
internal suspend fun waitUntil(
    clockSource: ClockSource,
    randomNow: Instant,
) {
    try {
        clockSource.stateFlow.collectLatest { state ->
            while (true) {
                // E.g. 95 seconds left in a state trusted at least SAME_BOOT_SOFT sleeps 30
                // seconds, then measures 65 seconds left and sleeps again.
                val delayDuration =
                    Duration.between(
                        clockSource.now(),
                        randomNow,
                    )
                // Throwing is the only exit, since collectLatest keeps waiting for further states
                // otherwise.
                when {
                    // leaves collectLatest once the target time is reached
                    delayDuration.isNegative || delayDuration.isZero -> throw TimeReachedException()
                    else -> delayForState(state, delayDuration.toMillis())
                }
            }
        }
    } catch (e: TimeReachedException) {
        // target time reached
    }
}

/**
 * Returns a [Flow] that roughly checks every [resolution], if the time has passed by
 * at least [resolution].
 */
internal fun ClockSource.watchApproximate(
    resolution: Duration,
): Flow<Instant> = channelFlow {
    // Resolution is used in whole milliseconds, and the first instant is sent at once so
    // collectors start with a value.
    val resolutionMillis = resolution.toMillis()
    var lastNow = now()
    send(lastNow)

    stateFlow.collectLatest { state ->
        while (true) {
            val currentNow = now()
            val sinceLast = lastNow.until(currentNow, ChronoUnit.MILLIS)

            // E.g. resolution 60000 ms with 20000 ms since the last sent instant waits 40000 more,
            // within the state's cap; after a send, one full resolution is waited.
            val waitTime =
                when {
                    // abs also reports backward clock jumps of at least one resolution.
                    abs(sinceLast) >= resolutionMillis -> {
                        send(currentNow)
                        lastNow = currentNow
                        resolutionMillis
                    }

                    else -> resolutionMillis - sinceLast
                }

            delayForState(state, waitTime)
        }
    }
}.buffer(Channel.CONFLATED)

/**
 * Thrown inside [waitUntil] to leave collectLatest once the target time is reached.
 */
private class TimeReachedException : Exception()
