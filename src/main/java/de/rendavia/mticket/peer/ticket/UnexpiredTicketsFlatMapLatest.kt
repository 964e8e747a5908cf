package de.rendavia.mticket.peer.ticket

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Selects, per upstream value, between a query that includes expired tickets and one that excludes
 * them.
 */
internal class UnexpiredTicketsFlatMapLatest(
    private val includeExpired: Boolean,
    private val repository: TicketMetaRepositoryImpl
) {

    /**
     * This is the implementation of the 'flatMapLatest' logic.
     */
    suspend fun invoke(
        flowCollector: FlowCollector<List<TicketMetaEntity>>,
        upstreamValue: Long,
    ) {
        // Conditional logic: the flag selects which DAO flow is emitted
        val flow: Flow<List<TicketMetaEntity>> = if (includeExpired) {
            // Entities are forwarded without mapping; conversion to tickets happens further
            // downstream.
            repository.dao.observeTicketsIncludingExpired( upstreamValue)
        } else {
            repository.dao.observeUnexpiredTickets( upstreamValue)
        }

        // Suspends for as long as the DAO flow lives, until cancelled by a newer upstream value.
        flowCollector.emitAll(flow)

    }
}
