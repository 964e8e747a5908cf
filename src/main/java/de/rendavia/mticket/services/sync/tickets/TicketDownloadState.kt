/*
 * Describes ticket download events: per-ticket start, success or failure with status code, and
 * completion of all downloads.
 */
package de.rendavia.mticket.services.sync.tickets

sealed class TicketDownloadState {
    data class InProgress(val ticketId: String) : TicketDownloadState()
    data class Success(val ticketId: String) : TicketDownloadState()
    data class Error(val ticketId: String, val statusCode: Int) : TicketDownloadState()
    data object AllFinished : TicketDownloadState()
}
