/*
 * Serializable attribute set for one map feature, decoded together with its geometry.
 */
package net.belteria.ticketing.data.gis

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Coordinate2dSerializer

@Serializable
class GisMapFeatureProperties(
    @SerialName("class")
    val gisClass: String,
    val gisLayer: String?,
    val gisId: Long,
    val drawClass: Int,
    val sortKey: Long,
    val name: List<String> = listOf(),
    @Serializable(with = Coordinate2dSerializer::class)
    val center: Coordinate2d,
    val startNiveau: Int = 0,
    val niveau: Int = 0,
    val zIndex: Int = 0
)
