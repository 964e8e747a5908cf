/*
 * Backs the voucher screen by adding an entered voucher code to the stored cart price request,
 * pricing it, and exposing the priced cart, errors and a count of running requests as state flows.
 * sendCartPriceRequest writes the last request body and response back into cart storage, so
 * getCartPrice must have set requestBody first, since it is lateinit. filterAvailableProducts
 * keeps the voucher products the repository resolves. It then switches to the main dispatcher to
 * show an error, open details directly, retry the voucher check, or offer a choice dialog.
 */
package brilavo

import android.widget.ArrayAdapter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cart.CartContextStorage
import app.cartprice.CartPriceRequestHandler
import auth.ApiResult
import cartprice.dto.CartPriceResponseDto
import coroutines.CoDispatchers
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.cartprice.CartPriceRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.VoucherProduct
import de.rendavia.mticket.model.cartprice.ProductGroup
import de.rendavia.mticket.session.MobileShopSession
import dialog.DialogBuilder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import resource.DataResult

class VoucherViewModel(
    private val coDispatchers: CoDispatchers,
    private val productRepository: ProductData,
    private val cartPriceRequestHandler: CartPriceRequestHandler,
    private val cartContextStorage: CartContextStorage,
    private val mobileShopSession: MobileShopSession
) : ViewModel() {

    private val _errors = MutableStateFlow<DataResult<Throwable>>(DataResult.empty())
    val errors: StateFlow<DataResult<Throwable>> = _errors

    /**
     * Raised at the start and lowered at the end of each getCartPrice coroutine, so a value above
     * zero means a price request is still running.
     */
    private val _pendingRequestCount = MutableStateFlow(0)
    val pendingRequestCount: StateFlow<Int> = _pendingRequestCount

    private val _cartPrice = MutableStateFlow<CartPriceResponse?>(null)
    val cartPrice: StateFlow<CartPriceResponse?> = _cartPrice

    private lateinit var requestBody: CartPriceRequestBody

    fun sendCartPriceRequest() {
        // Copies the stored context and replaces only the request and response, keeping its other
        // fields.
        val cartContext = cartContextStorage.loadCartContext().copy(
            cartPriceRequestBody = requestBody,
            cartPriceResponse = _cartPrice.value,
        )
        cartContextStorage.saveCartContext(cartContext)
    }

    fun getCartPrice(voucherText: String) {
        viewModelScope.launch {
            _pendingRequestCount.value++
            try {
                val cartContext = cartContextStorage.loadCartContext()
                val cartPriceRequestBody = cartContext
                    .cartPriceRequestBody.apply {
                    // apply changes the loaded body in place, appending a group that holds only
                    // the voucher code; a second call appends another group.
                    cart.groups.add(ProductGroup(voucherCode = voucherText))
                }

                // Kept so that sendCartPriceRequest stores exactly the body that was priced.
                requestBody = cartPriceRequestBody
                val dto = cartPriceRequestBody.toDto()
                // The cast expects a Success; any other ApiResult throws here and ends up in the
                // catch below as an error.
                val result = cartPriceRequestHandler.request(dto, mobileShopSession.isAnonymous()) as ApiResult.Success<CartPriceResponseDto>
                _cartPrice.value = CartPriceResponse.fromDto(result.data)
            } catch (e: Throwable) {
                _errors.value = DataResult(e)
                Logger.logStackTrace("BrilaVoViewModel", e)
            }
            // Reached after both success and failure because the catch handles every throwable, so
            // the count stays balanced.
            _pendingRequestCount.value--
        }
    }

    fun filterAvailableProducts(
        products: List<VoucherProduct>,
        fragment: BrilaVoFragment,
        items: List<VoucherProduct>
    ) {
        viewModelScope.launch {
            // Keep only products the repository can resolve, along with their ticket names
            val availableProducts = mutableListOf<VoucherProduct>()
            val ticketNames = mutableListOf<String>()
            for (product in products) {
                // Only a non-null result counts as available, and its ticketName goes into the
                // list at the same index, keeping ticketNames aligned with availableProducts.
                val productData = productRepository.saveProduct(product.productIdentifier)
                if (productData != null) {
                    availableProducts.add(product)
                    ticketNames.add(productData.ticketName)
                }
            }

            withContext(coDispatchers.main) {
                if (availableProducts.isEmpty()) {
                    fragment.showVoucherError(fragment.getString(R.string.voucher_error_invalid))
                }

                // With exactly one match, for example three products of which one resolves, no
                // dialog is shown and that product is handled directly.
                if (availableProducts.size == 1) {
                    val product = availableProducts[0]
                    if (fragment.hasVoucherForCart(product)) {
                        fragment.retryVoucherCheck()
                    } else {
                        fragment.openProductDetails(product.productIdentifier)
                    }
                } else if (availableProducts.size > 1) {
                    // Checks the passed items; the first one that already has a voucher for the
                    // cart triggers a retry and leaves the block without showing the dialog.
                    for (product in items) {
                        if (fragment.hasVoucherForCart(product)) {
                            fragment.retryVoucherCheck()
                            return@withContext
                        }
                    }
                    // Rows are ticket names in availableProducts order, so the listener's index
                    // maps back to the product; tapping row 1 opens availableProducts[1].
                    val adapter =
                        ArrayAdapter(fragment.requireContext(), android.R.layout.simple_list_item_1, ticketNames)
                    val dialog = DialogBuilder(fragment.requireContext())
                    dialog.init()
                    dialog.setAdapter(
                        adapter,
                        BrilaVoDialogClickListener(fragment, availableProducts)
                    )
                    dialog.show()
                }
            }
        }
    }
}
