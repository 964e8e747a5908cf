/*
 * Decodes a JSON payload holding a list of Journey trips plus the common EFAResponse fields,
 * returning null rather than throwing on bad input.
 */
package net.belteria.efa.http.response

import kotlinx.serialization.Serializable
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAError
import net.belteria.efa.http.EFAResponse
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Journey

/**
 * Every property has a default, so keys missing from the JSON still decode, for example to empty
 * trips.
 */
@Serializable
data class RecalcWayPointsRequestResponse(
    val trips: List<Journey> = emptyList(),
    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = emptyList(),
    override val version: String = ""
) : EFAResponse {

    companion object {
        fun parse(json: String?): RecalcWayPointsRequestResponse? {
            if (json == null) return null
            return try {
                jsonNonstrict.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                // Any decoding failure is printed and turned into null, so callers see the same
                // null for absent and malformed JSON.
                println(e)
                null
            }
        }

    }
}
