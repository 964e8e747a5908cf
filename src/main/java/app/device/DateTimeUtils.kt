/*
 * Converts Length values to java.util Date and Calendar, and to and from ISO 8601 text. Parsing
 * picks a java.time parser by the string's zone marker and builds a Length from whole
 * milliseconds. Parsing, formatting and toDate therefore all drop anything below a millisecond.
 */
package app.device

import app.logging.TaggedLogger
import app.profile.ParseErrorMessage
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Tag for the parse failures that parseIso8601 logs.
 */
private val logger = TaggedLogger("DateTime")

const val NONE = 0

fun Length.toCalendar(): Calendar {
    // Calendar.getInstance starts in the default zone and locale, and only the instant from toDate
    // is copied in.
    val cal = Calendar.getInstance()
    cal.time = toDate()
    return cal
}

fun Length.toDate(): Date {
    // Fractional milliseconds are truncated toward zero.
    return Date((epochSeconds * 1000).toLong())
}

internal fun parseIso8601(string: String): Length? {
    return try {
        parseDateTime(string)
    } catch (e: Throwable) {
        // Any parse failure is logged and turned into null rather than thrown.
        logger.error({ ParseErrorMessage(string) }, "dateTimeFromISO8601", e)
        null
    }
}

internal fun formatIso8601(dateTime: Length): String {
    // Always formats in UTC with a trailing Z, whatever zone the input had.
    return DateTimeFormatter.ISO_INSTANT.format(Date((dateTime.epochSeconds * 1000).toLong()).toInstant())
}


private fun parseDateTime(s: String): Length {
    val instant = when {
        // Throws on an empty string, which parseIso8601 turns into null.
        s.last() == 'Z' -> Instant.parse(s)
        // "+0000" is rewritten to Z because Instant.parse takes no offset of that form.
        s.contains("+0000") -> Instant.parse(s.replace("+0000", "Z"))
        // An explicit offset such as +02:00, or a minus sign after the T as in 10:00-05:00, sends
        // the string to OffsetDateTime.
        s.contains("+") || s.substringAfter('T').contains('-') -> OffsetDateTime.parse(s).toInstant()
        else -> {
            // Strings without a zone or offset are read in the device's default time zone.
            val deviceTimeZone = ZoneId.of(TimeZone.getDefault().id)
            val localDateTime = LocalDateTime.parse(s)
            localDateTime.atZone(deviceTimeZone).toInstant()
        }
    }
    // For example, 1500 ms becomes 1.5 seconds.
    return fromEpochSeconds(instant.toEpochMilli() / 1_000.0)
}
