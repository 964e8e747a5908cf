/*
 * Holds one rental booking as an immutable record that kotlinx.serialization can encode and
 * decode.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Only id, provider and rentalState are required, and every other field may be null; both times go
 * through ISO8601DateTimeSerializer instead of a default serializer.
 */
@Serializable
data class Booking(
    val id: Long,
    val provider: Provider,
    val externalRentalId: String?,
    val externalRentalCode: String?,
    val rentalState: RentalState,
    val origin: Location?,
    val destination: Location?,
    @Serializable(with = ISO8601DateTimeSerializer::class) val startingTime: DateTime?,
    @Serializable(with = ISO8601DateTimeSerializer::class) val endingTime: DateTime?,
    val vehicle: Vehicle?,
    val costs: Costs?
)
