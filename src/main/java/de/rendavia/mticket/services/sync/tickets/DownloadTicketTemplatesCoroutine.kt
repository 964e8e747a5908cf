/*
 * Starts downloads for a fixed list of ticket identifiers in a caller-supplied scope. run returns
 * as soon as every coroutine has been launched. An empty list launches nothing.
 */
package de.rendavia.mticket.services.sync.tickets

import de.rendavia.mticket.model.ticket.TicketIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadTicketTemplatesCoroutine(
    private val tickets: ArrayList<TicketIdentifier>,
    private val worker: TicketDownloadWorker,
) {
    // Each ticket template is downloaded in its own child coroutine.
    fun run(scope: CoroutineScope) {
        tickets.forEach { ticket ->
            scope.launch {
                // Downloads run concurrently, so waiting and failure handling belong to the scope.
                worker.downloadTicketTemplate(ticket)
            }
        }
    }
}
