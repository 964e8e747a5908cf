package net.belteria.common.http.base

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import net.belteria.common.http.HTTPClient
import net.belteria.common.http.HTTPMethod
import net.belteria.common.http.HTTPRequest
import net.belteria.common.util.jsonNonstrict

/**
 * Base of the typed requests: the subclass names method, content type, payload serializer,
 * end point and response serializer; [request] sends the payload as JSON and decodes the answer.
 */
abstract class Request<PayloadType, ResponseType>(val payload: PayloadType?) {

    /** Answers that may carry an error from the backend. */
    interface Response {
        val error: ResponseError?
    }

    abstract val payloadSerializer: KSerializer<*>?
    abstract val httpHeaderContentType: String
    abstract val httpMethod: HTTPMethod

    abstract fun getResponseSerializer(): KSerializer<ResponseType>
    abstract fun getEndPoint(): String
    abstract fun getLogTag(): String

    /**
     * Sends the request to [baseUrl] joined with the end point; a status outside 2xx or an
     * undecodable body makes the result a failure.
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun request(baseUrl: String, accessToken: String? = null): Result<ResponseType> {
        val endPoint = getEndPoint()
        val url = if (endPoint.isEmpty()) baseUrl else "${baseUrl.trimEnd('/')}/${endPoint.trimStart('/')}"
        val headers = mutableMapOf<String, String>()
        // An empty content type sends no header, and HTTPClient then sends the body as JSON.
        if (httpHeaderContentType.isNotEmpty()) headers["Content-Type"] = httpHeaderContentType
        accessToken?.let { headers["Authorization"] = "Bearer $it" }
        // A null payload or a null serializer sends no body.
        val body = payload?.let { p ->
            (payloadSerializer as? SerializationStrategy<Any?>)?.let { jsonNonstrict.encodeToString(it, p) }
        }
        // Transport failures pass through as they are; only the status and the decoding are
        // checked here.
        return HTTPClient.send(HTTPRequest(url, headers, httpMethod, body?.encodeToByteArray())).mapCatching { response ->
            if (!response.statusCode.isSuccessful) {
                throw IllegalStateException("${getLogTag()}: ${response.statusCode.codeWithMessage}")
            }
            // A missing body decodes as empty text, which fails as undecodable.
            jsonNonstrict.decodeFromString(getResponseSerializer(), response.body?.decodeToString() ?: "")
        }
    }
}
