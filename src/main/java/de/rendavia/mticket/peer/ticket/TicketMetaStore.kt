package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket

/**
 * Persistence contract for tickets; saves and loads are suspend calls.
 */
interface TicketMetaStore {

    suspend fun save(ticket: Ticket)
    suspend fun saveAll(tickets: List<Ticket>)

    suspend fun updateAll(ticket: ArrayList<Ticket>)

    suspend fun loadAll(): List<Ticket>

}
