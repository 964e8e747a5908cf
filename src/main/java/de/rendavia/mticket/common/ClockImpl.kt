package de.rendavia.mticket.common

import de.rendavia.mticket.backend.BackendRegistry
import timesync.ClockSource
import java.time.Instant
import java.util.Calendar
import java.util.Date

class ClockImpl(
    private val timeProvider: ClockSource
) : Clock {

    init {
        timeProvider.start()
    }

    /**
     * Despite its name this holds epoch milliseconds from the time provider, not nanoseconds.
     */
    override val nanoTime: Long
        get() = timeProvider.instant().toEpochMilli()
    override val timeMillis: Long
        get() = nanoTime - System.currentTimeMillis()
    override val instant: Instant
        get() = timeProvider.instant()
    override val date: Date
        get() = Date(nanoTime)
    override val calendar: Calendar
        get() {
            // The calendar uses the active backend's time zone, which must exist when this is
            // read.
            val timezone = BackendRegistry.requireActiveBackend().timeZone
            return Calendar.getInstance(timezone).apply {
                timeInMillis = nanoTime
            }
        }
}
