/*
 * Holds one booking as a kotlinx serializable record, with start and end times passed through an
 * ISO 8601 serializer.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Only id, rentalProvider and rentalState are non-null; every other field may hold null.
 */
@Serializable
data class Booking(
    val id: Long,
    val externalRentalId: String?,
    val externalRentalCode: String?,
    val rentalProvider: RentalProvider,
    val rentalState: Int,
    val origin: Location?,
    val destination: Location?,
    @Serializable(ISO8601DateTimeSerializer::class) val startingTime: DateTime?,
    @Serializable(ISO8601DateTimeSerializer::class) val endingTime: DateTime?,
    val vehicle: Vehicle?,
    val costs: Costs?,
)
