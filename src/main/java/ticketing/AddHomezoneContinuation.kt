/*
 * Resumes TicketManager.addHomezone after a suspension by calling it again with itself, so the
 * call picks up from the stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ticketing

internal class AddHomezoneContinuation(private val `this$0`: TicketManager, completion: kotlin.coroutines.Continuation<Any?>?) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion)
{
    internal var result : Any?         = null
    internal var label : Int           = 0
    override fun invokeSuspend(result: Any?) : Any?
    {
        this.result = result
        // Sets the sign bit and keeps the low bits, so label 1 becomes Int.MIN_VALUE + 1.
        this.label = this.label or Integer.MIN_VALUE
        return this.`this$0`.addHomezone(null, this)
    }
}
