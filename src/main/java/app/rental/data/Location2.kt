/*
 * Serializable place record with a nullable id, name and coordinate.
 */
package app.rental.data

import net.belteria.common.geo.Coordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.telvonia.data.Location")
data class Location2(
    val id: String?,
    val name: String?,
    val coord: Coordinate?,
)
