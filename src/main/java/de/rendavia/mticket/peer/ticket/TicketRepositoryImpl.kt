/*
 * Stores and reads tickets through TicketMetaDao, turning Ticket objects into BaseTicketEntity
 * rows and back. Reads copy five fields into a new Ticket. getTicketByIdAsFlow wraps the DAO's
 * Flow in a TicketFlowMapper, which calls toTicket on each emitted row.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketEntity
import de.rendavia.mticket.model.ticket.Ticket

class TicketRepositoryImpl(
    private val dao: TicketMetaDao,
    private val ticketMetaRepository: TicketRepository
) : TicketMetaStore {
    override suspend fun loadAll() {
        // Only the purchase ids of tickets flagged anonymous are passed on to the DAO.
        dao.updateAll(ticketMetaRepository.loadAllTickets().filter { it.isAnonymous }
            .map { it.purchaseId } as ArrayList<String>)
    }

    override suspend fun save(ticket: Ticket) {
        // Null ids and meta are stored as empty strings, and both signatures and the certificate
        // are always stored empty.
        dao.insert(
            BaseTicketEntity(
                ticketId = ticket.ticketId ?: "",
                purchaseId = ticket.purchaseId ?: "",
                meta = ticket.meta ?: "",
                metaSignature = "",
                template = ticket.template,
                aztecContent = ticket.aztecContent,
                templateSignature = "",
                certificate = "",
            )
        )
    }

    override suspend fun saveAll(list: List<BaseTicketEntity>) {
        dao.insertAll(list)
    }

    override suspend fun updateAll(list: ArrayList<String>): Int {
        // Runs one count query per id and sums the results. For ids a and b with 1 and 0 rows the
        // result is 1, and an empty list gives 0.
        val value = list.map {
            dao.countById(it)
        }.sumOf { it }
        return value
    }

    override suspend fun deleteAllById(list: ArrayList<String>) {
        // Issues one delete per id, whereas deleteByPurchaseIds removes all of them in a single
        // query and reports the count.
        for (purchaseId in list) {
            dao.deleteById(purchaseId)
        }
    }

    /**
     * Deletes the tickets of the given purchase ids and returns how many were removed.
     */
    suspend fun deleteByPurchaseIds(purchaseIds: List<String>): Int {
        return dao.deleteByPurchaseIds(purchaseIds)
    }

    /**
     * Deletes every stored ticket.
     */
    suspend fun deleteAll() {
        dao.deleteAll()
    }

    suspend fun getTicketById(purchaseId: String): Ticket? {
        return dao.getById(purchaseId)?.let { toTicket(it) }
    }

    /**
     * No query runs until the returned Flow is collected.
     */
    fun getTicketByIdAsFlow(purchaseId: String): TicketFlowMapper =
        TicketFlowMapper(dao.observeById(purchaseId), this)

    internal fun toTicket(entity: BaseTicketEntity): Ticket {
        return createTicket(entity)
    }

    private fun createTicket(entity: BaseTicketEntity): Ticket {
        // The signatures and the certificate are not copied into the Ticket.
        val ticket = Ticket().apply {
            ticketId = entity.ticketId
            purchaseId = entity.purchaseId
            meta = entity.meta
            template = entity.template
            aztecContent = entity.aztecContent
        }
        return ticket
    }
}
