/*
 * Holds the connection settings for an EFA backend as a serializable value that round-trips
 * through JSON with the shared ticketing parser. toEFA turns it into a configured EFA object.
 */
package net.belteria.ticketing.http.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import net.belteria.efa.model.EFA
import net.belteria.ticketing.jsonTicketingParser

// Serializable description of an EFA backend, convertible to an EFA instance
@Serializable
class EfaBackend(
    val key: String,
    val protocol: String,
    val host: String,
    val path: String,
    val port: Int = 0,
    val username: String? = null,
    val password: String? = null,
    val tariffRegionGISUrl: String? = null
) {

    /**
     * These encoding and time zone settings are not constructor parameters, so callers set them
     * after construction. toEFA copies them onto the new EFA.
     */
    var xmlEncoding: String = "8859-1"
    var urlEncoding: String = "8859-1"
    var timeZone: String = ""

    fun toJson(): String {
        return jsonTicketingParser.encodeToString(this)
    }

    internal fun toEFA(): EFA {
        val efa = EFA(key, protocol, host, path, port, username, password)
        efa.setXmlEncoding(xmlEncoding)
        efa.setUrlEncoding(urlEncoding)
        efa.setTimeZone(timeZone)
        return efa
    }

    companion object {
        fun fromJson(json: String): EfaBackend? {
            // Any decoding failure, such as malformed JSON or a missing key, protocol, host or
            // path, yields null instead of an exception.
            return runCatching { jsonTicketingParser.decodeFromString<EfaBackend>(json) }.getOrNull()
        }
    }

}
