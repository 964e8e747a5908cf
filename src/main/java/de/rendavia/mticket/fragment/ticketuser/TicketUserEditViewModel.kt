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
    private val stateFlow = MutableStateFlow<User>(User.New)

    val currentUser: LiveData<User> = stateFlow
        .asLiveData()

    /**
     * Ids of 0 or below mean a new user and give New. If the id is positive but no user is
     * found, the state does not change.
     */
    fun setCurrentUserId(id: Long) {
        viewModelScope.launch {
            withContext(coDispatchers.main) {
                if (id > 0) {
                    val user = ticketUserRepository.get(id)
                    if (user != null) {
                        stateFlow.emit(User.Existing(user))
                    }
                } else {
                    stateFlow.emit(User.New)
                }
            }
        }
    }

    /**
     * The callback is held until the save finishes and is called back on the main dispatcher with
     * the stored user. If the save throws, onTicketUserEdited never runs and the save button stays
     * in its loading state.
     */
    fun insertOrUpdate(ticketUser: TicketUser, callback: TicketUserEditCallback) {
        viewModelScope.launch {
            val savedUser = ticketUserRepository.save(ticketUser)
            withContext(coDispatchers.main) {
                callback.onTicketUserEdited(savedUser)
            }
        }
    }

    fun delete(user: TicketUser) {
        viewModelScope.launch {
            ticketUserRepository.delete(user)
        }
    }

    /**
     * New means a new, unsaved user, and Existing holds a user loaded from the repository.
     */
    sealed class User {
        object New : User()
        data class Existing(val ticketUser: TicketUser) : User()
    }
}
