/*
 * Stores a stop's key, name, time filters and optional push id under the same JSON keys as
 * NotificationLine. It serializes and parses through the shared jsonPushParser.
 */
package net.belteria.push.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.push.util.jsonPushParser

@Serializable
data class NotificationStop(
    @SerialName("Key") val key: String,
    @SerialName("Name") val name: String,
    @SerialName("Times") val times: List<TimeFilter>,
    @SerialName("Id") var pushId: Long? = null
) {
    fun toJson(): String {
        return jsonPushParser.encodeToString(this)
    }
    companion object{
        fun fromJson(json: String): NotificationStop? {
            return try {
                jsonPushParser.decodeFromString(json)
            } catch (e: Throwable) {
                null
            }
        }
    }
}
