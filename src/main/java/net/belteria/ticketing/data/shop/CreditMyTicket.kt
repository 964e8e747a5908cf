/*
 * Models a credit-style ticket that adds a quota pair and a list of purchased tickets to the
 * fields of MyTicket, and converts it to and from JSON through the shared jsonTicketingParser.
 * Both directions use the same generated serializer, so a value written by toJson reads back
 * through fromJson.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import ticketing.TermsAndConditions
import net.belteria.ticketing.jsonTicketingParser

/**
 * Every constructor parameter has a default, so JSON missing any key still decodes; both quotas
 * then read -1 and currency reads EUR.
 */
@Serializable
data class CreditMyTicket(
    val allowedQuota: Int = -1,
    val usedQuota: Int = -1,
    var purchasedMyTickets: List<PurchasedMyTicket> = listOf(),
    override val ticketName: String = "",
    override val ticketId: String = "",
    override val orderTicketId: String = "",
    override val orderId: String = "",
    override val bookingDate: String = "",
    override val validFrom: String = "",
    override val validTo: String = "",
    override val priceLevel: String = "",
    override val ticketClass: String = "",
    override var price: Double = 0.0,
    override val currency: String = "EUR",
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
    override val validityLong: String? = null
) : MyTicket() {

    override fun toJson(): String {
        // The shared parser's configuration decides the output's shape, such as whether
        // default-valued fields are written.
        return jsonTicketingParser.encodeToString(serializer(), this)
    }

    companion object {
        fun fromJson(json: String): CreditMyTicket? {
            // Catching Throwable turns malformed JSON, type mismatches and any other error into
            // null, so callers cannot tell why decoding failed.
            return try {
                jsonTicketingParser.decodeFromString(serializer(), json)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
