/*
 * Resumes TicketManager.validateProductDataForm after a suspension by calling it again with a null
 * argument and itself. It also carries typed slots, including a ProductDataForm and a list, that
 * this class never reads itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ticketing

import ticketing.data.ProductDataForm

internal class ValidateProductDataFormContinuation(private val `this$0`: TicketManager, completion: kotlin.coroutines.Continuation<Any?>?) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion)
{
	internal var `L$0` : TicketManager? = null
	internal var `L$1` : Any?           = null
	internal var `L$2` : ProductDataForm? = null
	internal var `L$3` : List<Any?>?    = null
	internal var result : Any?         = null
	internal var label : Int           = 0
	override fun invokeSuspend(result: Any?) : Any?
	{
		this.result = result
		// The sign bit flags the resumption, and the low bits still hold the step.
		this.label = this.label or Integer.MIN_VALUE
		return this.`this$0`.validateProductDataForm(null, this)
	}
}
