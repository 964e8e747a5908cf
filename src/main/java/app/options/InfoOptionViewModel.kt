/*
 * Exposes a logout state that starts as loading and turns into a success result once the session's
 * error handling reports done through a dialog callback. The session's auth type flow is passed
 * through unchanged as settings.
 */
package app.options

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.manifest.dialog.DialogCallback
import de.rendavia.mticket.session.MobileShopSession
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import resource.DataResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class InfoOptionViewModel(mobileShopSession: MobileShopSession) : ViewModel() {
    private val session = mobileShopSession
    private val mutableState = MutableStateFlow<DataResult<LogoutState>>(DataResult.loading())
    val state: Flow<DataResult<LogoutState>>
        get() = mutableState
    val settings = session.authTypeFlow

    fun logout() {
        // The coroutine stays suspended until onDone runs; if it never runs, state remains loading
        // until viewModelScope is cancelled when the view model is cleared.
        viewModelScope.launch {
            mutableState.emit(
                suspendCoroutine { continuation ->
                    session.handleError(object : DialogCallback {
                        override fun onDone() {
                            continuation.resume(DataResult(LogoutState.Success))
                        }
                    }
                    )
                }
            )
        }
    }

    sealed class LogoutState {
        data object Success : LogoutState()
        data class Failure(
            val throwable: Throwable? = null,
        ) : LogoutState()
    }
}
