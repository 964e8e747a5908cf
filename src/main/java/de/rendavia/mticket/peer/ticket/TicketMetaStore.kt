package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketEntity
import de.rendavia.mticket.model.ticket.Ticket

/**
 * Persistence contract for tickets; saves and loads are suspend calls.
 */
interface TicketMetaStore {

    suspend fun save(ticket: Ticket)
    suspend fun saveAll(list: List<BaseTicketEntity>)

    /**
     * Returns how many stored rows the given purchase ids have.
     */
    suspend fun updateAll(list: ArrayList<String>): Int

    suspend fun loadAll()

    suspend fun deleteAllById(list: ArrayList<String>)

}
