/*
 * Fetches all TConnect servers from the repository inside viewModelScope and hands the list to the
 * caller's callback.
 */
package de.rendavia.mticket.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.rendavia.mticket.TConnectServerLoadedCallback
import de.rendavia.mticket.fragment.login.connect.TConnectRepository

import javax.inject.Inject

import kotlinx.coroutines.launch

class InfoOptionViewModel @Inject constructor(
    private val tconnectRepository: TConnectRepository
): ViewModel() {
    fun loadTConnectServer(callback: TConnectServerLoadedCallback) {
        // If the ViewModel is cleared first, the coroutine is cancelled and the callback never
        // runs.
        viewModelScope.launch {
            callback.onTConnectServerLoaded(tconnectRepository.getAll())
        }
    }
}
