/*
 * Turns the position of now within a validity window into a whole percentage clamped to 0–100, or
 * the remaining share when inverse.
 */
package de.rendavia.mobility.core.utils

import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlin.math.roundToInt

fun calculateTicketProgress(
    now: Instant,
    startOfValidity: Instant,
    endOfValidity: Instant,
    inverse: Boolean = false,
): Int {
    val progress = when {
        now.epochSecond <= startOfValidity.epochSecond -> 0
        now.epochSecond >= endOfValidity.epochSecond -> 100
        else -> {
            // Example: with start 0s, end 200s and now 50s, the result is 50*100/200 = 25, and
            // inverse returns 75.
            val validityPeriodSeconds = startOfValidity.until(endOfValidity, ChronoUnit.SECONDS)
            val durationBeforeStartSeconds = startOfValidity.until(now, ChronoUnit.SECONDS)
            (durationBeforeStartSeconds * 100f / validityPeriodSeconds).roundToInt()
        }
    }

    return if (inverse) 100 - progress else progress
}
