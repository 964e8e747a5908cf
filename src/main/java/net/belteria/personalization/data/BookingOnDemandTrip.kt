/*
 * Holds one on-demand booking trip as a serializable model that round-trips through JSON using the
 * shared personalization parser; every field is nullable with a null default, so missing keys
 * decode cleanly.
 */
package net.belteria.personalization.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames
import net.belteria.personalization.util.jsonPersonalizationParser

/**
 * When decoding, id and userId can also be read from the keys ID and UserID.
 */
@Serializable
data class BookingOnDemandTrip (
    @JsonNames("ID") val id: Long? = null,
    @JsonNames("UserID") val userId: Long? = null,
    val key: String? = null,
    val name: String? = null,
    val bookingDate: String? = null,
    val tripDate: String? = null,
    val created: String? = null,
    val usage: Int? = null,
    val tripProperty: List<BookingOnDemandTripProperty>? = null
) {

    fun toJson() = jsonPersonalizationParser.encodeToString(serializer(), this)

    companion object {
        // Any failure, including malformed JSON or mismatched types, is caught and yields null
        // instead of throwing.
        fun fromJson(json: String) = try{jsonPersonalizationParser.decodeFromString(serializer(), json)}catch(e: Throwable){null}
    }
}
