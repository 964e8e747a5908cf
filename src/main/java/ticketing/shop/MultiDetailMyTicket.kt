/*
 * Holds one purchased ticket as sent by the shop, covering order, validity, pricing, status and
 * journey data, and exposes it through the abstract `Ticket` properties by mapping each onto one
 * of its own fields. Kotlinx serialization builds and writes it from the constructor properties,
 * with the three required dates and the two optional activation dates going through
 * `Iso8601DateTimeSerializer`. `equals`, `hashCode` and `toString` are written by hand over the
 * same constructor properties in declaration order.
 */
package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.TermsAndConditions
import ticketing.api.JourneyInfo

@Serializable
@SerialName("net.belteria.ticketing.data.shop.MultiDetailMyTicket")
class MultiDetailMyTicket(
    private val purchasedMyTickets: List<PurchasedMyTicket> = emptyList(),
    private val ticketName: String = "",
    val ticketId: String = "",
    private val orderTicketId: String = "",
    private val orderId: String = "",
    @Serializable(with = Iso8601DateTimeSerializer::class)
    private val bookingDate: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    override val validFrom: Length,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    val validTo: Length,
    private val priceLevel: String = "",
    private val ticketClass: String = "",
    private var price: Double = 0.0,
    private val currency: String = "EUR",
    var barcode: String = "",
    private var pkpassAvailable: Boolean = false,
    private val productType: String = "",
    override val orderTicketDetailId: String = "",
    val tariff: String = "",
    private val productNumber: String = "",
    private val canceled: Boolean = false,
    private val refunded: Boolean = false,
    private val ticketType: String = "",
    private val aboSubType: Int = 0,
    private val authorizationNumber: String = "",
    var description: String = "",
    var rawDescriptionMap: Map<String, String>? = null,
    private val orderStatus: Int = -1,
    private val paymentMethod: Int = -1,
    var termsAndConditions: MutableList<TermsAndConditions>? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    private val activationFrom: Length? = null,
    @Serializable(with = Iso8601DateTimeSerializer::class)
    private val activationUntil: Length? = null,
    private val validityShort: String? = null,
    private val validityLong: String? = null,
    private val journey: List<JourneyInfo>? = null,
    private val deviceId: String? = null,
    private val isGuestPurchase: Boolean = false,

    ) : Ticket() {

    // These accessors have no backing field: they read and write the constructor properties, which
    // alone are serialized.
    override var positions: List<TermsAndConditions>?
        get() = termsAndConditions
        set(value) {
            // `toMutableList` stores a new list, so later changes to the caller's list do not
            // reach `termsAndConditions`; a null value stays null.
            termsAndConditions = value?.toMutableList()
        }

    // Unlike `positions`, this stores the caller's map reference itself, so changes made through
    // that reference are seen here.
    override var attributes: Map<String, String>?
        get() = rawDescriptionMap
        set(value) {
            rawDescriptionMap = value
        }

    // The id follows `barcode`, which is a `var`: it changes whenever `barcode` is reassigned, and
    // it is empty while no barcode is set.
    override val id: String
        get() = barcode

    // Reads `tariff`, not `productNumber` or `ticketType`.
    override val code: String
        get() = tariff

    // Returns `ticketId`, not the `ticketType` field.
    override val type: String
        get() = ticketId

    // Reads `validTo`, which has no default and so is always present after decoding.
    override val validUntil: Length
        get() = validTo

    // Writing `name` replaces `description`, and that changes both `equals` and `hashCode`.
    override var name: String
        get() = description
        set(value) {
            description = value
        }

    // Compares every constructor property, including the mutable ones, so two instances stop being
    // equal as soon as one of them changes `barcode`, `description`, `rawDescriptionMap` or
    // `termsAndConditions`.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MultiDetailMyTicket) return false
        // `price` is compared with `compareTo`, not `==`. This makes NaN equal to NaN and 0.0
        // differ from -0.0, which agrees with the `Double.hashCode` used in `hashCode`, so equal
        // objects keep equal hashes.
        return this.purchasedMyTickets == other.purchasedMyTickets
                && this.ticketName == other.ticketName
                && this.ticketId == other.ticketId
                && this.orderTicketId == other.orderTicketId
                && this.orderId == other.orderId
                && this.bookingDate == other.bookingDate
                && this.validFrom == other.validFrom
                && this.validTo == other.validTo
                && this.priceLevel == other.priceLevel
                && this.ticketClass == other.ticketClass
                && this.price.compareTo(other.price) == 0
                && this.currency == other.currency
                && this.barcode == other.barcode
                && this.pkpassAvailable == other.pkpassAvailable
                && this.productType == other.productType
                && this.orderTicketDetailId == other.orderTicketDetailId
                && this.tariff == other.tariff
                && this.productNumber == other.productNumber
                && this.canceled == other.canceled
                && this.refunded == other.refunded
                && this.ticketType == other.ticketType
                && this.aboSubType == other.aboSubType
                && this.authorizationNumber == other.authorizationNumber
                && this.description == other.description
                && this.rawDescriptionMap == other.rawDescriptionMap
                && this.orderStatus == other.orderStatus
                && this.paymentMethod == other.paymentMethod
                && this.termsAndConditions == other.termsAndConditions
                && this.activationFrom == other.activationFrom
                && this.activationUntil == other.activationUntil
                && this.validityShort == other.validityShort
                && this.validityLong == other.validityLong
                && this.journey == other.journey
                && this.deviceId == other.deviceId
                && this.isGuestPurchase == other.isGuestPurchase
    }

    // Folds the fields in the same order as `equals`, multiplying by 31 at each step. Because
    // several of these fields are `var`, the hash shifts when they are reassigned, and a hashed
    // collection that already holds the instance would no longer find it.
    override fun hashCode(): Int {
        var result = purchasedMyTickets.hashCode()
        result = 31 * result + ticketName.hashCode()
        result = 31 * result + ticketId.hashCode()
        result = 31 * result + orderTicketId.hashCode()
        result = 31 * result + orderId.hashCode()
        result = 31 * result + bookingDate.hashCode()
        result = 31 * result + validFrom.hashCode()
        result = 31 * result + validTo.hashCode()
        result = 31 * result + priceLevel.hashCode()
        result = 31 * result + ticketClass.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + barcode.hashCode()
        result = 31 * result + pkpassAvailable.hashCode()
        result = 31 * result + productType.hashCode()
        result = 31 * result + orderTicketDetailId.hashCode()
        result = 31 * result + tariff.hashCode()
        result = 31 * result + productNumber.hashCode()
        result = 31 * result + canceled.hashCode()
        result = 31 * result + refunded.hashCode()
        result = 31 * result + ticketType.hashCode()
        // The `Int` fields are added as they are, since an `Int`'s hash equals its value;
        // `orderStatus` and `paymentMethod` do the same below.
        result = 31 * result + aboSubType
        result = 31 * result + authorizationNumber.hashCode()
        result = 31 * result + description.hashCode()
        // A null map adds 0, and so does an empty map, so the two hash alike even though `equals`
        // tells them apart.
        result = 31 * result + (rawDescriptionMap?.hashCode() ?: 0)
        result = 31 * result + orderStatus
        result = 31 * result + paymentMethod
        result = 31 * result + (termsAndConditions?.hashCode() ?: 0)
        result = 31 * result + (activationFrom?.hashCode() ?: 0)
        result = 31 * result + (activationUntil?.hashCode() ?: 0)
        result = 31 * result + (validityShort?.hashCode() ?: 0)
        result = 31 * result + (validityLong?.hashCode() ?: 0)
        result = 31 * result + (journey?.hashCode() ?: 0)
        result = 31 * result + (deviceId?.hashCode() ?: 0)
        result = 31 * result + isGuestPurchase.hashCode()
        return result
    }

    // Prints every constructor property in declaration order, writing "null" for unset nullable
    // ones; the derived overrides such as `id` and `name` are not listed separately.
    override fun toString(): String =
        "MultiDetailMyTicket(purchasedMyTickets=$purchasedMyTickets, ticketName=$ticketName, ticketId=$ticketId, orderTicketId=$orderTicketId, orderId=$orderId, bookingDate=$bookingDate, validFrom=$validFrom, validTo=$validTo, priceLevel=$priceLevel, ticketClass=$ticketClass, price=$price, currency=$currency, barcode=$barcode, pkpassAvailable=$pkpassAvailable, productType=$productType, orderTicketDetailId=$orderTicketDetailId, tariff=$tariff, productNumber=$productNumber, canceled=$canceled, refunded=$refunded, ticketType=$ticketType, aboSubType=$aboSubType, authorizationNumber=$authorizationNumber, description=$description, rawDescriptionMap=$rawDescriptionMap, orderStatus=$orderStatus, paymentMethod=$paymentMethod, termsAndConditions=$termsAndConditions, activationFrom=$activationFrom, activationUntil=$activationUntil, validityShort=$validityShort, validityLong=$validityLong, journey=$journey, deviceId=$deviceId, isGuestPurchase=$isGuestPurchase)"
}
