/*
 * Shows a ticking duration as text in Compose. A LaunchedEffect keyed on counter.timing updates
 * remembered text state once a second, either counting up from a reference timestamp or down from
 * a number of seconds. formatDuration fills a placeholder schema with days, hours, minutes and
 * seconds. A new timing value restarts the effect and its loop.
 */
package ticket.ui.header

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import kotlinx.coroutines.delay
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@Composable
fun CounterView(counter: CounterUi, modifier: Modifier) {
    val textState = remember { mutableStateOf("") }
    LaunchedEffect(counter.timing) {
        val forward = counter.timing.type == Timing.Type.Forward
        if (forward) {
            val referenceTime = counter.timing.forwardReferenceTime
            // Forward mode needs a non-null forwardReferenceTime in milliseconds; elapsed seconds
            // are recomputed from the clock on each tick, so late delays do not add drift.
            var forwardReferenceTime = referenceTime!!
            var nowTime = Date().time
            val total = (nowTime - forwardReferenceTime) / 1000
            textState.value = formatDuration(total, counter.formattedTime)
            while (true) {
                delay(1000)
                val nextTime = Date().time
                val total = (nextTime - forwardReferenceTime) / 1000
                textState.value = formatDuration(total, counter.formattedTime)
            }
        } else {
            val backwardTime = counter.timing.backwardTime
            // Backward mode needs a non-null backwardTime in seconds and subtracts one per tick
            // without reading the clock; it stops after showing a value at or below zero, so 3
            // shows 3, 2, 1, 0.
            var backwardTimeValue = backwardTime!!
            textState.value = formatDuration(backwardTimeValue, counter.formattedTime)
            while (true) {
                delay(1000)
                var nextBackwardTime = backwardTimeValue - 1
                textState.value = formatDuration(nextBackwardTime, counter.formattedTime)
                if (nextBackwardTime <= 0) break
                backwardTimeValue = nextBackwardTime
            }
        }

    }

    drawText(textState.value, counter.padding, modifier)
}

/**
 * Values of 9 or less, negatives included, get a leading zero, so 5 becomes "05" and 12 stays
 * "12".
 */
private fun padTwoDigits(value: Long): String {
    return when {
        value <= 9 -> "0$value"
        else -> "$value"
    }
}

/**
 * A unit is consumed only if its placeholder appears, so time from a missing larger unit rolls
 * into the next one: 90061 with "%H%:%mm%:%ss%" gives "25:01:01".
 */
fun formatDuration(duration: Long, schema: String): String {
    var remaining = duration

    val calendar = Calendar.getInstance(Locale.getDefault())
    calendar.timeInMillis = remaining

    var result: String = schema
    // Replace each unit placeholder, largest unit first, consuming its share of the remaining seconds
    if (result.contains("%d%") || result.contains("%dd%")) {
        val days = TimeUnit.SECONDS.toDays(remaining)
        remaining -= TimeUnit.DAYS.toSeconds(days)
        // If both the short and the padded placeholder appear, only the short one is replaced.
        result = if (result.contains("%d%")) {
            result.replace("%d%", "$days")
        } else {
            result.replace("%dd%", padTwoDigits(days))
        }
    }

    if (result.contains("%H%") || result.contains("%HH%")) {
        val hours = TimeUnit.SECONDS.toHours(remaining)
        remaining -= TimeUnit.HOURS.toSeconds(hours)
        result = if (result.contains("%H%")) {
            result.replace("%H%", "$hours")
        } else {
            result.replace("%HH%", padTwoDigits(hours))
        }
    }

    if (result.contains("%m%") || result.contains("%mm%")) {
        val minutes = TimeUnit.SECONDS.toMinutes(remaining)
        remaining -= TimeUnit.MINUTES.toSeconds(minutes)
        result = if (result.contains("%m%")) {
            result.replace("%m%", "$minutes")
        } else {
            result.replace("%mm%", padTwoDigits(minutes))
        }
    }

    if (result.contains("%s%") || result.contains("%ss%")) {
        val seconds = remaining
        result = if (result.contains("%s%")) {
            result.replace("%s%", "$seconds")
        } else {
            result.replace("%ss%", padTwoDigits(seconds))
        }
    }

    return result
}
