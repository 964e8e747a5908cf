/*
 * Builds Length values that hold seconds since the Unix epoch as a Double: from the clock, from a
 * seconds count, from calendar fields in a given or default zone, or from an ISO 8601 string
 * through parseIso8601.
 */
package app.device

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

fun now(): Length {
    return LengthImpl(Date().time / 1_000.0)
}

fun fromEpochSeconds(seconds: Double): Length {
    return LengthImpl(seconds)
}

fun create(
    year: Int = 1970,
    month: Int = 1,
    day: Int = 1,
    hour: Int = 0,
    minute: Int = 0,
    timeZone: String? = null
): Length {
    val calendar = if (timeZone != null) {
        // TimeZone.getTimeZone gives GMT for an id it does not know rather than failing.
        GregorianCalendar(TimeZone.getTimeZone(timeZone))
    } else {
        GregorianCalendar()
    }
    // Clears the milliseconds, which set() leaves untouched, so seconds stay whole.
    calendar.timeInMillis = 0
    // Calendar months are zero-based, so a month of 1 means January.
    calendar.set(year, month - 1, day, hour, minute)
    return LengthImpl(calendar.timeInMillis / 1_000.0)
}

fun String.fromIso8601(): Length? = parseIso8601(this)
