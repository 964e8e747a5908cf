package de.rendavia.mticket.services.sync.tickets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import library.LibraryInternal
import app.manifest.dialog.ResultListener

class DownloadStateDispatcher {
    // Listeners are notified on the main thread.
    suspend fun dispatch(state: DownloadState) {
        // The when is exhaustive over the sealed class, so adding a new state will not compile
        // until it is dispatched here.
        when (state) {
            is DownloadState.Error -> withContext(Dispatchers.Main) {
                // Error, InProgress and Success each pass only the ticket id to their own
                // callback, so an Error's status code never reaches listeners.
                for (listener: ResultListener in LibraryInternal.purchaseListeners) {
                    listener.onRequestChanged(state.ticketId)
                }
            }

            is DownloadState.InProgress -> withContext(Dispatchers.Main) {
                for (listener: ResultListener in LibraryInternal.purchaseListeners) {
                    listener.onNameChanged(state.ticketId)
                }
            }

            is DownloadState.Success -> withContext(Dispatchers.Main) {
                for (listener: ResultListener in LibraryInternal.purchaseListeners) {
                    listener.onNumberChanged(state.ticketId)
                }
            }

            // AllFinished calls onCleared with no argument, once per listener.
            DownloadState.AllFinished -> withContext(Dispatchers.Main) {
                for (listener: ResultListener in LibraryInternal.purchaseListeners) {
                    listener.onCleared()
                }
            }
        }
    }
}
