/*
 * A serializable record of one purchased ticket, holding its order, validity, price, quota and
 * status data. It fills the Ticket base type's members by pointing each override at one of its own
 * constructor properties. Writes through positions, attributes and name therefore change
 * termsAndConditions, rawDescriptionMap and description, which are what gets serialized.
 */
package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TermsAndConditions
import ticketing.api.JourneyInfo

/**
 * Only bookingDate, validFrom and validTo lack defaults, so decoding fails if any of them is
 * missing from the input. Every other field falls back to its declared default.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.CreditMyTicket")
data class CreditMyTicket (

    val allowedQuota: Int = -1,
    val usedQuota: Int = -1,
    var purchasedMyTickets: kotlin.collections.List<PurchasedMyTicket> = emptyList(),
    val ticketName: String = "",
    val ticketId: String = "",
    val orderTicketId: String = "",
    val orderId: String = "",
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val bookingDate: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    override val validFrom: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validTo: Length,
    val priceLevel: String = "",
    val ticketClass: String = "",
    var price: Double = 0.0,
    val currency: String = "EUR",
    var barcode: String = "",
    var pkpassAvailable: Boolean = false,
    val productType: String = "",
    override val orderTicketDetailId: String = "",
    val tariff: String = "",
    val productNumber: String = "",
    val canceled: Boolean = false,
    val refunded: Boolean = false,
    val ticketType: String = "",
    val aboSubType: Int = 0,
    val authorizationNumber: String = "",
    var description: String = "",
    var rawDescriptionMap: Map<String, String>? = null,
    val orderStatus: Int = -1,
    val paymentMethod: Int = -1,
    var termsAndConditions: kotlin.collections.List<TermsAndConditions>? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val activationFrom: Length? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val activationUntil: Length? = null,
    val validityShort: String? = null,
    val validityLong: String? = null,
    val journey: kotlin.collections.List<JourneyInfo>? = null,
    val deviceId: String? = null,
    val isGuestPurchase: Boolean = false

) : Ticket() {

    // These accessors have no backing field: they read and write the constructor properties, which
    // alone are serialized.
    override var positions: List<TermsAndConditions>?
        get() = termsAndConditions
        set(value) {
            // Assigning null here clears termsAndConditions as well, since both names refer to the
            // same property.
            termsAndConditions = value
        }

    override var attributes: Map<String, String>?
        get() = rawDescriptionMap
        set(value) {
            // The map is stored by reference, so later changes to it are visible through both
            // attributes and rawDescriptionMap.
            rawDescriptionMap = value
        }

    // The id is the barcode, so it stays an empty string until barcode is assigned.
    override val id: String
        get() = barcode

    override val code: String
        get() = tariff

    override val type: String
        get() = ticketId

    override val validUntil: Length
        get() = validTo

    override var name: String
        get() = description
        set(value) {
            // Renaming the ticket overwrites description, so name and description always hold the
            // same text.
            description = value
        }
}
