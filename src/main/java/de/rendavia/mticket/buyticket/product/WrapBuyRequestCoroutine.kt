/*
 * Runs the buy use case for ProductViewModel while a load counter is raised, hands the result to
 * onResult, and publishes any thrown error as a ThrowableEvent.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.EosFragmentManager
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.model.buy.BuyRequestBody
import resource.DataResult

suspend fun ProductViewModel.wrapBuyRequest(
    cartContext: CartContext,
    checkoutRequest: BuyRequestBody,
    includeRegistration: Boolean,
    buyRequest: EosFragmentManager,
    onResult: (BuyRequestUseCase.BuyRequestResult) -> Unit,
) {
    incrementLoadCounter()
    try {
        val result = buyRequestUseCase.buy(cartContext, checkoutRequest, includeRegistration, buyRequest)
        onResult.invoke(result)
    } catch (e: Throwable) {
        responseMutable.value = DataResult(ProductEvent.ThrowableEvent(e))
    } finally {
        // Sits in finally so the counter drops after success and failure alike.
        decrementLoadCounter()
    }
}
