/*
 * Reports a finished download for one ticket with redeem set, then deletes that ticket from the
 * repository and shows a notification for the returned ticket.
 */
package app.ticket.list

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.ticket.TicketNotificationManager

class MetaDownloadFinishedJob(
    private val viewModel: TicketListViewModel,
    private val ticketId: String,
    private val listener: TicketNotificationManager,
) {
    suspend operator fun invoke() {
        viewModel.ticketMetaRepository.fetchTicketMeta(
            ticketId = ticketId,
            redeem = true,
            downloadStarted = false,
            downloadFailed = false,
        )
        val ticket = viewModel.ticketMetaRepository.deleteTicket(ticketId)
        // No notification is shown when deleteTicket returns null or the active backend lacks meta
        // support; the backend is looked up only when a ticket came back.
        if (ticket != null && BackendRegistry.requireActiveBackend().supportsMeta()) {
            listener.showTicket(ticket = ticket)
        }
    }
}
