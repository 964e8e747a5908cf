/*
 * Requests account deletion on the view model, then suspends until the session calls back
 * onSuccess before setting the state to Unconfirmed; any throwable sets an empty result and is
 * logged instead.
 */
package account.deletion2

import app.manifest.dialog.SuccessCallback
import de.rendavia.mticket.common.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import resource.DataResult

internal suspend fun AccountDeletionViewModel.requestAccountDeletion() {
    incrementCounter()

    try {
        requestHandler.deleteAccount()
        // Suspends until the session invokes the callback.
        suspendCoroutine {
            session.handleError(ResumeCallback(it))
        }
        mutableState.value = AccountDeletionViewModel.DeletionState.Unconfirmed

    } catch (e: Throwable) {
        mutableResult.value = DataResult(Unit)
        Logger.logStackTrace("AccountDeletionViewModel", e)
    } finally {
        // This runs after success and failure alike, so each increment at the start is matched.
        decrementCounter()
    }
}

private class ResumeCallback(private val continuation: Continuation<Unit>) : SuccessCallback {

    override fun onSuccess() {
        continuation.resume(Unit)
    }
}
