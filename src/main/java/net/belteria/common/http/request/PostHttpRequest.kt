/*
 * Sends the payload-carrying request as an HTTP POST through the inherited client, built either
 * from host, path, query and headers or from one complete URL. Both overloads call generateBody
 * again on each send and replace null maps with empty ones. The path is split on slashes with
 * blank segments dropped, so "/a//b/" becomes ["a", "b"].
 */
package net.belteria.common.http.request

import kotlinx.serialization.KSerializer
import net.belteria.common.http.auth.BelteriaAuth
import net.belteria.common.http.data.BelteriaHttpResponse

abstract class PostHttpRequest<PayloadType, ResponseType>(
    val payload: PayloadType
) : BelteriaHttpRequest<ResponseType>() {

    abstract fun generateBody(): Any?
    protected abstract val payloadSerializer: KSerializer<PayloadType>

    override suspend fun request(
        host: String,
        path: String?,
        queryParameters: Map<String, String>?,
        headers: Map<String, String>?,
        auth: BelteriaAuth
    ): BelteriaHttpResponse = client.post(
        host = host,
        body = generateBody(),
        protocol = httpProtocol,
        contentType = httpContentType,
        returnType = httpResponseReturnType,
        path = path?.split("/")?.filter { it.isNotEmpty() } ?: listOf(),
        queryParameters = queryParameters ?: mapOf(),
        headers = headers ?: mapOf(),
        belteriaAuth = auth
    )

    /**
     * Passes no protocol and no query map, so the scheme and any query string have to be written
     * into fullUrl itself.
     */
    override suspend fun request(
        fullUrl: String,
        headers: Map<String, String>?,
        auth: BelteriaAuth
    ): BelteriaHttpResponse = client.post(
        url = fullUrl,
        body = generateBody(),
        returnType = httpResponseReturnType,
        headers = headers ?: mapOf(),
        belteriaAuth = auth,
        httpContentType = httpContentType,
    )
}
