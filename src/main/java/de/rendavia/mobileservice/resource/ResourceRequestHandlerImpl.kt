/*
 * Fetches resources through the client held by the provider. The list is posted with an empty body
 * to a typed resource path, while a single resource is fetched with GET from the DTO's URL. Both
 * calls wrap the deserialized body and the numeric HTTP status in a ResponseResult.
 */
package de.rendavia.mobileservice.resource

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.resource.dto.ResourceListResponseDto
import de.rendavia.mobileservice.resource.dto.ResourceRequestDto
import de.rendavia.mobileservice.resource.resource.ResourceListResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.HttpHeaders

internal class ResourceRequestHandlerImpl(private val client: ClientProvider) : ResourceRequestHandler {
    override suspend fun getResourceList(): MobileServiceResponse.ResponseResult<ResourceListResponseDto> {
        return client.client.post(ResourceListResource()) {
            setBody("")
        }.let {
            MobileServiceResponse.ResponseResult(
                it.body(),
                it.status.value,
            )
        }
    }

    override suspend fun getResource(dto: ResourceRequestDto): MobileServiceResponse.ResponseResult<ByteArray> {
        return client.client.get {
            url(dto.url)
            // The local copy lets the null check smart-cast; when it is null, no Authorization
            // header is sent.
            val htaccess = dto.htaccess
            if (htaccess != null) {
                // The value is inserted unchanged, so it must already hold the encoded Basic
                // credentials.
                header(HttpHeaders.Authorization, "Basic $htaccess")
            }
        }.let {
            MobileServiceResponse.ResponseResult(
                it.body(),
                it.status.value,
            )
        }
    }
}
