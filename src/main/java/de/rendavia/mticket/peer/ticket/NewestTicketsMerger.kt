/*
 * Merges each pair of entity lists that the combine in NewestTicketsFlatMapLatest passes to
 * invoke. All primary entities are mapped, and only when that yields no ticket is the fallback
 * list mapped and cut down to its first ticket.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2

internal class NewestTicketsMerger(
    repositoryRef: TicketMetaRepositoryImpl
) {
    private val repositoryRef: TicketMetaRepositoryImpl = repositoryRef
    var primaryTickets: List<TicketMetaEntity>? = null
    var fallbackTickets: List<TicketMetaEntity>? = null

    fun invoke(primary: List<TicketMetaEntity>, fallback: List<TicketMetaEntity>): List<Ticket2> {
        this.primaryTickets = primary
        this.fallbackTickets = fallback
        val result = mutableListOf<Ticket2>()
        val primaryList = primary
        val fallbackList = fallback
        val primaryMapped = primaryList.map { entity ->
            mapToTicket(repositoryRef, entity)
        }
        result.addAll(primaryMapped)
        // Example: 0 primary and 3 fallback entities yield one ticket, the first fallback one. 2
        // primary entities yield 2 tickets, and the fallback list is never mapped.
        if (result.size < 1) {
            val fallbackMapped = fallbackList.map { entity ->
                mapToTicket(repositoryRef, entity)
            }
            result.addAll(fallbackMapped)
            if (result.size > 1) {
                result.subList(1, result.size).clear()
            }
        }
        return result
    }

}
