@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.Ticket2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.ensureActive

internal class ExpiredTicketsFlatMapLatest(
    private val expired: Boolean,
    private val repository: TicketMetaRepositoryImpl
) {

    /**
     * This is the implementation of the 'flatMapLatest' logic.
     */
    suspend fun invoke(flowCollector: FlowCollector<List<Ticket2>>, upstreamValue: Long) {
        // Je nach Flag liefert das DAO einen anderen Ticket-Flow.
        val flow: Flow<List<TicketMetaEntity>> = if (expired) {
            // The flag is fixed at construction, so one instance always observes the same side,
            // expired or non-expired.
            repository.dao.observeExpiredTickets(upstreamValue)
        } else {
            repository.dao.observeNonExpiredTickets(upstreamValue)
        }

        // Cancellation is checked before subscribing, so a stale upstream value that was
        // superseded never starts a new DAO collection.
        flowCollector.ensureActive()

        // Der Kollektor wandelt die Entities in Tickets um und reicht sie weiter.
        flow.collect(ExpiredTicketsMapCollector(flowCollector, repository))
    }
}
