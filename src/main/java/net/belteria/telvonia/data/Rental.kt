/*
 * Kotlinx-serializable rental record whose start time is converted through an ISO 8601 serializer
 * rather than a default encoding.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * Every field except id is nullable and has no default, so users must handle null values.
 */
@Serializable
data class Rental(
    val id: Long,
    val externalRentId: String?,
    val code: String?,
    val origin: Location?,
    @Serializable(with = ISO8601DateTimeSerializer::class) val startingTime: DateTime?,
    val vehicle: Vehicle?
)
