package app.dashboard2

import app.dashboard.DashboardFragment
import kotlinx.coroutines.withContext

internal class HasAnonymousTicketsLambda(
    private val viewModel: DashboardViewModel,
    private val sink: DashboardFragment,
) {
    suspend operator fun invoke() {
        val transactionInfo = viewModel.ticketMetaRepository.clearTickets()

        // The result of clearing tickets is handed to the sink on the io dispatcher; clearing runs
        // in the caller's context first.
        withContext(viewModel.coDispatchers.io) {
            sink.refreshTickets(transactionInfo)
        }
    }
}
