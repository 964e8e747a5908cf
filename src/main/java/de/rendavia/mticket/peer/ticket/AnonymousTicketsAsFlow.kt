/*
 * Turns a flow of ticket entity lists into a flow of ticket lists. Each collect subscribes to the
 * source afresh through an inner collector, which maps every received list with mapToTicket and
 * emits it downstream, so nothing is cached between collections.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AnonymousTicketsAsFlow(
    private val source: Flow<List<TicketMetaEntity>>,
    private val repository: TicketMetaRepositoryImpl
) : Flow<List<Ticket2>> {

    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<Ticket2>>) {
        source.collect(AnonymousTicketsFlowCollector(collector, repository))
    }

    /**
     * The implementation of FlowCollector<List<TicketMetaEntity>>
     */
    private class AnonymousTicketsFlowCollector(
        private val collector: kotlinx.coroutines.flow.FlowCollector<List<Ticket2>>,
        private val repository: TicketMetaRepositoryImpl
    ) : FlowCollector<List<TicketMetaEntity>> {

        /**
         * Maps every entity to a ticket and passes the list on to the downstream collector.
         */
        override suspend fun emit(value: List<TicketMetaEntity>) {
            // Keeps the entity order. An empty list yields an empty ticket list, which is still
            // emitted.
            val list = value.map { entity ->
                mapToTicket(repository, entity)
            }

            collector.emit(list)
        }
    }
}
