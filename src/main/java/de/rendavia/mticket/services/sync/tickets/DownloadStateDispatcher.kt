/*
 * Forwards DownloadState events to the RenteroLibraryTicketDownloadEventListener instances
 * returned by RenteroLibraryInternal. The listener collection is fetched again on every dispatch
 * call. dispatch suspends while it switches to Dispatchers.Main, so the caller resumes only after
 * every listener has been called for that event.
 */
package de.rendavia.mticket.services.sync.tickets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.rendavia.mticket.RenteroLibraryTicketDownloadEventListener
import de.rendavia.mticket.internal.RenteroLibraryInternal

class DownloadStateDispatcher {
    // Listeners are notified on the main thread.
    suspend fun dispatch(state: DownloadState) {
        // Listeners are called one after another in the collection's order. An exception from one
        // listener skips the remaining ones and propagates out of dispatch to the caller.
        when (state) {
            is DownloadState.Error -> withContext(Dispatchers.Main) {
                // Error passes the ticket id and its status code; InProgress and Success pass
                // only the ticket id.
                for (listener: RenteroLibraryTicketDownloadEventListener in RenteroLibraryInternal.getTicketDownloadEventListeners()) {
                    listener.onTicketDownloadFailed(state.ticketId, state.statusCode)
                }
            }

            is DownloadState.InProgress -> withContext(Dispatchers.Main) {
                for (listener: RenteroLibraryTicketDownloadEventListener in RenteroLibraryInternal.getTicketDownloadEventListeners()) {
                    listener.onTicketDownloadStarted(state.ticketId)
                }
            }

            is DownloadState.Success -> withContext(Dispatchers.Main) {
                for (listener: RenteroLibraryTicketDownloadEventListener in RenteroLibraryInternal.getTicketDownloadEventListeners()) {
                    listener.onTicketDownloadFinished(state.ticketId)
                }
            }

            // AllFinished calls onAllTicketDownloadsFinished with no argument, once per listener.
            DownloadState.AllFinished -> withContext(Dispatchers.Main) {
                for (listener: RenteroLibraryTicketDownloadEventListener in RenteroLibraryInternal.getTicketDownloadEventListeners()) {
                    listener.onAllTicketDownloadsFinished()
                }
            }
        }
    }
}
