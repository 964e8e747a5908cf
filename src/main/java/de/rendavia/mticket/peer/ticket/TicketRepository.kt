/*
 * Declares the ticket storage contract in two styles. The functions returning Flow stream lists of
 * Ticket2 to be collected over time, while the suspend functions run a single load, save, insert,
 * delete or clear and return once it is done.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow

interface TicketRepository {

    fun getTicketDao(): Flow<List<Ticket2>>

    fun getTicketFlow(showExpiredTickets: Boolean): Flow<List<Ticket2>>

    fun deleteAllLoggedIn()

    suspend fun loadAllTickets(): List<Ticket2>

    suspend fun saveTicket(ticket: Ticket2)

    /**
     * Removes the stored tickets of the given purchase ids.
     */
    suspend fun syncTickets(purchaseIds: List<String>)

    suspend fun clearTickets(): Boolean

    suspend fun insertTickets(tickets: List<Ticket2>): Int

    suspend fun deleteTicket(ticketId: String): Ticket2?

    fun observeTickets(): Flow<List<Ticket2>>

    fun observeTicketsByState(isValid: Boolean): Flow<List<Ticket2>>
}
