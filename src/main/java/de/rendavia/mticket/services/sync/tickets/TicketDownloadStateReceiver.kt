/*
 * Receives download state updates; it suspends, so implementations may switch threads before
 * notifying anyone.
 */
package de.rendavia.mticket.services.sync.tickets

interface TicketDownloadStateReceiver {
    suspend fun updateState(ticketDownloadState: TicketDownloadState)
}
