/*
 * Requests the tickets for one ticket id, converts them and sorts them by departure, then calls
 * the handler with the list, the same id and any failure.
 */
package app.ticket

import app.bridge.MyTicketsOrderWindowHandler
import app.delegate.ErrorException
import app.http.models.TicketPayload

internal suspend fun ControllerImpl.fetchMyTickets(
    ticketId: Long,
    token: String,
    handler: MyTicketsOrderWindowHandler
) {
    val result = apiClient.requestMyTickets(TicketPayload(ticketId), token)
    val myTickets = result.getOrNull()?.myTickets
    handler(
        myTickets
            ?.map { MyTicket.fromResponse(it) }
            ?.sortedWith(compareBy { it.departure }),
        ticketId,
        result.exceptionOrNull()?.let { (it as ErrorException).failure }
    )
}
