/*
 * Contract for loading messages either statically with an optional fallback or directly; every
 * result carries the parsed body and the status code.
 */
package de.rendavia.mobileservice.messages

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.messages.dto.MessagesRequestDto
import de.rendavia.mobileservice.messages.dto.MessagesResponseDto

interface MessagesRequestHandler {

    /**
     * Callers that omit the flag get true, because overriding implementations inherit this
     * default.
     */
    suspend fun getMessagesStatic(
            dto: MessagesRequestDto,
            fallbackToNonStatic: Boolean = true
    ): MobileServiceResponse.ResponseResult<MessagesResponseDto>

    suspend fun getMessages(): MobileServiceResponse.ResponseResult<MessagesResponseDto>

}
