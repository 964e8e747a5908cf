/*
 * A serializable map area carrying an id, draw and sort metadata, a center coordinate, layering
 * values, a name and its polygons. Each polygon is encoded with PolygonSerializer.
 */
package ticketing.data

import app.product.GeoCoordinate
import net.belteria.common.geo.Polygon
import net.belteria.common.geo.PolygonSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.GisArea")
class GisArea(
    val gisId: Long,
    val drawClass: Int,
    val sortKey: Long,
    val center: GeoCoordinate,
    val level: Int,
    val zIndex: Int,
    val name: String,
    val polygons: List<@Serializable(with = PolygonSerializer::class) Polygon>
)
