/*
 * Holds a GIS feature's metadata for kotlinx.serialization. The JSON key "class" fills gisClass,
 * and name, the level fields and zIndex take their defaults when absent.
 */
package data.gis

import app.product.GeoCoordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.gis.GisMapFeatureProperties")
data class GisMapFeatureProperties(
    @SerialName("class")
    val gisClass: String,
    val gisLayer: String?,
    val gisId: Long,
    val drawClass: Int,
    val sortKey: Long,
    val name: List<String> = listOf(),
    val center: GeoCoordinate,
    val startNiveau: Int = 0,
    val niveau: Int = 0,
    val zIndex: Int = 0
)
