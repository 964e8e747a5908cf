package app.dashboard2

import app.dashboard.DashboardFragment
import kotlinx.coroutines.withContext

internal class HasAnonymousTicketsLambda(
    private val viewModel: DashboardViewModel,
    private val sink: DashboardFragment,
) {
    suspend operator fun invoke() {
        val transactionInfo = withContext(viewModel.coDispatchers.io) {
            viewModel.ticketMetaRepository.clearTickets()
        }

        // Tickets are cleared on the io dispatcher; the result is then handed to the sink
        // in the caller's context.
        sink.refreshTickets(transactionInfo)
    }
}
