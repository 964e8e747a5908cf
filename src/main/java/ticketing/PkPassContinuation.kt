/*
 * Holds the resume state of getPkPass on a TicketManager, keeping the last result and the label
 * between suspensions.
 */
package ticketing

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(
    f = "TicketManager.kt",
    l = [434],
    m = "getPkPass",
    c = "net.belteria.ticketing.TicketManager"
)
internal final class PkPassContinuation(@JvmField internal val ticketManager: TicketManager, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    @JvmField internal var cont: Any? = null
    @JvmField internal var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        cont = result
        label = label or Int.MIN_VALUE
        // On resumption, 0L is passed as the first argument together with this continuation.
        return ticketManager.getPkPass(0L, this)
    }
}
