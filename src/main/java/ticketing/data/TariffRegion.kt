@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.data

import kotlinx.serialization.Serializable

/**
 * Serializable region whose net defaults to empty and can be set after construction.
 */
@Serializable
class TariffRegion(val id: String?, val name: String?, val type: String?, val key: String?, val layer: String?, var net: String = "") {
    // Fare zones are keyed by net and id, all other regions by layer and key.
    fun getLabel(): String = if ("Zone" == type) "FARE_ZONE:$net-$id" else "$layer-$key"
}
