/*
 * Sends an HTTP GET through the inherited client, built either from host, path, query and headers
 * or from one complete URL. No body or content type is passed, and null maps become empty ones.
 * The path is split on slashes with blank segments dropped, so "/a//b/" becomes ["a", "b"].
 */
package net.belteria.common.http.request

import net.belteria.common.http.auth.BelteriaAuth
import net.belteria.common.http.data.BelteriaHttpResponse

abstract class GetHttpRequest<ResultType> : BelteriaHttpRequest<ResultType>() {
    override suspend fun request(
        host: String,
        path: String?,
        queryParameters: Map<String, String>?,
        headers: Map<String, String>?,
        auth: BelteriaAuth
    ): BelteriaHttpResponse {
        return client.get(
            host = host,
            protocol = httpProtocol,
            returnType = httpResponseReturnType,
            path = path?.split("/")?.filter { it.isNotEmpty() } ?: listOf(),
            queryParameters = queryParameters ?: mapOf(),
            headers = headers ?: mapOf(),
            belteriaAuth = auth
        )
    }

    /**
     * Passes no protocol and no query map, so fullUrl has to carry the scheme and any query
     * string.
     */
    override suspend fun request(
        fullUrl: String,
        headers: Map<String, String>?,
        auth: BelteriaAuth
    ): BelteriaHttpResponse {
        return client.get(
            url = fullUrl,
            returnType = httpResponseReturnType,
            headers = headers ?: mapOf(),
            belteriaAuth = auth
        )
    }
}
