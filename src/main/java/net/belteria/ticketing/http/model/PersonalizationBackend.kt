/*
 * Holds a personalization backend's key and base URL as a serializable value that round-trips
 * through JSON with the shared ticketing parser.
 */
package net.belteria.ticketing.http.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.ticketing.jsonTicketingParser

// Serializable description of a personalization backend
@Serializable
class PersonalizationBackend(
    val key: String,
    val baseUrl: String
) {
    fun toJson(): String {
        return jsonTicketingParser.encodeToString(this)
    }

    companion object {
        fun fromJson(json: String): PersonalizationBackend? {
            // Returns null rather than throwing when the JSON is malformed or lacks key or
            // baseUrl.
            return runCatching { jsonTicketingParser.decodeFromString<PersonalizationBackend>(json) }.getOrNull()
        }
    }
}
