/*
 * Filters voucher products against the product repository and prices the cart with an entered
 * voucher code. getCartPrice adds the code to the stored cart context's request body and sends it.
 * It publishes the parsed response or the error through state flows, and loading counts running
 * requests. persistCartContext then writes the last request body and response back to storage.
 */
package de.rendavia.mticket.buyticket.brilavo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mobility.core.utils.Event
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.Voucher
import de.rendavia.mticket.model.cartprice.VoucherProduct
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

class BrilaVoViewModel @Inject constructor(
    private val coDispatchers: CoDispatchers,
    private val productRepository: ProductRepository,
    private val cartPriceRequestHandler: CartPriceRequestHandler,
    private val cartContextStorage: CartContextStorage,
    private val mobileShopSession: MobileShopSession
) : ViewModel() {

    /**
     * Starts with an already handled Event, so observers see no error before the first failure.
     */
    private val _error = MutableStateFlow<Event<Throwable>>(Event.handled())
    val error: StateFlow<Event<Throwable>> = _error

    /**
     * A counter rather than a flag: each getCartPrice call adds one and later removes one, so
     * overlapping calls keep it above zero until all finish.
     */
    private val _loading = MutableStateFlow(0)
    val loading: StateFlow<Int> = _loading

    private val _response = MutableStateFlow<CartPriceResponse?>(null)
    val response: StateFlow<CartPriceResponse?> = _response

    // request body of the last cart price request, written to the cart context storage
    // by persistCartContext
    private lateinit var requestBody: CartPriceRequestBody

    interface VoucherProductsFilteredCallback {
        /**
         * The first list holds the kept vouchers and the second their ticket names at matching
         * indexes.
         */
        fun onVoucherFiltered(data: Pair<List<VoucherProduct>, List<String>>)
    }

    fun filterAvailableProducts(
        voucherProducts: List<VoucherProduct>,
        callback: VoucherProductsFilteredCallback
    ) {

        viewModelScope.launch {
            val availableVouchers = mutableListOf<VoucherProduct>()
            val voucherNames = mutableListOf<String>()
            for (voucher in voucherProducts) {
                // A null lookup drops the voucher; for example, three inputs with one unknown
                // identifier yield two entries in each list.
                val product = productRepository.getProductByIdentifier(voucher.productIdentifier)
                product?.let {
                    availableVouchers += voucher
                    voucherNames += it.ticketName
                }
            }

            withContext(coDispatchers.main) {
                callback.onVoucherFiltered(Pair(availableVouchers, voucherNames))
            }
        }
    }

    fun getCartPrice(voucherCode: String) {
        viewModelScope.launch {
            _loading.value = _loading.value + 1
            try {
                val cartContext = cartContextStorage.cartContext
                requestBody = cartContext.cartPriceRequestBody
                requestBody.cart.vouchers.add(Voucher(voucherCode))
                val dto = requestBody.toDto()
                // The second argument is true when the session is not both registered and
                // authenticated.
                val response =
                    cartPriceRequestHandler.getCartPrice(dto, !mobileShopSession.isRegisteredAndAuthenticated())
                _response.value = CartPriceResponse.fromDto(response.result)
            } catch (ex: Throwable) {
                _error.value = Event(ex)
                LogCat.stackTrace("BrilaVoViewModel", ex)
            }
            // The decrement sits after the try, so it runs whether the request succeeded or its
            // exception was caught.
            _loading.value = _loading.value - 1
        }
    }

    /**
     * Throws if called before any getCartPrice call has assigned requestBody, because that
     * lateinit field is still unset.
     */
    fun persistCartContext() {
        cartContextStorage.setCartContext(cartContextStorage.cartContext.copy(
            cartPriceRequestBody = requestBody,
            cartPriceResponse = _response.value
        ))
    }
}
