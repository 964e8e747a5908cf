/*
 * Callback that passes the failure carried by an ApiFailureException to a
 * CheckInController.Listener's onCheckedIn.
 */
package app.ticket

import app.delegate.ApiFailureException

class ErrorSubmitAction(
    private val error: ApiFailureException,
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        (p1 as CheckInController.Listener).onCheckedIn((error.failure))
    }
}
