package data.gis

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Polygon
import net.belteria.common.geo.PolygonSerializer

/**
 * The meaning of the coordinates depends on the type string; they are read as polygons, like the
 * library's own GisMapGeometry of the same serial name.
 */
@Serializable
@SerialName("net.belteria.ticketing.data.gis.GisMapGeometry")
data class GisMapGeometry(
    val type: String,
    val coordinates: List<@Serializable(with = PolygonSerializer::class) Polygon>
)
