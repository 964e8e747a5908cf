/*
 * Serializable pairing of one map feature's geometry with the properties that describe it.
 */
package net.belteria.ticketing.data.gis

import kotlinx.serialization.Serializable

@Serializable
class GisMapFeature(
    val geometry: GisMapGeometry,
    val properties: GisMapFeatureProperties
)
