/*
 * Holds the deletion screen's state as three StateFlows, each exposed read-only through a getter
 * over its mutable backing flow. All three are set in init: counter at 0, state Confirmed, and
 * result at DataResult.initial().
 */
package account.deletion2

import account.deletion.AccountDeletionHandler
import de.rendavia.mticket.session.MobileShopSession
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import resource.DataResult

class AccountDeletionViewModel(
    private val mobileShopSession: MobileShopSession,
    private val requestHandler: AccountDeletionHandler
) : ViewModel() {
    private val mutableState: MutableStateFlow<DeletionState>

    private val mutableResult: MutableStateFlow<DataResult<Unit>>
    private val mutableCounter: MutableStateFlow<Int>

    val state: StateFlow<DeletionState>
        get() = mutableState
    val result: StateFlow<DataResult<Unit>>
        get() = mutableResult
    val counter: StateFlow<Int>
        get() = mutableCounter

    init {
        mutableCounter = MutableStateFlow(0)
        mutableState = MutableStateFlow(DeletionState.Confirmed)
        mutableResult = MutableStateFlow(DataResult.initial())
    }

    private fun incrementCounter() {
        // update applies the change atomically, so concurrent increments and decrements are not
        // lost.
        mutableCounter.update { it + 1 }
    }

    private fun decrementCounter() {
        // Clamped so the count never goes negative: decrementing 0 leaves 0, and 1 becomes 0.
        mutableCounter.update { (it - 1).coerceAtLeast(0) }
    }

    sealed class DeletionState {
        data object Unconfirmed : DeletionState()
        data object Confirmed : DeletionState()
    }
}
