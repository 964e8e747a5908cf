/*
 * Updates the ticket's stored metadata through the repository in the caller's context. It then
 * passes the repository's result to the presenter's onRefreshFinished on the main dispatcher.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.ticket.RenteroTicketPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TicketMetaRepositoryWrapperImpl.updateTicketMeta(
    ticket: Ticket2,
    listener: RenteroTicketPresenter
) {
    val returnv = (getTicketMetaRepository() as TicketMetaRepositoryImpl).updateTicketMeta(ticket)
    getDispatchers()
    withContext(Dispatchers.Main) {
        listener.onRefreshFinished(returnv)
    }
}
