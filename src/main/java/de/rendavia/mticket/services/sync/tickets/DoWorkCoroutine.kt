/*
 * Runs one ticket download pass for a TicketDownloadWorker, with LibraryInternal notified before
 * and after. It loads all ticket metadata and collects the force-activation tickets that are
 * within their warn period. Those tickets get their flags updated, and if the active backend
 * supports multi-entry, their stored tickets are deleted by purchase id. It then picks the
 * device-bound tickets outside the warn period to download and passes them to
 * TicketDownloadWorker.handleDownloadedTickets.
 */
package de.rendavia.mticket.services.sync.tickets

import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketIdentifier
import library.LibraryInternal

class DoWorkCoroutine(
    private val worker: TicketDownloadWorker,
) {
    suspend fun run(): androidx.work.d_2.a_2 {
        LibraryInternal.notifyWorkStarted(worker)

        // Inside apply, the worker's members such as ticketMetaRepository are used directly, and
        // the return below exits run itself.
        worker.apply {
            val context = worker.c()
            // If this is null, every loop is skipped, and empty lists still reach
            // updateTicketFlags and handleDownloadedTickets.
            val tickets = ticketMetaRepository.loadAllTickets()
            val forceActivationTicketsWithinWarnPeriod = ArrayList<Ticket2>()
            if (tickets != null) {
                for (ticket in tickets) {
                    if (ticket.isForceActivation && ticket.isWithinWarnPeriod(context)) {
                        forceActivationTicketsWithinWarnPeriod.add(ticket)
                    }
                }
            }

            ticketStorageHelper.updateTicketFlags(forceActivationTicketsWithinWarnPeriod)
            if (BackendRegistry.requireActiveBackend().supportsMultiEntry()) {
                val purchaseIds = forceActivationTicketsWithinWarnPeriod.map { it.purchaseId }
                ticketRepository.deleteByPurchaseIds(purchaseIds)
            }

            // Explicitly requested ticket ids replace the default selection of tickets to download.
            val validTickets = h().f("TicketIds")
            val tickets2 = ArrayList<TicketIdentifier>()
            // A null or empty list uses the default filter below. Only the default filter excludes
            // force-activation tickets: a listed, device-bound, force-activation ticket outside
            // its warn period is downloaded here, but skipped otherwise.
            if (validTickets != null && validTickets.isNotEmpty()) {
                val ticketListValidTickets = validTickets.toList()
                if (tickets != null) {
                    for (ticket in tickets) {
                        if (ticket.isDeviceBound(context) &&
                            ticketListValidTickets.contains(ticket.purchaseId) &&
                            !ticket.isWithinWarnPeriod(context)
                        ) {
                            tickets2.add(ticket.toTicketTemplate())
                        }
                    }
                }
            } else {
                if (tickets != null) {
                    for (ticket in tickets) {
                        if (ticket.isDeviceBound(context) &&
                            !ticket.isForceActivation &&
                            !ticket.isWithinWarnPeriod(context)
                        ) {
                            tickets2.add(ticket.toTicketTemplate())
                        }
                    }
                }
            }

            TicketDownloadWorker.handleDownloadedTickets(worker, tickets2)
            // This is reached only if nothing above throws.
            LibraryInternal.notifyWorkFinished(worker)
            return androidx.work.d_2.a_2.c_2()
        }
    }
}
