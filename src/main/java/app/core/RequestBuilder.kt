/*
 * Sends a POST request with a URL-encoded form body through the given client and returns the
 * response.
 */
package app.core

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters
import io.ktor.utils.io.InternalAPI

object RequestBuilder {
    @OptIn(InternalAPI::class)
    suspend fun buildRequest(
        client: HttpClient,
        url:String,
        formData:Parameters,
        block: HttpRequestBuilder.()->Unit = {}
    ):HttpResponse{
        val requestBuilder = HttpRequestBuilder().apply {
            url(url)
            method = HttpMethod.Post
            body = UrlEncodedBody(formData)
            bodyType = null
            // The caller's block runs last, so it can override the URL, method or body set above
            // it.
            block()
        }
        return HttpStatement(requestBuilder,client).execute()
    }
}
