/*
 * Declares two suspending sync calls that each send a SyncRequestDto and yield a SyncResponseDto
 * in a ResponseResult; only sync takes an anonymous flag.
 */
package de.rendavia.mobileservice.sync

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.sync.dto.SyncRequestDto
import de.rendavia.mobileservice.sync.dto.SyncResponseDto

interface SyncRequestHandler {
    suspend fun sync(dto: SyncRequestDto, anonymous: Boolean): MobileServiceResponse.ResponseResult<SyncResponseDto>
    suspend fun sync2(dto: SyncRequestDto,): MobileServiceResponse.ResponseResult<SyncResponseDto>
}
