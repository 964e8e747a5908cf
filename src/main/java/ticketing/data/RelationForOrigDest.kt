/*
 * Serializable price entry: a required price level and price, plus start, via and end areas that
 * default to empty lists.
 */
package ticketing.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.ticketing.data.RelationForOrigDest")
data class RelationForOrigDest(
    val priceLevel: String,
    val price: Double,
    val startAreas: List<RelationArea> = emptyList(),
    val viaAreas: List<RelationArea> = emptyList(),
    val endAreas: List<RelationArea> = emptyList()
)
