/*
 * Reads the tickets valid since the given server time in the caller's context, then hands them to
 * the callback on the main dispatcher.
 */
package de.rendavia.mticket.peer.ticket

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tickets.UnexpiredTicketsCallback

suspend fun TicketMetaRepositoryWrapperImpl.getUnexpiredTickets(
    serverTime: Long,
    callback: UnexpiredTicketsCallback
) {
    val result = (getTicketMetaRepository() as TicketMetaRepositoryImpl).getValidSince(serverTime)
    getDispatchers()
    withContext(Dispatchers.Main) {
        callback.onTickets(result)
    }
}
