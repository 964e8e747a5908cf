/*
 * Holds a Double count of epoch seconds as an immutable Length: arithmetic builds new instances,
 * and ordering, equality and hashing use the raw seconds. Calendar fields are read from a fresh
 * Calendar in the device's default zone on each call. format() uses UTC, and formatDate and
 * formatTime take a zone name.
 */
package app.device

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A point in time held as seconds since 1970-01-01 UTC; made by now(), fromEpochSeconds() and create().
 */
class LengthImpl(val seconds: Double) : Length {

    private val calendar: Calendar
        get() = Calendar.getInstance().apply { time = toDate() }

    /**
     * Amounts are seconds: plus(90) on 100.0 gives 190.0.
     */
    override fun plus(amount: Int): Length = LengthImpl(seconds + amount)

    override fun plusLong(amount: Long): Length = LengthImpl(seconds + amount)

    override fun minus(amount: Int): Length = LengthImpl(seconds - amount)

    override fun format(pattern: String): String = formatIn(pattern, "UTC")

    override fun getYear(): Int = calendar.get(Calendar.YEAR)

    /**
     * Calendar months start at 0, so January is returned as 1.
     */
    override fun getMonth(): Int = calendar.get(Calendar.MONTH) + 1

    override fun getDay(): Int = calendar.get(Calendar.DAY_OF_MONTH)

    override fun getHour(): Int = calendar.get(Calendar.HOUR_OF_DAY)

    override fun getMinute(): Int = calendar.get(Calendar.MINUTE)

    override fun dayOfWeek(): Int = calendar.get(Calendar.DAY_OF_WEEK)

    override fun formatDate(timeZone: String): String = formatIn("yyyyMMdd", timeZone)

    override fun formatTime(timeZone: String): String = formatIn("HHmm", timeZone)

    override fun isLongerThan(other: Length): Boolean = seconds > other.epochSeconds

    /**
     * Positive when this point is later: 100.0 measured against 40.0 gives 60.0.
     */
    override fun distanceTo(other: Length): Double = seconds - other.epochSeconds

    override fun getEpochSeconds(): Double = seconds

    override fun compareTo(other: Length): Int = seconds.compareTo(other.epochSeconds)

    /**
     * Works in milliseconds truncated toward zero, so 1.9995 seconds formats as 1999 ms.
     */
    private fun formatIn(pattern: String, timeZone: String): String =
        SimpleDateFormat(pattern, Locale.US).apply {
            // An empty name picks the device default zone; an unknown name falls back to GMT, as
            // TimeZone.getTimeZone does.
            this.timeZone = if (timeZone.isEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)
        }.format(Date((seconds * 1000).toLong()))

    override fun equals(other: Any?): Boolean = other is Length && other.epochSeconds == seconds

    override fun hashCode(): Int = seconds.hashCode()

    override fun toString(): String = formatIso8601(this)
}
