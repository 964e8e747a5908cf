/*
 * Decodes a departure request reply from JSON into locations and stop events plus the shared EFA
 * response fields, with parse returning null instead of throwing.
 */
package net.belteria.efa.http.response

import kotlinx.serialization.Serializable
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAError
import net.belteria.efa.http.EFAResponse
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Location
import net.belteria.efa.model.StopEvent

/**
 * Every field has a default, so keys absent from the JSON decode to empty lists, null or an empty
 * string.
 */
@Serializable
data class DepartureRequestResponse(
    
    val locations: List<Location> = emptyList(),
    val stopEvents: List<StopEvent> = emptyList(),

    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = emptyList(),
    override val version: String = ""

): EFAResponse {

    companion object {

        fun parse(json: String?): DepartureRequestResponse? {

            json?.let {
                // Any decoding exception is printed and turned into null, the same result callers
                // get for null input.
                return try {
                    jsonNonstrict.decodeFromString(serializer(), it)
                } catch (e: Exception) {
                    println(e)
                    null
                }
            }
            return null
        }
    }
}
