/*
 * Shows one product's configuration form, keeps that product's cart entry priced as the user edits
 * it, and starts the purchase steps from it. onCreate turns the arguments or saved state into
 * ProductViewModel calls, and onViewCreated collects the view model's flows. The first product
 * value builds the layout blocks and a ProductFieldHandler; each later field change goes through
 * requestPrice and buildCartPrice into the view model, and the new price response comes back
 * through onCartPriceChanged. The purchase buttons run validateProductLocal, which checks errors
 * and a similar-purchase dialog before asking the view model to validate, and handleValidation
 * then leads to login, payment list, summary, customer data or the quick-buy request. The fragment
 * fields fieldHandler, productLoaded, hasLocalChanges and storeCartProduct are shared by these
 * steps, and no price is requested until productLoaded is true.
 */
package de.rendavia.mticket.buyticket.product

import de.rendavia.mticket.model.ticket.action.TicketAction
import de.rendavia.mticket.model.ticket.action.TicketActionInternal
import tracking.Analytics
import android.Manifest
import android.app.Activity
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
import de.rendavia.mticket.BaseCartFragment
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.context.CartContextProvider
import de.rendavia.mticket.fragment.context.QuickBuyCartContext
import com.google.gson.JsonObject
import androidx.core.os.BundleCompat
import de.rendavia.mticket.fragment.customerdata.CustomerDataFragment
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.payment.PaymentUtil
import de.rendavia.mticket.buyticket.payment.QuickCheckoutPaymentRepository
import de.rendavia.mticket.buyticket.product.QuickCheckoutButtonChangeUseCaseImpl.QuickCheckoutButtonType
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.model.product.BasePersonalTopSeller
import de.rendavia.mticket.model.product.BaseProduct

import de.rendavia.mticket.model.product.PresentableProduct
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.security.SecurityLevel
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.view.container.CustomerConsentView
import de.rendavia.mticket.view.container.QuickCheckOutContainer
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.dialog.CustomErrorDialog
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItemCartProduct
import de.rendavia.mticket.model.SummaryResult
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.view.FieldHandler
import de.rendavia.mticket.view.ProductFieldHandler
import de.rendavia.mticket.view.FieldIdentifier
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.common.FormatUtils
import de.rendavia.mticket.di.product.MainComponentLocator
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import location.LocationProvider
import location.LocationResult
import de.rendavia.mticket.fragment.login.LoginFinishedListener
import de.rendavia.mticket.fragment.login.LoginFragment
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.modelutils.CustomerConsentHelper
import de.rendavia.mticket.fragment.ticketlist.TicketListFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListPagerFragment
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.model.price.ValidationError
import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject

/**
 * The fragment is itself the listener for field changes, location results, button clicks, favorite
 * saving, the login screen and the child ExternalProductFragment, so all of these report back to
 * this one instance.
 */
open class ProductFragment : BaseCartFragment, LayoutFieldManager.OnFieldValueChangedListener, LocationProvider.Listener, View.OnClickListener, FavoriteSavedCallback, LoginFinishedListener, ExternalProductFragment.ResultCallback {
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
    /**
     * Set to true by onLocationResult and set back to false by onValidationEvent. While it is
     * true, validateProductLocal shows an info dialog and resets the swipe instead of validating.
     */
    private var hasQuickBuyDone = false
    private var locationHelper: LocationProvider? = null
    internal var dialog: AlertDialog? = null
    private var footerLayout: LinearLayout? = null
    /**
     * The coroutine that pushes each product value into the field handler. onProductLoaded cancels
     * the previous one before starting a new one, so only one collector feeds the handler.
     */
    private var fieldStateJob: Job? = null

    @Inject
    lateinit var favoriteManagerFactory: FavoriteManager.Factory
    /**
     * Created in onAttach from the injected factory and set to null in onDestroy. The non-null
     * assertions used on it expect a call between those two points.
     */
    private var favoriteManager: FavoriteManager? = null

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var quickCheckoutPaymentRepository: QuickCheckoutPaymentRepository

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper

    private var fieldHandler: FieldHandler? = null
    private var blockHandler: LayoutBlockManager? = null
    /**
     * Becomes true on a field change once the product is loaded, and it survives in the saved
     * state. While it is true, onCreateView does not copy the cached global cart product back into
     * the view model.
     */
    private var hasLocalChanges = false
    /**
     * Reset to false in onCreateView, so a recreated view rebuilds the form into its new block
     * container. requestPrice does nothing while it is false.
     */
    private var productLoaded = false
    private var firstPriceUpdate = true
    /**
     * Filled from the proceedLabel flow and sent as the analytics event when the registered
     * purchase button is clicked. It stays an empty string until the flow emits.
     */
    private var analyticsLabel = ""
    /**
     * When false, updateCartProduct validates without adding the built product to the cart.
     * onCartPriceChanged clears it when the response holds fewer products than the request, and
     * handleValidation sets it again for a non-quick-buy flow with no auth type.
     */
    private var storeCartProduct = true

    /**
     * Created lazily by the factory from this fragment and its arguments, so the arguments must be
     * in place before the first access. The constructors below write them through initArguments
     * for that reason.
     */
    internal val viewModel: ProductViewModel by viewModels { viewModelFactoryProvider.create(this, arguments) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection has to come before the next line, because favoriteManagerFactory is lateinit
        // and reading it earlier throws.
        MainComponentLocator.getMainComponent(context).inject(this)
        favoriteManager = favoriteManagerFactory.create(context)
    }

    /**
     * The framework recreates fragments through this no-argument constructor. The other
     * constructors only add arguments, and arguments are restored on recreation.
     */
    constructor()

    constructor(productIdentifier: ProductIdentifier, externalId: String?) : this() {
        // The identifier is stored as a JSON string and parsed back with Gson in onCreate. The
        // external id stored under ARG_CART_PRODUCT_GUID becomes the correlation id, and it also
        // makes onCreate copy the global cart context.
        initArguments().putString("product_identifier", productIdentifier.toJson())
        initArguments().putString(ARG_CART_PRODUCT_GUID, externalId)
    }

    constructor(ticketAction: TicketAction) : this() {
        // onCreate reads this parcel back and hands it to viewModel.setTicketAction.
        initArguments().putParcelable(ARG_TICKET_ACTION, ticketAction)
    }

    constructor(personalTopSeller: BasePersonalTopSeller) : this() {
        // onCreate reads this id back with -1 as its default and hands it to
        // viewModel.setTopSellerId.
        initArguments().putInt(ARG_PERSONAL_TOPSELLER_ID, personalTopSeller.personalTopSellerId)
    }

    /**
     * Builds the cart product with the validation-errors-only flag set. The success dialog appears
     * only if the view model holds a favorite right after saveFavorite returns and the activity is
     * still attached.
     */
    private fun saveFavorite(favoriteData: SummaryResult) {
        viewModel.saveFavorite(favoriteData, buildCartPrice(true))
        if (activity != null) {
            val favorite = viewModel.favorite.value
            if (favorite != null) {
                favoriteManager!!.showFavoriteSavedSuccessfulDialog(favorite.favoriteName).show()
            }
        }
    }

    /**
     * Reached from the else branch of onFavoriteSaved. The current form travels in a
     * TicketActionInternal carrying the create-favorite action, and the name-exists dialog takes
     * it from there together with the product's identifier.
     */
    private fun createFavorite(product: BaseProduct, favoriteData: SummaryResult) {
        val name = product.ticketName
        val ticketAction = TicketActionInternal()
        ticketAction.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
        ticketAction.cartProduct = buildCartPrice(true)
        favoriteManager!!.showFavoriteNameExistsDialog(this, name, ticketAction, product.productIdentifier, favoriteData).show()
    }

    /**
     * Does the same work as createFavorite but opens the add dialog. Nothing happens while no
     * product has been loaded.
     */
    private fun addFavorite(favoriteData: SummaryResult) {
        val product = viewModel.product.value
        if (product != null) {
            val name = product.ticketName
            val ticketAction = TicketActionInternal()
            ticketAction.setAction("PRODUCT_RENTERO_CREATE_FAVORITE")
            ticketAction.cartProduct = buildCartPrice(true)
            favoriteManager!!.showAddFavoriteDialog(
this, name, ticketAction, product.productIdentifier, favoriteData).show()
        }
    }

    /**
     * Marks both the product in the last price response and a freshly built cart product as
     * confirmed, then validates again through updateCartProduct. resetState runs before the flag
     * is set, so the reset does not clear it. If the response has no product for the correlation
     * id, nothing happens.
     */
    private fun onSimilarPurchaseConfirmed(validationEventType: ValidationEventType) {
        if (context == null) {
            LogCat.w(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        val existingProduct = viewModel.cartProduct.value.cartPriceResponse?.cart?.findProduct(viewModel.correlationId.value)
        if (existingProduct != null) {
            existingProduct.setHasSimilarPurchaseConfirmed(true)
            val cartProduct = buildCartPrice(false)
            cartProduct.resetState()
            cartProduct.setHasSimilarPurchaseConfirmed(true)
            updateCartProduct(validationEventType, cartProduct)
        }
    }

    /**
     * Undoes the loading state that the purchase attempt started: the quick-checkout swipe and
     * both button spinners.
     */
    private fun onSimilarPurchaseCancelled() {
        if (context == null) {
            LogCat.w(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        mQuickCheckoutContainer.resetSwipe()

        mBtnProceed.isLoading = false
        mBtnUnregistered.isLoading = false
    }

    /**
     * First tries an activity configured by the host under a setting key that includes the active
     * backend's identifier, and asks it to refresh the ticket list. If there is no setting or the
     * activity cannot be started, it pops back to a TicketListFragment target, or else opens
     * TicketListPagerFragment on the VALID tab.
     */
    private fun navigateBackToList() {
        if (context == null) {
            LogCat.w(TAG, "showSimilarPurchaseConfirmedDialog: result from leaked state")
            return
        }
        val target =
            RenteroLibraryInternal.getSetting("de.rendavia.mticket.RenteroLibrary.TICKETLIST." + BackendRegistry.getActiveBackend().identifier)
        if (target != null) {
            val intent = Intent(target).apply {
                putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendRegistry.getActiveBackend().identifier)
                putExtra("refreshTicketList", true)
            }
            try {
                startActivity(intent)
                // Returning here skips the fallback below, which runs only when no setting exists
                // or the start failed.
                return
            } catch (e: ActivityNotFoundException) { // ActivityNotFoundException could happen if target activity is not defined in manifest
                LogCat.stackTrace(TAG, e)
            }
        }
        if (targetFragment is TicketListFragment) {
            popBackStackOrFinishActivity()
        } else {
            eosFragmentManager.performFragmentTransaction(TicketListPagerFragment(), Bundle().apply {
                putInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", TicketListTabId.VALID.toInt())
            }, false, "TicketListPagerFragment")
        }
    }

    /**
     * Applies server corrections to the fields first, then updates the price row and the proceed
     * button's accessibility text from the product matching the correlation id.
     */
    private fun onCartPriceChanged(cartPriceResponse: CartPriceResponse) {
        val updatedProduct = cartPriceResponse.cart.findProduct(viewModel.correlationId.value)
        if (updatedProduct != null && updatedProduct.hasCorrections()) {
            fieldHandler?.handleCorrections(updatedProduct.corrections)
        }

        // A response with fewer products than the request means the server dropped one. For
        // example, 2 products requested and 1 returned clears storeCartProduct, so
        // updateCartProduct stops adding this product back.
        if (cartPriceResponse.cart.products.size < viewModel.cartProduct.value.cartPriceRequestBody.cart.products.size) {
            storeCartProduct = false
        }
        val cartProduct = cartPriceResponse.cart?.findProduct(viewModel.correlationId.value)
        if (cartProduct != null) {
            val price = cartProduct.price
            val currency = cartProduct.currency
            // A null price gives an empty formatted string, which is still put into the price
            // text.
            val formattedPrice = if (price != null) FormatUtils.formatPrice(price, currency) else ""
            val description = StringBuilder()
            description.append(getString(2132017544, formattedPrice))
            mTvPrice.setHeadlineText(getString(2132017545))
            mTvPrice.setPriceText(description.toString())
            // With no price the description is just the button label. With a price, label L and
            // price text P give "L - P".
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
        }
        firstPriceUpdate = false
    }

    /**
     * Called with the view model's validation result. Errors found in the response stop
     * everything; then come the auth checks and the credits-only flag, and last the switch on the
     * event type.
     */
    internal fun handleValidation(validationEventType: ValidationEventType, cartContext: CartContext) {
        val quickBuyType = viewModel.quickBuyType.value
        if (collectCartErrors(cartContext.cartPriceResponse, viewModel.correlationId.value).isNotEmpty()) {
            setErrors(collectCartErrors(cartContext.cartPriceResponse, viewModel.correlationId.value))
            return
        }
        // A plain purchase flow with no quick buy and no auth type treats the form as saved, so
        // later updates store the cart product again.
        if (quickBuyType == QuickBuyType.NONE && mobileShopSession.getAuthType() == MobileShopAuthType.NONE) {
            hasLocalChanges = false
            storeCartProduct = true
        }
        // A Connect login that the login screen has not accepted for this cart (request code 31) stops
        // the flow before any purchase step.
        if (mobileShopSession.getAuthType() == MobileShopAuthType.TCONNECT && !cartContext.isLoginAccepted) {
            CustomErrorDialog.build(requireContext(), 2132017730).show()
            return
        }
        // Matches the restricted products to the cart request by productIdentifier. Two of two
        // cart products matching marks the cart credits-only. An empty cart request also counts as
        // credits-only (0 equals 0), and one cart product matched by two entries adds 2 to the
        // count.
        val restrictedProducts = viewModel.credits.value
        if (restrictedProducts.isNotEmpty()) {
            // remember whether the cart consists of restricted products only
            val matchingProducts = ArrayList<CartProduct>()
            getCartContextProvider()
            // The cast holds because getCartContextProvider in this class always returns a
            // QuickBuyCartContext; an override in a subclass would have to keep that.
            val cartProducts = (getCartContextProvider() as QuickBuyCartContext).cartContext.cartPriceRequestBody.cart.products ?: emptyList()
            for (restrictedProduct in restrictedProducts) {
                for (cartProduct in cartProducts) {
                    if (cartProduct.productIdentifier == restrictedProduct.productIdentifier) {
                        matchingProducts.add(cartProduct)
                    }
                }
            }
            getGlobalCartContext().setHasOnlyCredits(matchingProducts.size == cartProducts.size)
        }
        val priceResponse = cartContext.cartPriceResponse
        when (validationEventType) {
            // The payment list opens only when the stored payment is not among the response's
            // payment methods and the total is not known to be zero or less. A total of 0.00 goes
            // straight to the summary, while a null total counts as needing payment.
            ValidationEventType.ANONYMOUS -> {
                viewModel.markAnonymousPurchaseDone()
                val paymentId = getGlobalCartContext().payment?.id
                val totalPrice = priceResponse?.cart?.totalPrice
                val paymentAvailable = paymentId != null && priceResponse != null &&
                        priceResponse.paymentMethods?.any { it.id == paymentId } == true
                val paymentRequired = !(totalPrice != null && totalPrice <= BigDecimal.ZERO)
                if (!paymentAvailable && paymentRequired) {
                    showPaymentList()
                } else {
                    showSummaryFragment()
                }
            }
            ValidationEventType.CONTINUE -> {
                when (viewModel.proceedState.value.proceedType) {
                    // Without in-app login but with Connect, the web view login is used; with
                    // in-app login, the LoginFragment is pushed; with neither, an error dialog is
                    // shown.
                    ProceedType.LOGIN -> {
                        mBtnUnregistered.isLoading = false
                        val backend = BackendRegistry.getActiveBackend()
                        if (!backend.hasInAppLogin() && backend.hasConnect()) {
                            eosFragmentManager.showWebViewLogin(mActivity, this, viewModel.productList.value)
                        } else if (backend.hasInAppLogin()) {
                            val bundle = Bundle()
                            // When all cart products are confirmed, the login screen is told this
                            // is a normal purchase; otherwise it is told to force a registered
                            // purchase.
                            if (viewModel.cartProduct.value.cartPriceRequestBody.cart.allProductsConfirmed()) {
                                bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PURCHASE")
                            } else {
                                bundle.putString("LOGIN_TYPE_BUNDLE_KEY", "PURCHASE_FORCE_REGISTERED")
                            }
                            // The result is set before the transaction. The Fragment Result API
                            // keeps a result until a listener for the key registers, so
                            // LoginFragment can read it when it starts.
                            eosFragmentManager.fragmentManager.setFragmentResult("LOGIN_TYPE_REQUEST_KEY", bundle)
                            val loginFragment = LoginFragment()
                            loginFragment.setLoginCallback(this)
                            eosFragmentManager.performFragmentTransaction(loginFragment, null, true, "LoginFragment")
                        } else {
                            CustomErrorDialog.build(requireContext(), 2132017424).show()
                            LogCat.w(TAG, "No valid login method present")
                        }
                    }
                    ProceedType.PAYMENT_LIST -> showPaymentList()
                    ProceedType.SUMMARY -> showSummaryFragment()
                    // Opens customer data with the response's account errors, using target request
                    // code 30. Nothing opens while no price response exists.
                    ProceedType.CUSTOMER_DATA -> {
                        val currentResponse = viewModel.cartProduct.value.cartPriceResponse
                        if (currentResponse != null) {
                            val customerDataFragment: Fragment = CustomerDataFragment(currentResponse.accountErrors)
                            customerDataFragment.setTargetFragment(this, 30)
                            mActivity.eosFragmentManager.performFragmentTransaction(customerDataFragment, null, true, "CustomerDataFragment")
                        }
                    }
                }
            }
            ValidationEventType.QUICKCHECKOUT -> doQuickbuyRequest(priceResponse)
        }
    }

    /**
     * Runs for every emitted product. Only the first run after a view creation builds the blocks
     * and the field handler; later runs reuse them and only refresh the collector and the button
     * visibility.
     */
    private fun onProductLoaded(baseProduct: BaseProduct) {
        mEmptyView.visibility = View.GONE
        val handler: FieldHandler
        if (!productLoaded) {
            mBlockContainer.removeAllViews()
            blockHandler = LayoutBlockManager(this, mBlockContainer, false)
            // Adapts BaseProduct to the PresentableProduct interface that LayoutBlockManager and
            // ProductFieldHandler take, converting each layout block.
            val presentableProduct = object : PresentableProduct {
                override fun getLayoutBlocks(): List<BaseLayoutBlock> = baseProduct.layoutBlocks.map { it.toBaseLayoutBlock() }


                override fun getProductIdentifier(): ProductIdentifier = baseProduct.productIdentifier
                override fun getTicketMatchingName(): String? = baseProduct.ticketMatchingName
            }
            blockHandler!!.addBlocks(presentableProduct.layoutBlocks)
            handler = ProductFieldHandler(activity, blockHandler!!.getBlocks(), presentableProduct, this)
            fieldHandler = handler
            productLoaded = true
            // the fields' first values reached onFieldValueChanged before the handler stood: their price now
            requestPrice()
        } else {
            handler = fieldHandler!!
        }
        // Cancels the previous collector so that repeated product emissions do not stack several
        // collectors on one handler.
        fieldStateJob?.cancel()
        fieldStateJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.product.filterNotNull().collect { handler.setProduct(it) }
        }
        val product = viewModel.product.value
        val storeCartProductBefore = storeCartProduct
        // A saleable product shows the proceed button and hides quick checkout, which
        // onQuickCheckoutStateChanged may show again later. An unsaleable or missing product hides
        // the whole button group.
        if (product != null && !product.isUnsaleable()) {
            mGrpButtons.visibility = View.VISIBLE
            mBtnProceed.visibility = View.VISIBLE
            mQuickCheckoutContainer.visibility = View.GONE
        } else {
            mGrpButtons.visibility = View.GONE
        }
        storeCartProduct = storeCartProductBefore
        // A null response hides the customer consent view.
        updateCustomerConsent(null)
    }

    /**
     * The container and the unregistered button are hidden first, so each state starts from hidden
     * and shows only what it needs.
     */
    private fun onQuickCheckoutStateChanged(state: QuickCheckoutButtonType) {
        mQuickCheckoutContainer.visibility = View.GONE
        updateUnregisteredButton(false, false)
        when (state) {
            is QuickCheckoutButtonType.NoQuickCheckout -> mQuickCheckoutContainer.visibility = View.GONE
            is QuickCheckoutButtonType.ContinueWithoutRegistration -> updateUnregisteredButton(true, state.productIsAnonymous)
            is QuickCheckoutButtonType.QuickCheckoutAvailable -> {
                mQuickCheckoutContainer.visibility = View.VISIBLE
                // The cart payment is replaced only when it differs from the state's payment, so
                // an equal payment causes no new cart value.
                val selectedPaymentId = viewModel.cartProduct.value.payment?.id
                if (selectedPaymentId != state.payment.id) {
                    viewModel.setCartProduct(viewModel.cartProduct.value.copy(payment = state.payment))
                }
                updateCustomerConsent(state.response)
                mQuickCheckoutContainer.updateButtons(state.response, viewModel.correlationId.value, state.payment)
            }
        }
    }

    /**
     * Shows the button only when the backend allows unregistered purchase, the state asks for it,
     * the product allows it, the cart is not credits-only and nobody is logged in; any failed
     * condition hides it.
     */
    private fun updateUnregisteredButton(visible: Boolean, allowUnregistered: Boolean) {
        val unregisteredPurchaseEnabled = BackendRegistry.getActiveBackend().isUnregisteredPurchaseEnabled()
        var visibility = View.GONE
        if (unregisteredPurchaseEnabled && allowUnregistered && !getGlobalCartContext().hasOnlyCredits() && !mobileShopSession.isLoggedIn() && visible) {
            visibility = View.VISIBLE
        }
        mBtnUnregistered.visibility = visibility
    }

    /**
     * When the summary requires customer consent and the backend has consent turned off, the
     * purchase goes through the summary screen instead. Otherwise the views are disabled and the
     * buy request is sent; they are enabled again only through onPostRequest in
     * handleBuyRequestResult.
     */
    internal fun doQuickbuyRequest(response: CartPriceResponse?) {

        val requirements = viewModel.cartProduct.value.cartPriceResponse?.cart?.summary?.layoutBlocks ?: emptyList()
        if (CustomerConsentHelper.isCustomerConsentRequired(requirements, true) && !BackendRegistry.getActiveBackend().isCustomerConsentEnabled()) {
            showSummaryFragment()
        } else {
            val purchaseData = createPurchaseData()
            onPreRequest()
            val cartContext = (getCartContextProvider() as QuickBuyCartContext).cartContext
            // isPaymentInitRequired gets the cart context and the purchase data, and its result is
            // passed to sendBuyRequest as quickCheckoutAllowed.
            val quickCheckoutAllowed = isPaymentInitRequired((getCartContextProvider() as QuickBuyCartContext).cartContext, purchaseData)
            viewModel.sendBuyRequest(cartContext, purchaseData, quickCheckoutAllowed, eosFragmentManager) { result ->
                handleBuyRequestResult(purchaseData, response, result)
            }
        }
    }

    /**
     * Dispatches on each buy result and then always calls onPostRequest to re-enable the views and
     * hide the footer.
     */
    private fun handleBuyRequestResult(purchaseData: BuyRequestBody, response: CartPriceResponse?, buyRequestResult: BuyRequestUseCase.BuyRequestResult) {
        when (buyRequestResult) {
            is BuyRequestUseCase.BuyRequestResult.BuySuccessful -> handleProductBuyInfo(purchaseData, buyRequestResult.buyResponse, true)
            BuyRequestUseCase.BuyRequestResult.InfoProductRemoved -> {
                context?.let {
                    val builder = CustomInfoDialog.build(it, 2132017343, 2132017342)
                    // Dismissing the info dialog leaves the screen. Without a context no dialog is
                    // shown and the screen stays.
                    builder.setOnDismissListener { popBackStackOrFinishActivity() }
                    builder.show()
                }
            }
            BuyRequestUseCase.BuyRequestResult.InitPayment -> initPayment(getCartContextProvider())
            BuyRequestUseCase.BuyRequestResult.PurchaseConfirmation -> showPurchaseConfirmation(getCartContextProvider(), QuickbuyLoginFinishedListener(this, response))
            // never returned: a provider that fails to get ready throws instead
            BuyRequestUseCase.BuyRequestResult.TicketSecurityFailed -> {}
        }
        onPostRequest()
    }

    /**
     * Builds the buy body from the current cart request and its price response: transaction key,
     * total, the payment id under "payment_choice", hidden payment fields filled by PaymentUtil,
     * and accepted consent. A missing response leaves the key and the total null.
     */
    private fun createPurchaseData(): BuyRequestBody {
        val cartContext = viewModel.cartProduct.value
        val purchaseData = BuyRequestBody()
        purchaseData.fillWithCart(cartContext.cartPriceRequestBody.cart)
        purchaseData.setTransactionKey(cartContext.cartPriceResponse?.transactionKey)

        purchaseData.setTotalPrice(cartContext.cartPriceResponse?.cart?.totalPrice)
        purchaseData.setPaymentStringValue("payment_choice", cartContext.payment?.id)
        val paymentParameters = HashMap<String, String>(2)
        PaymentUtil.fillHiddenFields(mActivity, cartContext.payment, paymentParameters)
        purchaseData.setPaymentFields(paymentParameters)
        val requirements = cartContext.cartPriceResponse?.cart?.summary?.layoutBlocks ?: emptyList()
        CustomerConsentHelper.acceptCustomerConsent(purchaseData, requirements, true)
        return purchaseData
    }

    /**
     * Before the product is loaded, requestPrice only logs. After that, each change marks local
     * changes and requests a new price.
     */
    override fun onFieldValueChanged(layoutFieldView: LayoutFieldManager) {
        if (context == null) {
            LogCat.w(TAG, "onFieldValueChanged: called in invalid state")
            return
        }
        if (productLoaded) {
            hasLocalChanges = true
        }
        requestPrice()
    }

    /**
     * Only the arrival of a result matters here; its content is not read.
     */
    override fun onLocationResult(result: LocationResult) {
        hasQuickBuyDone = true
    }

    /**
     * After the login step the cart is validated again under the new session; the validation
     * event then takes the purchase on where the login interrupted it.
     */
    override fun onLoginFinished() {
        viewModel.validate(ValidationEventType.CONTINUE)
    }

    /**
     * The login screen let the user buy without an account: the cart is validated for the
     * anonymous purchase.
     */
    override fun onLoginSkippedForAnonymousPurchase() {
        viewModel.validate(ValidationEventType.ANONYMOUS)
    }

    /**
     * Called by the child ExternalProductFragment that onCreate adds for a relation product. The
     * product goes into the view model, and the product flow then runs onProductLoaded.
     */
    override fun onExternalProductLoaded(origin: String?, product: BaseProduct) {
        viewModel.setProduct(product)
    }

    override fun onExternalProductError(origin: String?) {
        popBackStackOrFinishActivity()
    }


    fun onRefresh2(): Boolean {
        return false
    }

    /**
     * Deferred activity results are replayed here only while the fragment is resumed.
     */
    fun onTitleUpdated(title: String) {
        if (isResumed) {
            replayDeferredActivityResults()
        }
    }

    /**
     * Gson turns the contact map into a JSON object whose entries the field handler matches to
     * fields by role.
     */
    override fun onContactDataReceived(hashMap: HashMap<String, String>) {
        val json = GsonFactory.getGson().toJsonTree(hashMap).asJsonObject
        fieldHandler?.fillByRole(json)
    }

    /**
     * The field handler sees the result first. The base class is always called, even when no
     * handler exists yet.
     */
    override fun onFieldActivityResult(ident: FieldIdentifier, requestCode: Int, resultCode: Int, intent: Intent?) {
        if (fieldHandler != null) {
            fieldHandler!!.onFieldActivityResult(ident, requestCode, resultCode, intent)
        } else {
            LogCat.w(TAG, "onFieldActivityResult: fieldhandler is not created")
        }
        super.onFieldActivityResult(ident, requestCode, resultCode, intent)
    }

    fun onPaymentSelected() {
        showPaymentList()
    }

    /**
     * 0 shows the error dialog and 1 shows the success dialog. Any other value builds the summary
     * and moves on to the name dialog in createFavorite. Nothing happens without a loaded product.
     */
    override fun onFavoriteSaved(num: Int) {
        val value = viewModel.product.value ?: return
        when (num) {
            0 -> {
                favoriteManager!!.showFavoriteSaveErrorDialog().show()
            }
            1 -> {
                favoriteManager!!.showFavoriteSavedSuccessfulDialog(value.ticketName).show()
            }
            else -> {
                fieldHandler!!.buildSummaryResult(true) { favoriteData -> createFavorite(value, favoriteData) }
            }
        }
    }

    /**
     * Each call wraps the cart value current at that moment in a new QuickBuyCartContext, so two
     * calls can see different carts.
     */
    override fun getCartContextProvider(): CartContextProvider {
        return QuickBuyCartContext(viewModel.cartProduct.value)
    }

    /**
     * Re-enables the views before showing the errors; a null list clears the field errors.
     */
    fun setErrors(list: List<ValidationError>?) {
        setViewsDisabledTemporary(false)
        fieldHandler?.setErrors(list ?: emptyList())
    }

    fun setViewsDisabledTemporary(disable: Boolean) {
        // The navigation button is turned off while loading so the user cannot leave in the
        // middle of a request.
        if (navigationController != null) {
            navigationController.setButtonEnabled(!disable)
        }
        blockHandler?.setLayoutFieldViewsDisabledTemporary(disable)
    }

    fun onValidationEvent() {
        hasQuickBuyDone = false
    }

    /**
     * Paired with onPreRequest: the footer is visible and the fields are disabled only between the
     * two calls.
     */
    override fun onPostRequest() {
        super.onPostRequest()
        footerLayout?.visibility = View.GONE
        setViewsDisabledTemporary(false)
    }

    override fun onPreRequest() {
        super.onPreRequest()
        footerLayout?.visibility = View.VISIBLE
        setViewsDisabledTemporary(true)
    }

    /**
     * The cart is refreshed in the view model before the base class navigates to the summary.
     */
    override fun showSummaryFragment() {
        viewModel.refreshCart()
        super.showSummaryFragment()
    }

    override fun setupNavigation() {
        super.setupNavigation()
        navigationController.hide()
        navigationController.setHeadline(2132017468)
    }

    /**
     * The product screen opens without login; the CONTINUE flow asks for login when the proceed
     * type needs it.
     */
    override fun isAuthenticationRequired(): Boolean = false

    /**
     * Results are handled now only while the fragment is resumed and the product is loaded.
     * Otherwise they are deferred and replayed in onResume once a field handler exists, or in
     * onTitleUpdated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (context == null) {
            LogCat.w(TAG, "onActivityResult: called in invalid state")
            return
        }
        if (isResumed && productLoaded) {
            // request code of the login acceptance, as in ExternalProductFragment
            if (requestCode == 31 && resultCode == Activity.RESULT_OK) {
                // Marks the cart as login-accepted, which handleValidation requires before a
                // TCONNECT purchase.
                viewModel.setCartProduct(viewModel.cartProduct.value.copy(copyIsLoginAccepted = true))
            }
            // For REQUEST_GOOGLE_PAY with RESULT_OK, the current purchase data is attached to
            // the result intent before the fields and the base class see it. The intent is assumed
            // to be non-null here.
            if (requestCode == REQUEST_GOOGLE_PAY && resultCode == Activity.RESULT_OK) {
                val bundle = Bundle()
                putBuyData(createPurchaseData(), bundle)
                intent!!.putExtra(BaseFragment.EXTRA_EXTRAS, bundle)
            }
            if (fieldHandler != null) {
                fieldHandler!!.onActivityResult(requestCode, resultCode, intent)
            } else {
                LogCat.w(TAG, "onActivityResult: field handler is not initialized")
            }
            super.onActivityResult(requestCode, resultCode, intent)
            return
        }
        deferActivityResult(requestCode, resultCode, intent)
    }

    override fun onClick(v: View) {
        if (activity != null) {
            requireActivity().currentFocus?.clearFocus()
        }
        when (v.id) {
            R.id.btnRegisteredPurchase -> {
                Analytics.getInstance().trackEvent(analyticsLabel)
                val product = viewModel.product.value
                // A product that cannot be bought anonymously turns off an anonymous session
                // before validating.
                if (product != null && !product.isAnonymous && mobileShopSession.isAnonymous()) {
                    mobileShopSession.setAnonymousLogin(false)
                }
                validateProductLocal(ValidationEventType.CONTINUE)
            }
            R.id.btnUnregisteredPurchase -> {
                Analytics.getInstance().trackEvent(getString(2132017860))
                mobileShopSession.setAnonymousLogin(true)
                val cartContext = viewModel.cartProduct.value
                // The copied request's cart is marked as anonymously confirmed and stored back
                // through setCartProduct before the ANONYMOUS validation starts.
                val cartRequest = viewModel.cartProduct.value.cartPriceRequestBody.copy()
                cartRequest.cart.confirmAnonymous()
                viewModel.setCartProduct(cartContext.copy(cartPriceRequestBody = cartRequest))
                mBtnUnregistered.isLoading = true
                validateProductLocal(ValidationEventType.ANONYMOUS)
            }
            R.id.btnFavoriteSave -> {
                fieldHandler!!.buildSummaryResult(true) { favoriteData -> saveFavorite(favoriteData) }
            }
            R.id.btnFavoriteAdd -> {
                fieldHandler!!.buildSummaryResult(true) { favoriteData -> addFavorite(favoriteData) }
            }
        }
    }

    /**
     * Reads the saved state first (cart context, cart product with its guid as correlation id, and
     * the local-change flag), then the arguments. In the when block below, only the first matching
     * key in the listed order is used.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
        bundle?.let {
            BundleCompat.getParcelable(it, QUICKBUY_CONTEXT_EXTRA, CartContext::class.java)?.let { cartContext -> viewModel.setCartProduct(cartContext) }
            BundleCompat.getParcelable(it, KEY_CART_PRODUCT, CartProduct::class.java)?.let { cartProduct ->
                cartProduct.guid?.let { correlationId -> viewModel.setCorrelationId(correlationId) }
                viewModel.addPriceToCart(cartProduct)
            }
            hasLocalChanges = it.getBoolean(KEY_LOCAL_CHANGES)
        }

        if (arguments != null) {
            val args = arguments
            if (args.containsKey("origin")) {
                args.getString("origin")?.let { viewModel.setValidityHint(it) }
            }

            // A cart product guid means an existing cart entry is edited, so the view model works
            // on a copy of the global cart context under that correlation id.
            if (args.containsKey(ARG_CART_PRODUCT_GUID)) {
                args.getString(ARG_CART_PRODUCT_GUID)?.let {
                    viewModel.setCartProduct(getGlobalCartContext().copy())
                    viewModel.setCorrelationId(it)
                }
            }

            when {
                args.containsKey("product_identifier") -> {
                    val productIdentifier = GsonFactory.getGson().fromJson(args.getString("product_identifier"), ProductIdentifier::class.java)

                    // The JSON cart product from the arguments is added only on a fresh creation,
                    // so it does not overwrite a cart product restored from saved state.
                    if (bundle == null) {
                        args.getString(ARG_CART_PRODUCT)?.let { json ->
                            viewModel.addPriceToCart(GsonFactory.getGson().fromJson(json, CartProduct::class.java))
                        }
                    }

                    viewModel.setProductIdentifier(productIdentifier!!)
                    args.getString(ARG_CART_PRODUCT_GUID)?.let { viewModel.setCorrelationId(it) }
                }
                args.containsKey(ARG_FAVOURITE_ID) -> {
                    viewModel.setFavoriteId(args.getLong(ARG_FAVOURITE_ID, -1))
                }
                args.containsKey(ARG_PERSONAL_TOPSELLER_ID) -> {
                    viewModel.setTopSellerId(args.getInt(ARG_PERSONAL_TOPSELLER_ID, -1))
                }
                args.containsKey(ARG_TICKET_ACTION) -> {
                    BundleCompat.getParcelable(args, ARG_TICKET_ACTION, TicketAction::class.java)?.let { viewModel.setTicketAction(it) }
                }
                // Reached only when no product_identifier is present. Here the same key is read as
                // a parcelable, while the branch above reads it as a JSON string.
                args.containsKey(ARG_CART_PRODUCT) -> {
                    BundleCompat.getParcelable(args, ARG_CART_PRODUCT, CartProduct::class.java)?.let { viewModel.setProductIdentifier(it.productIdentifier) }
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
                // Adds a child fragment with no container, holding all arguments plus the
                // deliver-to-parent flag. Its result comes back through onExternalProductLoaded or
                // onExternalProductError.
                args.containsKey("de.rendavia.mticket.RenteroLibrary.RELATION_PRODUCT") -> {
                    val fragmentTransaction = childFragmentManager.beginTransaction()
                    val externalProductFragment: Fragment = ExternalProductFragment()
                    val fragmentArguments = Bundle(args).apply {
                        putBoolean(ExternalProductFragment.ARG_DELIVER_TO_PARENT, true)
                    }

                    externalProductFragment.arguments = fragmentArguments
                    fragmentTransaction.add(externalProductFragment, "ExternalProductFragment")
                    fragmentTransaction.commit()
                }
                else -> {
                    LogCat.w(TAG, MISSING_ARGUMENT_MESSAGE)
                }
            }
        } else {
            LogCat.w(TAG, MISSING_ARGUMENT_MESSAGE)
        }
        // Registers for location only when the backend enables it and coarse location is already
        // granted; no permission is requested here. onDestroy unregisters it.
        if (context != null && BackendRegistry.getActiveBackend().isLocationEnabled() && ContextCompat.checkSelfPermission(
                requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ) {
            locationHelper = LocationProvider.getInstance()
            locationHelper?.register(activity, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        super.onCreateView(inflater, viewGroup, bundle)
        // Makes the next product emission rebuild the form into this new view's container.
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

                mTvPrice.getDeleteProductButton().visibility = View.GONE
            }
        }

        // The cached product goes back into the view model only when nothing was edited locally
        // and a login step is needed, so local edits are never replaced.
        val cachedProduct = getGlobalCartContext().cartPriceRequestBody.cart.findProduct(viewModel.correlationId.value)

        if (!hasLocalChanges && viewModel.loginStepNeeded.value && cachedProduct != null) {
            viewModel.addPriceToCart(cachedProduct)
        }

        // The menu provider lives with the view lifecycle and is active only while the view is at
        // least STARTED.
        requireActivity().addMenuProvider(ProductMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)

        return contentView
    }

    /**
     * The location listener and the field handler are released before the favorite manager is
     * cleared, and all three before the base class tears down.
     */
    override fun onDestroy() {
        locationHelper?.unregister(context, this)
        fieldHandler?.onDestroy()
        favoriteManager = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        dialog?.dismiss()
        super.onDestroyView()
    }

    /**
     * Resetting the swipe keeps a half-finished quick-checkout swipe from still showing when the
     * user comes back.
     */
    override fun onPause() {
        fieldHandler?.onPause()
        mQuickCheckoutContainer.resetSwipe()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Deferred activity results are replayed only once a field handler exists to receive them.
        fieldHandler?.let {
            it.onResume()
            replayDeferredActivityResults()
        }

        Analytics.getInstance().trackScreen(activity, getString(2132017890))

        // Sends a cart tracking event on each resume, but only when both the product and its cart
        // entry exist.
        viewModel.product.value?.let { product ->
            viewModel.currentCartProduct()?.let { cartProduct ->
                cartProduct.setNameAndCategory(requireContext(), product)
                val origin = getString(2132017891)
                lifecycleScope.launch { viewModel.trackCartEvent(cartProduct, origin) }
            }
        }
    }

    /**
     * Stores the cart product, the local-change flag, the correlation id and the field handler's
     * own state, which onCreate and the handler read back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        val cartProduct = viewModel.currentCartProduct()
        outState.putParcelable(KEY_CART_PRODUCT, cartProduct)
        outState.putBoolean(KEY_LOCAL_CHANGES, hasLocalChanges)

        outState.putString(ARG_CART_PRODUCT_GUID, viewModel.correlationId.value)
        fieldHandler?.saveInstanceState(outState)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // Every collector runs only while the view is STARTED and restarts when it returns to
        // STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.product.filterNotNull().collect { onProductLoaded(it) } }
                launch { viewModel.cartPriceFlow.filterNotNull().collect { onCartPriceChanged(it) } }
                launch { viewModel.anonymousHint.collect(ValidationCollector(this@ProductFragment)) }
                launch { viewModel.quickCheckoutButtonState.collect { onQuickCheckoutStateChanged(it) } }
                launch { viewModel.proceedLabel.collect { analyticsLabel = getString(it) } }
                launch { viewModel.proceedState.collect { mBtnProceed.text = getString(it.text) } }
                launch { viewModel.storableAsFavorite.collect { mBtnFavoriteAdd.visibility = if (it) View.VISIBLE else View.GONE } }
                launch { viewModel.favoriteEditable.collect { mBtnFavoriteSave.visibility = if (it) View.VISIBLE else View.GONE } }
            }
        }
    }

    /**
     * Builds the cart product from the fields, adds name, category and update time, stores it in
     * the cart and restarts price loading. The result arrives through cartPriceFlow.
     */
    private fun requestPrice() {
        if (!productLoaded) {
            LogCat.w(TAG, "requestPrice called before product loaded")
            return
        }

        val cartProduct = buildCartPrice(false)

        viewModel.product.value?.let { product ->
            cartProduct.setNameAndCategory(requireContext(), product)
            cartProduct.setUpdatedInCartTime(requireContext())
            viewModel.addPriceToCart(cartProduct)
            viewModel.restartPriceLoading()
        }
    }

    private fun showPaymentList() {
        viewModel.refreshCart()
        mActivity.eosFragmentManager.performFragmentTransaction(PaymentListFragment(false, 0), null, true, "PaymentListFragment")
    }

    /**
     * Shown only with a price response and consent enabled. A payment named "Card" with hint "x"
     * gives "Card (x)", and a payment without a hint gives an empty string. The last argument is
     * true when there is no personalization switch field, its value is null, it parses as true
     * (case-insensitive), or it is "-1"; for "false" it is false. It needs a loaded product and a
     * field handler.
     */
    private fun updateCustomerConsent(response: CartPriceResponse?) {
        if (BackendRegistry.getActiveBackend().isCustomerConsentEnabled() && response != null) {
            mCustomerConsentView.visibility = View.VISIBLE
            val renteroActivity = mActivity
            val selection = viewModel.cartProduct.value.payment
            val selectedPayment = viewModel.cartProduct.value.payment
            val ccVal = if (selectedPayment != null && selectedPayment.hasHintText()) "${selectedPayment.name} (${selectedPayment.hintText})" else ""

            val product = viewModel.product.value!!
            val fieldIdentifier = FieldIdentifier(product.productIdentifier, "fields", "personalization_switch")
            val switchField = fieldHandler!!.findField(fieldIdentifier)
            mCustomerConsentView.showPaymentInfo(renteroActivity, response, selection, ccVal,
                switchField == null || switchField.getViewType().value == null || java.lang.Boolean.parseBoolean(switchField.getViewType().value)
                        || "-1" == switchField.getViewType().value)
        } else {
            mCustomerConsentView.visibility = View.GONE
        }
    }

    /**
     * Without a field handler or a saleable product, only the swipe is reset. Otherwise the
     * coroutine waits for the current price, stops at local field errors and then at cart errors,
     * asks about a similar purchase, and otherwise validates through updateCartProduct.
     */
    private fun validateProductLocal(validationEventType: ValidationEventType) {
        if (context == null) {
            LogCat.w(TAG, "validateProductLocal: called in invalid state")
            return
        }
        if (fieldHandler != null && viewModel.product.value != null) {
            if (!viewModel.product.value!!.isUnsaleable()) {
                if (hasQuickBuyDone) {
                    CustomInfoDialog.build(mActivity, 2132017384, 2132017380).show()
                    mQuickCheckoutContainer.resetSwipe()

                    return
                }
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        val priceResponse = viewModel.awaitPrice()
                        if (fieldHandler!!.hasLocalErrors(true)) {
                            EosViewUtils.hideKeyboard(requireActivity())
                            EosViewUtils.scrollToErrorField(fieldHandler, mScrollView)
                            return@launch
                        }
                        val errors = collectCartErrors(priceResponse, viewModel.correlationId.value)
                        if (errors.isNotEmpty()) {
                            EosViewUtils.hideKeyboard(requireActivity())
                            setErrors(errors)
                            EosViewUtils.scrollToErrorField(fieldHandler, mScrollView)
                            return@launch
                        }
                        val cartProduct = priceResponse.cart?.findProduct(viewModel.correlationId.value)
                        // The dialog offers three ways on: confirm and validate again, cancel and
                        // reset the loading state, or go to the ticket list.
                        if (cartProduct != null && cartProduct.similarPurchase && !cartProduct.hasSimilarPurchaseConfirmed && activity != null) {
                            // ask before repeating a similar purchase
                            val builder = CustomInfoDialog.build(requireContext(), 2132017379, 2132017376)
                            builder.setPositiveButton(2132017377) { _, _ -> onSimilarPurchaseConfirmed(validationEventType) }
                            builder.setNegativeButton(2132017378) { _, _ -> onSimilarPurchaseCancelled() }
                            builder.setNeutralButton(2132017375) { _, _ -> navigateBackToList() }
                            builder.show()
                        } else {
                            updateCartProduct(validationEventType, buildCartPrice(false))
                        }
                    } catch (e: Throwable) {
                        CustomErrorDialog.build(requireContext(), e).show()
                    }
                }
                return
            }
        }
        mQuickCheckoutContainer.resetSwipe()

    }

    /**
     * Sends a cart tracking event, stores the product only when storeCartProduct allows it, and
     * then starts the view model's validation for the given event.
     */
    private fun updateCartProduct(validationEventType: ValidationEventType, cartProduct: CartProduct) {
        viewModel.product.value?.let { product ->
            cartProduct.setNameAndCategory(requireContext(), product)
            val origin = getString(2132017833)
            lifecycleScope.launch { viewModel.trackCartEvent(cartProduct, origin) }
            if (storeCartProduct) viewModel.addPriceToCart(cartProduct)
            cartProduct.setUpdatedInCartTime(requireContext())
            viewModel.validate(validationEventType)
        }
    }

    /**
     * Flattens the field values into one JSON object, which Gson turns into a CartProduct that
     * gets the correlation id as guid, the anonymous flag and the validity hint as origin. Without
     * a field handler it returns an empty CartProduct that is not added to the cart.
     */
    private fun buildCartPrice(validationErrorsOnly: Boolean): CartProduct {
        if (fieldHandler != null) {
            val flattenForm = JsonObject()
            fieldHandler?.putFieldValues(flattenForm, false, validationErrorsOnly)
            val cartProduct = GsonFactory.getGson().fromJson(flattenForm, CartProduct::class.java)
            cartProduct.setGuid(viewModel.correlationId.value)
            cartProduct.setPurchaseableAnonymous(viewModel.product.value?.isAnonymous ?: false)
            if (viewModel.validityHint.value != null) {
                cartProduct.setOrigin(viewModel.validityHint.value)
            }
            // With no sub products in the form, the stored ones are kept as they are. Otherwise
            // the stored fields of each sub product are added to the new one under the same key,
            // and JsonObject.add replaces a form value of the same name.
            if (cartProduct.subProducts == null) {
                cartProduct.setSubProducts(viewModel.currentCartProduct()?.subProducts)
            } else {
                // carry the stored form data of each sub product over to the new one
                cartProduct.setSubProducts(cartProduct.subProducts?.map { entry ->
                    val storedFormData = viewModel.currentCartProduct()?.subProducts?.get(entry.key)?.fields?.entrySet() ?: emptySet()
                    for ((key, value) in storedFormData) {
                        entry.value.fields.add(key, value)
                    }
                    entry.key to entry.value
                }?.toMap())
            }
            // The device identifier is attached only for a product with ticket security enabled
            // whose backend provider reports SECURE.
            if (BackendRegistry.getActiveBackend().hasTicketSecurityProvider()) {
                val product = viewModel.product.value
                if (product != null && product.isTicketSecurityEnabled) {
                    val securityInfo = BackendRegistry.getActiveBackend().getTicketSecurityProvider(context)
                    if (securityInfo?.securityLevel == SecurityLevel.SECURE) {
                        cartProduct.setDeviceIdentifier(securityInfo.deviceIdentifier)
                    }
                }
            }
            viewModel.addPriceToCart(cartProduct)
            return cartProduct
        }
        return CartProduct()
    }

    /**
     * Runs the same local validation as the purchase buttons, with the QUICKCHECKOUT event, so a
     * successful validation ends in doQuickbuyRequest.
     */
    fun onQuickBuyClicked(quickBuyButtonType: QuickCheckOutContainer.QuickBuyButtonType) {
        activity?.currentFocus?.clearFocus()
        Analytics.getInstance().trackEvent(getString(2132017858))
        validateProductLocal(ValidationEventType.QUICKCHECKOUT)
    }

    companion object {

        private const val TAG = "ProductFragment"

        private const val MISSING_ARGUMENT_MESSAGE =
            "ProductFragment needs an Argument with key \"product_identifier\" which has a productIdentifier or or an Argument with the key \"de.rendavia.mticket.RenteroLibrary.PRODUCT\" which has a RenteroLibraryProduct object"

        /**
         * Each key starts with the fragment's class name, so it does not clash with keys from
         * other fragments in a shared bundle.
         */
        @JvmField val ARG_FAVOURITE_ID = ProductFragment::class.java.name + ".FAVOURITE_ID"
        @JvmField val ARG_PERSONAL_TOPSELLER_ID = ProductFragment::class.java.name + ".PERSONAL_TOPSELLER_ID"
        @JvmField val ARG_CART_PRODUCT_GUID = ProductFragment::class.java.name + ".GUID"
        @JvmField val ARG_CART_PRODUCT = ProductFragment::class.java.name + ".CART_PRODUCT"
        @JvmField val ARG_TICKET_ACTION = ProductFragment::class.java.name + ".TICKET_ACTION"
        /**
         * Shares the same key string as ARG_CART_PRODUCT, so a saved-state bundle and an
         * argument bundle holding a cart product use one key; onCreate reads the saved one from
         * the state bundle and the argument one from arguments, which keeps them apart only
         * because they are separate bundles.
         */
        @JvmField val KEY_CART_PRODUCT = ProductFragment::class.java.name + ".CART_PRODUCT"
        /**
         * Key under which a saved bundle may carry a CartContext, which onCreate restores into the
         * view model.
         */
        private val QUICKBUY_CONTEXT_EXTRA = ProductFragment::class.java.name + ".QUICKBUY_CONTEXT"
        @JvmField val KEY_LOCAL_CHANGES = ProductFragment::class.java.name + ".LOCAL_CHANGES"

        /**
         * Collects the response-level errors first and then the errors of the product matching the
         * correlation id. A null response, or no errors, gives an empty list.
         */
        private fun collectCartErrors(cartPriceResponse: CartPriceResponse?, correlationId: String?): ArrayList<ValidationError> {
            return ArrayList<ValidationError>().apply {
                cartPriceResponse?.let { response ->
                    if (response.hasErrors()) {
                        addAll(response.errors)
                    }
                    response.cart.findProduct(correlationId)?.takeIf { it.hasErrors() }?.errors?.let(this::addAll)
                }
            }
        }

    }
}
