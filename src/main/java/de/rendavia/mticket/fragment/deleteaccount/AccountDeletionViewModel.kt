/*
 * Deletes the user's account, then logs the session out, and exposes the outcome as state flows.
 * requestAccountDeletion calls the handler, then suspends until a logout callback fires, then sets
 * Success. Running requests are tracked by a counter, and failures appear as one-shot Events.
 */
package de.rendavia.mticket.fragment.deleteaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.customer.accountdeletion.AccountDeletionRequestHandler
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.LogoutCallback
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.session.MobileShopSession
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountDeletionViewModel @Inject constructor(
    private val mobileShopSession: MobileShopSession,
    private val requestHandler: AccountDeletionRequestHandler,
) : ViewModel() {
    /**
     * Counts requests that are still running. Two overlapping calls give 2, and after one finishes
     * it is 1, so loading stays non-zero until the last call ends.
     */
    private val _loading = MutableStateFlow(0)
    val loading: StateFlow<Int> = _loading

    private val _deletionState =
        MutableStateFlow<AccountDeletionState>(AccountDeletionState.Initial)
    val deletionState: StateFlow<AccountDeletionState> = _deletionState

    /**
     * Starts as an already handled event, so observers see no error until a failure publishes a
     * fresh Event.
     */
    private val _error = MutableStateFlow<Event<Unit>>(Event.handled())
    val error: StateFlow<Event<Unit>> = _error

    fun requestAccountDeletion() {
        viewModelScope.launch {
            incrementLoading()
            try {
                requestHandler.deleteAccount()
                // A failed logout is only logged; the deletion still counts as successful.
                suspendCoroutine<Unit> { cont ->
                    val callback = object : LogoutCallback {
                        override fun onLogoutComplete() {
                            cont.resume(Unit)
                        }

                        override fun onLogoutError(throwable: Throwable) {
                            LogCat.stackTrace(TAG, throwable)
                            cont.resume(Unit)
                        }
                    }
                    // Either callback resumes the coroutine, so Success is set only after logout
                    // has ended.
                    mobileShopSession.logout(true, callback)
                }
                _deletionState.value = AccountDeletionState.Success
            } catch (e: Throwable) {
                // A throw from deleteAccount skips the logout and leaves deletionState unchanged.
                _error.value = Event(Unit)
                LogCat.stackTrace(TAG, e)
            } finally {
                // Runs on success, failure and cancellation, so each increment gets a matching
                // decrement.
                decrementLoading()
            }
        }
    }

    private fun incrementLoading() {
        _loading.update { it + 1 }
    }

    private fun decrementLoading() {
        // Clamped at zero, so an extra decrement cannot make the count negative.
        _loading.update { (it - 1).coerceAtLeast(minimumValue = 0) }
    }

    sealed class AccountDeletionState {
        object Initial : AccountDeletionState()
        object Success : AccountDeletionState()
    }

    companion object {
        const val TAG = "AccountDeletionViewModel"
    }
}
