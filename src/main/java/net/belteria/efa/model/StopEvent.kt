package net.belteria.efa.model

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer

/**
 * One departure or arrival at a stop, as the departure monitor lists it.
 */
@Serializable
data class StopEvent(
    val location: Location? = null,
    val isRealtimeControlled: Boolean = false,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val departureTimePlanned: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val departureTimeEstimated: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val arrivalTimePlanned: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    val arrivalTimeEstimated: DateTime? = null
)
