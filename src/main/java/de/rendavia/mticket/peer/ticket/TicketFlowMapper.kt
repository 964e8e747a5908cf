/*
 * Turns a Flow of stored ticket rows into a Flow of Ticket objects. Collecting it collects the
 * source and passes each row through the repository's toTicket, keeping null as null. Each collect
 * starts a new collection of the source.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketEntity
import de.rendavia.mticket.model.ticket.Ticket
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TicketFlowMapper(
    private val source: Flow<BaseTicketEntity?>,
    private val repository: TicketRepositoryImpl,
) : Flow<Ticket?> {

    private inner class TicketFlowCollector<T> constructor(
        private val collector: FlowCollector<Ticket?>
    ) : FlowCollector<BaseTicketEntity?> {
        override suspend fun emit(value: BaseTicketEntity?) =
            collector.emit(value?.let { repository.toTicket(it) })
    }

    /**
     * Mapping runs in the collector's coroutine, one row at a time and in source order.
     */
    override suspend fun collect(collector: FlowCollector<Ticket?>) = source.collect(
        TicketFlowCollector<BaseTicketEntity?>(collector)
    )
}
