/*
 * Pairs a base Coordinate with optional extra properties, forwarding position accessors, rounding,
 * projection and distance to the wrapped coordinate, and is encoded through EFACoordSerializer
 * instead of a generated serializer.
 */
package net.belteria.efa.model

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.Coordinate2d

/**
 * Geo Coordinate, extends default coordinate with additional properties
 */
@Serializable(with = EFACoordSerializer::class)
data class EFACoord(
        val coord: Coordinate,
        val properties: EFACoord.Properties?) {
    val lat get() = coord.lat
    val lon get() = coord.lon
    val x get() = coord.x
    val y get() = coord.y
    /**
     * Null both when properties is absent and when its field is unset.
     */
    val z get() = properties?.z
    val niveau get() = properties?.n

    fun roundedValues(): Coordinate = coord.roundedValues()
    fun toMRCV(): Coordinate2d = coord.toMRCV()
    infix fun distance(other: Coordinate): Double = coord distance other
    infix fun distance(other: EFACoord): Double = coord distance other.coord

    @Serializable
    data class Properties(
            val z: Double? = null,
            val n: Int? = null)
}
