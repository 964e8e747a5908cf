/*
 * Reports to the view model's ticket repository that the download of one ticket has started,
 * without redeeming it.
 */
package app.ticket.list

class MetaDownloadStartedJob(
    private val viewModel: TicketListViewModel,
    private val ticketId: String,
) {
    suspend operator fun invoke(): Unit = viewModel.ticketMetaRepository.fetchTicketMeta(
        ticketId = ticketId,
        redeem = false,
        downloadStarted = true,
        downloadFailed = false,
    )
}
