/*
 * Converts a time window, with its optional threshold and expiry, to and from JSON through the
 * shared jsonPushParser.
 */
package net.belteria.push.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import net.belteria.push.util.jsonPushParser

/**
 * Threshold and ValidUntil default to null, so JSON without them still decodes.
 */
@Serializable
data class TimeFilter(
    @SerialName(value = "From") val from: Int,
    @SerialName(value = "To") val to: Int,
    @SerialName(value = "DaysOfWeek") val daysOfWeek: Int,
    @SerialName(value = "Threshold") val threshold: Int? = null,
    @SerialName(value = "ValidUntil") val validUntil: Long? = null,
) {
    fun toJson(): String {
        return jsonPushParser.encodeToString(this)
    }

    companion object {
        /**
         * Any decoding failure, such as malformed JSON or a missing From, gives null instead of an
         * exception.
         */
        fun fromJson(json: String): TimeFilter? {
            return try {
                jsonPushParser.decodeFromString(serializer(), json)
            } catch (ex: Throwable) {
                return null
            }
        }
    }
}
