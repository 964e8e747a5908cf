/*
 * Describes a vehicle reservation at a place: vehicle count, provider, numeric type and state, and
 * start and expiry times read and written as ISO 8601 text.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

@Serializable
data class Reservation(
    val id: Int,
    val placeId: String?,
    val placeName: String?,
    val vehicleCount: Int,
    val rentalProvider: Provider,
    val reservationType: Int,
    val reservationState: Int,
    @Serializable(with = ISO8601DateTimeSerializer::class) val startsOn: DateTime,
    @Serializable(with = ISO8601DateTimeSerializer::class) val expiresOn: DateTime,
)
