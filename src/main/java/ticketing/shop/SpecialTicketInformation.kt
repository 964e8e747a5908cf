/*
 * Carries optional extra ticket details, each mapped to a capitalized serialized key.
 */
package ticketing.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so decoding accepts input lacking any of them; licensePlate uses
 * the key Numberplate.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.shop.SpecialTicketInformation")
data class SpecialTicketInformation(
    @SerialName("ParkingPlace")
    val parkingPlace: String? = null,
    @SerialName("Numberplate")
    val licensePlate: String? = null,
    @SerialName("RequiredTicketClass")
    val requiredTicketClass: String? = null,
    @SerialName("RequiredTicketNumber")
    val requiredTicketNumber: String? = null,
    @SerialName("Municipality")
    val municipality: String? = null
)
