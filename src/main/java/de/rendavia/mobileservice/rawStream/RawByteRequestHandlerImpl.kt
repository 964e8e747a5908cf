/*
 * Implements the raw GET calls with the Ktor client held by ClientProvider. Each method sends a
 * GET to the given URL and wraps the body and the numeric HTTP status in a ResponseResult. The
 * status is not checked, so bodies of non-success responses are returned as well.
 */
package de.rendavia.mobileservice.rawStream

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsChannel
import io.ktor.utils.io.ByteReadChannel

internal class RawByteRequestHandlerImpl(
    private val client: ClientProvider,
) : RawByteRequestHandler {

    override suspend fun getAsByteArray(
        url: String,
    ): MobileServiceResponse.ResponseResult<ByteArray> {
        val response = client.client.get(url)
        return MobileServiceResponse.ResponseResult(
            result = response.call.body<ByteArray>(),
            statusCode = response.status.value
        )
    }

    override suspend fun getAsByteReadChannel(
        url: String,
    ): MobileServiceResponse.ResponseResult<ByteReadChannel> {
        val response = client.client.get(url)
        return MobileServiceResponse.ResponseResult(
            result = response.bodyAsChannel(),
            statusCode = response.status.value
        )
    }
}
