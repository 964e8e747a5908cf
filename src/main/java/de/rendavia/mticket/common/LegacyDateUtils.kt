/*
 * Turns a nullable LocalDateTime into a legacy Date, or null when the receiver is null.
 */
package de.rendavia.mticket.common

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Date

object LegacyDateUtils {

    @JvmStatic
    fun LocalDateTime?.toDate(now: Instant): Date? {
        val zone = ZoneId.of("Europe/Berlin")
        // Applies the Berlin offset in force at now, not at the receiver's own time.
        val offset: ZoneOffset = zone.rules.getOffset(now)
        return this?.toInstant(offset)?.toEpochMilli()?.let { Date(it) }
    }


}
