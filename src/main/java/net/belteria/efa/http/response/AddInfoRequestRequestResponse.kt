/*
 * Holds a server reply with Infos, an optional timestamp and the shared EFAResponse fields, and
 * decodes raw JSON into it.
 */
package net.belteria.efa.http.response

import kotlinx.serialization.Serializable
import net.belteria.common.util.DateTime
import net.belteria.common.util.ISO8601DateTimeSerializer
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAError
import net.belteria.efa.http.EFAResponse
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Infos

/**
 * Every property has a default, so fields missing from the JSON fall back to empty values.
 */
@Serializable
data class AddInfoRequestRequestResponse(
    val infos: Infos = Infos(),

    @Serializable(with = ISO8601DateTimeSerializer::class)
    val timeStamp: DateTime? = null,
    override val error: EFAError? = null,
    override val serverInfo: EFAServerInfo? = null,
    override val systemMessages: List<EFASystemMessage> = listOf(),
    override val version: String = "",
): EFAResponse {
    companion object {
        /**
         * Returns null for null input and for any decoding exception; the exception is only
         * printed, so callers can't tell the two cases apart.
         */
        fun parse(json: String?): AddInfoRequestRequestResponse? {
            if (json == null)
                return null

            var response: AddInfoRequestRequestResponse? = null
            try {
                response = jsonNonstrict.decodeFromString(serializer(), json)
            } catch (e: Exception) {
                println(e)
            }

            return response
        }
    }
}
