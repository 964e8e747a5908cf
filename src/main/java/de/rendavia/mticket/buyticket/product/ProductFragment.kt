package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.ticket.action.TicketAction
import analytics.AnalyticsHelper
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mticket.BaseFragment
import base.FragmentExtras
import app.cart.CartContext
import de.rendavia.mticket.fragment.context.CartContextProvider
import cart.StaticCartContextProvider
import com.google.gson.JsonObject
import compat.ParcelableCompat
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.payment.PaymentParameterHelper
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.view.container.CustomerConsentView
import de.rendavia.mticket.view.container.QuickCheckOutContainer
import dialog.DialogHelper
import dialog.ErrorDialogHelper
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItemCartProduct
import favorite.FavoriteFormData
import fields.BlockHandler
import app.field.FieldHandler
import app.field.FieldIdentifier
import fields.LayoutFieldView
import format.PriceFormatter
import de.rendavia.mticket.di.product.MainComponentLocator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import location.LocationProvider
import location.LocationResult
import login.CartActionListener
import login.LoginFragment
import navigation.IntentUtils
import prefs.SharedPrefs
import purchase.PurchaseData
import requirements.RequirementHelper
import app.ticket.list.TicketListFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import ui.ScrollUtils
import app.keystore.UrlUtils
import app.validation.model.ValidationError
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

class ProductFragment : BaseFragment, LayoutFieldView.Listener, LocationProvider.Listener, View.OnClickListener, ResultCallback, CartActionListener, ExternalProductFragment.ProductHost {
    private lateinit var mScrollView: ScrollView
    private lateinit var mBlockContainer: ViewGroup
    internal lateinit var mTvPrice: EosUiListItemCartProduct
    private lateinit var mEmptyView: View
    internal lateinit var mBtnProceed: EosUiButton
    internal lateinit var mBtnUnregistered: EosUiButton
    internal lateinit var mBtnFavoriteSave: EosUiButton
    internal lateinit var mBtnFavoriteAdd: EosUiButton
    private lateinit var mGrpButtons: ViewGroup
    internal lateinit var mQuickCheckoutContainer: QuickCheckOutContainer
    private lateinit var mCustomerConsentView: CustomerConsentView
    private var hasQuickBuyDone = false
    private var locationHelper: LocationProvider? = null
    internal var dialog: AlertDialog? = null
    private var footerLayout: LinearLayout? = null
    private var fieldStateJob: Job? = null

    @Inject
    lateinit var favoriteManagerFactory: FavoriteManager.Factory
    private var favoriteManager: FavoriteManager? = null

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefs

    private var fieldHandler: FieldHandler? = null
    private var blockHandler: BlockHandler? = null
    private var hasLocalChanges = false
    private var productLoaded = false
    private var firstPriceUpdate = true
    private var analyticsLabel = ""
    private var storeCartProduct = true

    internal val viewModel: ProductViewModel by viewModels { ProductViewModel.factory(this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainComponentLocator.getMainComponent(context).inject(this)
        favoriteManager = favoriteManagerFactory.create(context)
    }

    constructor()

    constructor(productIdentifier: ProductIdentifier, externalId: String?) : this() {
        getOrCreateArguments().putString("product_identifier", productIdentifier.toJson())
        getOrCreateArguments().putString(GUID_EXTRA, externalId)
    }

    constructor(ticketAction: TicketAction) : this() {
        getOrCreateArguments().putParcelable(TICKET_ACTION_EXTRA, ticketAction)
    }

    private fun saveFavorite(favoriteData: FavoriteFormData) {
        viewModel.saveFavorite(favoriteData, buildCartPrice(true))
        if (activity != null) {
            val favorite = viewModel.favorite.value
            if (favorite != null) {
                favoriteManager!!.createFavoriteSavedDialog(favorite.name).show()
            }
        }
    }

    private fun createFavorite(product: BaseProduct, favoriteData: FavoriteFormData) {
        val name = product.name
        val ticketAction = TicketAction()
        ticketAction.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
        ticketAction.setCartProduct(buildCartPrice(true))
        favoriteManager!!.createFavoriteNameDialog(this, name, ticketAction, product.productIdentifier, favoriteData).show()
    }

    private fun addFavorite(favoriteData: FavoriteFormData) {
        val product = viewModel.product.value
        if (product != null) {
            val name = product.name
            val ticketAction = TicketAction()
            ticketAction.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
            ticketAction.setCartProduct(buildCartPrice(true))
            favoriteManager!!.createFavoriteDialog(this, name, ticketAction, product.productIdentifier, favoriteData).show()
        }
    }

    private fun onSimilarPurchaseConfirmed(validationEventType: ValidationEventType) {
        if (context == null) {
            Logger.log(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        val existingProduct = viewModel.cartContext.value.priceResponse?.cart?.findProduct(viewModel.correlationId.value)
        if (existingProduct != null) {
            existingProduct.confirmSimilarPurchase()
            val cartProduct = buildCartPrice(false)
            cartProduct.resetState()
            cartProduct.confirmSimilarPurchase()
            updateCartProduct(validationEventType, cartProduct)
        }
    }

    private fun onSimilarPurchaseCancelled() {
        if (context == null) {
            Logger.log(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        mQuickCheckoutContainer.resetLoading()
        mBtnProceed.setLoading(false)
        mBtnUnregistered.setLoading(false)
    }

    private fun navigateBackToList() {
        if (context == null) {
            Logger.log(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        val target =
            IntentUtils.getIntent("de.rendavia.mticket.RenteroLibrary.TICKETLIST." + BackendRegistry.getActiveBackend().identifier)
        if (target != null) {
            val intent = Intent(target).apply {
                putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendRegistry.getActiveBackend().identifier)
                putExtra("refreshTicketList", true)
            }
            try {
                startActivity(intent)
                return
            } catch (e: ActivityNotFoundException) { // ActivityNotFoundException could happen if target activity is not defined in manifest
                Logger.logException(TAG, e)
            }
        }
        if (targetFragment is TicketListFragment) {
            popOrFinish()
        } else {
            eosFragmentManager.replaceFragment(Bundle().apply {
                putInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", TicketListTabId.VALID.toInt())
            }, TicketListPagerFragment(), "TicketListPagerFragment")
        }
    }

    private fun onCartPriceChanged(cartPriceResponse: CartPriceResponse) {
        val updatedProduct = cartPriceResponse.cart.findProduct(viewModel.correlationId.value)
        if (updatedProduct != null && updatedProduct.hasPresetValues()) {
            for (fieldView in fieldHandler?.getFieldViews() ?: emptyList()) {
                fieldView.applyPresetValues(updatedProduct.presetValues)
            }
        }
        // Once the backend reports a changed cart, later validations no longer store the built
        // cart product, until a validation with no quick buy and no shop auth turns storing back
        // on.
        if (cartPriceResponse.hasCartChanged()) {
            storeCartProduct = false
        }
        val cartProduct = cartPriceResponse.cart?.findProduct(viewModel.correlationId.value)
        if (cartProduct != null) {
            val price = cartProduct.price
            val currency = cartProduct.currency
            val formattedPrice = if (price != null) PriceFormatter.format(price, currency) else ""
            val description = StringBuilder()
            description.append(getString(2132017544, formattedPrice))
            mTvPrice.setHeadlineText(getString(2132017545))
            mTvPrice.setPriceText(description.toString())
            // With no price the proceed button is described by its label alone; with a price it
            // reads as label, " - ", then the formatted price text.
            if (price == null) {
                description.setLength(0)
                description.append(getString(2132017302))
            } else {
                description.insert(0, " - ")
                description.insert(0, getString(2132017302))
            }
            mBtnProceed.contentDescription = description
            if (firstPriceUpdate) {
                cartProduct.hasErrors()
            }
            fieldHandler?.updateFieldStates(cartProduct.fieldStates)
        }
        firstPriceUpdate = false
    }

    private fun onValidationResult(validationEventType: ValidationEventType, cartContext: CartContext) {
        val quickBuyType = viewModel.quickBuyType.value
        // Any cart-level or product-level error stops the flow here and shows the errors on the
        // fields instead of moving on to payment, login or checkout.
        if (collectCartErrors(cartContext.priceResponse, viewModel.correlationId.value).isNotEmpty()) {
            requestCartPrice(collectCartErrors(cartContext.priceResponse, viewModel.correlationId.value))
            return
        }
        if (quickBuyType == QuickBuyType.NONE && mobileShopSession.getAuthType() == MobileShopAuthType.NONE) {
            hasLocalChanges = false
            storeCartProduct = true
        }
        // When shop authentication is in use, an invalid auth result stops the flow before any
        // purchase step.
        if (mobileShopSession.getAuthType() != MobileShopAuthType.NONE && !cartContext.isAuthValid) {
            ErrorDialogHelper.fromResource(2132017730, requireContext()).show()
            return
        }
        val restrictedProducts = viewModel.restrictedProducts.value
        // restrictedProductsOnly is true only when every product in the cart request matches a
        // restricted product's identifier. If one cart product matches several restricted
        // products, it is added more than once and the count can differ from the cart size.
        if (restrictedProducts.isNotEmpty()) {
            // remember whether the cart consists of restricted products only
            val matchingProducts = ArrayList<CartProduct>()
            getCartContextSafe()
            val cartProducts = (getCartContextSafe() as StaticCartContextProvider).cartContext.cartRequest.cart.products ?: emptyList()
            for (restrictedProduct in restrictedProducts) {
                for (cartProduct in cartProducts) {
                    if (cartProduct.productIdentifier == restrictedProduct.productIdentifier) {
                        matchingProducts.add(cartProduct)
                    }
                }
            }
            getCartContext().restrictedProductsOnly = matchingProducts.size == cartProducts.size
        }
        val priceResponse = cartContext.priceResponse
        when (validationEventType) {
            ValidationEventType.ANONYMOUS -> {
                viewModel.prepareAnonymousPurchase()
                val paymentId = getCartContext().payment?.id
                val totalPrice = priceResponse?.cart?.totalPrice
                val paymentAvailable = paymentId != null && priceResponse != null &&
                        priceResponse.paymentMethods?.any { it.id == paymentId } == true
                // Payment counts as required unless a total price is known and is zero or below. A
                // missing total therefore still needs a payment.
                val paymentRequired = !(totalPrice != null && totalPrice <= BigDecimal.ZERO)
                // The anonymous flow skips the payment list only when the chosen payment is
                // offered in the price response, or when nothing has to be paid.
                if (!paymentAvailable && paymentRequired) {
                    showPaymentList()
                } else {
                    showSummary()
                }
            }
            ValidationEventType.CONTINUE -> {
                when (viewModel.proceedState.value.proceedType) {
                    ProceedType.LOGIN -> {
                        mBtnUnregistered.setLoading(false)
                        val backend = BackendRegistry.getActiveBackend()
                        // External login is used only when the backend has no in-app login; when
                        // both exist, in-app login is preferred.
                        if (!backend.hasInAppLogin() && backend.hasExternalLogin()) {
                            eosFragmentManager.startExternalLogin(this)
                        } else if (backend.hasInAppLogin()) {
                            val bundle = Bundle()
                            // The login screen is told through a fragment result whether it may
                            // offer anonymous purchase. The result is set before the fragment is
                            // added so that it is there when the login screen starts listening.
                            if (viewModel.cartContext.value.cartRequest.cart.isAnonymousAllowed()) {
                                bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PURCHASE")
                            } else {
                                bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PURCHASE_FORCE_REGISTERED")
                            }
                            eosFragmentManager.supportFragmentManager.setFragmentResult("LOGIN_TYPE_REQUEST_KEY", bundle)
                            val loginFragment = LoginFragment()
                            loginFragment.setListener(this)
                            eosFragmentManager.addFragment(loginFragment, null, true, "LoginFragment")
                        } else {
                            ErrorDialogHelper.fromResource(2132017424, requireContext()).show()
                            Logger.log(TAG, "No valid login method present")
                        }
                    }
                    ProceedType.PAYMENT_LIST -> showPaymentList()
                    ProceedType.SUMMARY -> showSummary()
                    ProceedType.CUSTOMER_DATA -> {
                        val currentResponse = viewModel.cartContext.value.priceResponse
                        if (currentResponse != null) {
                            val customerDataFragment: Fragment = CustomerDataFragment(currentResponse.accountErrors)
                            customerDataFragment.setTargetFragment(this, 30)
                            mActivity.eosFragmentManager.addFragment(customerDataFragment, null, true, "CustomerDataFragment")
                        }
                    }
                }
            }
            ValidationEventType.QUICKCHECKOUT -> startQuickCheckout(priceResponse)
        }
    }

    private fun onProductLoaded(baseProduct: BaseProduct) {
        mEmptyView.visibility = View.GONE
        val handler: FieldHandler
        // Blocks and the field handler are built once per view; later product emissions reuse the
        // same handler and only hand it the new product. productLoaded is reset in onCreateView,
        // so a recreated view builds them again.
        if (!productLoaded) {
            mBlockContainer.removeAllViews()
            blockHandler = BlockHandler(this, mBlockContainer, false)
            blockHandler!!.setBlocks(baseProduct.blocks)
            handler = FieldHandler(activity, blockHandler!!.getFields(), baseProduct, this)
            fieldHandler = handler
            productLoaded = true
        } else {
            handler = fieldHandler!!
        }
        // The earlier collector is cancelled first so that repeated product emissions never leave
        // two collectors pushing products into the handler.
        fieldStateJob?.cancel()
        fieldStateJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.product.filterNotNull().collect { handler.setProduct(it) }
        }
        val product = viewModel.product.value
        // The visibility changes below leave storeCartProduct alone, and it is restored here
        // anyway so that loading a product never changes whether cart products are stored.
        val storeCartProductBefore = storeCartProduct
        if (product != null && !product.isUnsaleable()) {
            mGrpButtons.visibility = View.VISIBLE
            mBtnProceed.visibility = View.VISIBLE
            mQuickCheckoutContainer.visibility = View.GONE
        } else {
            mGrpButtons.visibility = View.GONE
        }
        storeCartProduct = storeCartProductBefore
        updateCustomerConsent(null)
    }

    private fun onQuickCheckoutStateChanged(state: QuickCheckout.State) {
        // Everything is hidden first; each state then shows only what it needs.
        mQuickCheckoutContainer.visibility = View.GONE
        updateUnregisteredButton(false, false)
        when (state) {
            is QuickCheckout.State.Hidden -> mQuickCheckoutContainer.visibility = View.GONE
            is QuickCheckout.State.Unavailable -> updateUnregisteredButton(true, state.allowUnregistered)
            is QuickCheckout.State.Available -> {
                mQuickCheckoutContainer.visibility = View.VISIBLE
                val selectedPaymentId = viewModel.cartContext.value.payment?.id
                // The quick checkout payment is written into the cart context only when it
                // differs, so the flow does not emit the same payment again.
                if (selectedPaymentId != state.payment.id) {
                    viewModel.setCartContext(viewModel.cartContext.value.copy(payment = state.payment))
                }
                updateCustomerConsent(state.priceResponse)
                mQuickCheckoutContainer.bind(state.priceResponse, viewModel.correlationId.value, state.payment)
            }
        }
    }

    private fun updateUnregisteredButton(visible: Boolean, allowUnregistered: Boolean) {
        val unregisteredPurchaseEnabled = BackendRegistry.getActiveBackend().isUnregisteredPurchaseEnabled()
        var visibility = View.GONE
        // The guest purchase button is shown only when all five conditions hold: the backend
        // allows it, the state allows it, the cart is not restricted-only, no one is logged in,
        // and visible is true.
        if (unregisteredPurchaseEnabled && allowUnregistered && !getCartContext().restrictedProductsOnly && !mobileShopSession.isLoggedIn() && visible) {
            visibility = View.VISIBLE
        }
        mBtnUnregistered.visibility = visibility
    }

    private fun startQuickCheckout(response: CartPriceResponse?) {
        val requirements = viewModel.cartContext.value.priceResponse?.cart?.requirements?.items ?: emptyList()
        // Open requirements send the user to the summary to complete them, unless customer consent
        // is enabled, in which case the consent view covers them and quick checkout goes on.
        if (RequirementHelper.getOpenRequirements(requirements).size > 0 && !BackendRegistry.getActiveBackend().isCustomerConsentEnabled()) {
            showSummary()
        } else {
            val purchaseData = createPurchaseData()
            showLoadingState()
            val cartContext = (getCartContextSafe() as StaticCartContextProvider).cartContext
            val quickCheckoutAllowed = BaseFragment.isQuickCheckoutAllowed((getCartContextSafe() as StaticCartContextProvider).cartContext, purchaseData)
            viewModel.sendBuyRequest(cartContext, purchaseData, quickCheckoutAllowed, eosFragmentManager) { result ->
                handleBuyRequestResult(purchaseData, response, result)
            }
        }
    }

    private fun handleBuyRequestResult(purchaseData: PurchaseData, response: CartPriceResponse?, buyRequestResult: BuyRequest.Result) {
        when (buyRequestResult) {
            is BuyRequest.Result.Success -> proceedToCheckout(purchaseData, buyRequestResult.data, true)
            BuyRequest.Result.Unavailable -> {
                context?.let {
                    val builder = DialogHelper.createDialog(it, 2132017343, 2132017342)
                    builder.p { popOrFinish() }
                    builder.show()
                }
            }
            BuyRequest.Result.SessionExpired -> handleSessionExpired(getCartContextSafe())
            // After reauthentication the whole quick checkout runs again with the same price
            // response.
            BuyRequest.Result.ConfirmationRequired -> requestReauthentication(getCartContextSafe()) { startQuickCheckout(response) }
        }
        // The loading state is cleared for every result, including the dialog and reauthentication
        // paths.
        hideLoadingState()
    }

    private fun createPurchaseData(): PurchaseData {
        val cartContext = viewModel.cartContext.value
        val purchaseData = PurchaseData()
        purchaseData.setCart(cartContext.cartRequest.cart)
        purchaseData.setOrderId(cartContext.priceResponse?.orderId)
        purchaseData.setTotalPrice(cartContext.priceResponse?.cart?.totalPrice)
        purchaseData.setPaymentId(cartContext.payment?.id)
        val paymentParameters = HashMap<String, String>(2)
        PaymentParameterHelper.addParameters(mActivity, cartContext.payment, paymentParameters)
        purchaseData.setPaymentParameters(paymentParameters)
        val requirements = cartContext.priceResponse?.cart?.requirements?.items ?: emptyList()
        RequirementHelper.applyRequirements(purchaseData, requirements)
        return purchaseData
    }

    override fun onFieldValueChanged(layoutFieldView: LayoutFieldView) {
        if (context == null) {
            Logger.log(TAG, "onFieldValueChanged: called in invalid state")
            return
        }
        // Value changes made while the fields are first being filled do not count as local edits.
        if (productLoaded) {
            hasLocalChanges = true
        }
        requestPrice()
    }

    override fun onLocationResult(result: LocationResult) {
        hasQuickBuyDone = true
    }

    override fun onProductSelected(product: BaseProduct) {
        viewModel.setProduct(product)
    }

    override fun onRefresh2(): Boolean {
        return false
    }

    override fun onTitleUpdated(str: String) {
        super.onTitleUpdated(str)
        if (isResumed) {
            onResumeFragments()
        }
    }

    override fun sendAttributes(hashMap: HashMap<String, String>) {
        val json = GsonFactory.getGson().toJsonTree(hashMap).asJsonObject
        fieldHandler?.setValues(json)
    }

    override fun onFieldActivityResult(ident: FieldIdentifier, i: Int, i2: Int, intent: Intent?) {
        if (fieldHandler != null) {
            fieldHandler!!.onFieldActivityResult(ident, i, i2, intent)
        } else {
            Logger.log(TAG, "onFieldActivityResult: fieldhandler is not created")
        }
        super.onFieldActivityResult(ident, i, i2, intent)
    }

    override fun onPaymentSelected() {
        showPaymentList()
    }

    /**
     * 0 means the favorite limit was reached, 1 means the favorite was saved, and any other value
     * starts a new favorite from the current field data.
     */
    override fun onResult(num: Int) {
        val value = viewModel.product.value ?: return
        when (num) {
            0 -> {
                favoriteManager!!.createLimitReachedDialog().show()
            }
            1 -> {
                favoriteManager!!.createFavoriteSavedDialog(value.name).show()
            }
            else -> {
                fieldHandler!!.collectFavoriteData { favoriteData -> createFavorite(value, favoriteData) }
            }
        }
    }

    override fun getCartContextSafe(): CartContextProvider {
        // This returns a snapshot of the current cart context. Later changes to the view model are
        // not reflected in the provider it returns.
        return StaticCartContextProvider(viewModel.cartContext.value)
    }

    fun requestCartPrice(list: List<ValidationError>?) {
        setLoadingFlag(false)
        fieldHandler?.showErrors(list ?: emptyList())
    }

    fun setLoadingFlag(z: Boolean) {
        // The toolbar's back navigation is turned off while loading so the user cannot leave in
        // the middle of a request.
        if (toolbarBinding() != null) {
            toolbarBinding().setNavigationEnabled(!z)
        }
        blockHandler?.setLoading(z)
    }

    override fun onValidationEvent() {
        hasQuickBuyDone = false
    }

    override fun hideLoadingState() {
        super.hideLoadingState()
        footerLayout?.visibility = View.GONE
        setLoadingFlag(false)
    }

    override fun showLoadingState() {
        super.showLoadingState()
        footerLayout?.visibility = View.VISIBLE
        setLoadingFlag(true)
    }

    override fun showSummary() {
        viewModel.clearSelection()
        super.showSummary()
    }

    override fun setupToolbar() {
        super.setupToolbar()
        toolbarBinding().reset()
        toolbarBinding().setTitle(2132017468)
    }

    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        if (context == null) {
            Logger.log(TAG, "onActivityResult: called in invalid state")
            return
        }
        // Results are handled at once only while resumed and with fields built; otherwise they are
        // queued so that no result is passed to a field handler that does not exist yet.
        if (isResumed && productLoaded) {
            // For request code 29 with RESULT_OK (-1), the current purchase data is attached to
            // the result intent before the fields and the base class see it. The intent is assumed
            // to be non-null here.
            if (i == 29 && i2 == -1) {
                val bundle = Bundle()
                BaseFragment.writePurchaseData(createPurchaseData(), bundle)
                intent!!.putExtra(FragmentExtras.PURCHASE_DATA, bundle)
            }
            if (fieldHandler != null) {
                fieldHandler!!.onActivityResult(i, i2, intent)
            } else {
                Logger.log(TAG, "onActivityResult: field handler is not initialized")
            }
            super.onActivityResult(i, i2, intent)
            return
        }
        queueActivityResult(i, i2, intent)
    }

    override fun onClick(v: View) {
        if (activity != null) {
            requireActivity().currentFocus?.clearFocus()
        }
        when (v.id) {
            R.id.btnRegisteredPurchase -> {
                AnalyticsHelper.getInstance().trackEvent(analyticsLabel)
                val product = viewModel.product.value
                if (product != null && !product.isAnonymous && mobileShopSession.isAnonymous()) {
                    mobileShopSession.setAnonymousLogin(false)
                }
                validateProductLocal(ValidationEventType.CONTINUE)
            }
            R.id.btnUnregisteredPurchase -> {
                AnalyticsHelper.getInstance().trackEvent(getString(2132017860))
                mobileShopSession.setAnonymousLogin(true)
                val cartContext = viewModel.cartContext.value
                val cartRequest = viewModel.cartContext.value.cartRequest.copy()
                cartRequest.cart.resetCustomer()
                viewModel.setCartContext(cartContext.copy(cartRequest = cartRequest))
                mBtnUnregistered.setLoading(true)
                validateProductLocal(ValidationEventType.ANONYMOUS)
            }
            R.id.btnFavoriteSave -> {
                fieldHandler!!.collectFavoriteData { favoriteData -> saveFavorite(favoriteData) }
            }
            R.id.btnFavoriteAdd -> {
                fieldHandler!!.collectFavoriteData { favoriteData -> addFavorite(favoriteData) }
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        // Saved state restores the quick buy cart context, the cart product with its correlation
        // id, and the local-edit flag, before the arguments are read.
        bundle?.let {
            ParcelableCompat.getParcelable(it, QUICKBUY_CONTEXT_EXTRA, CartContext::class.java)?.let { cartContext -> viewModel.setCartContext(cartContext) }
            ParcelableCompat.getParcelable(it, CART_PRODUCT_STATE_EXTRA, CartProduct::class.java)?.let { cartProduct ->
                cartProduct.correlationId?.let { correlationId -> viewModel.setCorrelationId(correlationId) }
                viewModel.setCartProduct(cartProduct)
            }
            hasLocalChanges = it.getBoolean(LOCAL_CHANGES_EXTRA)
        }

        if (arguments != null) {
            val args = arguments
            if (args.containsKey("origin")) {
                args.getString("origin")?.let { viewModel.setValidityHint(it) }
            }

            // An external id copies the current cart context and becomes the correlation id that
            // ties this screen to its product in the cart.
            if (args.containsKey(GUID_EXTRA)) {
                args.getString(GUID_EXTRA)?.let {
                    viewModel.setCartContext(getCartContext().copy())
                    viewModel.setCorrelationId(it)
                }
            }

            when {
                args.containsKey("product_identifier") -> {
                    val productIdentifier = GsonFactory.getGson().fromJson(args.getString("product_identifier"), ProductIdentifier::class.java)

                    // A cart product restored from saved state in onCreate wins; the JSON one from
                    // the arguments is applied only on a fresh start so it does not overwrite the
                    // user's restored input.
                    if (bundle == null) {
                        args.getString(CART_PRODUCT_EXTRA)?.let { json ->
                            viewModel.setCartProduct(GsonFactory.getGson().fromJson(json, CartProduct::class.java))
                        }
                    }

                    viewModel.setProductIdentifier(productIdentifier!!)
                    args.getString(GUID_EXTRA)?.let { viewModel.setCorrelationId(it) }
                }
                args.containsKey(FAVOURITE_ID_EXTRA) -> {
                    viewModel.setFavoriteId(args.getLong(FAVOURITE_ID_EXTRA, -1))
                }
                args.containsKey(PERSONAL_TOPSELLER_ID_EXTRA) -> {
                    viewModel.setTopSellerId(args.getInt(PERSONAL_TOPSELLER_ID_EXTRA, -1))
                }
                args.containsKey(TICKET_ACTION_EXTRA) -> {
                    ParcelableCompat.getParcelable(args, TICKET_ACTION_EXTRA, TicketAction::class.java)?.let { viewModel.setTicketAction(it) }
                }
                args.containsKey(CART_PRODUCT_EXTRA) -> {
                    ParcelableCompat.getParcelable(args, CART_PRODUCT_EXTRA, CartProduct::class.java)?.let { viewModel.setProductIdentifier(it.productIdentifier) }
                }
                args.containsKey("de.rendavia.mticket.RenteroLibrary.PRODUCT") -> {
                    viewModel.setLibraryProduct(args)
                }
                args.containsKey("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT") -> {
                    viewModel.setSimpleProduct(args)
                }
                args.containsKey("EXTERNAL_BASE_PRODUCT") -> {
                    viewModel.setExternalBaseProduct(args)
                }
                // Relation products are resolved by an embedded, headless child fragment, which
                // then reports the chosen product through onProductSelected.
                args.containsKey("de.rendavia.mticket.RenteroLibrary.RELATION_PRODUCT") -> {
                    val fragmentTransaction = childFragmentManager.beginTransaction()
                    val externalProductFragment: Fragment = ExternalProductFragment()
                    val fragmentArguments = Bundle(args).apply {
                        putBoolean(ExternalProductFragment.EXTRA_EMBEDDED, true)
                    }

                    externalProductFragment.arguments = fragmentArguments
                    fragmentTransaction.add(externalProductFragment, "ExternalProductFragment")
                    fragmentTransaction.f()
                }
                else -> {
                    Logger.log(TAG, MISSING_ARGUMENT_MESSAGE)
                }
            }
        } else {
            Logger.log(TAG, MISSING_ARGUMENT_MESSAGE)
        }
        // Location updates are registered only when the backend enables them and coarse location
        // permission is already granted; this screen never asks for the permission.
        if (context != null && BackendRegistry.getActiveBackend().isLocationEnabled() && ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            locationHelper = LocationProvider.getInstance()
            locationHelper?.register(activity, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        super.onCreateView(inflater, viewGroup, bundle)
        // The view is new, so the field views from an earlier view are gone; clearing this makes
        // onProductLoaded build blocks and fields again.
        productLoaded = false

        val contentView = inflater.inflate(2131624016, viewGroup, false).also { productContentView ->

            if (!productContentView.isInEditMode) {
                mScrollView = productContentView.findViewById(R.id.productScrollView)

                mBlockContainer = productContentView.findViewById(R.id.fragmentProductBlocksCon)
                mGrpButtons = productContentView.findViewById(R.id.productButtonsContainer)

                mQuickCheckoutContainer = productContentView.findViewById(R.id.quickCheckoutButtonContainer)
                mQuickCheckoutContainer.setListener(this@ProductFragment)

                mBtnProceed = productContentView.findViewById(R.id.btnRegisteredPurchase)
                mBtnProceed.setOnClickListener(this@ProductFragment)

                mBtnUnregistered = productContentView.findViewById(R.id.btnUnregisteredPurchase)
                mBtnUnregistered.setOnClickListener(this@ProductFragment)

                mEmptyView = productContentView.findViewById(R.id.emptyView)
                mCustomerConsentView = productContentView.findViewById(R.id.customerConsentView)

                mBtnFavoriteSave = productContentView.findViewById(R.id.btnFavoriteSave)
                mBtnFavoriteSave.setOnClickListener(this@ProductFragment)

                mBtnFavoriteAdd = productContentView.findViewById(R.id.btnFavoriteAdd)
                mBtnFavoriteAdd.setOnClickListener(this@ProductFragment)

                mTvPrice = productContentView.findViewById(R.id.price_list_view)
                footerLayout = productContentView.findViewById(R.id.footer_layout)

                mTvPrice.getDeleteProductButton().setIconDrawable(null)
            }
        }

        val cachedProduct = getCartContext().cartRequest.cart.findProduct(viewModel.correlationId.value)

        // A cached cart product replaces the view model's one only when the user has made no local
        // edits and the login step flag is set, so a return from login restores the cart entry
        // without discarding typed values.
        if (!hasLocalChanges && viewModel.loginStepFlag.value as Boolean && cachedProduct != null) {
            viewModel.setCartProduct(cachedProduct)
        }

        requireActivity().addMenuProvider(ProductMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)

        return contentView
    }

    override fun onDestroy() {
        locationHelper?.unregister(context, this)
        fieldHandler?.destroy()
        favoriteManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    override fun onPause() {
        fieldHandler?.pause()
        mQuickCheckoutContainer.resetLoading()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        fieldHandler?.let {
            it.resume()
            onResumeFragments()
        }

        AnalyticsHelper.getInstance().trackScreen(activity, getString(2132017890))

        // On each resume the stored cart product is brought up to date with the product and its
        // price is requested again.
        viewModel.product.value?.let { product ->
            viewModel.cartProduct()?.let { cartProduct ->
                cartProduct.applyProduct(requireContext(), product)
                val origin = getString(2132017891)
                viewModel.cartPriceRequest(cartProduct, origin)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val cartProduct = viewModel.cartProduct()
        outState.putParcelable(CART_PRODUCT_STATE_EXTRA, cartProduct)
        outState.putBoolean(LOCAL_CHANGES_EXTRA, hasLocalChanges)

        // fieldHandler may be null if no product was loaded yet; then no field state is saved.
        outState.putString(GUID_EXTRA, viewModel.correlationId.value)
        fieldHandler?.saveState(outState)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.product.filterNotNull().collect { onProductLoaded(it) } }
                launch { viewModel.priceResponse.filterNotNull().collect { onCartPriceChanged(it) } }
                launch { viewModel.validationResult.collect { (type, cartContext) -> onValidationResult(type, cartContext) } }
                launch { viewModel.quickCheckoutState.collect { onQuickCheckoutStateChanged(it) } }
                launch { viewModel.proceedLabel.collect { analyticsLabel = it } }
            }
        }
    }

    private fun requestPrice() {
        if (!productLoaded) {
            Logger.log(TAG, "requestPrice called before product loaded")
            return
        }

        val cartProduct = buildCartPrice(false)

        viewModel.product.value?.let { product ->
            cartProduct.applyProduct(requireContext(), product)
            cartProduct.applyDeviceInfo(requireContext())
            viewModel.setCartProduct(cartProduct)
            viewModel.requestPrice()
        }
    }

    private fun showPaymentList() {
        viewModel.clearSelection()
        mActivity.eosFragmentManager.addFragment(PaymentListFragment(false, 0), null, true, "PaymentListFragment")
    }

    private fun updateCustomerConsent(response: CartPriceResponse?) {
        if (BackendRegistry.getActiveBackend().isCustomerConsentEnabled() && response != null) {
            mCustomerConsentView.visibility = View.VISIBLE
            val renteroActivity = mActivity
            val selection = viewModel.cartContext.value.payment
            val selectedPayment = viewModel.cartContext.value.payment
            // Payment details are shown as "name (details)" only when the payment has details.
            val ccVal = if (selectedPayment != null && selectedPayment.hasDetails()) "${selectedPayment.name} (${selectedPayment.details})" else ""
            val product = viewModel.product.value!!
            val fieldIdentifier = FieldIdentifier(product.productIdentifier, "fields", "personalization_switch")
            val switchField = fieldHandler!!.findField(fieldIdentifier)
            mCustomerConsentView.bind(renteroActivity, response, selection, ccVal,
                switchField == null || switchField.field.value == null || java.lang.Boolean.parseBoolean(switchField.field.value)
                        || "-1" == switchField.field.value)
        } else {
            mCustomerConsentView.visibility = View.GONE
        }
    }

    private fun validateProductLocal(validationEventType: ValidationEventType) {
        if (context == null) {
            Logger.log(TAG, "validateProductLocal: called in invalid state")
            return
        }
        if (fieldHandler != null && viewModel.product.value != null) {
            if (!viewModel.product.value!!.isUnsaleable()) {
                // A quick buy that finished since the last validation event blocks another
                // validation until that event resets the flag.
                if (hasQuickBuyDone) {
                    DialogHelper.createDialog(mActivity, 2132017384, 2132017380).show()
                    mQuickCheckoutContainer.resetLoading()
                    return
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        // The latest price is awaited first so that the checks below use the
                        // response for the current inputs.
                        val priceResponse = viewModel.awaitPrice()
                        if (fieldHandler!!.hasInvalidFields()) {
                            UrlUtils.hideKeyboard(view)
                            ScrollUtils.scrollToFirstError(fieldHandler, mScrollView)
                            return@launch
                        }
                        val errors = collectCartErrors(priceResponse, viewModel.correlationId.value)
                        if (errors.isNotEmpty()) {
                            UrlUtils.hideKeyboard(view)
                            requestCartPrice(errors)
                            ScrollUtils.scrollToFirstError(fieldHandler, mScrollView)
                            return@launch
                        }
                        val cartProduct = priceResponse.cart?.findProduct(viewModel.correlationId.value)
                        // A similar purchase must be confirmed once. Confirming rebuilds the cart
                        // product with confirmation set; the third button goes back to the ticket
                        // list instead.
                        if (cartProduct != null && cartProduct.isSimilarPurchase() && !cartProduct.isSimilarPurchaseConfirmed() && activity != null) {
                            // ask before repeating a similar purchase
                            val builder = DialogHelper.createDialog(requireContext(), 2132017379, 2132017376)
                            builder.k(2132017377) { _, _ -> onSimilarPurchaseConfirmed(validationEventType) }
                            builder.r(2132017378) { _, _ -> onSimilarPurchaseCancelled() }
                            builder.m(2132017375) { _, _ -> navigateBackToList() }
                            builder.show()
                        } else {
                            updateCartProduct(validationEventType, buildCartPrice(false))
                        }
                    } catch (e: Throwable) {
                        ErrorDialogHelper.fromThrowable(requireContext(), e).show()
                    }
                }
                return
            }
        }
        // This is reached when the product cannot be validated or cannot be sold, so the quick
        // checkout spinner is cleared.
        mQuickCheckoutContainer.resetLoading()
    }

    private fun updateCartProduct(validationEventType: ValidationEventType, cartProduct: CartProduct) {
        viewModel.product.value?.let { product ->
            cartProduct.applyProduct(requireContext(), product)
            cartProduct.setPriceInfo(product.priceInfo)
            cartProduct.setProductType(product.productType)
            val origin = getString(2132017833)
            viewModel.cartPriceRequest(cartProduct, origin)
            // The price request uses the new cart product even when storing is off, so only the
            // stored copy is kept unchanged.
            if (storeCartProduct) viewModel.setCartProduct(cartProduct)
            // Device info is added after the price request and after storing. The price request
            // does not get it here, but the same object is changed in place.
            cartProduct.applyDeviceInfo(requireContext())
            viewModel.validate(validationEventType)
        }
    }

    /**
     * Builds the cart product from the current field values. Passing true writes only values that
     * affect validation. Without a field handler an empty cart product is returned and nothing is
     * stored.
     */
    private fun buildCartPrice(validationErrorsOnly: Boolean): CartProduct {
        if (fieldHandler != null) {
            val flattenForm = JsonObject()
            fieldHandler?.writeValues(flattenForm, false, validationErrorsOnly)
            val cartProduct = GsonFactory.getGson().fromJson(flattenForm, CartProduct::class.java)
            cartProduct.setCorrelationId(viewModel.correlationId.value)
            cartProduct.setAnonymous(viewModel.product.value?.isAnonymous ?: false)
            if (viewModel.analyticsLabel.value != null) {
                cartProduct.setAnalyticsLabel(viewModel.analyticsLabel.value)
            }
            // If the form yields no sub products, the stored ones are kept. Otherwise the stored
            // form data of each matching key is merged into the new sub product, and stored keys
            // overwrite form keys.
            if (cartProduct.subProducts == null) {
                cartProduct.setSubProducts(viewModel.cartProduct()?.subProducts)
            } else {
                // carry the stored form data of each sub product over to the new one
                cartProduct.setSubProducts(cartProduct.subProducts?.map { entry ->
                    val storedFormData = viewModel.cartProduct()?.subProducts?.get(entry.key)?.formData?.entrySet() ?: emptySet()
                    for ((key, value) in storedFormData) {
                        entry.value.formData.add(key, value)
                    }
                    entry.key to entry.value
                }?.toMap())
            }
            // The security token is attached only when the backend enables the secure device
            // check, the product requires it, and the device reports SECURE. Otherwise the token
            // is left unset.
            if (BackendRegistry.getActiveBackend().isSecureDeviceCheckEnabled()) {
                val product = viewModel.product.value
                if (product != null && product.requiresSecureDevice()) {
                    val securityInfo = BackendRegistry.getActiveBackend().getDeviceSecurityInfo(context)
                    if (securityInfo?.securityLevel == SecurityLevel.SECURE) {
                        cartProduct.setSecurityToken(securityInfo.securityToken)
                    }
                }
            }
            viewModel.setCartProduct(cartProduct)
            return cartProduct
        }
        return CartProduct()
    }

    fun onQuickBuyClicked(quickBuyButtonType: QuickCheckOutContainer.QuickBuyButtonType) {
        activity?.currentFocus?.clearFocus()
        AnalyticsHelper.getInstance().trackEvent(getString(2132017858))
        validateProductLocal(ValidationEventType.QUICKCHECKOUT)
    }

    companion object {

        private const val TAG = "ProductFragment"

        private const val MISSING_ARGUMENT_MESSAGE =
            "ProductFragment needs an Argument with key \"product_identifier\" which has a productIdentifier or or an Argument with the key \"de.rendavia.mticket.RenteroLibrary.PRODUCT\" which has a RenteroLibraryProduct object"

        val FAVOURITE_ID_EXTRA = ProductFragment::class.java.name + ".FAVOURITE_ID"
        val PERSONAL_TOPSELLER_ID_EXTRA = ProductFragment::class.java.name + ".PERSONAL_TOPSELLER_ID"
        val GUID_EXTRA = ProductFragment::class.java.name + ".GUID"
        val CART_PRODUCT_EXTRA = ProductFragment::class.java.name + ".CART_PRODUCT"
        val TICKET_ACTION_EXTRA = ProductFragment::class.java.name + ".TICKET_ACTION"
        /**
         * Shares the same key string as CART_PRODUCT_EXTRA, so a saved-state bundle and an
         * argument bundle holding a cart product use one key; onCreate reads the saved one from
         * the state bundle and the argument one from arguments, which keeps them apart only
         * because they are separate bundles.
         */
        val CART_PRODUCT_STATE_EXTRA = ProductFragment::class.java.name + ".CART_PRODUCT"
        private val QUICKBUY_CONTEXT_EXTRA = ProductFragment::class.java.name + ".QUICKBUY_CONTEXT"
        val LOCAL_CHANGES_EXTRA = ProductFragment::class.java.name + ".LOCAL_CHANGES"

        /**
         * Merges response-wide errors with the errors of the product matching the correlation id.
         * A null response gives an empty list.
         */
        private fun collectCartErrors(cartPriceResponse: CartPriceResponse?, str: String?): ArrayList<ValidationError> {
            return ArrayList<ValidationError>().apply {
                cartPriceResponse?.let { response ->
                    if (response.hasErrors()) {
                        addAll(response.errors)
                    }
                    response.cart.findProduct(str)?.takeIf { it.hasErrors() }?.errors?.let(this::addAll)
                }
            }
        }

    }
}
