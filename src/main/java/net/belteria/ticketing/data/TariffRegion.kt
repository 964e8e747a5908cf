/*
 * Serializable tariff region that derives a feature ID from its fields.
 */
package net.belteria.ticketing.data

import kotlinx.serialization.Serializable

@Serializable
class TariffRegion(val id: String?, val name: String?, val type: String?, val key: String?, val layer: String?) {

  var net: String = ""

  /**
   * Zone IDs read net, which starts empty, so set it first; any other type, null included, uses
   * layer and key.
   */
  fun toGetFeatureID(): String {
    return when (type) {
      "Zone" -> "FARE_ZONE:$net-$id"
      else -> "$layer-$key"
    }
  }

}
