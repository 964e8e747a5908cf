/*
 * Holds one personalization ticket as a kotlinx serializable data class whose properties map to
 * PascalCase JSON keys through SerialName. The Created, ValidUntil and ValidFrom timestamps are
 * typed Length and converted through Iso8601DateTimeSerializer.
 */
package app.ticketing.personalization

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.data.personalization.TicketProperty

/**
 * Only UserId lacks a default, so decoding requires that key. Absent text fields become empty
 * strings, Usage becomes 1 and TicketProperty an empty list. An explicit JSON null still yields
 * null for the nullable fields.
 */
@Serializable
data class PersonalizationTicket(
    @SerialName("Id")
    val id: Long? = null,
    @SerialName("UserId")
    val userId: Long,
    @SerialName("TicketEntitlementId")
    val ticketEntitlementId: Long? = null,
    @SerialName("Name")
    val name: String? = "",
    @SerialName("Key")
    val key: String? = "",
    @SerialName("PriceLevel")
    val priceLevel: String? = "",
    @SerialName("AreaNumber")
    val areaNumber: String? = "",
    @SerialName("ZoneName")
    val zoneName: String? = "",
    @SerialName("ZoneKey")
    val zoneKey: String? = "",
    @SerialName("Created")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val created: Length? = null,
    @SerialName("ValidUntil")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validUntil: Length? = null,
    @SerialName("ValidFrom")
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validFrom: Length? = null,
    @SerialName("Tariff")
    val tariff: String? = "",
    @SerialName("Usage")
    val usage: Int? = 1,
    @SerialName("TicketClass")
    val ticketClass: String? = null,
    @SerialName("TicketProperty")
    val ticketProperties: List<TicketProperty> = emptyList(),
)
