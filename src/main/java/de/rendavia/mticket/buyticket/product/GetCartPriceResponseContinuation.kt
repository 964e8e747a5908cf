/*
 * Resumes ProductViewModel.getCartPriceResponse: each resume stores the result, flags label and
 * calls that method again with this object as its continuation.
 */
package de.rendavia.mticket.buyticket.product

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.DebugMetadata

@DebugMetadata(c = "de.rendavia.mticket.buyticket.product.ProductViewModel", f = "ProductViewModel.kt", l = [321, 331], m = "getCartPriceResponse")
internal class GetCartPriceResponseContinuation(private val owner: ProductViewModel, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    lateinit var viewModel: ProductViewModel
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets the top bit and keeps the step, so label 1 becomes
        // Int.MIN_VALUE + 1.
        label = label or Int.MIN_VALUE
        return owner.getCartPriceResponse(this)
    }
}
