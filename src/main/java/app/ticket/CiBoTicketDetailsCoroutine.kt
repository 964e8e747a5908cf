/*
 * Requests a ticket's details by id and token, then calls the handler once with either the details
 * or the failure, the other being null.
 */
package app.ticket

import app.bridge.TicketDetailsHandler
import app.delegate.ErrorException
import app.http.models.TicketDetailsPayload

internal suspend fun ControllerImpl.fetchCiBoTicketDetails(
    ticketId: Long,
    token: String,
    handler: TicketDetailsHandler
) {
    val result = apiClient.fetchTicketDetails(TicketDetailsPayload(ticketId), token)
    handler(
        result.getOrNull()?.ticketDetails,
        result.exceptionOrNull()?.let { (it as ErrorException).failure }
    )
}
