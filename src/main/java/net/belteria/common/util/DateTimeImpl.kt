/*
 * Converts between DateTime values and text, either ISO 8601 strings or SimpleDateFormat patterns
 * read and written in UTC. The parsing functions log any exception and return null instead of
 * throwing. ISO parsing picks a java.time parser from the string's offset form and turns the
 * resulting Instant into seconds for DateTime. ISO output goes through DateTime.toDate and
 * ISO_INSTANT, so it is written in UTC with a trailing Z.
 */
package net.belteria.common.util

import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import net.belteria.common.logger.Logging

private val logger = Logging.logger("DateTime")

/**
 * Throwable is caught, so any failure yields null, including one raised by last() on an empty
 * string.
 */
fun dateTimeFromISO8601(string: String): DateTime? = try {
    dateTimeFromISO8601JavaTime(string)
} catch (throwable: Throwable) {
    logger.error("dateTimeFromISO8601", throwable) { "Exception while trying to parse date from '$string'" }
    null
}

fun dateTimeToISO8601(dateTime: DateTime): String =
    DateTimeFormatter.ISO_INSTANT.format(dateTime.toDate().toInstant())

fun dateTimeFromString(
    dateString: String,
    format: String
): DateTime? {
    // A new formatter is built on each call. Locale.US fixes month and day names whatever the
    // device language, and the UTC zone means patterns without an offset are read as UTC.
    val formatter = SimpleDateFormat(format, Locale.US)
        .withTimeZone(TimeZone.getTimeZone("UTC"))
    return try {
        formatter.parse(dateString)?.let(::DateTime)
    } catch (throwable: Throwable) {
        logger.error("dateTimeFromString", throwable) { "Could not parse date with format: $dateString $format" }
        null
    }
}

fun dateTimeToString(dateTime: DateTime, format: String): String =
    SimpleDateFormat(format, Locale.US)
        .withTimeZone(TimeZone.getTimeZone("UTC"))
        .format(dateTime.toDate())

/**
 * Formats the current offset of this time zone, e.g. "+0100".
 */
private fun TimeZone.toZFormat(): String = SimpleDateFormat("Z", Locale.US)
    .withTimeZone(this)
    .format(Date())

/**
 * Returns the same formatter after setting its zone, so construction and configuration chain in
 * one expression.
 */
private fun SimpleDateFormat.withTimeZone(timeZone: TimeZone) = apply {
    this.timeZone = timeZone
}

private fun dateTimeFromISO8601JavaTime(string: String): DateTime {
    with(string) {
        return when {
            // Order matters: a trailing 'Z' and "+0000" go through Instant, other "+" or "-"
            // offsets through OffsetDateTime, and anything without them is read as local time in
            // the device's default zone.
            last() == 'Z' ->
                Instant.parse(this)
            // Instant.parse reads the 'Z' suffix, so "+0000" is rewritten to "Z" first. The
            // rewrite replaces every occurrence of "+0000", not only a trailing one.
            contains("+0000") ->
                Instant.parse(replace("+0000", "Z"))
            // Only the part after 'T' is searched for '-', so the hyphens in the date do not
            // count. In "yyyy-MM-ddTHH:mm:ss-05:00" that part is "HH:mm:ss-05:00".
            contains("+") || substringAfter('T').contains('-') ->
                OffsetDateTime.parse(this).toInstant()
            else ->
                LocalDateTime
                    .parse(this)
                    .atZone(ZoneId.of(TimeZone.getDefault().id))
                    .toInstant()
        }.toEpochMilli().div(1000.0)
            .let(::DateTime)
    }
}
