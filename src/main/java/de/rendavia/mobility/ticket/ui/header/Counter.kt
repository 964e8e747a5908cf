/*
 * Shows a live counter as text and fills duration templates. CounterComposable loops in a
 * coroutine. Each pass samples the elapsed-realtime clock through its CounterTiming, formats the
 * result and stores it in remembered state, which SimpleTextComposable redraws. fillSchema
 * replaces tokens from days down to seconds, taking each larger unit out of the total first.
 */
package de.rendavia.mobility.ticket.ui.header

import android.os.SystemClock

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import de.rendavia.mobility.ticket.api.CounterElement
import de.rendavia.mobility.ticket.api.TextProperties

import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.delay

@Composable
public fun CounterComposable(counter: CounterUi, modifier: Modifier = Modifier) {
    // Starts empty, so the first frame shows blank text until the effect writes its first value.
    val counterText = remember { mutableStateOf("") }
    // Keyed on the timing: a new timing cancels the running loop and starts a fresh one, while
    // other CounterUi changes do not restart it.
    LaunchedEffect(counter.counterTiming) {
        with(counter.counterTiming) {
                // Runs at least once. A negative value ends the loop only after it has been shown
                // and its delay has passed, and the text then stays fixed.
                do {
                    val counterValue = getCounterValue(SystemClock.elapsedRealtime())
                    val delayTime = getDelayTime(counterValue)
                    // Negative values are shown as 0, so the last text written before the loop
                    // ends is the zero value.
                    counterText.value = counter.format(
                        counterValue.coerceAtLeast(0),
                    )
                    delay(delayTime)
                } while (counterValue >= 0)
            }
    }
    SimpleTextComposable(
        text = counterText.value,
        properties = counter.textProperties,
        modifier = modifier
    )
}

@Preview
@Composable
private fun CounterElementPreview() {
    // Timing point two minutes (120000 ms) past the current elapsed realtime.
    var elapsedMillis = SystemClock.elapsedRealtime()
    elapsedMillis += 120000
    val counterUi = CounterUi(
        sortedFormats = listOf(
            CounterElement.Format(Duration.ZERO, "%s%"),
            CounterElement.Format(5.seconds, "%ss%"),
            CounterElement.Format(1.minutes, "%m%:%ss%"),
            CounterElement.Format(90.seconds, "%mm%:%ss%")
        ),
        counterTiming = CounterTiming.Down(elapsedMillis),
        textProperties = TextPropertiesUi(
            color = Color.Magenta,
            size = 32.sp,
            bold = true,
            italic = false,
            alignment = TextAlign.Left,
            fading = TextProperties.Fading.On(1.seconds),
            border = TextProperties.Border.None
        ),
        rowWeight = 1,
        padding = PaddingValues(16.dp)
    )
    CounterComposable(
        counter = counterUi,
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * Treats rawValue as seconds. Each unit found in the schema is subtracted before the next smaller
 * one, so an absent larger unit stays folded into the smaller ones. For example, 3725 with
 * "%H%:%mm%:%ss%" gives "1:02:05", but with "%m%:%ss%" it gives "62:05". If a unit's short and
 * padded tokens both appear, only the short one is replaced.
 */
public fun fillSchema(
    schema: String,
    rawValue: Long
): String {
    var value = rawValue
    val calendar = Calendar.getInstance(Locale.getDefault()).apply {
        timeInMillis = value
    }
    var returnValue = schema
    if (returnValue.contains("%d%") || returnValue.contains("%dd%")) {
        val days = TimeUnit.SECONDS.toDays(value)
        value -= days * SECONDS_PER_DAY

        returnValue =
            if (returnValue.contains("%d%")) {
                returnValue.replace("%d%", days.toString())
            } else {
                returnValue.replace("%dd%", days.addLeadingZero())
            }
    }

    if (returnValue.contains("%H%") || returnValue.contains("%HH%")) {
        val hours = TimeUnit.SECONDS.toHours(value)
        value -= hours * SECONDS_PER_HOUR
        returnValue = if (returnValue.contains("%H%")) {
            returnValue.replace("%H%", hours.toString())
        } else {
            returnValue.replace("%HH%", hours.addLeadingZero())
        }
    }

    if (returnValue.contains("%m%") || returnValue.contains("%mm%")) {
        val minutes = TimeUnit.SECONDS.toMinutes(value)
        value -= minutes * SECONDS_PER_MINUTE
        returnValue =
            if (returnValue.contains("%m%")) {
                returnValue.replace("%m%", minutes.toString())
            } else {
                returnValue.replace("%mm%", minutes.addLeadingZero())
            }
    }

    if (returnValue.contains("%s%") || returnValue.contains("%ss%")) {
        // Whatever is left after larger units are removed. With no larger tokens this is the full
        // total.
        val seconds = value

        returnValue =
            if (returnValue.contains("%s%")) {
                returnValue.replace("%s%", seconds.toString())
            } else {
                returnValue.replace("%ss%", seconds.addLeadingZero())
            }
    }

    return returnValue
}

private fun Long.addLeadingZero(): String {
    // Pads only up to 9: 7 becomes "07", while 12 stays "12".
    return if (this <= 9) "0$this" else toString()
}

/**
 * Used to strip each unit's whole amount from the running seconds value in fillSchema.
 */
private const val SECONDS_PER_DAY = 24 * 60 * 60L
private const val SECONDS_PER_HOUR = 60 * 60L
private const val SECONDS_PER_MINUTE = 60L
