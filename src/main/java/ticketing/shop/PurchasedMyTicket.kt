/*
 * Holds one purchased ticket as a serializable record and presents it through the Ticket contract
 * by mapping the base members onto its own fields. positions and attributes read and write
 * termsAndConditions and rawDescriptionMap, and name reads and writes description. id, code, type
 * and validUntil read barcode, tariff, ticketId and validTo. validityStatus reads the clock on
 * every access and sorts the ticket into future, active or historic.
 */
package ticketing.shop

import app.device.Length
import app.device.now
import kotlinx.serialization.Serializable
import ticketing.Passenger
import ticketing.TermsAndConditions
import ticketing.api.TicketOnDepartureDetail
import net.belteria.ticketing.data.shop.MyTicketValidityState
import net.belteria.ticketing.data.shop.OrderResultTracking
import net.belteria.ticketing.data.shop.ValidityModel
import ticketing.api.JourneyInfo
import ticketing.data.RelationArea

/**
 * bookingDate, validFrom and validTo have no defaults, so every construction and every decoded
 * payload must supply them. The other fields fall back to empty strings, null, false or -1.
 */
@Serializable
data class PurchasedMyTicket(
        var origin: String = "",
        var originName: String = "",
        var destination: String? = null,
        var destinationName: String? = null,
        var areaNumber: String = "",
        var areaName: String = "",
        var zoneName: String = "",
        var zoneId: String = "",
        var targetZoneName: String = "",
        var targetZoneId: String = "",
        var ticketHolderFullName: String = "",
        var ticketHolderDateOfBirth: String = "",
        var ticketHolderGender: String = "",
        var ticketHolders: List<Passenger> = emptyList(),
        var vatRate: Double = 0.0,
        val tariffAreas: List<String> = emptyList(),
        val routeAreas: List<RelationArea> = emptyList(),
        val eavCode: String = "",
        val ciBoId: Long = -1L,
        val ciboOrderWindowId: Long = -1L,
        val tracking: OrderResultTracking? = null,
        val usedQuota: Int = -1,
        val orderNumber: String? = null,
        val redeemedOn: Length? = null,
        val validityModel: ValidityModel? = null,
        val ticketOnDeparture: TicketOnDepartureDetail? = null,
        val barcodeNameType: Int = 0,
        val firstClass: Boolean = false,
        var styles: Map<String, String>? = null,
        val ticketName: String = "",
        val ticketId: String = "",
        val orderTicketId: String = "",
        val orderId: String = "",
        val bookingDate: Length,
        override val validFrom: Length,
        val validTo: Length,
        val priceLevel: String = "",
        val ticketClass: String = "",
        val currency: String = "EUR",
        var price: Double = 0.0,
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
        var termsAndConditions: List<TermsAndConditions>? = null,
        val activationFrom: Length? = null,
        val activationUntil: Length? = null,
        val validityShort: String? = null,
        val validityLong: String? = null,
        val journey: List<JourneyInfo>? = null,
        val deviceId: String? = null,
        val isGuestPurchase: Boolean = false
) : Ticket() {
    // This property has no backing field. Assigning positions replaces termsAndConditions, so both
    // names always expose the same list.
    override var positions: List<TermsAndConditions>?
        get() = termsAndConditions
        set(value) {
            termsAndConditions = value
        }

    // This works the same way over rawDescriptionMap. A null map stays null through either name.
    override var attributes: Map<String, String>?
        get() = rawDescriptionMap
        set(value) {
            rawDescriptionMap = value
        }

    // id follows barcode. Because barcode is a var, reassigning it changes the id the base type
    // sees.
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
            description = value
        }

    // Without a backing field, kotlinx.serialization does not write this value. It is recomputed
    // from now() on each read, so two reads can differ.
    val validityStatus: MyTicketValidityState
        get() {
            val now = now()
            return if (validFrom > now) {
                MyTicketValidityState.FUTURE
            } else if (validFrom < now && validTo > now) {
                MyTicketValidityState.ACTIVE
            } else {
                MyTicketValidityState.HISTORIC
            }
        }
}
