/*
 * Holds one place record (name, type, optional coordinate, parent place, street and building,
 * planned and estimated arrival and departure times) and converts it to and from JSON through the
 * shared jsonNonstrict configuration. Coordinates, properties and times are handled by their own
 * serializers. The record satisfies ODV by exposing its id and type.
 */
package net.belteria.efa.model

import java.util.Locale
import kotlinx.serialization.Serializable
import net.belteria.common.geo.Coordinate
import net.belteria.common.geo.CoordinateSerializer
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.ODV

@Serializable
data class Location(
    var id: String = "",
    var type: String = "",
    var name: String = "",
    @Serializable(with = CoordinateSerializer::class)
    var coord: Coordinate? = null,
    var disassembledName: String? = null,
    var isBest: Boolean = false,
    var matchQuality: Int = 0,
    var parent: Location? = null,
    var niveau: Int? = null,
    var productClasses: List<Int>? = null,
    var streetName: String? = null,
    var buildingName: String? = null,
    @Serializable(with = Properties.Companion::class)
    var properties: Properties? = null,
    var isGlobalId: Boolean = true,
    var pointType: String? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var departureTimeEstimated: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var departureTimePlanned: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var arrivalTimeEstimated: DateTime? = null,
    @Serializable(with = ISO8601DateTimeSerializer::class)
    var arrivalTimePlanned: DateTime? = null
) : ODV {

    /**
     * Null id or name becomes an empty string, and type defaults to "any", the lowercase form of
     * Type.ANY.
     */
    constructor(id: String?, name: String?, type: String = Type.ANY.efaValue)
            : this(id = id ?: "", type = type, name = name ?: "")

    fun toJson(): String = jsonNonstrict.encodeToString(serializer(), this)

    /**
     * Returns id as stored, so a record built with a null id yields an empty string.
     */
    override fun queryId(): String {
        return this.id
    }

    override fun queryType(): String {
        return this.type
    }

    /**
     * Replaces the data-class toString, which would print every field including the whole parent
     * chain, with just id, name and type.
     */
    override fun toString(): String {
        return "Location(id=$id, name=$name, type=$type)"
    }

    enum class Type {
        ADDRESS, ANY, AOI, CROSSING, COORD, GIS, LOCALITY, PLATFORM,
        POI, POIHIERARCHY, POSTCODE, SHARING, STOP, STREET, SUBURB, UNKNOWN;

        /**
         * Locale.ROOT keeps the lowercasing independent of the device locale, so POIHIERARCHY
         * always becomes "poihierarchy".
         */
        val efaValue: String get() = name.lowercase(Locale.ROOT)
        override fun toString(): String {
            return efaValue
        }
    }

    companion object {

        /**
         * Any Throwable raised while decoding, such as malformed JSON, is caught and returned as
         * null, so callers must check for null.
         */
        fun fromJson(json: String): Location?  = try {
                jsonNonstrict.decodeFromString(serializer(), json)
            } catch (t: Throwable) {
                null
            }

    }
}
