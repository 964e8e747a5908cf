/*
 * Holds the resume state of getOrderPaymentStatus on a TicketManager: the last result and a label,
 * which are passed back to that method each time the coroutine resumes.
 */
package ticketing

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    f = "TicketManager.kt",
    l = [2820],
    m = "getOrderPaymentStatus",
    c = "net.belteria.ticketing.TicketManager"
)
internal final class OrderPaymentStatusContinuation(@JvmField internal val ticketManager: TicketManager, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField internal var cont: Any? = null
    @JvmField internal var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        cont = result
        // The top bit marks this call as a resumption.
        label = label or Int.MIN_VALUE
        return ticketManager.getOrderPaymentStatus(this)
    }
}
