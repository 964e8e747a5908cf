/*
 * Serializable stop record whose distance and coordinates are optional; a companion builds one
 * from a payload.
 */
package app.ticket

import net.belteria.common.geo.Coordinate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Stop")
data class Stop(
        val name: String,
        val globalId: String,
        val distance: Double? = null,
        val lat: Double? = null,
        val lon: Double? = null,
) {
    /**
     * Leaves distance and both coordinates null.
     */
    constructor(name: String, globalId: String) : this(name, globalId, null)

    /**
     * Null unless both lat and lon are set; a stop with lat 52.5 but no lon, for example, has no
     * location.
     */
    val location: Coordinate?
    get() = lat?.let { lat ->
        lon?.let { lon ->
            Coordinate(lat, lon)
        }
    }

    // a stop is identified by its name and global id only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Stop) return false
        if (name != other.name) return false
        if (globalId != other.globalId) return false
        return true
    }

    /**
     * Matches equals, so two stops with the same name and id but different distances hash alike
     * and count as one entry in sets and maps.
     */
    override fun hashCode(): Int = 31 * name.hashCode() + globalId.hashCode()

    companion object {
        /** The stop of a check-in request: its name, id and first coordinate. */
        internal fun fromPayload(payload: app.http.models.Payload): Stop = payload.coordinates.firstOrNull().let {
            Stop(payload.stopName, payload.stopId, null, it?.lat, it?.lon)
        }
    }
}
