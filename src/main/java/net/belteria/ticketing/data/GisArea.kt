/*
 * Describes a map area with its id, drawing and ordering values, center point, name and polygons,
 * serializable through kotlinx.serialization. The center and every polygon element use the geo
 * package's dedicated serializers.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate2d
import net.belteria.common.geo.Coordinate2dSerializer
import net.belteria.common.geo.Polygon
import net.belteria.common.geo.PolygonSerializer
import net.belteria.ticketing.jsonTicketingParserEncodingDefaults

@Serializable
class GisArea(
    val gisId: Long,
    val drawClass: Int,
    val sortKey: Long,
    @Serializable(with =  Coordinate2dSerializer::class)
    val center: Coordinate2d,
    val level: Int,
    val zIndex: Int,
    val name: String,
    val polygons: List<@Serializable(with =  PolygonSerializer::class) Polygon>,
){
    /**
     * Encodes this area alone as a JSON string, using the shared ticketing Json configuration.
     */
    fun toJson(): String {
        return(jsonTicketingParserEncodingDefaults.encodeToString(GisArea.serializer(), this))
    }
}
