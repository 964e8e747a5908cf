/*
 * Lifecycle events of a ticket download. Per-ticket states carry the ticket id, Error also a
 * status code, and AllFinished carries nothing.
 */
package de.rendavia.mticket.services.sync.tickets

sealed class DownloadState {
    data class Error(
        val ticketId: String,
        val statusCode: Int,
    ) : DownloadState()

    data class Success(
        val ticketId: String,
    ) : DownloadState()

    data class InProgress(
        val ticketId: String,
    ) : DownloadState()

    data object AllFinished : DownloadState()
}
