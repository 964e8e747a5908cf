/*
 * Pairs one map shape with its properties as a single serialized GIS feature.
 */
package data.gis

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.gis.GisMapFeature")
data class GisMapFeature(
    val geometry: GisMapGeometry,
    val properties: GisMapFeatureProperties
)
