/*
 * Slot and vehicle counts for one type, defaulting to zero or empty.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Slots(
    val totalSlots: Int = 0,
    val emptySlots: Int = 0,
    val freeVehicles: Int = 0,
    val type: String = "",
)
