/*
 * Runs one ticket-details request and passes the result, or its failure, to a callback.
 */
package app.ticket

import app.bridge.TicketDetailsHandler
import app.delegate.ErrorException
import app.http.models.TicketPayload2

// Coroutine block of ControllerImpl.getTicketDetails
internal class GetTicketDetailsCoroutine(
    private val controller: ControllerImpl,
    private val requestId: Long,
    private val ticketCode: String,
    private val callback: TicketDetailsHandler,
) {
    suspend fun run() {
        val result = controller.apiClient.fetchTicketDetails(
            request = TicketPayload2(reqId = requestId),
            ticketCode = ticketCode,
        )

        // a failed request always carries an ErrorException
        val error = result.exceptionOrNull()
        val failure = if (result.isFailure) (error as ErrorException).failure else null

        // A successful response with no ticket reaches the callback as (null, null). A failed
        // request gives (null, failure), and a successful one with a ticket gives (model, null).
        val ticket = result.getOrNull()?.ticket
        val model = ticket?.let { TicketDetails.fromResponse(it) }
        callback(model, failure)
    }
}
