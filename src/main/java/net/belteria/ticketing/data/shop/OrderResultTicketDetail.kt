package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One detail (zone, holder, validity, barcode) of a purchased ticket as the shop's order list
 * reports it; times are ISO 8601 strings like the rest of the order result.
 */
@Serializable
data class OrderResultTicketDetail(
    @SerialName("Id") val id: Long,
    @SerialName("TicketName") val ticketName: String? = null,
    @SerialName("Price") val price: Double? = 0.0,
    @SerialName("AreaNumber") val areaNumber: String? = "",
    @SerialName("AreaName") val areaName: String? = "",
    @SerialName("Origin") val origin: String? = "",
    @SerialName("OriginName") val originName: String? = "",
    @SerialName("Destination") val destination: String? = null,
    @SerialName("DestinationName") val destinationName: String? = null,
    @SerialName("PriceLevel") val priceLevel: String? = null,
    @SerialName("ProductNumber") val productNumber: String? = null,
    @SerialName("ValidityShort") val validityShort: String? = null,
    @SerialName("ValidityLong") val validityLong: String? = null,
    @SerialName("ZoneName") val zoneName: String? = "",
    @SerialName("Zone") val zoneId: String? = "",
    @SerialName("TargetZoneName") val targetZoneName: String? = "",
    @SerialName("TargetZone") val targetZoneId: String? = "",
    @SerialName("ValidFrom") val validFrom: String? = null,
    @SerialName("ValidTo") val validTo: String? = null,
    @SerialName("QrCode") var qrCode: String? = "",
    @SerialName("Dob") val dateOfBirth: String? = "",
    @SerialName("Holder") val holder: String? = "",
    @SerialName("Gender") val gender: String? = "",
    @SerialName("TariffArea") val tariffAreas: List<String>? = emptyList(),
    @SerialName("RouteArea") val routeAreas: List<RouteArea>? = emptyList(),
    @SerialName("UsedQuota") val usedQuota: Int? = -1,
    @SerialName("AuthorizationNumber") val authorizationNumber: String? = "",
    @SerialName("RedeemedOn") val redeemedOn: String? = null,
    @SerialName("TimeValidityRequestedFrom") val timeValidityRequestedFrom: String? = null,
    @SerialName("TimeValidityRequestedTo") val timeValidityRequestedTo: String? = null,
    @SerialName("DidTicketRequestValidity") val didTicketRequestValidity: Int? = 0,
    @SerialName("TimeActivated") val timeActivated: String? = null,
)
