/*
 * Sends the current cart price request again to validate the product, stores the returned price
 * response in the cart state, and publishes a ValidationEvent with the given event type. Errors
 * become a ThrowableEvent, and the load counter stays raised until finally.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.buyticket.product.ProductEvent.ThrowableEvent
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import resource.DataResult
import kotlinx.coroutines.flow.update

/**
 * Coroutine that requests the validation of the product
 */
internal suspend fun ProductViewModel.requestValidationCoroutine(eventType: ValidationEventType) {
    incrementLoadCounter()
    try {
        val cartPriceRequestBody = cartProductMutable.value.cartPriceRequestBody
        val cartPriceRequest = cartPriceRequestBody.toDto()
        val isPurchaseAllowed = isPurchaseAllowed(cartProductMutable.value.cartPriceRequestBody.cart)
        // Same request as the cart price request.
        val body = cartPriceRequestHandler.getCartPrice(cartPriceRequest, isPurchaseAllowed)

        val result = body.result
        val entity = CartPriceResponse.fromDto(result)

        // Only the response is replaced, and the transaction key in the request body stays as it
        // was.
        cartProductMutable.update {
            it.copy(
                cartPriceResponse = entity
            )
        }
        // Reads the cart state after the update, so the event carries the new response.
        anonymousHintMutable.value = DataResult(ValidationEvent(eventType, cartProductMutable.value))
    } catch (e: Throwable) {
        responseMutable.value = DataResult(ThrowableEvent(e))
    } finally {
        decrementLoadCounter()
    }
}
