/*
 * Request body for creating a reservation, encoded with kotlinx.serialization under a fixed
 * SerialName. Start and end pass through Iso8601DateTimeSerializer, and the place, vehicle and
 * operating-area fields may be null.
 */
package telvonia.http

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.http.CreateReservation.Payload")
data class CreateReservationPayload(
        val placeId: String?,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val start: Length,
        @Serializable(with = Iso8601DateTimeSerializer::class)
        val end: Length,
        val vehicleId: String?,
        val vehicleCount: Int,
        val rentalProviderId: String,
        val operatingAreaId: String?,
        val operatingAreaName: String?
) {

}
