package de.rendavia.mobility.ticket.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

/**
 * Looks up a single ticket by source and id; a null emission means the ticket is not available
 * from that source.
 */
interface GetTicketUseCase {
    /**
     * Returns a flow of the ticket with [ticketId] from the source identified by [sourceKey].
     */
    suspend fun asFlow(sourceKey: String, ticketId: String): Flow<Ticket?>

    /**
     * Returns a flow of the [WebViewTicket] with [ticketId] from the source identified by [sourceKey].
     * The default implementation returns an empty flow.
     */
    fun webViewTicketAsFlow(sourceKey: String, ticketId: String): Flow<WebViewTicket?> = emptyFlow()
}
