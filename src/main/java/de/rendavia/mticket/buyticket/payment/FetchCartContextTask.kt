/*
 * Fetches the cart price again for the stored cart context and writes the new response back. The
 * copy keeps every other field of the context unchanged. It then fires the refresh trigger, so the
 * payment list rereads its methods from the updated response. Errors go to the shared error flow,
 * and the pending counter brackets the call.
 */
package de.rendavia.mticket.buyticket.payment

import de.rendavia.mobileservice.cartPrice.dto.CartPriceRequestDto
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import resource.DataResult

internal class FetchCartContextTask(
    private val viewModel: PaymentViewModel,
) {

    suspend operator fun invoke() {
        viewModel.incrementPendingCount()
        try {
            val request: CartPriceRequestDto = viewModel.cartContextStorage.cartContext.cartPriceRequestBody.toDto()
            val isAnonymous = viewModel.session.isAnonymous()
            val response = viewModel.cartPriceRequestHandler.getCartPrice(request, isAnonymous)
            val cartPriceResponse = CartPriceResponse.fromDto(response.result)
            viewModel.cartContextStorage.setCartContext(
                viewModel.cartContextStorage.cartContext.copy(
                    cartPriceResponse = cartPriceResponse
                )
            )
            // With the trigger's drop-latest buffer this emit does not suspend; if the buffer is
            // full the event is discarded.
            viewModel.refreshTrigger.emit(Unit)
        } catch (t: Throwable) {
            viewModel.mutableErrors.value = DataResult(t)
        } finally {
            viewModel.decrementPendingCount()
        }
    }
}
