/*
 * Holds one purchased ticket as a serializable data record and exposes it through the Ticket base
 * type. Each override reads, and where mutable writes, one constructor property, so both views
 * share one set of values. Fields with defaults may be absent from input. The three dates have no
 * default, so input must carry them.
 */
package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TermsAndConditions
import ticketing.api.JourneyInfo
import ticketing.data.RelationArea

/**
 * The fixed serial name, not the Kotlin class name or package, identifies this type in encoded
 * data. Moving or renaming the class therefore keeps stored data readable.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.ExternalMyTicket")
public data class ExternalMyTicket(

    public val created: String = "",
    public val areaNumber: String = "",
    public val externalTicketId: String = "",
    public val userId: String = "",
    public val zones: List<RelationArea>? = null,
    public val ticketName: String = "",
    val ticketId: String = "",
    public val orderTicketId: String = "",
    public val orderId: String = "",
    @Serializable(with = Iso8601DateTimeSerializer::class)
    public val bookingDate: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    override val validFrom: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validTo: Length,
    public val priceLevel: String = "",
    public val ticketClass: String = "",
    public val currency: String = "EUR",
    public var price: Double = 0.0,
    var barcode: String = "",
    public var pkpassAvailable: Boolean = false,
    public val productType: String = "",
    override val orderTicketDetailId: String = "",
    val tariff: String = "",
    public val productNumber: String = "",
    public val canceled: Boolean = false,
    public val refunded: Boolean = false,
    public val ticketType: String = "",
    public val aboSubType: Int = 0,
    public val authorizationNumber: String = "",
    var description: String = "",
    var rawDescriptionMap: Map<String, String>? = null,
    public val orderStatus: Int = -1,
    public val paymentMethod: Int = -1,
    var termsAndConditions: List<TermsAndConditions>? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    public val activationFrom: Length? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    public val activationUntil: Length? = null,
    public val validityShort: String? = null,
    public val validityLong: String? = null,
    public val journey: List<JourneyInfo>? = null,
    public val deviceId: String? = null,
    public val isGuestPurchase: Boolean = false

) : Ticket() {

    // These accessors have no backing field: they read and write the constructor properties, which
    // alone are serialized.
    override var positions: List<TermsAndConditions>?
        get() = termsAndConditions
        set(value) {
            // Assigning positions replaces termsAndConditions. The new list then takes part in the
            // data class's equals, hashCode and copy.
            termsAndConditions = value
        }

    override var attributes: Map<String, String>?
        get() = rawDescriptionMap
        set(value) {
            // Writing attributes replaces rawDescriptionMap. Null is allowed and is the default.
            rawDescriptionMap = value
        }

    // id follows barcode, which is mutable and empty by default, so reassigning barcode changes
    // id.
    override val id: String
        get() = barcode

    override val code: String
        get() = tariff

    // type is taken from ticketId, not from ticketType.
    override val type: String
        get() = ticketId

    // validUntil is a read-only view of validTo.
    override val validUntil: Length
        get() = validTo

    override var name: String
        get() = description
        set(value) {
            // Setting name rewrites description, which also changes equality and hashing of the
            // record.
            description = value
        }
}
