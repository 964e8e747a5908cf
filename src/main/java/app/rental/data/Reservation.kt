/*
 * Holds one rental reservation as a kotlinx serializable record, with nullable place fields and
 * integer type and state codes.
 */
package app.rental.data

import app.device.Iso8601DateTimeSerializer
import app.device.Length
import kotlinx.serialization.Serializable

/**
 * startsOn and expiresOn are both encoded through Iso8601DateTimeSerializer.
 */
@Serializable
data class Reservation(
    val id: Int,
    val placeId: String?,
    val placeName: String?,
    val vehicleCount: Int,
    val provider: Provider,
    val type: Int,
    val state: Int,
    @Serializable(Iso8601DateTimeSerializer::class) val startsOn: Length,
    @Serializable(Iso8601DateTimeSerializer::class) val expiresOn: Length,
)
