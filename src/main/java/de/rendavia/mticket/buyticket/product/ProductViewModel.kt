/*
 * Holds the state of one product screen in a shopping flow: the chosen product, its entry in the
 * cart, its price and the button, login and validity-hint states derived from them. Inputs arrive
 * through the set… methods, most of which launch helper coroutines that fill productMutable,
 * cartProductMutable and correlationIdMutable. Read-only flows are built from those mutable flows
 * plus the session, preferences and repositories, and are shared through stateIn on
 * viewModelScope. The correlation id ties the screen to one product inside the cart, since lookups
 * go through findProduct(id). Price requests run as a single tracked Deferred, and refreshCart
 * writes the local cart back into CartContextStorage.
 */
package de.rendavia.mticket.buyticket.product

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mobileservice.cartPrice.CartPriceRequestHandler
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.RenteroLibraryProductPresetMatcher
import de.rendavia.mticket.RenteroLibraryProductMatcher
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.QuickCheckoutButtonChangeUseCaseImpl.QuickCheckoutButtonType
import de.rendavia.mticket.model.cartprice.Cart
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseFavorite
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.EosFragmentManager
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.viewmodels.SavedStateViewModelFactory
import java.math.BigDecimal
import java.util.UUID
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import resource.DataResult

/**
 * The internal mutable flows and repositories are exposed so the helper coroutine classes, which
 * receive this view model, can read and write them directly.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ProductViewModel(
    creditRepository: CreditRepository,
    internal val productRepository: ProductRepository,
    internal val topSellerRepository: TopSellerRepository,
    internal val favoriteRepository: FavoriteRepository,
    tConnectRepository: TConnectRepository,
    internal val renteroLibraryProductMatcher: RenteroLibraryProductMatcher,
    internal val renteroLibraryProductPresetMatcher: RenteroLibraryProductPresetMatcher,
    internal val cartContextStorage: CartContextStorage,
    internal val cartPriceRequestHandler: CartPriceRequestHandler,
    private val mobileShopSession: MobileShopSession,
    private val sharedPrefsWrapper: SharedPrefsWrapper,
    buttonChangeUseCaseImpl: ProceedButtonChangeUseCaseImpl,
    quickCheckoutButtonChangeUseCaseImpl: QuickCheckoutButtonChangeUseCaseImpl,
    internal val buyRequestUseCase: BuyRequestUseCase,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * The one price request this view model tracks; awaitPrice and restartPriceLoading cancel it
     * before replacing it.
     */
    private var currentJob: Deferred<CartPriceResponse>? = null

    /**
     * Starts as a fresh random UUID, so before setCorrelationId is called, lookups by this id
     * match no product already stored in a cart.
     */
    internal val correlationIdMutable = MutableStateFlow(UUID.randomUUID().toString())

    val correlationId: StateFlow<String> = correlationIdMutable

    internal val responseMutable = MutableStateFlow(DataResult.none<ProductEvent>())

    val response: StateFlow<DataResult<ProductEvent>> = responseMutable

    /**
     * Counts loads in flight; each increment has to be paired with a decrement, as refreshCart
     * does in its finally block.
     */
    private val loadCounter: MutableStateFlow<Int> = MutableStateFlow(0)

    val loadCounterState: StateFlow<Int> = loadCounter

    internal val cartProductMutable = MutableStateFlow(CartContext())

    val cartProduct: StateFlow<CartContext> = cartProductMutable

    private val priceMutable = MutableStateFlow(DataResult.none<CartProduct>())

    val price: StateFlow<DataResult<CartProduct>> = priceMutable.asStateFlow()

    /**
     * Emits the priced response of the local cart context, and only when it changes.
     */
    val cartPriceFlow: Flow<CartPriceResponse?> = cartProduct.mapLatest {
        it.cartPriceResponse
    }
        .distinctUntilChanged()

    internal val productMutable: MutableStateFlow<BaseProduct?> = MutableStateFlow(null)

    val product: StateFlow<BaseProduct?> = productMutable

    /**
     * Looks up the current product in the request body rather than the priced response; the
     * product value is unused and only makes the lookup run again when the product changes.
     */
    val combinedState: Flow<CartProduct?> =
        combine(cartProduct, correlationId, product) { cartContext, id, _ ->
            cartContext.cartPriceRequestBody.cart.findProduct(id)
        }

    /**
     * Takes price and currency from the priced response, so it stays null until a response holds
     * the product with this correlation id.
     */
    val priceAndCurrency: Flow<Pair<BigDecimal, String>?> =
        combine(cartPriceFlow, correlationId) { response, id ->
            response?.cart?.findProduct(id)?.let { cartProduct ->
                Pair(cartProduct.price, cartProduct.currency)
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)

    /**
     * Re-evaluated only when the product changes: an anonymous session maps to REGISTERED whatever
     * the product, a non-anonymous session with an anonymous product maps to ANONYMOUS, and
     * everything else maps to NONE.
     */
    val quickBuyType: StateFlow<QuickBuyType> =
        product.mapLatest { product ->
            if (mobileShopSession.isAnonymous()) {
               QuickBuyType.REGISTERED
            } else {
                if(product?.isAnonymous == true) {
                    QuickBuyType.ANONYMOUS
                } else QuickBuyType.NONE
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), QuickBuyType.NONE)

    /**
     * Eagerly starts collecting at construction, so the list is available before any UI
     * subscribes.
     */
    internal val productList = tConnectRepository.getAllAsFlow()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val validityHintMutable = MutableStateFlow<String?>(null)

    val validityHint: StateFlow<String?> = validityHintMutable

    internal val favoriteMutable = MutableStateFlow<BaseFavorite?>(null)

    val favorite: StateFlow<BaseFavorite?> = favoriteMutable

    /**
     * Checks the stored cart context, not the local cartProduct, and runs again only when the
     * correlation id changes, so later writes to the storage are not reflected until then.
     */
    val isChangeOnExistingProduct: StateFlow<Boolean> =
        correlationId.mapLatest { id ->
            cartContextStorage.cartContext.cartPriceRequestBody.cart.findProduct(id) != null
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    /**
     * Kept in SavedStateHandle, so a hint the user closed stays closed after the process is
     * recreated.
     */
    private val savedStateFlag: StateFlow<Boolean> =
        savedStateHandle.getStateFlow(CLOSED_VALIDITY_HINT_STATE_KEY, false)

    /**
     * Once the closed flag is true this emits null; WhileSubscribed(5_000) keeps the upstream
     * alive for five seconds after the last subscriber leaves.
     */
    val currentValidityHintMessage: StateFlow<String?> =
        savedStateFlag.flatMapLatest { closedValidityHint ->
            if (closedValidityHint) {
                flowOf(null)
            } else {
                validityHintFlow()
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val credits = creditRepository.getCreditInfos()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    internal val anonymousHintMutable = MutableStateFlow(DataResult.none<ValidationEvent>())

    val anonymousHint: StateFlow<DataResult<ValidationEvent>> = anonymousHintMutable

    /**
     * NONE always needs a login step. ANONYMOUS needs one while any product is unconfirmed, or
     * once all are confirmed unless the stored anonymous type is "active_remember". The default
     * "none" therefore still counts as needing a step. Any other auth type needs none.
     */
    internal val loginStepNeeded: StateFlow<Boolean> =
        combine(cartProduct, mobileShopSession.getAuthTypeFlow()) { cartContext, authType ->
            when (authType) {
                MobileShopAuthType.NONE -> true
                MobileShopAuthType.ANONYMOUS ->
                    if (!cartContext.cartPriceRequestBody.cart.allProductsConfirmed()) {
                        true
                    } else {
                        // A remembered anonymous account needs no login step
                        "active_remember" != sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, "none")
                    }
                else -> false
            }
        }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * isEmptyCart is read once when the view model is built, and a null response counts as not
     * empty, since null == false is false.
     */
    val uiState: StateFlow<ProductUiState> = run {
        val isEmptyCart = cartContextStorage.cartContext.cartPriceResponse?.cart?.hasProducts() == false
        combine(cartProduct, isChangeOnExistingProduct, loginStepNeeded, correlationId, credits) { cartContext, isChange, isLoginStepNeeded, id, creditList ->
            buttonChangeUseCaseImpl.createUiState(cartContext, isChange, isLoginStepNeeded, id, creditList, isEmptyCart)
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ProceedButtonChangeUseCaseImpl.initialState())
    }

    /**
     * The proceed button's state, read when the user proceeds.
     */
    internal val proceedState: StateFlow<ProductProceedButtonState> =
        uiState.map { it.proceedState }.stateIn(viewModelScope, SharingStarted.Eagerly, ProceedButtonChangeUseCaseImpl.defaultInformation)

    /**
     * The tracking label (a string resource) of the proceed button.
     */
    internal val proceedLabel: Flow<Int> = proceedState.map { it.trackingText }.distinctUntilChanged()

    /**
     * Like uiState, the empty-cart flag is fixed at construction, while the product's anonymity,
     * the id and the priced cart keep flowing in.
     */
    val quickCheckoutButtonState: StateFlow<QuickCheckoutButtonType> = run {
        val isEmptyCart = cartContextStorage.cartContext.cartPriceResponse?.cart?.hasProducts() == false
        quickCheckoutButtonChangeUseCaseImpl.getQuickCheckoutButtonType(
            product.map { it?.isAnonymous ?: false },
            correlationId,
            cartPriceFlow,
            isEmptyCart
        )
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), QuickCheckoutButtonType.NoQuickCheckout)
    }

    /**
     * All five conditions must hold; for example, a product that is storable but already has
     * purchase data is not offered as a favorite.
     */
    val storableAsFavorite: Flow<Boolean> = product.mapLatest { product ->
        product != null
                && BackendRegistry.requireActiveBackend().isFavoritesEnabled
                && !product.isUnsaleable
                && !product.hasPurchaseData()
                && product.isStorableAsFavorite
    }.distinctUntilChanged()

    /**
     * Editing needs both a storable product and an existing favorite.
     */
    val favoriteEditable: Flow<Boolean> =
        combine(storableAsFavorite, favorite) { isStorable, favorite ->
            isStorable && favorite != null
        }.distinctUntilChanged()

    internal suspend fun loadProductByIdentifier(ticketIdentifier: ProductIdentifier) {
        productMutable.value = productRepository.getProductByIdentifier(ticketIdentifier)
    }

    /**
     * update applies the change atomically, so concurrent increments and decrements are not lost.
     */
    internal fun decrementLoadCounter() = loadCounter.update { it - 1 }

    internal fun incrementLoadCounter() = loadCounter.update { it + 1 }

    /**
     * Sets the exposed price and merges the same product into the local cart, so both views stay
     * in step.
     */
    internal fun updatePrice(loadedProduct: CartProduct) {
        priceMutable.value = DataResult(loadedProduct)
        addPriceToCart(loadedProduct)
    }

    /**
     * Collects the inputs for AnonymousPurchaseCheck at call time. Unlike uiState, this empty-cart
     * flag reads the stored request body on every call.
     */
    internal fun isPurchaseAllowed(cart: Cart): Boolean {
        val isAnonymousProduct = product.value?.isAnonymous ?: false
        val id = correlationId.value
        val anonymousType = sharedPrefsWrapper.getStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, "none")
        val isEmptyCart = !cartContextStorage.cartContext.cartPriceRequestBody.cart.hasProducts()
        return AnonymousPurchaseCheck(mobileShopSession, isAnonymousProduct, id, cart, anonymousType, isEmptyCart).check()
    }

    /**
     * Returns the result of the running price request, or starts a new one when there is none,
     * it failed or it returned no cart.
     */
    suspend fun awaitPrice(): CartPriceResponse {
        // Copied to a local so the later reassignment of currentJob does not change which job is
        // awaited here.
        val job = currentJob
        if (job != null) {
            try {
                val response = job.await()
                // A finished response without a cart is not reused and falls through to a new
                // request.
                if (response.cart != null) {
                    return response
                }
            } catch (e: Throwable) {
                // If the caller itself was cancelled this rethrows; any other failure of the old
                // job falls through to a fresh request.
                coroutineContext.ensureActive()
            }
        }
        // Cancels the previous job before replacing it, so at most one request stays tracked.
        currentJob?.cancel()
        val newJob = viewModelScope.async(
            block = CartPriceRequestCoroutine(viewModel = this@ProductViewModel)
        )
        currentJob = newJob
        return newJob.await()
    }

    fun currentCartProduct(): CartProduct? =
        cartProduct.value.cartPriceRequestBody.cart.findProduct(correlationId.value)

    /**
     * Unlike awaitPrice, this starts a new request without waiting for it or reusing a finished
     * one.
     */
    fun restartPriceLoading() {
        currentJob?.cancel()
        currentJob =
            viewModelScope.async(
                block = CartPriceRequestCoroutine(viewModel = this@ProductViewModel)
            )
    }

    fun refreshCart() {
        // The finally block decrements the counter even when reading the backend or storing the
        // context throws, so the counter stays balanced.
        incrementLoadCounter()
        try {
            // Without cart support the local context simply replaces the stored one.
            if (!BackendRegistry.requireActiveBackend().isCartEnabled) {
                cartContextStorage.setCartContext(cartProduct.value.copy())
            } else {
                // Merge the products of the current cart into the stored request body
                val requestBody = cartContextStorage.cartContext.cartPriceRequestBody.copy()
                val cartState = cartProductMutable
                for (cartProduct in cartState.value.cartPriceRequestBody.cart.products) {
                    val products = requestBody.cart.products
                    // Matching uses CartProduct equality; a match is replaced in place and
                    // anything unmatched is appended, so products already stored and not in the
                    // local cart are kept.
                    val index = products.indexOf(cartProduct)
                    if (index == -1) {
                        products.add(cartProduct)
                    } else {
                        products[index] = cartProduct
                    }
                }
                // Stores the local context but with the merged request body in place of its own.
                cartContextStorage.setCartContext(cartState.value.copy(cartPriceRequestBody = requestBody))
            }
        } finally {
            decrementLoadCounter()
        }
    }

    /**
     * Inserts the product, or replaces the equal entry, in the local cart's product list, then
     * emits the resulting context.
     */
    fun addPriceToCart(updatedProduct: CartProduct) {
        cartProductMutable.update { cartContext ->
            cartContext.copy().apply {
                val products = cartPriceRequestBody.cart.products
                val index = products.indexOf(updatedProduct)
                if (index == -1) {
                    products.add(updatedProduct)
                } else {
                    products[index] = updatedProduct
                }
            }
        }
    }

    /**
     * Each of these setters launches its helper on viewModelScope and returns at once; results
     * appear through the state flows.
     */
    fun setProductIdentifier(productIdentifier: ProductIdentifier) {
        viewModelScope.launch { loadProductByIdentifierCoroutine(productIdentifier) }
    }

    fun setFavoriteId(favoriteId: Long) {
        viewModelScope.launch { setProductByFavoriteIdCoroutine(favoriteId) }
    }

    fun setTopSellerId(topSellerId: Int) {
        viewModelScope.launch { SetProductByTopSellerIdCoroutine(this@ProductViewModel, topSellerId)() }
    }

    fun setTicketAction(ticketAction: TicketAction) {
        viewModelScope.launch { SetProductByTicketActionCoroutine(this@ProductViewModel, ticketAction)() }
    }

    fun setLibraryProduct(bundle: Bundle?) {
        viewModelScope.launch { SetProductByProductDataCoroutine(this@ProductViewModel, bundle)() }
    }

    fun setSimpleProduct(bundle: Bundle?) {
        viewModelScope.launch { SetProductBySimpleProductDataCoroutine(this@ProductViewModel, bundle)() }
    }

    fun setExternalBaseProduct(bundle: Bundle) {
        // Calls the helper directly instead of launching it here.
        setProductByExternalProductCoroutine(bundle)
    }

    fun saveFavorite(favorite: SummaryResult, cartPrice: CartProduct) {
        viewModelScope.launch { UpdateFavoriteCoroutine(this@ProductViewModel, favorite, cartPrice)() }
    }

    fun validate(eventType: ValidationEventType) {
        viewModelScope.launch { requestValidationCoroutine(eventType) }
    }

    fun sendBuyRequest(
        cartContext: CartContext,
        requestBody: BuyRequestBody,
        paymentInitRequired: Boolean,
        fragmentManager: EosFragmentManager,
        onResult: (BuyRequestUseCase.BuyRequestResult) -> Unit,
    ) {
        // onResult is handed on to wrapBuyRequest, which runs inside viewModelScope, so it is
        // dropped if the scope is cleared first.
        viewModelScope.launch { wrapBuyRequest(cartContext, requestBody, paymentInitRequired, fragmentManager, onResult) }
    }

    fun setCorrelationId(value: String) {
        correlationIdMutable.value = value
    }

    fun setValidityHint(value: String?) {
        validityHintMutable.value = value
    }

    fun setProduct(value: BaseProduct?) {
        productMutable.value = value
    }

    /**
     * Records the flag in shared preferences, so it persists beyond this view model.
     */
    fun markAnonymousPurchaseDone() {
        sharedPrefsWrapper.putBooleanPreference(MobileShopPrefKey.HAS_USER_CLICKED_ANONYMOUS_PURCHASE_AT_LEAST_ONCE, true)
    }

    fun setCartProduct(value: CartContext) {
        cartProductMutable.value = value
    }

    fun showClosedValidityHint() {
        // Writing the key makes savedStateFlag emit true, which switches
        // currentValidityHintMessage to null.
        savedStateHandle[CLOSED_VALIDITY_HINT_STATE_KEY] = true
    }

    // Only "timetable" hints are derived from the product's validation date parameter
    private fun validityHintFlow(): Flow<String?> =
        validityHintMutable.flatMapLatest { validityHint ->
            if (validityHint != "timetable") {
                flowOf(null)
            } else {
                // Takes the first "validation_date" field across the layout groups and parses it;
                // if there is none, validity stays null and no hint is shown.
                productMutable.map { product ->
                    val validity = product?.layoutBlocks
                        ?.firstNotNullOfOrNull { group ->
                            group.fields.firstOrNull { parameter -> parameter.name == "validation_date" }
                        }
                        ?.parseLayout()
                    var message: String? = null
                    // A hint also needs the product to declare an instant validity hint, and
                    // either the backend always shows hints or the user preference, which defaults
                    // to true, allows them.
                    if (product != null && validity != null && product.hasInstantlyValidityHint() &&
                        (BackendRegistry.requireActiveBackend().isValidityHintAlwaysShown ||
                            sharedPrefsWrapper.getBooleanPreference(MobileShopPrefKey.SHOW_VALIDITY_HINT, true))
                    ) {
                        val type = validity.interval
                        if (type != null) {
                            // Missing day counts are treated as zero.
                            val offset = validity.daysInFuture ?: 0
                            val duration = validity.daysInPast ?: 0
                            // && binds tighter than ||, so "Sofort" qualifies on its own, while
                            // "Tag" qualifies only when both counts are zero; "Tag" with
                            // daysInFuture 1 gives no message.
                            if (type == "Sofort" || type == "Tag" && offset == 0 && duration == 0) {
                                message = product.instantlyValidityHint
                            }
                        }
                    }
                    message
                }
            }
        }

    /**
     * Creates ProductViewModel instances with a SavedStateHandle supplied.
     */
    interface Factory : SavedStateViewModelFactory<ProductViewModel>

    companion object {

        /**
         * SavedStateHandle key behind savedStateFlag, written by showClosedValidityHint.
         */
        private const val CLOSED_VALIDITY_HINT_STATE_KEY = "closedValidityHint"
    }
}
