/*
 * Holds one key/value property linked to a trip by tripId, with every field nullable and
 * defaulting to null. It converts itself to JSON and back through the shared
 * jsonPersonalizationParser.
 */
package net.belteria.personalization.data

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.belteria.personalization.util.jsonPersonalizationParser

@Serializable
data class BookingOnDemandTripProperty @OptIn(ExperimentalSerializationApi::class) constructor(
    @JsonNames("ID")
    val id: Long? = null,

    @JsonNames("TripID")
    val tripId: Long? = null,

    val key: String? = null,
    val value: String? = null,


    )
{
    fun toJson(): String = jsonPersonalizationParser.encodeToString(serializer(), this)

    @Suppress("unused")
    companion object {
        // Any decoding error is caught here, so malformed input gives null instead of an
        // exception.
        fun fromJson(json: String): BookingOnDemandTripProperty? = runCatching {
            jsonPersonalizationParser.decodeFromString(serializer(), json)
        }.getOrNull()
    }
}
