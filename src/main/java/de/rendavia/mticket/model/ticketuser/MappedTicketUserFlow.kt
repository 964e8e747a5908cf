/*
 * Turns a flow of TicketUserEntity lists into a flow of TicketUser lists. Collecting it collects
 * the upstream through a collector that maps each list with the repository.
 */
package de.rendavia.mticket.model.ticketuser

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedTicketUserFlow(
        private val upstream: Flow<List<TicketUserEntity>>,
        private val repo: TicketUserRepositoryImpl
) : Flow<List<TicketUser>> {

    override suspend fun collect(collector: FlowCollector<List<TicketUser>>) {
        upstream.collect(MappedTicketUserFlowCollector<List<TicketUserEntity>>(collector, repo))
    }

}
