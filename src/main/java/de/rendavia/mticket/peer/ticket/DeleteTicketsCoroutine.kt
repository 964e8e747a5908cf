package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.ticket.TicketListenerNotifier
import kotlinx.coroutines.withContext

/**
 * Coroutine to delete a given list of tickets
 * @param helper TicketStorageHelper instance
 * @param tickets tickets to be deleted
 * @param onDone Listener to be notified when deletion is done
 */
class DeleteTicketsCoroutine(
        private val helper: TicketStorageHelper,
        private val tickets: ArrayList<Ticket>,
        private val onDone: TicketListenerNotifier)  {
    suspend fun invoke() {
        helper.deleteTickets(tickets)
        // Listeners are notified on the main dispatcher only after deleteTickets returns; if it
        // throws, onDone is never called.
        withContext(helper.getCoDispatchers().mainContext()) {
            onDone.invoke()
        }
    }
}
