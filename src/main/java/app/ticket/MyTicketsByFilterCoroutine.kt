/*
 * Requests tickets in a from-to timespan and gives the handler either the converted tickets sorted
 * by departure ascending, or null plus the failure.
 */
package app.ticket

import app.bridge.MyTicketsTimespanHandler
import app.delegate.ErrorException
import app.http.models.TicketPayload

internal suspend fun ControllerImpl.fetchMyTicketsByFilter(
    from: String,
    to: String,
    token: String,
    handler: MyTicketsTimespanHandler
) {
    val result = apiClient.requestMyTickets(TicketPayload(timespanFrom = from, timespanTo = to), token)

    // A failure that is not an ErrorException makes the cast throw before the handler runs.
    handler(
        result.getOrNull()
            ?.myTickets
            ?.map { MyTicket.fromResponse(it) }
            ?.sortedWith(compareBy { it.departure }),
        result.exceptionOrNull()?.let { (it as ErrorException).failure }
    )
}
