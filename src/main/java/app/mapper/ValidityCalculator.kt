package app.mapper

import app.device.Length
import app.device.create
import app.device.fromEpochSeconds

/**
 * Example: days = 1, minutes = 30 adds 88200 seconds.
 */
fun Length.plusDaysAndMinutes(days: Int = 0, minutes: Int = 0): Length =
    fromEpochSeconds(epochSeconds + days * 86400 + minutes * 60)

fun Length.startOfWeek(): Length {
    // Days since the start of the week, which begins at day 2 and ends at day 1
    val weekOffset = when (dayOfWeek()) {
        // The week starts on day 2, so day 1 is its last day and lies 6 days after the start.
        1 -> 6
        3 -> 1
        4 -> 2
        5 -> 3
        6 -> 4
        7 -> 5
        else -> 0
    }
    return create(
        year,
        month,
        day - weekOffset,
        0,
        0
    )
}
