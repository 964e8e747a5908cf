/*
 * Describes a serializable stop whose equality and hashing use only id, name, network and
 * placeName; stopId, zoneInfos and municipalityId are carried but never compared.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)

package ticketing.data

import kotlinx.serialization.Serializable

@Serializable
class TicketStop(val id: String, val name: String? = "", val network: String? = "", val placeName: String? = "", val stopId: String? = "", val zoneInfos: List<ZoneInfo>? = emptyList(), val municipalityId: Int? = null) {

    override fun equals(other: Any?): Boolean {
        return other != null && other is TicketStop && name == other.name && id == other.id && network == other.network && placeName == other.placeName
    }

    override fun hashCode(): Int {
        // Seeds with a constant plus the id hash, then for each non-null name, network and
        // placeName multiplies by 37 and adds its hash, matching equals, which checks the same
        // four fields.
        var result = 3293 + id.hashCode()
        if (name != null) {
            result = 37 * result + name.hashCode()
        }
        if (network != null) {
            result = 37 * result + network.hashCode()
        }
        if (placeName != null) {
            result = 37 * result + placeName.hashCode()
        }
        return result
    }

    /**
     * Builds a stop with an empty zone list when no zones are given.
     */
    constructor(id: String, name: String?, network: String?, placeName: String?, stopId: String?, municipalityId: Int?)
            : this(id, name, network, placeName, stopId, emptyList(), municipalityId)

    override fun toString(): String {
        return "TicketStop(id=$id, name=$name, network=$network, placeName=$placeName, stopId=$stopId, zoneInfos=$zoneInfos, municipalityId=$municipalityId)"
    }
}
