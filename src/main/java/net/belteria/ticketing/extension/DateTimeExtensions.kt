package net.belteria.ticketing.extension

import java.util.Calendar
import net.belteria.common.util.DateTime

/**
 * Calendar.getInstance uses the device's default time zone and locale, which the day arithmetic
 * below relies on.
 */
private fun DateTime.calendar(): Calendar = Calendar.getInstance().apply { time = toDate() }

/**
 * This point in time moved by the given amounts (negative values move back); days follow the
 * calendar of the device's time zone, so a day across a daylight-saving change keeps the clock time.
 */
fun DateTime.add(days: Int = 0, hours: Int = 0, minutes: Int = 0, seconds: Int = 0): DateTime =
    DateTime(calendar().apply {
        add(Calendar.DAY_OF_MONTH, days)
        add(Calendar.HOUR_OF_DAY, hours)
        add(Calendar.MINUTE, minutes)
        add(Calendar.SECOND, seconds)
    }.time)

/** Midnight of the Monday of this date's week (the date itself when it is a Monday). */
fun DateTime.lastMonday(): DateTime = DateTime(calendar().apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
    // Calendar numbers Sunday 1 through Saturday 7 with Monday 2, so Sunday gives (1 - 2 + 7) % 7
    // = 6 days back and Monday gives 0.
    val daysSinceMonday = (get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7
    add(Calendar.DAY_OF_MONTH, -daysSinceMonday)
}.time)

/** Midnight of the first day of this date's month. */
fun DateTime.firstOfMonth(): DateTime = DateTime(year, month, 1, 0, 0)
