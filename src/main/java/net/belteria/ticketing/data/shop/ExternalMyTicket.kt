/*
 * Represents a purchased ticket as a serializable MyTicket, adding creation time, area number,
 * external ticket id, user id and zones to the inherited ticket fields. toJson writes an instance
 * through the shared jsonTicketingParser, and the companion's fromJson reads such text back.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import ticketing.TermsAndConditions
import net.belteria.ticketing.data.RelationArea
import net.belteria.ticketing.jsonTicketingParser

/**
 * Every property has a default, so JSON lacking any key still decodes. orderStatus and
 * paymentMethod fall back to -1, and currency falls back to "EUR".
 */
@Serializable
data class ExternalMyTicket(
    val created: String = "",
    val areaNumber: String = "",
    val externalTicketId: String = "",
    val userId: String = "",
    val zones: MutableList<RelationArea>? = null,
    override val ticketName: String = "",
    override val ticketId: String = "",
    override val orderTicketId: String = "",
    override val orderId: String = "",
    override val bookingDate: String = "",
    override val validFrom: String = "",
    override val validTo: String = "",
    override val priceLevel: String = "",
    override val ticketClass: String = "",
    override val currency: String = "EUR",
    override var price: Double = 0.0,
    override var barcode: String = "",
    override val productType: String = "",
    override val orderTicketDetailId: String = "",
    override val tariff: String = "",
    override val productNumber: String = "",
    override val canceled: Boolean = false,
    override val refunded: Boolean = false,
    override val ticketType: String = "",
    override val aboSubType: Int = 0,
    override val authorizationNumber: String = "",
    override var description: String = "",
    override var rawDescriptionMap: Map<String, String>? = null,
    override val orderStatus: Int = -1,
    override val paymentMethod: Int = -1,
    override var termsAndConditions: List<TermsAndConditions>? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    override val activationFrom: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    override val activationUntil: DateTime? = null,
    override val validityShort: String? = null,
    override val validityLong: String? = null,
) : MyTicket() {
    // Uses this class's generated serializer, so activationFrom and activationUntil are written by
    // ISO8601DateTimeSerializer.
    override fun toJson(): String = jsonTicketingParser.encodeToString(serializer(), this)

    companion object{
        // Any exception from decoding, such as malformed JSON or a value of the wrong type, is
        // caught by runCatching and turned into null. Callers get null and never an exception.
        fun fromJson(json:String): ExternalMyTicket? {
            return kotlin.runCatching {
                jsonTicketingParser.decodeFromString(
                    serializer(),
                    json
                )
            }.getOrNull()
        }
    }
}
