/*
 * Top-level serializable container that holds every GIS feature of a map.
 */
package data.gis

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.gis.GisMapObjects")
data class GisMapObjects(
    val features: List<GisMapFeature>
)
