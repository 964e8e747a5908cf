package de.rendavia.mticket.fragment.ticketuser

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.ticketuser.TicketUser
import de.rendavia.mticket.model.ticketuser.TicketUserRepository
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketUserEditViewModel(
    private val ticketUserRepository: TicketUserRepository,
    private val coDispatchers: CoDispatchers
): ViewModel() {
    private val stateFlow = MutableStateFlow<ViewState>(ViewState.Initial)

    val uiState: LiveData<ViewState> = stateFlow
        .asLiveData()

    /**
     * Ids of 0 or below mean a new user and give Initial. If the id is positive but no user is
     * found, the state does not change.
     */
    fun setCurrentUserId(id: Long) {
        viewModelScope.launch {
            withContext(coDispatchers.main) {
                if (id > 0) {
                    val user = ticketUserRepository.loadTicketUserById2(id)
                    if (user != null) {
                        stateFlow.emit(ViewState.Existing(user))
                    }
                } else {
                    stateFlow.emit(ViewState.Initial)
                }
            }
        }
    }

    /**
     * The fragment is held until the save finishes and is called back on the main dispatcher. If
     * the save throws, onUserSaved never runs and the save button stays in its loading state.
     */
    fun insertOrUpdate(ticketUser: TicketUser, fragment: TicketUserEditFragment) {
        viewModelScope.launch {
            val savedUser = ticketUserRepository.save(ticketUser)
            withContext(coDispatchers.main) {
                fragment.onUserSaved(savedUser)
            }
        }
    }

    fun delete(user: TicketUser) {
        viewModelScope.launch {
            ticketUserRepository.delete(user)
        }
    }

    /**
     * Initial means a new, unsaved user, and Existing holds a user loaded from the repository.
     */
    sealed class ViewState {
        object Initial : ViewState()
        data class Existing(val ticketUser: TicketUser) : ViewState()
    }
}
