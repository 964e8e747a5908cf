/*
 * Sits between a DAO entity flow and a downstream ticket collector. ExpiredTicketsFlatMapLatest
 * collects its chosen flow into it, and each list is mapped in order with mapToTicket and then
 * forwarded.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.FlowCollector

internal class ExpiredTicketsMapCollector(
    private val downstream: FlowCollector<List<Ticket2>>,
    private val repository: TicketMetaRepositoryImpl
) : FlowCollector<List<TicketMetaEntity>> {

    /**
     * This is the logic that transforms Flow<List<TicketMetaEntity>>
     * into Flow<List<Ticket2>>.
     */
    override suspend fun emit(value: List<TicketMetaEntity>) {
        val mappedPayload = value.map { entity ->
            mapToTicket(repository, entity)
        }
        downstream.emit(mappedPayload)
    }
}
