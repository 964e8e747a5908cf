/*
 * Declares a GET request whose JSON response holds locations, server info, system messages and a
 * version string. The three overrides hand the base GetRequest the response serializer, the
 * endpoint and the log tag. The companion parse function decodes a raw string into that response
 * on its own.
 */
package net.belteria.efa.http.request

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import net.belteria.common.http.base.GetRequest
import net.belteria.common.http.base.Request
import net.belteria.common.http.base.ResponseError
import net.belteria.common.util.jsonNonstrict
import net.belteria.efa.http.EFAServerInfo
import net.belteria.efa.http.EFASystemMessage
import net.belteria.efa.model.Location

class StopFinderRequest : GetRequest<StopFinderRequest.Response>(){

    private val endPoint = ""
    private val logTag = "StopFinderRequest"

    override fun getResponseSerializer(): KSerializer<Response> {
        return Response.serializer()
    }

    override fun getEndPoint(): String {
        return endPoint
    }

    override fun getLogTag(): String {
        return logTag
    }

    /**
     * Every property has a default, so JSON that lacks a field still decodes, to an empty list,
     * null or an empty string.
     */
    @Serializable
    data class Response(
        val locations: List<Location> = emptyList(),
        val serverInfo: EFAServerInfo? = null,
        val systemMessages: List<EFASystemMessage> = emptyList(),
        val version: String = ""
    ) : Request.Response{

        // Only filled by deserialization; not part of equals/hashCode/copy
        override var error: ResponseError? = null
            /**
             * The private setter means only code inside Response can assign error.
             */
            private set

        companion object {
            // Returns null for null input or when the JSON cannot be decoded
            fun parse(json: String?): Response? {
                if (json == null) return null
                var response: Response? = null
                try {
                    // Decodes with the shared non-strict Json configuration. Any exception is
                    // caught below, so response stays null.
                    response = jsonNonstrict.decodeFromString(serializer(), json)
                } catch (e: Exception) {
                    println(e)
                }
                return response
            }
        }

    }
}
