/*
 * Holds one rental booking as a serializable record that ties a provider and rental state to an
 * optional route, vehicle and costs.
 */
package app.rental.data

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable

/**
 * Only id, provider and rentalState are non-null; startingTime and endingTime are encoded through
 * Iso8601DateTimeSerializer rather than the default format.
 */
@Serializable
data class Booking(
    val id: Long,
    val provider: Provider,
    val externalRentalId: String?,
    val externalRentalCode: String?,
    val rentalState: RentalStatus,
    val origin: Location?,
    val destination: Location?,
    @Serializable(with = Iso8601DateTimeSerializer::class) val startingTime: Length?,
    @Serializable(with = Iso8601DateTimeSerializer::class) val endingTime: Length?,
    val vehicle: Vehicle?,
    val costs: Costs?,
)
