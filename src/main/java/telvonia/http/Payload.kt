/*
 * Groups the vehicle, location, provider, reservation, operating-area, pricing and option fields
 * into one kotlinx-serializable value, with every field nullable.
 */
package telvonia.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin package, names this class in serialized form.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.Rent.Payload")
data class Payload(
    val vehicleId: String?,
    val vehicleType: Int?,
    val location: Location?,
    val rentalProviderId: String?,
    val reservationId: String?,
    val operatingAreaId: String?,
    val operatingAreaName: String?,
    val pricingId: String?,
    val commonOption: List<CommonOption>?
)
