package net.belteria.efa.model

import kotlinx.serialization.Serializable

/**
 * One part of a journey: a ride with one line, or a walk, from origin to destination.
 */
@Serializable
data class Leg(
    val duration: Int = 0,
    val distance: Int? = null,
    val isRealtimeControlled: Boolean = false,
    val origin: Location? = null,
    val destination: Location? = null,
    val transportation: Transportation? = null,
    val stopSequence: List<Location>? = null,
    val infos: List<Info>? = null,
    val interchange: Interchange? = null,
    val pathDescriptions: List<PathDescription>? = null,
)
