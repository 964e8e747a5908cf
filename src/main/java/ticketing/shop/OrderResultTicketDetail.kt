/*
 * Models one ticket from an order result for kotlinx.serialization, so a JSON object with
 * PascalCase keys decodes into typed properties and encodes back under the same keys. The class
 * only holds data, and the Json instance the caller supplies drives decoding. The three timestamp
 * fields go through Iso8601DateTimeSerializer into Length values, while nested RouteArea,
 * TicketOnDeparture and Payer entries decode with their own serializers.
 */
package ticketing.shop

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import ticketing.api.Payer

/**
 * Only Id has no default, so input without it fails to decode. Any other missing key takes a
 * default that varies by field: text becomes an empty string or null, Price 0.0, UsedQuota -1,
 * BarcodeNameType 0 and PkPassAvailable false. Holders, BarcodeNameType and PkPassAvailable are
 * non-nullable, so default Json settings reject a JSON null for them. qrCode is the only var and
 * can be reassigned after decoding.
 */
@Serializable
data class OrderResultTicketDetail(
    @SerialName("Id") val id: Long,
    @SerialName("TicketName") val ticketName: String? = null,
    @SerialName("Price") val price: Double? = 0.0,
    @SerialName("AreaNumber") val areaNumber: String? = "",
    @SerialName("AreaName") val areaName: String? = "",
    @SerialName("Origin") val origin: String? = "",
    @SerialName("PriceLevel") val priceLevel: String? = null,
    @SerialName("ProductNumber") val productNumber: String? = null,
    @SerialName("ValidityShort") val validityShort: String? = null,
    @SerialName("ValidityLong") val validityLong: String? = null,
    @SerialName("ZoneName") val zoneName: String? = "",
    @SerialName("OriginName") val originName: String? = "",
    @SerialName("AlternativeAreaNumber") val alternativeAreaNumber: String? = "",
    @SerialName("ExtraAlternativeAreaNumber") val extraAlternativeAreaNumber: String? = "",
    @SerialName("ValidFrom") @Serializable(with = Iso8601DateTimeSerializer::class) val validFrom: Length? = null,
    @SerialName("ValidTo") @Serializable(with = Iso8601DateTimeSerializer::class) val validTo: Length? = null,
    @SerialName("QrCode") var qrCode: String? = "",
    @SerialName("ShortTrack") val shortTrack: String? = "",
    @SerialName("Dob") val dateOfBirth: String? = "",
    @SerialName("Holder") val holder: String? = "",
    @SerialName("Gender") val gender: String? = "",
    @SerialName("Holders") val holders: List<Payer> = emptyList(),
    @SerialName("TariffArea") val tariffAreas: List<String>? = emptyList(),
    @SerialName("RouteArea") val routeAreas: List<RouteArea>? = emptyList(),
    @SerialName("UsedQuota") val usedQuota: Int? = -1,
    @SerialName("AuthorizationNumber") val authorizationNumber: String? = "",
    @SerialName("Zone") val zoneId: String? = "",
    @SerialName("TargetZoneName") val targetZoneName: String? = "",
    @SerialName("TargetZone") val targetZoneId: String? = "",
    @SerialName("RedeemedOn") @Serializable(with = Iso8601DateTimeSerializer::class) val redeemedOn: Length? = null,
    @SerialName("Destination") val destination: String? = null,
    @SerialName("DestinationName") val destinationName: String? = null,
    @SerialName("TicketOnDeparture") val ticketOnDeparture: TicketOnDeparture? = null,
    @SerialName("BarcodeNameType") val barcodeNameType: Int = 0,
    @SerialName("PkPassAvailable") val pkpassAvailable: Boolean = false,
    @SerialName("PkPass") val pkPass: String? = null
)
