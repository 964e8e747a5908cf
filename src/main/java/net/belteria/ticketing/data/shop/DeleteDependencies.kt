/*
 * Holds five yes/no flags and an optional earliest date-time, serialized as JSON with PascalCase
 * keys; the date-time goes through ISO8601DateTimeSerializer.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable()
data class DeleteDependencies(
    @SerialName("HasExpiredTickets")
    val hasExpiredTickets: Boolean = false,
    @SerialName("HasFutureValidTickets")
    val hasFutureValidTickets: Boolean = false,
    @SerialName("HasQuotaTickets")
    val hasQuotaTickets: Boolean = false,
    @SerialName("HasActiveAbos")
    val hasActiveAbos: Boolean = false,
    @SerialName("HasActiveCheckin")
    val hasActiveCheckin: Boolean = false,
    @SerialName("EarliestDeleteDateTime")
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val earliestDeleteDateTime: DateTime? = null,
) {
    fun toJson(): String {
        // The default Json instance leaves out properties still at their defaults, so an all-false
        // instance with a null date encodes as {} and only set flags appear.
        return Json.encodeToString(this)
    }
}
