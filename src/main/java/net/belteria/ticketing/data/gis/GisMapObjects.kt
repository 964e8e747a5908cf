/*
 * Serializable wrapper holding the list of map features under the "features" key.
 */
package net.belteria.ticketing.data.gis

import kotlinx.serialization.Serializable

@Serializable
class GisMapObjects(
   val features: List<GisMapFeature>
)
