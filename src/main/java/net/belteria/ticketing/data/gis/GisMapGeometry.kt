/*
 * Holds a serializable geometry: a type string plus a list of polygons, each read and written
 * through PolygonSerializer.
 */
package net.belteria.ticketing.data.gis

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Polygon
import net.belteria.common.geo.PolygonSerializer

@Serializable
class GisMapGeometry(
    val type: String,
    val coordinates: List<@Serializable(with = PolygonSerializer::class) Polygon>
)
