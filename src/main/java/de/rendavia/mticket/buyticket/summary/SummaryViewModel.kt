/*
 * Drives the order summary screen: getCartPrice sends the cart to the price handler on the IO
 * dispatcher, then writes the reply back into CartContextStorage, whose flow feeds cartContext
 * and, through it, customerFields. Products that come back with errors are taken out of the stored
 * cart and the price is fetched again. Each such problem, and any thrown error, is posted to the
 * error flow as a one-shot Event. A counter in _loading lets requests overlap, with loading true
 * while any is running.
 */
package de.rendavia.mticket.buyticket.summary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.JsonObject

import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.buyticket.payment.PaymentMethodHandler
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.tracking.TrackingProduct
import de.rendavia.mticket.utils.CoDispatchers

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SummaryViewModel @Inject constructor(
    private val cartPriceRequestHandler: CartPriceRequestHandler,
    private val mobileShopSession: MobileShopSession,
    private val cartContextStorage: CartContextStorage,
    private val coDispatchers: CoDispatchers,
    private val paymentMethodHandler: PaymentMethodHandler,
    internal val productRepository: ProductRepository,
) : ViewModel() {

    /**
     * Starts as an already handled Event, so no error shows before the first request.
     */
    private val _error: MutableStateFlow<Event<SummaryEvent>> =
        MutableStateFlow(Event.handled())
    val error: StateFlow<Event<SummaryEvent>> = _error

    /**
     * Counts running requests rather than holding a flag: two overlapping getCartPrice calls take
     * it to 2, then 1, then 0, and loading stays true until the last one ends.
     */
    private val _loading = MutableStateFlow(0)
    val loading = _loading.map { it > 0 }

    // Starts from the stored context: a price reply that comes before the flow's first value is saved
    // onto this one, and an empty one would drop the cart's products.
    val cartContext =
        cartContextStorage.cartContextFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), cartContextStorage.cartContext)

    private val _customerFields = MutableStateFlow(JsonObject())
    /**
     * Emits the last set fields again each time the cart context changes, since combine fires when
     * either flow emits.
     */
    val customerFields =
        combine(_customerFields, cartContext) { customerFields, _ -> customerFields }

    val isLoading get() = _loading.value > 0

    fun setCustomerFields(fields: JsonObject) {
        _customerFields.value = fields
    }

    fun getCartPrice(body: CartPriceRequestBody) {
        viewModelScope.launch(coDispatchers.io) {
            incrementLoading()
            try {
                val cartPriceRequestBodyDto = body.toDto()
                // True when the session is not registered and authenticated; it is passed to the
                // handler as is.
                val requiresAuthenticatedSession = !mobileShopSession.isRegisteredAndAuthenticated()
                val priceInfoResponse = when (val it =
                    cartPriceRequestHandler.getCartPrice(cartPriceRequestBodyDto,
                                                         requiresAuthenticatedSession)) {
                    else -> CartPriceResponse.fromDto(it.result)
                }

                // For each product the reply marks with errors, that product is removed from the
                // stored cart, the context is saved, a new price request is launched for the
                // trimmed body, and the product's first error message is posted.
                priceInfoResponse.cart.products.forEach {
                    val errors = it.errors
                    if (errors.isNotEmpty()) {
                        val newCartContext = cartContext.value.copy(
                            cartPriceRequestBody = cartContext.value.cartPriceRequestBody
                                .copy(
                                    cart = cartContext.value.cartPriceRequestBody.cart.apply {
                                        // apply returns the same cart object, so the removal also
                                        // changes the cart seen through cartContext.value.
                                        this.products.remove(
                                            it)
                                    }))

                        cartContextStorage.setCartContext(newCartContext)


                        getCartPrice(newCartContext.cartPriceRequestBody)
                        errors.firstOrNull()?.errorMessage?.let {
                            _error.value = Event(SummaryEvent.TicketsErrorEvent(it))
                        }
                    }
                }

                // Set selected or keep old selected payment method
                var newPaymentMethod = priceInfoResponse.paymentMethods?.firstOrNull {
                    // Matches by id against the payment in cartContextStorage, not
                    // cartContext.value; with no match, the stored payment is kept for now.
                    it.id == cartContextStorage.cartContext.payment?.id
                } ?: cartContextStorage.cartContext.payment

                // Check if old selected payment method is still in the list
                if (priceInfoResponse.paymentMethods?.any { it.id == cartContextStorage.cartContext.payment?.id } != true) {
                    // Example: a stored payment with id 3 while the reply lists ids 1 and 2, or
                    // lists none, gives null here, so the old choice is dropped.
                    newPaymentMethod = null
                }

                // if not existing in new list try to select a suggested payment method
                if (newPaymentMethod == null) {
                    // A missing list is passed as emptyList(); if the handler returns null, no
                    // payment is selected.
                    newPaymentMethod =
                        paymentMethodHandler.getPreselectedPayment(priceInfoResponse.paymentMethods
                            ?: emptyList())
                            ?: newPaymentMethod
                }

                cartContextStorage.setCartContext(cartContext.value.copy(
                    cartPriceRequestBody = cartContext.value.cartPriceRequestBody.copy()
                        .apply {
                            // Vouchers from the reply are written into the copied request body, so
                            // the stored body holds what the server returned.
                            cart.setVouchers(priceInfoResponse.cart.vouchers)
                        },
                    cartPriceResponse = priceInfoResponse,
                    payment = newPaymentMethod
                ))

                // Example: 4 products sent and 3 priced gives 1, which is posted as
                // TicketsInCartChangedEvent; zero or less posts nothing.
                val changedProductsInCart =
                    body.cart.products.size - priceInfoResponse.cart.products.size
                if (changedProductsInCart > 0) {
                    _error.value = Event(
                        SummaryEvent.TicketsInCartChangedEvent(changedProductsInCart))
                }

            } catch (t: Throwable) {
                // Catches every Throwable and shows it as an error
                // event instead of crashing.
                _error.value = Event(SummaryEvent.ThrowableEvent(t))
            } finally {
                // Runs on success and after any Throwable, so each call lowers the counter once.
                decrementLoading()
            }
        }
    }

    /**
     * Public, so callers can raise the counter themselves; only getCartPrice lowers it.
     */
    fun incrementLoading() {
        _loading.update { it + 1 }
    }

    private fun decrementLoading() {
        _loading.update { it - 1 }
    }

    fun trackCartEvent(trackingIdentifier: String, cartProduct: CartProduct) {
        // Runs on viewModelScope's main dispatcher, not coDispatchers.io, and is cancelled along
        // with the view model.
        viewModelScope.launch {
            val product = TrackingProduct.getTrackingProduct(cartProduct, productRepository)
            Tracking.getTracker().trackCartEvent(trackingIdentifier, product)
        }
    }
}
