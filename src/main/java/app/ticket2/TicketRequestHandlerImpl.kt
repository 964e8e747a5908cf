package app.ticket2

import auth.ApiResult.ResponseResult
import auth.AuthType
import auth.KtorClientProvider
import auth.setAuthInfo
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.request
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import ticket.dto.TicketRequestDto
import ticket.dto.TicketResponseDto
import ticket.resources.Resources

/**
 * Requests tickets through the Ktor client.
 */
class TicketRequestHandlerImpl(
    private val client: KtorClientProvider
) : TicketRequestHandler {

    /**
     * Fetches the tickets and returns them with the HTTP status code in a ResponseResult
     */
    override suspend fun getTickets(
        dto: TicketRequestDto?,
        useAnonymousHeader: Boolean
    ): ResponseResult<TicketResponseDto> {
        val httpClient = client.client
        // the resource object the request path is generated from
        val resource: Resources = Resources()

        // prepare and execute the request
        val response = httpClient.request(resource) {
            // Without this flag no anonymous auth header is added here; any other auth handling is
            // left to the client.
            if (useAnonymousHeader) {
                setAuthInfo(AuthType.UseAnonymousHeader)
            }
            contentType(ContentType.Application.Json)
            // A null dto is still passed to setBody, so the request goes out with no ticket
            // criteria.
            setBody(dto)
        }

        // The body is decoded as TicketResponseDto whatever the status, so a non-success response
        // with another shape throws here.
        val responseBody: TicketResponseDto = response.body<TicketResponseDto>()

        return ResponseResult(
            httpStatusCode = response.status.value,
            result = responseBody
        )
    }
}
