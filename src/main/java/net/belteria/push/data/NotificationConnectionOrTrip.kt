/*
 * Serializable push subscription entry whose JSON keys are capitalised through SerialName and
 * converted by the shared push parser. Key, Name and Times are required, while the other fields
 * default to null. pushId is the only var, so it can be set on an existing instance.
 */
package net.belteria.push.data

import app.push.filter.Leg
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import net.belteria.push.util.jsonPushParser

/**
 * A subscribed trip (non-empty key) or connection (empty key) between origin and destination;
 * pushId is the server's id once subscribed.
 */
@Serializable
data class NotificationConnectionOrTrip(
    @SerialName("Key") val key: String,
    @SerialName("Name") val name: String,
    @SerialName("Times") val times: List<TimeFilter>,
    @SerialName("Origin") val origin: SimpleOdv? = null,
    @SerialName("Destination") val destination: SimpleOdv? = null,
    @SerialName("Legs") val legs: List<Leg>? = null,
    @SerialName("Id") var pushId: Long? = null
) {
    fun toJson(): String = jsonPushParser.encodeToString(serializer(), this)

    companion object {
        // Any decode failure, such as a missing Key, Name or Times, yields null instead of an
        // exception.
        fun fromJson(json: String): NotificationConnectionOrTrip? =
            try { jsonPushParser.decodeFromString(serializer(), json) } catch (e: Throwable) { null }
    }
}
