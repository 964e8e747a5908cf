/*
 * Names a place by optional id and name, with a coordinate read and written through
 * CoordinateSerializer.
 */
package net.belteria.telvonia.data

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer

@Serializable
data class Location(
    val id: String?,
    val name: String?,
    @Serializable(with = CoordinateSerializer::class) val coord: Coordinate?,
)
