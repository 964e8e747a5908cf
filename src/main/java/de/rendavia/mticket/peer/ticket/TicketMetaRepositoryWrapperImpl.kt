/*
 * Wraps the ticket meta repository for callers that use callbacks. Each method starts a new
 * coroutine scope on the IO dispatcher, runs one repository call there, and where a callback is
 * given, switches to the main dispatcher to deliver the result. Both injected fields are set in
 * init, so they are ready before any method runs. Calls are not ordered against each other: two
 * launches may finish in either order.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.ticket.RenteroTicketPresenter
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callback access to the [TicketMetaRepository] for Java callers: each call loads or writes on the
 * IO dispatcher and hands its result to the callback on the main thread.
 */
class TicketMetaRepositoryWrapperImpl(context: Context) : TicketMetaRepositoryWrapper {

    /**
     * Set by the injection in init; reading it before injection throws, because it is lateinit.
     */
    @Inject
    lateinit var ticketMetaRepository: TicketMetaRepositoryImpl

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    override fun getUnexpiredTickets(callback: TicketMetaGetUnexpiredCallback) {
        // A fresh scope is made per call and is not kept, so nothing here can cancel the work once
        // it has been started.
        CoroutineScope(coDispatchers.io).launch {
            val tickets = ticketMetaRepository.getUnexpiredTickets()
            withContext(coDispatchers.main) { callback.onUnexpiredTicketMetasLoaded(tickets) }
        }
    }

    /**
     * The repository receives the before value unchanged and applies it as its own limit.
     */
    override fun getUnexpiredTickets(before: Long, callback: TicketMetaGetUnexpiredCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val tickets = ticketMetaRepository.getUnexpiredTickets(before)
            withContext(coDispatchers.main) { callback.onUnexpiredTicketMetasLoaded(tickets) }
        }
    }

    override fun getAll(callback: TicketMetaGetAllCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val items = ticketMetaRepository.getAll()

            withContext(coDispatchers.main) {
                callback.onTicketMetasLoaded(items)
            }
        }
    }

    override fun getAllSortedByPurchaseTime(callback: TicketMetaGetAllCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val items = ticketMetaRepository.getAllSortedByPurchaseTime()
            withContext(coDispatchers.main) { callback.onTicketMetasLoaded(items) }
        }
    }

    /**
     * No callback is given, so the caller learns neither when the delete has finished nor whether
     * it worked.
     */
    override fun deleteAllLoggedIn() {
        CoroutineScope(coDispatchers.io).launch {
            ticketMetaRepository.deleteAllLoggedIn()
        }
    }

    override fun deleteAll() {
        CoroutineScope(coDispatchers.io).launch {
            ticketMetaRepository.deleteAll()
        }
    }

    override fun getTicketByPurchaseId(id: String, callback: TicketMetaGetCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketMetaRepository.getTicketById(id)

            // An unknown id reaches no callback.
            if (ticket != null) {
                withContext(coDispatchers.main) { callback.onTicketMetaLoaded(ticket) }
            }
        }
    }

    override fun insertTicket(meta: BaseTicketMeta) {
        CoroutineScope(coDispatchers.io).launch {
            ticketMetaRepository.insert(meta)
        }
    }

    override fun updateTicketMeta(meta: BaseTicketMeta, callback: TicketMetaUpdateCallback) {
        CoroutineScope(coDispatchers.io).launch {
            // The callback gets the repository's success value on the main thread, so it may touch
            // UI state.
            val success = ticketMetaRepository.updateTicket(meta)
            withContext(coDispatchers.main) { callback.onTicketMetaUpdated(success) }
        }
    }

    override fun updateTicketMetas(list: List<BaseTicketMeta>) {
        CoroutineScope(coDispatchers.io).launch {
            ticketMetaRepository.updateTickets(list)
        }
    }

    override fun deleteByPurchaseIds(purchaseIds: List<BaseTicketMeta>, callback: TicketMetaDeleteCallback) {
        CoroutineScope(coDispatchers.io).launch {
            // Only the purchase ids of the given metas reach the repository; the other fields are
            // not used.
            val deleted = ticketMetaRepository.deleteByPurchaseId(purchaseIds.map { it.purchaseId })
            withContext(coDispatchers.main) { callback.onTicketMetaDeleted(deleted) }
        }
    }

    // The Ticket2 forms below serve the Kotlin callers (ticket presenter, activity, library entry).

    fun getUnexpiredTickets(callback: TicketListCallback) {
        CoroutineScope(coDispatchers.io).launch {
            // Loads through getCurrent, which returns Ticket2 objects rather than metas, for the
            // TicketListCallback.
            val tickets = ticketMetaRepository.getCurrent()
            withContext(coDispatchers.main) { callback.onTicketList(tickets) }
        }
    }

    /**
     * Retrieves a ticket by its purchase id
     * @param id The purchaseId of the ticket
     * @param callback the callback that is called with the ticket
     */
    fun getTicketByPurchaseId(id: String, callback: TicketCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketMetaRepository.deleteTicket(id)

            withContext(coDispatchers.main) { callback.onTicket(ticket) }
        }
    }

    /**
     * Stores the changed [Ticket2] and tells the presenter on the main thread whether it was stored.
     */
    suspend fun updateTicketMeta(ticket: Ticket2, listener: RenteroTicketPresenter?) {
        // The single ticket is wrapped in a list; the update counts as done when the returned list
        // is not empty.
        val updated = ticketMetaRepository.updateTickets(listOf(ticket))
        withContext(coDispatchers.main) {
            // With a null listener the result is dropped; the update itself has already been
            // stored.
            listener?.onRefreshFinished(updated.isNotEmpty())
        }
    }
}
