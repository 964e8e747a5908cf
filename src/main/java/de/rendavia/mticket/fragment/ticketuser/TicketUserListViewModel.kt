/*
 * Exposes all ticket users to the list screen as LiveData and deletes users inside viewModelScope.
 */
package de.rendavia.mticket.fragment.ticketuser

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import kotlinx.coroutines.launch
import javax.inject.Inject

class TicketUserListViewModel @Inject constructor(
    private val ticketUserRepository: TicketUserRepository,
) : ViewModel() {

    /**
     * Each read converts getAll() anew, giving a separate LiveData every time.
     */
    val allTicketUser: LiveData<List<TicketUser>>
        get() = ticketUserRepository.getAll().asLiveData()

    fun delete(ticketUser: TicketUser) {
        // Runs in viewModelScope; the list updates through the allTicketUser flow, not from this call.
        viewModelScope.launch {
            ticketUserRepository.delete(ticketUser)
        }
    }
}
