/*
 * Defines the suspend contract for fetching one resource as raw bytes and fetching the resource
 * list, each wrapped in a ResponseResult.
 */
package de.rendavia.mobileservice.resource

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.resource.dto.ResourceListResponseDto
import de.rendavia.mobileservice.resource.dto.ResourceRequestDto

interface ResourceRequestHandler {
    suspend fun getResource(dto: ResourceRequestDto): MobileServiceResponse.ResponseResult<ByteArray>
    suspend fun getResourceList(): MobileServiceResponse.ResponseResult<ResourceListResponseDto>
}
