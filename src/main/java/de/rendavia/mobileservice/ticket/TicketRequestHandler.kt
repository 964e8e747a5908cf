/*
 * Declares a single suspending call that fetches tickets for an optional request body, with a flag
 * that marks the request as anonymous.
 */
package de.rendavia.mobileservice.ticket

import de.rendavia.mobileservice.core.MobileServiceResponse
import de.rendavia.mobileservice.ticket.dto.TicketRequestDto
import de.rendavia.mobileservice.ticket.dto.TicketResponseDto

interface TicketRequestHandler {
    suspend fun getTickets(dto: TicketRequestDto?, anonymous: Boolean): MobileServiceResponse.ResponseResult<TicketResponseDto>
}
