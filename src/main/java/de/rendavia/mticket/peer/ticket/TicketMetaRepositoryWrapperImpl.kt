package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import callbacks.ListCallbackHolder
import callbacks.TicketResultHolder
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.manifest.dialog.ListCallback

class TicketMetaRepositoryWrapperImpl(context: Context) {

    @Inject
    lateinit var ticketMetaRepository: TicketRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    fun getUnexpiredTickets(callback: TicketListCallback) {
        // Each call starts its own scope, so nothing cancels it; loading runs on io and the
        // callback runs on main.
        CoroutineScope(coDispatchers.io).launch {
            val tickets = ticketMetaRepository.getCurrent()
            withContext(coDispatchers.main) { callback.onTicketList(tickets) }
        }
    }

    fun getAll(holder: ListCallbackHolder) {
        CoroutineScope(coDispatchers.io).launch {
            val items = ticketMetaRepository.loadAllTickets()

            withContext(coDispatchers.main) {
                // The holder's callback is cast when the result arrives, so a non-ListCallback
                // fails only then, on main.
                val callback: ListCallback = holder.callback as ListCallback
                callback.onItemsLoaded(items)
            }
        }
    }

    /**
     * Despite the name, this only calls refreshTickets on the repository and reports nothing back.
     */
    fun deleteAllLoggedIn() {
        CoroutineScope(coDispatchers.io).launch {
            ticketMetaRepository.refreshTickets()
        }
    }

    /**
     * Retrieves a ticket by its purchase id
     * @param id The purchaseId of the ticket
     * @param callback the callback that is called with the ticket
     */
    fun getTicketByPurchaseId(id: String, callback: TicketCallback) {
        CoroutineScope(coDispatchers.io).launch {
            // This calls deleteTicket with the id and hands its result to the callback.
            val ticket = ticketMetaRepository.deleteTicket(id)

            withContext(coDispatchers.main) { callback.onTicket(ticket) }
        }
    }

    /**
     * Retrieves a ticket, based on its database id
     * @param elementId the db id of the ticket
     * @param callback the callback that gets called when the ticket has been found
     */
    fun getTicketById(elementId: Long, callback: TicketResultHolder) {
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketMetaRepository.getTicketById(elementId)

            withContext(coDispatchers.main) { callback.onResult(ticket) }
        }
    }
}
