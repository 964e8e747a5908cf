/*
 * Sends a SyncRequestDto as a POST body through the Ktor client held by ClientProvider, then pairs
 * the decoded SyncResponseDto with the numeric HTTP status. sync posts to SyncResource and may add
 * an anonymous header, while sync2 posts to SyncResource2 with no extra header.
 */
package de.rendavia.mobileservice.sync

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.sync.dto.SyncRequestDto
import de.rendavia.mobileservice.sync.dto.SyncResponseDto
import de.rendavia.mobileservice.sync.resource.SyncResource
import de.rendavia.mobileservice.sync.resource.SyncResource2
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.header
import io.ktor.client.request.setBody

internal class SyncRequestHandlerImpl(private val client: ClientProvider) : SyncRequestHandler {
    override suspend fun sync(
        dto: SyncRequestDto,
        anonymous: Boolean,
    ): MobileServiceResponse.ResponseResult<SyncResponseDto> {
        val response = client.client.post(SyncResource()) {
            setBody(dto)
            // The header is sent, with value 1, only when anonymous is true; otherwise the request
            // carries no such header.
            if (anonymous) {
                header("x-rentero-anonymous", "1")
            }
        }
        // status.value is the integer HTTP code, such as 200, passed alongside the decoded body.
        return MobileServiceResponse.ResponseResult(
            response.body<SyncResponseDto>(),
            response.status.value
        )
    }

    override suspend fun sync2(dto: SyncRequestDto): MobileServiceResponse.ResponseResult<SyncResponseDto>{
        val response = client.client.post(SyncResource2()) {
            setBody(dto)
        }

        return MobileServiceResponse.ResponseResult(
            response.body<SyncResponseDto>(),
            response.status.value
        )
    }
}
