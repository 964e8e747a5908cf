/*
 * Converts instants to local dates and times and formats dates with Android DateUtils. Conversions
 * default to ZONE_ID, while formatting uses the system default zone. The LocalDate and Instant
 * formatters both end in format, which passes epoch milliseconds to DateUtils.formatDateTime.
 */
package de.rendavia.mobility.core.utils

import android.content.Context
import android.text.format.DateUtils
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Default zone for toLocalDate, toLocalTime and isSameDay.
 */
public const val ZONE_ID: String = "Europe/Berlin"

public fun Instant.toLocalDate(
    zoneId: ZoneId = ZoneId.of(ZONE_ID),
): LocalDate = atZone(zoneId).toLocalDate()

public fun Instant.toLocalTime(
    zoneId: ZoneId = ZoneId.of(ZONE_ID),
): LocalTime = atZone(zoneId).toLocalTime()

/**
 * Compares calendar dates in one zone, so two instants an hour apart on either side of midnight in
 * that zone are different days.
 */
public fun isSameDay(
    instant1: Instant,
    instant2: Instant,
    zoneId: ZoneId = ZoneId.of(ZONE_ID),
): Boolean = instant1.toLocalDate(zoneId).isEqual(instant2.toLocalDate(zoneId))

public fun formatDateSpan(
    startDate: LocalDate,
    endDate: LocalDate,
): String = DateUtils.formatDateRange(
    null,
    startDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
    endDate.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + 1,
    DateUtils.FORMAT_SHOW_YEAR
)

/**
 * Midnight is taken in the system zone, the same zone the formatter uses, so the formatted day
 * matches this LocalDate.
 */
public fun LocalDate.formatDate(
    context: Context,
    numeric: Boolean = false,
    abbrev: Boolean = false,
    flags: Int = 0,
): String = atTime(0, 0)
    .atZone(ZoneId.systemDefault()).toInstant()
    .formatDate(context, numeric, abbrev, flags)

/**
 * The given flags are ORed with FORMAT_SHOW_DATE and the optional numeric and abbreviation flags,
 * so callers can add flags but not remove these ones.
 */
public fun Instant.formatDate(
    context: Context,
    numeric: Boolean = false,
    abbrev: Boolean = false,
    flags: Int = 0,
): String = format(
    context,
    flags or
            DateUtils.FORMAT_SHOW_DATE or
            (if (numeric) DateUtils.FORMAT_NUMERIC_DATE else 0) or
            (if (abbrev) DateUtils.FORMAT_ABBREV_ALL else 0)
)

public fun Instant.format(context: Context, flags: Int): String =
    toEpochMilli().formatDateTime(context, flags)

private fun Long.formatDateTime(context: Context, flags: Int): String =
    DateUtils.formatDateTime(context, this, flags)
