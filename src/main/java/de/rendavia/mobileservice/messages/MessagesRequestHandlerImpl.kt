/*
 * Loads messages first through StaticRequestHandler. If that throws and fallback is enabled, it
 * sends a direct POST with the client from ClientProvider instead. Either path yields a
 * ResponseResult of MessagesResponseDto.
 */
package de.rendavia.mobileservice.messages

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.core.staticrequest.StaticRequestHandler
import de.rendavia.mobileservice.messages.dto.MessagesRequestDto
import de.rendavia.mobileservice.messages.dto.MessagesResponseDto
import de.rendavia.mobileservice.messages.resource.MessageResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.setBody

internal class MessagesRequestHandlerImpl(
        private val client: ClientProvider,
        private val staticRequestHandler: StaticRequestHandler,
) : MessagesRequestHandler {

    override suspend fun getMessagesStatic(
            dto: MessagesRequestDto,
            fallbackToNonStatic: Boolean
    ): MobileServiceResponse.ResponseResult<MessagesResponseDto> {
        return try {
            staticRequestHandler.getStatic(
                    route = "messages",
                    htaccess = dto.htaccess,
                    serializer = MessagesResponseDto.serializer()
            )
        } catch (throwable: Throwable) {
            // Errors from the fallback are not caught here, so a failing direct request propagates
            // to the caller.
            if (fallbackToNonStatic) {
                getMessages()
            } else {
                // Rethrowing keeps the original exception and its stack trace for the caller.
                throw throwable
            }
        }
    }

    override suspend fun getMessages(): MobileServiceResponse.ResponseResult<MessagesResponseDto> {
        // The body is a literal empty JSON object, so the request DTO is not sent on this path.
        val httpResponse = client.client.post(MessageResource()) {
            setBody("{}")
        }

        // The status code is copied as its integer value, for example 200.
        return MobileServiceResponse.ResponseResult(
            result = httpResponse.body<MessagesResponseDto>(),
            statusCode = httpResponse.status.value
        )
    }

}
