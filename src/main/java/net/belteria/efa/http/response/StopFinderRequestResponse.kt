/*
 * Decodes an EFA stop-finder reply from JSON into a serializable data class whose defaults make
 * missing keys become empty lists, null or an empty string.
 */
package net.belteria.efa.http.response

import kotlinx.serialization.Serializable
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAError
import net.belteria.efa.http.EFAResponse
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Location

@Serializable
data class StopFinderRequestResponse(

    val locations: List<Location> = emptyList(),

    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = emptyList(),
    override val version: String = ""

): EFAResponse {

    companion object {

        // Returns null for null input or when the JSON cannot be decoded.
        fun parse(json: String?): StopFinderRequestResponse? {
            if (json == null) return null
            // Stays null unless decoding succeeds, so a failed decode falls through to the null
            // return.
            var response: StopFinderRequestResponse? = null
            try {
                response = jsonNonstrict.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                // Any decode exception is printed to standard output and swallowed rather than
                // rethrown.
                println(e)
            }
            return response
        }
    }
}
