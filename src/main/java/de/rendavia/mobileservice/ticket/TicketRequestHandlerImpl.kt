/*
 * Posts the optional ticket request to the ticket resource through the shared client and adds a
 * marker header for anonymous calls. It then decodes the reply into a ticket response, paired with
 * the numeric status code.
 */
package de.rendavia.mobileservice.ticket

import de.rendavia.mobileservice.core.ClientProvider
import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.ticket.dto.TicketRequestDto
import de.rendavia.mobileservice.ticket.dto.TicketResponseDto
import de.rendavia.mobileservice.ticket.resource.TicketResource
import io.ktor.client.call.body
import io.ktor.client.plugins.resources.post
import io.ktor.client.request.header
import io.ktor.client.request.setBody

class TicketRequestHandlerImpl(
    private val client: ClientProvider
) : TicketRequestHandler {
    override suspend fun getTickets(dto: TicketRequestDto?, anonymous: Boolean): MobileServiceResponse.ResponseResult<TicketResponseDto> {
        val response = client.client.post(TicketResource()) {
            if (anonymous) {
                // The header is sent only when anonymous is true.
                header("x-rentero-anonymous", "1")
            }
            setBody(dto)
        }
        // The body is decoded before the status is read, whatever the status code is.
        val ticketResponseDto: TicketResponseDto = response.body()
        return MobileServiceResponse.ResponseResult(ticketResponseDto, response.status.value)
    }

}
