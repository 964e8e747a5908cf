package app.product.ui

import de.rendavia.mticket.model.ticketuser.TicketUser
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * Flow that converts a user ID flow into a [TicketUser] flow.
 * Emits a placeholder [TicketUser] when no user is selected (ID = -1),
 * otherwise loads the user from the repository by ID.
 */
internal class TicketUserFlow(
    private val source: Flow<Long>,
    private val viewType: TicketUserViewType
) : Flow<TicketUser?> {
    override suspend fun collect(collector: FlowCollector<TicketUser?>) {
        // The mapping runs once per emitted ID. -1 short-circuits to a placeholder without
        // touching the repository, and any other ID is looked up and may yield null.
        source.map { id ->
            if (id == -1L) {
                TicketUser(-1, emptyMap(), null)
            } else {
                viewType.ticketUserRepository.get(id)
            }
        }.collect(collector)
    }
}
