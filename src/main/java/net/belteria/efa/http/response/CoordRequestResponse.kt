/*
 * Holds the locations and the shared EFA response fields, and decodes JSON text into this type,
 * giving null instead of throwing when input is missing or unreadable.
 */
package net.belteria.efa.http.response

import kotlinx.serialization.Serializable
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAError
import net.belteria.efa.http.EFAResponse
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Location

/**
 * Every field has a default, so keys absent from the JSON decode to empty lists or nulls.
 */
@Serializable
data class CoordRequestResponse(
    val locations: List<Location> = emptyList(),
    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = emptyList(),
    override val version: String = ""
) : EFAResponse {
    companion object {
        /**
         * Null input and any decoding failure both return null, so callers cannot tell them apart.
         */
        fun parse(json: String?): CoordRequestResponse? {
            if (json == null) {
                return null
            }
            return try {
                jsonNonstrict.decodeFromString(CoordRequestResponse.serializer(), json)
            } catch (e: Exception) {
                // The exception goes to standard output and is not rethrown.
                println(e)
                null
            }
        }
    }
}
