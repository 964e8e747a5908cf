/*
 * Converts a personalization ticket record to and from JSON through the shared ticketing parser.
 * JSON keys use the capitalized names in the SerialName annotations, and the three timestamps go
 * through the ISO8601 date-time serializer.
 */
package net.belteria.ticketing.data.personalization

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.ticketing.jsonTicketingParser

/**
 * Only UserId has no default. When a key is absent, the text fields become empty strings, usage
 * becomes 1 and ticketProperties becomes an empty list.
 */
@Serializable
data class PersonalizationTicket(
    @SerialName("Id") val id: Long? = null,
    @SerialName("UserId") val userId: Long,
    @SerialName("TicketEntitlementId") val ticketEntitlementId: Long? = null,
    @SerialName("Name") val name: String? = "",
    @SerialName("Key") val key: String? = "",
    @SerialName("PriceLevel") val priceLevel: String? = "",
    @SerialName("AreaNumber") val areaNumber: String? = "",
    @SerialName("ZoneName") val zoneName: String? = "",
    @SerialName("ZoneKey") val zoneKey: String? = "",
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @SerialName("Created")
    val created: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @SerialName("ValidUntil") val validUntil: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    @SerialName("ValidFrom") val validFrom: DateTime? = null,
    @SerialName("Tariff") val tariff: String? = "",
    @SerialName("Usage") val usage: Int? = 1,
    @SerialName("TicketProperty") val ticketProperties: List<TicketProperty> = emptyList(),
) {
    companion object {
        fun fromJson(json: String): PersonalizationTicket? {
            return try {
                jsonTicketingParser.decodeFromString(serializer(), json)
            } catch (e: Throwable) {
                // Catching Throwable turns any decode failure, such as a missing UserId or
                // malformed JSON, into null, so callers must handle null.
                null
            }
        }
    }

    /**
     * Uses the same parser and serializer as fromJson, so its output can be read back by fromJson.
     */
    fun toJson(): String = jsonTicketingParser.encodeToString(serializer(), this)
}
