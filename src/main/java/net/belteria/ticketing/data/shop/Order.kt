/*
 * Holds one order record that kotlinx.serialization converts to and from JSON, with each property
 * tied to a PascalCase key through SerialName; it nests PurchaseTicketDetail, PurchaseQuotaTicket
 * and a JourneyInfo list under the Journey key.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.ticketing.api.JourneyInfo

/**
 * A key missing from the input takes the property's default: an empty string for most text fields,
 * but null for destination, destinationName, originStopTariffAuthorityAssignedId and
 * basicTicketId, and true for activation. The two Required properties, timeValidity and
 * activation, must still be present when decoding, or decoding fails despite their defaults. Most
 * properties are nullable, but extraPersonNum and activation are not, so an explicit JSON null for
 * either fails decoding.
 */
@Serializable
data class Order(
    @SerialName("TicketId")
    val ticketId: String? = "",
    @SerialName("Ticket")
    val ticket: String? = "",
    @SerialName("Tariff")
    val tariff: String? = "",
    @SerialName("Origin")
    val origin: String? = "",
    @SerialName("OriginName")
    val originName: String? = "",
    @SerialName("Destination")
    val destination: String? = null,
    @SerialName("DestinationName")
    val destinationName: String? = null,
    @SerialName("AreaNumber")
    val areaNumber: String? = "",
    @SerialName("DateTime")
    val dateTime: String? = "",
    @SerialName("DateTimeUntil")
    val dateTimeUntil: String? = "",
    @SerialName("Price")
    val price: Double? = 0.0,
    @SerialName("VatRate")
    val vatRate: Double? = 0.0,
    @SerialName("AllowedQuota")
    val allowedQuota: Int? = 0,
    @SerialName("UseQuota")
    val useQuota: Int? = 0,
    @SerialName("CustomerContractualPartner")
    val customerContractualPartner: String? = "",
    @SerialName("PriceLevel")
    val priceLevel: String? = "",
    @SerialName("PriceLevelCode")
    val priceLevelCode: String? = "",
    @SerialName("TicketClass")
    val ticketClass: String? = "",
    @SerialName("EavCode")
    val eavCode: String? = "",
    @Required
    @SerialName("TimeValidity")
    val timeValidity: Int? = 0,
    @SerialName("PurchaseUser")
    val purchaseUser: Map<String, String>? = emptyMap(),
    @SerialName("ProductNumber")
    val productNumber: String? = "",
    @SerialName("PurchaseTicketDetail")
    val purchaseTicketDetail: PurchaseTicketDetail? = null,
    @SerialName("ZoneName")
    val zoneName: String? = "",
    @SerialName("Zone")
    val zone: String? = "",
    @SerialName("TargetZoneName")
    val targetZoneName: String? = "",
    @SerialName("TargetZone")
    val targetZone: String? = "",
    @SerialName("AreaChoice")
    val areaChoice: String? = "",
    @SerialName("ExtraPersonNum")
    val extraPersonNum: Int = 0,
    @SerialName("OriginStopTariffAuthorityAssignedId")
    val originStopTariffAuthorityAssignedId: String? = null,
    @SerialName("BasicTicketId")
    val basicTicketId: String? = null,
    @SerialName("PurchaseQuotaTicket")
    val purchaseQuotaTicket: PurchaseQuotaTicket? = null,
    @Required
    @SerialName("Activation")
    val activation: Boolean = true,
    @SerialName("Journey")
    val journeys: List<JourneyInfo>? = null
)
