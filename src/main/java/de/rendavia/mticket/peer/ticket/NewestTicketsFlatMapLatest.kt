package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll

internal class NewestTicketsFlatMapLatest(
    private val repository: TicketMetaRepositoryImpl
) {

    /**
     * This implements the 'flatMapLatest' logic with a combination of two flows.
     */
    suspend fun invoke(flowCollector: FlowCollector<List<Ticket2>>, upstreamValue: Long) {
        // Both queries use the same upstream value, so active and expired results refer to one
        // moment.
        val activeTicketsFlow = repository.dao.observeActiveTickets(upstreamValue)

        val expiredTicketsFlow = repository.dao.observeNewestExpiredTickets(upstreamValue)

        // The merger uses the fallback tickets only when there are no primary tickets.
        val merger = NewestTicketsMerger(repository)

        // combine emits only after both flows have produced a value, then again whenever either
        // one changes.
        val mergedFlow = combine(activeTicketsFlow, expiredTicketsFlow) { primary, fallback ->
            merger.invoke(primary, fallback)
        }

        // emitAll suspends until the combined flow completes or this block is cancelled by a newer
        // upstream value.
        flowCollector.emitAll(mergedFlow)
    }
}
