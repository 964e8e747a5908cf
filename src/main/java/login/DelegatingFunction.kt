/*
 * Wraps a numeric kind and one target object into a no-argument function; invoke casts the target
 * to the type its kind expects and returns a derived value, a log message, or the result of
 * executing a pending action.
 */
package login

import app.action.PendingAction
import app.device.SystemLocation
import app.source.ValueSource
import app.summary.SummaryFragment
import app.ticket.ui.TicketListState
import app.ticket3.SubscriptionInfoResponse

class DelegatingFunction(
    private val kind: Int,
    private val target: Any?
) : () -> Any? {
    override fun invoke(): Any? {
        // A target of the wrong type for its kind throws ClassCastException at the cast, and every
        // kind other than 0 to 6 falls through to the pending action branch.
        when (this.kind) {
            0 -> {
                val fragment = this.target as LoginFragment
                return fragment.viewModelFactory.create(fragment, fragment.arguments)
            }
            1 -> return "Dismissing location because of bad accuracy. ${this.target as SystemLocation}"
            2 -> return "getSubscriptionInfo Result: ${this.target as SubscriptionInfoResponse}"
            3 -> return (this.target as ValueSource).currentValue()
            4 -> return (this.target as TicketListState).tickets.size
            5 -> {
                val exception = this.target as Exception
                val stacktrace = exception.stackTraceToString()
                return "Exception thrown while getting entitlement: $exception, stacktrace: $stacktrace"
            }
            6 -> return (this.target as SummaryFragment).viewModelFactoryProvider
            else -> return PendingAction.execute(this.target as PendingAction)
        }
    }
}
