/*
 * Turns trip request JSON into journeys plus the shared response fields, with parse yielding null
 * rather than throwing.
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
 * Defaults let fields absent from the JSON decode to empty lists, null or an empty string.
 */
@Serializable
data class TripRequestResponse(
    val journeys: List<Journey> = emptyList(),
    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = emptyList(),
    override val version: String = "",
) : EFAResponse {

    companion object {

        /**
         * Null input and any decoding exception both give null; the exception message is only
         * printed.
         */
        fun parse(json: String?): TripRequestResponse? {
            if (json == null) return null
            var response: TripRequestResponse? = null
            try {
                response = jsonNonstrict.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                println(e.message)
            }
            return response
        }
    }
}
