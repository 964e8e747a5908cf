package de.rendavia.mticket.buyticket.product

import app.manifest.dialog.BuyRequest
import app.cart.CartContext
import app.buyresponse.QuickCheckoutRequest
import resource.DataResult

/**
 * Loading is counted while the request runs; the finally block releases the count on success,
 * exception or cancellation.
 */
suspend fun ProductViewModel.wrapBuyRequest(
    cartContext: CartContext,
    checkoutRequest: QuickCheckoutRequest,
    includeRegistration: Boolean,
    buyRequest: BuyRequest,
    onResult: ResultCallback,
) {
    incrementLoadCounter()
    try {
        val result = buyRequestUseCase.request(cartContext, checkoutRequest, includeRegistration, buyRequest)
        onResult.invoke(result)
    } catch (e: Throwable) {
        // Any failure, including from onResult itself, is published as an event instead of
        // propagating.
        responseMutable.value = DataResult(ProductEvent.ThrowableEvent(e))
    } finally {
        decrementLoadCounter()
    }
}
