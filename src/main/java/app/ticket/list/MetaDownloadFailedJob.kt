/*
 * Reports a failed download for one ticket to the view model's ticket repository; redeem and
 * download-started stay false.
 */
package app.ticket.list

class MetaDownloadFailedJob(
    private val viewModel: TicketListViewModel,
    private val ticketId: String,
) {
    suspend operator fun invoke(): Unit = viewModel.ticketMetaRepository.fetchTicketMeta(
        ticketId = ticketId,
        redeem = false,
        downloadStarted = false,
        downloadFailed = true,
    )
}
