/*
 * Models one rental booking as a serializable record of provider, numeric state, optional
 * locations, times, vehicle and costs.
 */
package telvonia.http

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.Booking")
data class Booking(
    val id: Long,
    val externalRentalId: String?,
    val externalRentalCode: String?,
    val rentalProvider: RentalProvider,
    val rentalState: Int,
    val origin: Location?,
    val destination: Location?,
    @Serializable(with = Iso8601DateTimeSerializer::class) val startingTime: Length?,
    @Serializable(with = Iso8601DateTimeSerializer::class) val endingTime: Length?,
    val vehicle: Vehicle?,
    val costs: Costs?
)
