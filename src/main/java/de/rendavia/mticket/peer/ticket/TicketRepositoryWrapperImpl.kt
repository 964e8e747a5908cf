/*
 * Adapts the ticket repository to callback-style callers. Each operation launches a new coroutine
 * on the IO dispatcher and calls the injected repository there. Reads and ticket deletion then
 * switch to the main dispatcher before invoking the callback. Deletion is keyed by purchase id.
 */
package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.ticket.BaseTicket
import de.rendavia.mticket.model.ticket.BaseTicketEntity
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketRepositoryWrapperImpl(context: Context) : TicketRepositoryWrapper {

    @Inject
    lateinit var ticketRepository: TicketRepositoryImpl

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        // Injection runs in init, so both lateinit fields are set before any method can use them.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    /**
     * delete complete database
     */
    override fun deleteAll() {
        // Nothing reports completion, so callers cannot tell when the database is empty.
        CoroutineScope(coDispatchers.io).launch {
            ticketRepository.deleteAll()
        }
    }

    /**
     * get ticket asynchronously
     * @param ticketId String
     * @param callback TicketItemCallback
     */
    fun getTicketById(ticketId: String, callback: TicketItemCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketRepository.getTicketById(ticketId)

            withContext(coDispatchers.main) {
                callback.onItem(ticket)
            }
        }
    }

    override fun insert(ticket: BaseTicket) {
        CoroutineScope(coDispatchers.io).launch {
            // Null ticket id, purchase id and meta are saved as empty strings, and three other
            // constructor slots are saved as null.
            ticketRepository.saveAll(
                listOf(
                    BaseTicketEntity(
                        ticket.ticketId ?: "", ticket.purchaseId ?: "", ticket.meta ?: "", null,
                        ticket.template, null, null, ticket.aztecContent
                    )
                )
            )
        }
    }

    override fun getTicketById(id: String, callback: TicketGetCallback) {
        getTicketById(id, TicketItemCallback { item ->
            // A purchase id without a stored ticket gives no callback.
            val ticket = item ?: return@TicketItemCallback
            callback.onTicketLoaded(BaseTicket().apply {
                ticketId = ticket.ticketId
                purchaseId = ticket.purchaseId
                backendKey = ticket.backendKey
                meta = ticket.meta
                template = ticket.template
                aztecContent = ticket.aztecContent
            })
        })
    }

    override fun deleteTickets(ids: List<BaseTicketMeta>, callback: TicketDeleteCallback) {
        CoroutineScope(coDispatchers.io).launch {
            // Metas without a purchase id are skipped, so three metas with one null purchase id
            // delete by two ids. The callback runs even when the list ends up empty.
            ticketRepository.deleteByPurchaseIds(ids.mapNotNull { it.purchaseId })
            withContext(coDispatchers.main) { callback.onTicketDeleted() }
        }
    }

    override fun deleteTemplates(purchaseIds: List<BaseTicketMeta>) {
        CoroutineScope(coDispatchers.io).launch {
            // This uses the same filtering as deleteTickets, but no callback signals completion.
            ticketRepository.deleteByPurchaseIds(purchaseIds.mapNotNull { it.purchaseId })
        }
    }
}
