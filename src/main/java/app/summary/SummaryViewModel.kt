package app.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cart.CartContext
import app.cart.CartContextStorage
import app.cartprice.CartPriceRequestHandler
import app.payment.Payment
import app.summary.TicketsEvent.ThrowableEvent
import app.summary.TicketsEvent.TicketsErrorEvent
import app.summary.TicketsEvent.TicketsInCartChangedEvent
import auth.ApiResult
import cartprice.dto.CartPriceResponseDto
import com.google.gson.JsonObject
import de.rendavia.mticket.buyticket.payment.PaymentFinder
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.session.MobileShopSession
import dispatchers.CoDispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.DataResult
import tracking.Analytics
import tracking.TrackingProduct

/**
 * Holds the state for the cart summary. Price results and errors go out through priceState. The
 * cart context is read from CartContextStorage and written back to it, and a counter tracks the
 * price requests that are still running.
 */
class SummaryViewModel(
    private val cartPriceRequestHandler: CartPriceRequestHandler,
    private val mobileShopSession: MobileShopSession,
    private val cartContextStorage: CartContextStorage,
    private val coDispatchers: CoDispatchers,
    private val paymentMethodHandler: PaymentFinder,
    private val productRepository: ProductData,
) : ViewModel() {

    /**
     * Starts as loading. Later values each wrap one TicketsEvent: an error message, a count of
     * dropped products, or a caught throwable. Only getCartPrice writes it, and a successful run
     * that drops no products leaves the value unchanged.
     */
    private val mutablePriceState = MutableStateFlow<DataResult<TicketsEvent>>(DataResult.loading())
    val priceState = mutablePriceState as StateFlow<DataResult<TicketsEvent>>

    /**
     * Counts the actions in flight, so overlapping requests keep it above zero until each one has
     * finished. For example, two running requests give 2, and after one ends it is still 1.
     */
    private val mutableActionItemInProgressState = MutableStateFlow(0)
    val isActionItemInProgressState: Flow<Boolean> = mutableActionItemInProgressState
        .map { it > 0 }

    /**
     * Holds an empty JsonObject until setCheckoutCustomFields replaces it.
     */
    private val mutableCheckoutCustomFieldsState = MutableStateFlow(JsonObject())

    /**
     * Its value is a default CartContext() until the stored flow first emits while this flow is
     * being collected.
     */
    val cartContextStateFlow = cartContextStorage
        .loadCartContextFlow()
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(),
            CartContext()
        )

    // Emits the current custom fields again whenever the cart context changes
    val customerFields = mutableCheckoutCustomFieldsState
        .combine(cartContextStateFlow) { customFields, _ ->
            customFields
        }

    /**
     * The atomic update keeps concurrent calls from coroutines on the io dispatcher from losing
     * counts.
     */
    fun incrementAction() {
        mutableActionItemInProgressState.update { it + 1 }
    }

    private fun decrementAction() {
        mutableActionItemInProgressState.update { it - 1 }
    }

    /**
     * Gives a synchronous snapshot of the same counter that isActionItemInProgressState maps.
     */
    fun isActionItemInProgress(): Boolean = mutableActionItemInProgressState.value > 0

    fun setCheckoutCustomFields(checkoutCustomFields: JsonObject) {
        this.mutableCheckoutCustomFieldsState.value = checkoutCustomFields
    }

    /**
     * Returns at once. Results arrive only through priceState and the saved cart context.
     */
    fun getCartPrice(cartPriceRequestBody: CartPriceRequestBody) {
        viewModelScope.launch(coDispatchers.io) {
            // Increments before the try so that the finally block's decrement always pairs with
            // it, even when the cast or the fetch throws.
            incrementAction()
            try {
                var payment: Payment?
                val requestBodyDto = cartPriceRequestBody.toDto()
                val response = cartPriceRequestHandler.fetchCartPrice(requestBodyDto, mobileShopSession.isAnonymous)
                // The cast expects a ResponseResult. Any other ApiResult throws here, and the
                // catch below turns that into a ThrowableEvent.
                val htmlCartPriceResponse = CartPriceResponse.fromDto(
                    (response as ApiResult.ResponseResult<CartPriceResponseDto>).result
                )

                // Check if any product has errors; if so remove it and refresh the cart price
                for (product in htmlCartPriceResponse.cart.products) {
                    // Each flagged product is removed from the stored request cart and the context
                    // is saved. A new getCartPrice is then launched with the smaller cart. The
                    // loop goes on, so several flagged products each start their own request.
                    if (product.errors.isNotEmpty()) {
                        val existingCartContext = cartContextStateFlow.value

                        // get the cart of the current request body
                        val requestBody = cartContextStateFlow.value.cartPriceRequestBody
                        val cart = cartContextStateFlow.value.cartPriceRequestBody.cart

                        // remove the product with errors
                        cart.products.remove(product)

                        val updatedCartContext = existingCartContext
                            .copy(cartPriceRequestBody = requestBody
                                .copy(cart = cart))
                        cartContextStorage.saveCartContext(updatedCartContext)

                        // Launches a new coroutine and does not wait for it. This run continues
                        // with the current response.
                        getCartPrice(updatedCartContext.cartPriceRequestBody)
                        // Fire the error event with message
                        product.errors.firstOrNull()?.errorMessage?.let {
                            // Shows only the product's first error message.
                            mutablePriceState.value = DataResult(TicketsErrorEvent(it))
                        }
                    }
                }

                val paymentMethods = htmlCartPriceResponse.paymentMethods

                // Keeps the stored payment only if its id is among the returned methods. For
                // example, stored id 3 with methods [1,3] takes method 3 from the response, while
                // methods [1,2] clear it. PaymentFinder then chooses from the list, using an empty
                // list when there are no methods.
                payment = paymentMethods?.firstOrNull { it.id == cartContextStorage.cartContext.payment?.id }
                    ?: cartContextStorage.cartContext.payment
                if (paymentMethods?.any { it.id == cartContextStorage.cartContext.payment?.id } != true) {
                    payment = null
                }

                if (payment == null) {
                    payment = paymentMethodHandler.findPayment(paymentMethods ?: emptyList())
                }

                val previousCartContext = cartContextStateFlow.value
                val updatedCartPriceRequestBody = previousCartContext.cartPriceRequestBody.copy()
                // Copies the vouchers returned by the server into the request body, so later price
                // requests send them.
                updatedCartPriceRequestBody.cart.setVouchers(
                    htmlCartPriceResponse.cart.vouchers
                )

                val currentCartContext = cartContextStateFlow.value

                cartContextStorage.saveCartContext(
                    currentCartContext.copy(
                        cartPriceRequestBody = updatedCartPriceRequestBody,
                        cartPriceResponse = htmlCartPriceResponse,
                        payment = payment
                    )
                )

                // Subtracts the returned product count from the sent count. Sending 5 and getting
                // 3 back gives 2, which emits TicketsInCartChangedEvent(2). Equal or larger
                // returns emit nothing.
                val cartChangedData = cartPriceRequestBody.cart.products.size -
                    htmlCartPriceResponse.cart.products.size
                if (cartChangedData > 0) {
                    mutablePriceState.value = DataResult(TicketsInCartChangedEvent(cartChangedData))
                }
            } catch (e: Throwable) {
                // Any failure in fetching, mapping or saving becomes a ThrowableEvent.
                mutablePriceState.value = DataResult(ThrowableEvent(e))
            } finally {
                // Runs on every path, so the counter returns to its level before this call.
                decrementAction()
            }
        }
    }

    /**
     * Runs in viewModelScope without an explicit dispatcher. It builds a tracking product from the
     * cart product and the product repository, then sends it under the given event name.
     */
    fun trackCartEvent(event: CartProduct, cartEventName: String) = viewModelScope.launch {
        val product = TrackingProduct.getTrackingProduct(event, productRepository)
        Analytics.getInstance().track(cartEventName, product)
    }
}
