/*
 * Answers every time read from the injected TimeProvider, whose startup() is called once when
 * Dagger builds this singleton, and offers the same values both as NetworkTimeUtils and as Clock.
 * All methods end in timeProvider.instant, and the calendar without an explicit zone takes the
 * active backend's time zone.
 */
package de.rendavia.mticket.common

import de.rendavia.mticket.backend.BackendManager
import de.rendavia.networktime.TimeProvider
import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkTimeUtilsImpl @Inject constructor(
    private val timeProvider: TimeProvider
) : NetworkTimeUtils, Clock {

    init {
        timeProvider.startup()
    }

    override fun getNetworkTime(): Long {
        return timeProvider.instant.toEpochMilli()
    }

    override fun getNetworkTimeInstant(): Instant {
        return timeProvider.instant
    }

    /**
     * Positive when network time runs ahead of the device: network 10500 ms against device 10000
     * ms gives 500.
     */
    override fun getNetworkTimeOffset(): Long {
        return getNetworkTime() - System.currentTimeMillis()
    }

    override fun getCurrentCalendar(): Calendar {
        val timeZone = BackendManager.getActiveBackend().timeZone
        return getCurrentCalendar(timeZone)
    }

    override fun getCurrentCalendar(timeZone: TimeZone): Calendar {
        // Only the zone comes from the argument; the moment is always network time.
        val calendar: Calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = getNetworkTime()
        return calendar
    }

    override fun getCurrentDate(): Date {
        val tmpDate = Date(getNetworkTime())
        return tmpDate
    }

    // Clock, as ClockImpl reads it: nanoTime and timeMillis both hold epoch milliseconds.
    override fun getNanoTime(): Long = getNetworkTime()
    override fun getTimeMillis(): Long = getNetworkTime()
    override fun getInstant(): Instant = getNetworkTimeInstant()
    override fun getDate(): Date = getCurrentDate()
    override fun getCalendar(): Calendar = getCurrentCalendar()
}
