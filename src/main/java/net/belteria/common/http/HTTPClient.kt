/*
 * Turns a library HTTPRequest into one Ktor exchange over a single OkHttp client and copies
 * status, headers and raw body back into an HTTPResponse. send wraps the exchange in a Result.
 * Timeouts and unreachable hosts become the library's own exceptions before the Result is built,
 * so callers match on those types rather than on java.net or Ktor ones.
 */
package net.belteria.common.http

import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.readRawBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.ByteArrayContent
import io.ktor.util.toMap

/**
 * Sends [HTTPRequest]s for every module. Any status comes back as an [HTTPResponse]; a failed
 * connection makes the result a failure ([NotConnectedToInternetException], [SocketTimeoutException]).
 */
object HTTPClient {
    /**
     * The client is built on the first send. With expectSuccess off, Ktor does not throw for a 4xx
     * or 5xx status, so such statuses reach the caller as a normal response.
     */
    private val client by lazy { HttpClient(OkHttp) { expectSuccess = false } }

    /**
     * Each rethrown exception is caught by runCatching and becomes the failure value. Any other
     * exception becomes a failure unchanged.
     */
    suspend fun send(request: HTTPRequest): Result<HTTPResponse> = runCatching {
        try {
            exchange(request)
        } catch (e: java.net.SocketTimeoutException) {
            throw SocketTimeoutException(e.message, e)
        } catch (e: io.ktor.client.plugins.HttpRequestTimeoutException) {
            throw SocketTimeoutException(e.message, e)
        } catch (e: java.net.UnknownHostException) {
            throw NotConnectedToInternetException(e.message, e)
        } catch (e: java.net.ConnectException) {
            throw NotConnectedToInternetException(e.message, e)
        }
    }

    private suspend fun exchange(request: HTTPRequest): HTTPResponse {
        // The header name is matched case-insensitively, so "content-type" is found as well.
        val contentType = request.headers.entries
            .firstOrNull { it.key.equals("Content-Type", ignoreCase = true) }?.value
        val response = client.request(request.url) {
            // The library enum's names are standard method names, so parsing by name maps GET to
            // GET and so on.
            method = HttpMethod.parse(request.method.name)
            request.headers.forEach { (name, value) ->
                // The content type travels with the body, Ktor refuses it as a plain header.
                if (!name.equals("Content-Type", ignoreCase = true)) header(name, value)
            }
            request.body?.let {
                // Without a Content-Type header, the body is sent as application/json.
                setBody(ByteArrayContent(it, contentType?.let(ContentType::parse) ?: ContentType.Application.Json))
            }
        }
        return HTTPResponse(
            HTTPStatusCode(response.status.value, response.status.description),
            response.headers.toMap(),
            response.readRawBytes()
        )
    }
}
