/*
 * Serializable pair of an optional vehicle id and type, each null when absent.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
        val id: String? = null,
        val vehType: String? = null
)
