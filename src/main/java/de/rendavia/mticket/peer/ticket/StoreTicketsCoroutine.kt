package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.ticket.TicketUpdateTask
import kotlinx.coroutines.withContext

/**
 * Coroutine to store a list of tickets stored in a map
 * @param helper TicketStorageHelper to be used to store the tickets
 * @param tickets tickets to be stored for the given application
 * @param onDone Listener for completion of storing the tickets
 */
class StoreTicketsCoroutine(
        private val helper: TicketStorageHelper,
        private val tickets: Map<String, Ticket>,
        private val onDone: TicketUpdateTask) {
    suspend fun invoke() {
        helper.storeTickets(tickets)
        // Completion is reported on the main dispatcher, after storeTickets has finished; an
        // exception while storing skips onDone entirely.
        withContext(helper.getCoDispatchers().mainContext()) {
            onDone.invoke()
        }
    }
}
