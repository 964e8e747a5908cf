/*
 * Resumes TicketManager.validateProduct after a suspension by calling it again with null and false
 * arguments and itself as the continuation. It also carries four object slots and two boolean
 * slots, which this class never reads or writes itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ticketing

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ValidateProductContinuation(private val `this$0`: TicketManager, completion: Continuation<Any?>?) : ContinuationImpl(completion) {

	internal var `L$0`: TicketManager? = null
	internal var `L$1`: Any? = null
	internal var `L$2`: Any? = null
	internal var `L$3`: Any? = null
	internal var `Z$0`: Boolean = false
	internal var `Z$1`: Boolean = false
	internal var result: Any? = null
	internal var label: Int = 0
	override fun invokeSuspend(result: Any?): Any? {
		this.result = result
		// Sets the sign bit and keeps the step bits, so label 2 becomes Int.MIN_VALUE + 2.
		this.label = this.label or Int.MIN_VALUE
		return `this$0`.validateProduct(null, false, false, this)
	}

}
