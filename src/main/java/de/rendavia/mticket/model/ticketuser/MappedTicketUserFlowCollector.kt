/*
 * Takes each upstream value, casts it to a TicketUserEntity list, maps every element with the
 * repository's toModel and emits the resulting list.
 */
package de.rendavia.mticket.model.ticketuser

import kotlinx.coroutines.flow.FlowCollector

class MappedTicketUserFlowCollector<T : Any?>(
        private val collector: FlowCollector<List<TicketUser>>,
        private val repo: TicketUserRepositoryImpl
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as List<TicketUserEntity>).map(repo::toModel))
    }

}
