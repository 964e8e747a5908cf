package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow of a single, possibly absent ticket; a null entity passes through as null instead of ending
 * the flow.
 */
class TicketByIdAsFlow(
    private val source: Flow<TicketMetaEntity?>,
    private val repository: TicketMetaRepositoryImpl
) : Flow<Ticket2?> {

    override suspend fun collect(collector: FlowCollector<Ticket2?>) {
        // Each collection subscribes to the source anew with its own mapping collector.
        source.collect(TicketByIdFlowCollector(collector, repository))
    }

    /**
     * Dies ist die Implementierung des Kollektors (FlowCollector<TicketMetaEntity?>),
     * der innerhalb der 'collect'-Methode verwendet wird. Er verarbeitet 'emit'.
     */
    private class TicketByIdFlowCollector(
        private val collector: FlowCollector<Ticket2?>,
        private val repository: TicketMetaRepositoryImpl
    ) : FlowCollector<TicketMetaEntity?> {

        /**
         * Wandelt das Entity in ein Ticket um und reicht es weiter.
         */
        override suspend fun emit(value: TicketMetaEntity?) {
            // Logik: Mappe das Entity, falls nicht null, sonst bleibe null, da das Objekt '?' ist.
            val mapped = if (value != null) mapToTicket(repository, value) else null
            // Null is emitted too, so collectors see the ticket disappear rather than keeping the
            // last value.
            collector.emit(mapped)
        }
    }
}
