/*
 * Holds a key, display name, list of time filters and an optional push id as a serializable
 * record, and turns it into JSON and back through the shared jsonPushParser. Decoding never throws
 * to the caller.
 */
package net.belteria.push.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.push.util.jsonPushParser

@Serializable
data class NotificationLine(
    @SerialName("Key") val key: String,
    @SerialName("Name") val name: String,
    @SerialName("Times") val times: List<TimeFilter>,
    @SerialName("Id") var pushId: Long? = null
) {
    fun toJson(): String {
        return jsonPushParser.encodeToString(this)
    }
    companion object{
        fun fromJson(json: String): NotificationLine? {
            return try {
                jsonPushParser.decodeFromString(json)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
