/*
 * Passes each download state to every registered download event listener, with each state kind
 * mapped to one listener callback. Each branch switches to the main dispatcher first, so callbacks
 * run on the main thread and the caller stays suspended until all listeners have returned.
 */
package de.rendavia.mticket.services.sync.tickets

import de.rendavia.mticket.internal.RenteroLibraryInternal
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TicketDownloadStateReceiverImpl @Inject constructor(
) : TicketDownloadStateReceiver {

    private val TAG = "TicketDownloadStateReceiver"

    override suspend fun updateState(ticketDownloadState: TicketDownloadState) {
        // The branches cover every subclass of the sealed state, so each update reaches the
        // listeners.
        when (ticketDownloadState) {
            is TicketDownloadState.Error -> {
                withContext(Dispatchers.Main) {
                    RenteroLibraryInternal.getTicketDownloadEventListeners().forEach {
                        // Only Error carries a status code, and it is passed on unchanged.
                        it.onTicketDownloadFailed(ticketDownloadState.ticketId, ticketDownloadState.statusCode)
                    }
                }
            }
            is TicketDownloadState.InProgress -> {
                withContext(Dispatchers.Main) {
                    RenteroLibraryInternal.getTicketDownloadEventListeners().forEach {
                        it.onTicketDownloadStarted(ticketDownloadState.ticketId)
                    }
                }
            }
            is TicketDownloadState.Success -> {
                withContext(Dispatchers.Main) {
                    RenteroLibraryInternal.getTicketDownloadEventListeners().forEach {
                        it.onTicketDownloadFinished(ticketDownloadState.ticketId)
                    }
                }
            }
            // AllFinished is an object, so it is matched by equality rather than type, and it
            // carries no ticket id.
            TicketDownloadState.AllFinished -> {
                withContext(Dispatchers.Main) {
                    RenteroLibraryInternal.getTicketDownloadEventListeners().forEach {
                        it.onAllTicketDownloadsFinished()
                    }
                }
            }
        }
    }
}
