/*
 * Resumes TicketManager.addToShoppingCart after a suspension by calling it again with two null
 * arguments and itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ticketing

internal class AddToShoppingCartContinuation(private val `this$0`: TicketManager, completion: kotlin.coroutines.Continuation<Any?>?) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion)
{
	internal var result : Any?         = null
	internal var label : Int           = 0
	override fun invokeSuspend(result: Any?) : Any?
	{
		this.result = result
		// Flags the resumption in the sign bit while the low bits keep the step number.
		this.label = this.label or Integer.MIN_VALUE
		return this.`this$0`.addToShoppingCart(null, null, this)
	}
}
