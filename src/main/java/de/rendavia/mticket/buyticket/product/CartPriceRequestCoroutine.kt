/*
 * Runs the cart price request after a short delay, stores the returned transaction key and price
 * response in the cart state, and returns that response. The private extension does the work, and
 * CartPriceRequestCoroutine wraps it as a suspend function value so the caller's scope can be
 * checked for cancellation before the state is written.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mobileservice.core.error.RenteRoException
import de.rendavia.mticket.buyticket.product.ProductEvent.ThrowableEvent
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import resource.DataResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update

/**
 * Coroutine that does the cart price request
 */
private suspend fun ProductViewModel.cartPriceRequestCoroutine(scope: CoroutineScope): CartPriceResponse {
    val response: CartPriceResponse
    // The delay comes before the try, so a cancellation here sends nothing and leaves the load
    // counter untouched.
    delay(50)

    incrementLoadCounter()
    try {
        val cartPriceRequestBody = cartProductMutable.value.cartPriceRequestBody
        val cartPriceRequest = cartPriceRequestBody.toDto()
        val isPurchaseAllowed = isPurchaseAllowed(cartProductMutable.value.cartPriceRequestBody.cart)
        val body = cartPriceRequestHandler.getCartPrice(cartPriceRequest, isPurchaseAllowed)
        val result = body.result
        val entity = CartPriceResponse.fromDto(result)
        cartProductMutable.update {
            // A cancelled scope throws here, before the new key and response replace the cart
            // state.
            scope.ensureActive()
            it.copy(
                cartPriceRequestBody = cartProductMutable.value.cartPriceRequestBody.copy(transactionKey = entity.transactionKey),
                cartPriceResponse = entity
            )
        }

        response = entity
    } catch (e: RenteRoException) {
        // Service errors are published as an event before they are rethrown, while other failures
        // are only logged.
        responseMutable.value = DataResult(ThrowableEvent(e))
        throw e
    } catch (e: Throwable) {
        // A cancelled scope throws here before logging, so cancellation is not reported as a price
        // error.
        scope.ensureActive()
        Logger.logErrorWithTrace("ProductViewModel", "Error in price response", e)
        throw e
    } finally {
        decrementLoadCounter()
    }

    return response
}

/**
 * The price request as the block that ProductViewModel starts with viewModelScope.async.
 */
internal class CartPriceRequestCoroutine(
    private val viewModel: ProductViewModel
) : suspend (CoroutineScope) -> CartPriceResponse {
    override suspend fun invoke(scope: CoroutineScope): CartPriceResponse = viewModel.cartPriceRequestCoroutine(scope)
}
