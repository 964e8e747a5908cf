/*
 * Describes one reservation as a serializable value: its place, vehicle count, rental provider,
 * integer type and state codes, and start and expiry lengths.
 */
package telvonia.http

import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only placeId and placeName may be null.
 */
@Serializable
@SerialName("net.belteria.telvonia.http.Reservation")
data class Reservation(
    val id: Int,
    val placeId: String?,
    val placeName: String?,
    val vehicleCount: Int,
    val rentalProvider: RentalProvider,
    val reservationType: Int,
    val reservationState: Int,
    val startsOn: Length,
    val expiresOn: Length
)
