/*
 * Serves the current time from a TimeProvider that is started once when the clock is built. Every
 * millisecond, Date and Calendar value comes from the provider's instant. The Calendar
 * additionally takes the time zone of the active backend.
 */
package de.rendavia.mticket.common

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.networktime.TimeProvider
import java.time.Instant
import java.util.Calendar
import java.util.Date

class ClockImpl(
    private val timeProvider: TimeProvider
) : Clock {

    init {
        timeProvider.startup()
    }

    /**
     * Returns epoch milliseconds, not nanoseconds. getTimeMillis, getDate and getCalendar all
     * build on this value.
     */
    override fun getNanoTime(): Long = timeProvider.instant.toEpochMilli()
    override fun getTimeMillis(): Long = getNanoTime()
    override fun getInstant(): Instant = timeProvider.instant
    override fun getDate(): Date = Date(getNanoTime())
    override fun getCalendar(): Calendar {
            val timezone = BackendRegistry.requireActiveBackend().timeZone
            return Calendar.getInstance(timezone).apply {
                timeInMillis = getNanoTime()
            }
        }
}
