/*
 * Serializable vehicle record; only vehicleType is required, and the other fields default to null
 * when absent.
 */
package net.belteria.telvonia.http

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
    val id: String? = null,
    val operatingAreaId: String? = null,
    val operatingAreaName: String? = null,
    val vehicleType: Int,
)
