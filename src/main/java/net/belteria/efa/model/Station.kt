/*
 * Pairs a station's slot and vehicle lists, each null when absent.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Station(
    val slots: List<Slots>? = null,
    val vehicles: List<Vehicle>? = null,
)
