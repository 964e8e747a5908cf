/*
 * Declares how the app reads the current time from the network clock instead of the device clock,
 * in several forms, plus its offset.
 */
package de.rendavia.mticket.common

import java.time.Instant
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

interface NetworkTimeUtils {

    fun getNetworkTime(): Long

    fun getNetworkTimeInstant(): Instant

    fun getNetworkTimeOffset(): Long

    fun getCurrentCalendar(timeZone: TimeZone): Calendar

    fun getCurrentCalendar(): Calendar

    fun getCurrentDate(): Date

}
