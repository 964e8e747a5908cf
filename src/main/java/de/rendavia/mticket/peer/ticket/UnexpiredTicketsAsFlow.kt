package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wrapper für das Flow, das die Entities in Tickets umwandelt.
 */
class UnexpiredTicketsAsFlow(
    private val source: hc.l_2, // Das Quell-Flow aus flatMapLatest
    private val repository: TicketMetaRepositoryImpl
) : Flow<List<Ticket2>> {

    /**
     * Every collect starts a fresh subscription to the source, wrapped in a collector that maps
     * entities to tickets.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<Ticket2>>) {
        source.collect(UnexpiredTicketsFlowCollector(collector, repository))
    }

    /**
     * The implementation of FlowCollector<List<TicketMetaEntity>>
     */
    private class UnexpiredTicketsFlowCollector(
        private val collector: kotlinx.coroutines.flow.FlowCollector<List<Ticket2>>,
        private val repository: TicketMetaRepositoryImpl
    ) : FlowCollector<List<TicketMetaEntity>> {

        /**
         * Maps every entity to a ticket and passes the list on to the downstream collector.
         */
        override suspend fun emit(value: List<TicketMetaEntity>) {
            // The whole list is mapped before emitting, so downstream receives one complete list
            // per upstream emission, empty lists included.
            val list = value.map { entity ->
                mapToTicket(repository, entity)
            }

            collector.emit(list)
        }
    }
}
