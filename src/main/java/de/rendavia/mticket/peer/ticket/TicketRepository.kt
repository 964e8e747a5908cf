package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow
import java.io.Serializable

/**
 * Access to stored tickets, with one-off operations as suspend functions and continuous views as
 * flows.
 */
interface TicketRepository {

    fun getTicketDao(): AnonymousTicketsAsFlow

    fun getTicketFlow(showExpiredTickets: Boolean): UnexpiredTicketsAsFlow

    fun refreshTickets()

    suspend fun loadAllTickets(): Serializable

    suspend fun saveTicket(ticket: Ticket2): Serializable

    suspend fun updateTickets(tickets: List<Ticket2>): Serializable

    /**
     * The list and its elements may both be null.
     */
    suspend fun syncTickets(tickets: List<Ticket2?>?): Serializable

    suspend fun fetchTicketMeta(
        ticketId: String,
        fetchSecurity: Boolean,
        performSecurityCheck: Boolean,
        isOnline: Boolean,
    ): Serializable

    suspend fun clearTickets()

    suspend fun insertTickets(tickets: ArrayList<Ticket2>)

    suspend fun deleteTicket(ticketId: String)

    fun observeTickets(): Flow<List<Ticket2>>

    /**
     * Emits the tickets whose validity matches the given flag.
     */
    fun observeTicketsByState(isValid: Boolean): Flow<List<Ticket2>>
}
