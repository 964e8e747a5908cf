/*
 * Loads one ticket user into a private state flow and saves edits through the repository, both
 * inside viewModelScope. setCurrentUserId sets Existing when the repository finds the id and
 * Initial otherwise. insertOrUpdate waits for the save to finish and only then calls the fragment
 * back.
 */
package de.rendavia.mticket.fragment.ticketuser

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import dispatchers.CoroutineDispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketUserEditViewModel(
    private val ticketUserRepository: TicketUserRepository,
    private val coDispatchers: CoroutineDispatchers,
) : ViewModel() {

    private val stateFlow = MutableStateFlow<ViewState>(ViewState.Initial)

    sealed class ViewState {
        object Initial : ViewState()
        class Existing(val ticketUser: TicketUser) : ViewState()
    }

    fun setCurrentUserId(userId: Long) {
        viewModelScope.launch {
            // A missing id resets the state to Initial, which also replaces any earlier Existing
            // user.
            stateFlow.value = ticketUserRepository.getById(userId)?.let {
                ViewState.Existing(it)
            } ?: ViewState.Initial
        }
    }

    fun insertOrUpdate(ticketUser: TicketUser, fragment: TicketUserEditFragment) {
        viewModelScope.launch {
            ticketUserRepository.save(ticketUser)
            // the fragment callback has to run on the main dispatcher
            withContext(coDispatchers.context()) {
                fragment.onUserSaved(ticketUser)
            }
        }
    }
}
