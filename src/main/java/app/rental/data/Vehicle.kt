/*
 * Holds one serializable vehicle record, whose operatingArea may be null.
 */
package app.rental.data

import kotlinx.serialization.Serializable

@Serializable
data class Vehicle(
    val id: String,
    val code: String,
    val type: Int,
    val operatingArea: OperatingArea?,
)
