package net.belteria.common.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * A point in time, held as seconds since 1970-01-01 UTC. The calendar fields (year, month 1-12,
 * day, hour, minute, second) are read in the device's time zone.
 */
class DateTime(val secondsSince1970: Double) : Comparable<DateTime> {

    /** Now. */
    constructor() : this(System.currentTimeMillis() / 1000.0)

    /**
     * Date holds milliseconds, so fractions of a second survive as the decimal part.
     */
    constructor(date: Date) : this(date.time / 1000.0)

    /**
     * The given calendar fields in the time zone timeZoneId (null or empty: the device's); fields
     * left out are today's date at midnight.
     */
    constructor(
        year: Int = Calendar.getInstance().get(Calendar.YEAR),
        month: Int = Calendar.getInstance().get(Calendar.MONTH) + 1,
        day: Int = Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
        hour: Int = 0,
        minute: Int = 0,
        second: Int = 0,
        timeZoneId: String? = null
    ) : this(
        Calendar.getInstance(
            if (timeZoneId.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZoneId)
        ).apply {
            // clear() drops the current milliseconds, so the result falls on a whole second. The
            // month is shifted to Calendar's 0-based form: 1 becomes January.
            clear()
            set(year, month - 1, day, hour, minute, second)
        }.timeInMillis / 1000.0
    )

    /**
     * A calendar is built on each read in the device's time zone. The fields below therefore
     * differ from the ones given to the constructor when another timeZoneId was used.
     */
    private val calendar: Calendar
        get() = Calendar.getInstance().apply { timeInMillis = toDate().time }

    val year: Int get() = calendar.get(Calendar.YEAR)
    val month: Int get() = calendar.get(Calendar.MONTH) + 1
    val day: Int get() = calendar.get(Calendar.DAY_OF_MONTH)
    val hour: Int get() = calendar.get(Calendar.HOUR_OF_DAY)
    val minute: Int get() = calendar.get(Calendar.MINUTE)
    val second: Int get() = calendar.get(Calendar.SECOND)

    /** Same calendar day in the device's time zone. */
    fun isSameDay(other: DateTime): Boolean = year == other.year && month == other.month && day == other.day

    /**
     * Truncates toward zero to whole milliseconds.
     */
    fun toDate(): Date = Date((secondsSince1970 * 1000).toLong())

    /**
     * The calendar day as "yyyyMMdd" in the given time zone (empty: the device's); these strings
     * order like the days.
     */
    fun date(timeZone: String = ""): String = formatIn("yyyyMMdd", timeZone)

    /** The time of day as "HHmm" in the given time zone (empty: the device's). */
    fun time(timeZone: String = ""): String = formatIn("HHmm", timeZone)

    /**
     * TimeZone.getTimeZone gives GMT for an id it does not know.
     */
    private fun formatIn(pattern: String, timeZone: String): String =
        SimpleDateFormat(pattern, Locale.US).apply {
            this.timeZone = if (timeZone.isEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timeZone)
        }.format(toDate())

    fun format(format: String): String = dateTimeToString(this, format)

    /**
     * Orders by the exact seconds, fractions included.
     */
    override fun compareTo(other: DateTime): Int = secondsSince1970.compareTo(other.secondsSince1970)

    /**
     * The exact Double is compared, so two times a fraction of a millisecond apart are unequal
     * even though toDate gives the same Date.
     */
    override fun equals(other: Any?): Boolean = other is DateTime && other.secondsSince1970 == secondsSince1970

    override fun hashCode(): Int = secondsSince1970.hashCode()

    override fun toString(): String = dateTimeToISO8601(this)
}
