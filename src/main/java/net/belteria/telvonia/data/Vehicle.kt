/*
 * Serializable record of a vehicle's id, numeric type and optional operating area.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
    val id: String,
    val type: Int,
    val operatingArea: OperatingArea?
)
