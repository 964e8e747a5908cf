/*
 * Base for bodiless GET requests sent through a Ktor client. The payload is null, and request sets
 * the URL, the GET method and a bearer Authorization header.
 */
package net.belteria.common.http.base

import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod

import kotlinx.serialization.KSerializer

abstract class GetRequestKtor<ResponseType> : RequestKtor<Nothing, ResponseType>(null) {

    override val httpMethod: HTTPMethodKtor
        get() = HTTPMethodKtor.GET

    override val payloadSerializer: KSerializer<*>?
        get() = null

    /**
     * Returns the raw HttpResponse, so reading and decoding the body is left to the caller.
     */
    override suspend fun request(fullUrl: String, accessToken: String?): HttpResponse =
        client.request {
            url(fullUrl)
            headers.append("Authorization", "Bearer $accessToken")
            method = HttpMethod.Get
        }
}
