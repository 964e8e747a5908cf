package data.gis

import data.product.GeoCoordinate2D
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The meaning of the coordinates depends on the type string.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.gis.GisMapGeometry")
data class GisMapGeometry(
    val type: String,
    val coordinates: List<GeoCoordinate2D>
)
