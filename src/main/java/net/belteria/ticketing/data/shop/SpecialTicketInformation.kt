/*
 * Holds optional extra ticket details, which kotlinx.serialization maps to capitalized JSON keys,
 * such as Numberplate for licensePlate.
 */
package net.belteria.ticketing.data.shop

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON that leaves out any of these keys still decodes.
 */
@Serializable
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
    val municipality: String? = null,
)
