/*
 * Runs the cart summary screen of a ticket purchase. On each resume it prices the cart through the
 * view model, and the summary state, collected while the fragment is started, flows into
 * handleCartValidityInfo. That method re-inflates the server-supplied layout blocks, rebuilds the
 * field handler, refills the payment fields and applies the cart errors. The buy button is rebuilt
 * by setButton from the payment and session state; a click validates the fields locally and then
 * sends a buy request built from the field values plus the cart. The cart context held by
 * cartContextProvider and cartContextStorage, together with the view model, is the shared state,
 * and mFieldHandler stays null until the first inflation, so field-dependent methods do nothing
 * before then.
 */
package de.rendavia.mticket.buyticket.summary

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.MenuProvider
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import de.rendavia.mticket.BaseMessageFragment
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.RenteroLibraryResourceDownloadListener
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.buyticket.payment.PaymentUtil
import de.rendavia.mticket.buyticket.productlist.ProductListFragment
import de.rendavia.mticket.buyticket.productlist.ProductListPagerFragment
import de.rendavia.mticket.common.GsonUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.fragment.context.CartContext
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.fragment.dashboard.DashboardFragment
import de.rendavia.mticket.googlepay.GooglePayAccessor
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.helper.HapticFeedbackHandler
import de.rendavia.mticket.helper.JWTHelper
import de.rendavia.mticket.helper.ProductNotFoundHelper
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.model.cartprice.CartPriceResponse
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.price.ValidationError
import de.rendavia.mticket.model.product.BaseLayoutBlock
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.resource.Resource
import de.rendavia.mticket.modelutils.CustomerConsentHelper
import de.rendavia.mticket.request.HttpResponseStatus
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefs
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.view.BaseLayoutBlockMerger
import de.rendavia.mticket.view.FieldHandler
import de.rendavia.mticket.view.FieldIdentifier
import de.rendavia.mticket.view.GeneralFieldHandler
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.container.CustomerConsentView
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rendavia.ticketkauf.helper.EosInterfaces
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiButtonPayPal
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Acts as its own listener for resource downloads (a payment logo arriving later refreshes the
 * payment choice), for field edits (they trigger re-pricing), for HTTP errors, and for clicks on
 * the add-product and clear-cart buttons.
 */
@SuppressLint("RestrictedApi")
class SummaryFragment : BaseMessageFragment(), RenteroLibraryResourceDownloadListener, LayoutFieldManager.OnFieldValueChangedListener,
    EosInterfaces.OnErrorOccurredListener, View.OnClickListener {

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory
    /**
     * Scoped to this fragment and built by the injected factory, so it must not be read before
     * onAttach has run the injection.
     */
    val viewModel: SummaryViewModel by viewModels(
        factoryProducer = { viewModelFactoryProvider },
        ownerProducer = { this },
    )
    @Inject
    lateinit var mobileShopSession: MobileShopSession
    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefsWrapper
    @Inject
    lateinit var cartContextStorage: CartContextStorage
    private lateinit var mButtonContainer: ViewGroup
    /**
     * Replaced every time setButton runs; setButtonEnabled, updateBuyButtonLoading and the login
     * result listener all read it, so they depend on setupNavigation having assigned it first.
     */
    private lateinit var mNavigationButton: View
    /**
     * Built by inflateLayoutBlocks from the latest cart price layout and replaced on each
     * re-inflation; while it is null, filling, validation and buying are skipped.
     */
    private var mFieldHandler: FieldHandler? = null
    private lateinit var mScrollView: ScrollView
    /**
     * Errors passed to setErrors are only applied by showErrors on the next onStart, and onStop
     * drops them, so a set of errors is shown at most once.
     */
    private var mValidationErrors: ArrayList<ValidationError>? = null

    /**
     * this Object helps showing Dialogs, when the Response contains errors relating to unknown products
     */
    private var mProductNotFoundHelper: ProductNotFoundHelper? = null
    private lateinit var mCustomerConsentView: CustomerConsentView
    private lateinit var inflationArea: LinearLayout

    /**
     * The injection happens here so that the injected fields and the view model factory are ready
     * before onCreate; the download listener added here is removed again in onDetach.
     */
    override fun onAttach(context: Context) {
        RenteroLibraryInternal.addResourceDownloadListener(this)
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun isAuthenticationRequired(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Consulted first by onErrorOccurred, which shows a generic error dialog only when this
        // helper does not handle the status.
        mProductNotFoundHelper = ProductNotFoundHelper(context, eosFragmentManager, cartContextProvider)

        lifecycleScope.launch {
            // Collection runs only between start and stop and restarts on every start, so state
            // emitted while the fragment is stopped is applied once it is visible again.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectSummaryState(this@SummaryFragment)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        setMenuItems()

        val rootView = inflater.inflate(R.layout.eos_ms_fragment_summary, container, false)

        mScrollView = rootView.findViewById(R.id.scrollView)
        mButtonContainer = rootView.findViewById(R.id.navigation_button_container)
        mCustomerConsentView = rootView.findViewById(R.id.customer_consent_view)
        inflationArea = rootView.findViewById(R.id.rentero_summary_inflation_area)

        // The add button needs the shopping cart feature plus at least one route for adding
        // products: a host product list intent, a dashboard, or a product list. For example, with
        // the cart feature but none of the three routes, the button is hidden.
        val hasAddProductsFeature = BackendManager.getActiveBackend().hasFeatureShoppingCart()
            && (RenteroLibraryInternal.getProductListIntent() != null
            || BackendManager.getActiveBackend().hasFeatureDashboard()
            || BackendManager.getActiveBackend().hasFeatureProductList())

        configAddProductButton(rootView, hasAddProductsFeature)

        configClearCartButton(rootView, BackendManager.getActiveBackend().hasFeatureShoppingCart())

        // Runs at view creation so that stored customer data reaches the view model before the
        // first layout fill.
        prefillPersonalData()
        return rootView
    }

    private fun configClearCartButton(rootView: View, featureShoppingCart: Boolean) {
        val clearCartButton = rootView.findViewById<EosUiButton>(R.id.clearCartButton)
        if (featureShoppingCart) {
            clearCartButton.setOnClickListener(this)
            clearCartButton.visibility = View.VISIBLE
        } else {
            clearCartButton.visibility = View.GONE
        }
    }

    private fun configAddProductButton(rootView: View, hasAddProductsFeature: Boolean) {
        val addProductButton = rootView.findViewById<EosUiButton>(R.id.addProductButton)
        if (hasAddProductsFeature) {
            addProductButton.setOnClickListener(this)
            addProductButton.visibility = View.VISIBLE
        } else {
            addProductButton.visibility = View.GONE
        }
    }

    internal fun fillFields(values: JsonObject?) {
        // This is a no-op until a field handler has been built.
        mFieldHandler?.fillFields(values) ?: return
    }

    override fun onStart() {
        super.onStart()
        showErrors()

        // Registering again on each start replaces the earlier listener for this key. After a
        // successful login with a confirmed purchase, the buy button is clicked programmatically
        // so the purchase continues without another tap.
        eosFragmentManager.fragmentManager.setFragmentResultListener(
            "LOGIN_RESULT_REQUEST_KEY",
            this,
        ) { _, bundle ->
            val loginResult = bundle.getString("LOGIN_RESULT_BUNDLE_KEY")
            if (loginResult == "LOGIN_SUCCESS" && mobileShopSession.isConfirmedPurchase()) {
                mNavigationButton.callOnClick()
            }
        }
    }

    @Suppress("kotlin:S6517", "AvoidReferencingReturnedValue")
    override fun onResume() {
        super.onResume()
        // Results that arrived while the fragment was not resumed are processed before the cart is
        // re-priced.
        replayDeferredActivityResults()
        // This may show a dialog whose dismissal triggers a second price request, on top of the
        // one started right below.
        containsOldProductsCheck()
        executeCartPriceRequest()

        Tracking.getTracker().trackPageEvent(
            context as Activity?,
            getString(R.string.eos_ms_rentero_tracking_view_summary)
        )
    }

    private fun containsOldProductsCheck() {
        // The check returns the number of products it removed from the request body; any positive
        // count shows the dialog.
        if (cartContextProvider.cartContext.cartPriceRequestBody.checkAndRemoveForgottenProducts(requireContext()) > 0) {
            CustomInfoDialog.build(
                requireContext(),
                R.string.eos_ms_dialog_cart_product_was_removed_title,
                R.string.eos_ms_dialog_cart_product_was_removed
            ).setOnDismissListener { refreshCart() }
                .show()
        }
    }

    fun refreshCart() {
        executeCartPriceRequest()
    }

    override fun onDetach() {
        super.onDetach()
        RenteroLibraryInternal.removeResourceDownloadListener(this)
    }

    override fun onStop() {
        mValidationErrors = null

        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Field values are saved to the view model with local errors ignored, so partly filled
        // input survives recreation.
        viewModel.setCustomerFields(getJsonValues(true))

        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A missing result intent is replaced by an empty one, so the payment branch always has an
        // intent to attach extras to.
        @Suppress("NAME_SHADOWING") val data = data ?: Intent()

        // Results that arrive while the fragment is not resumed are queued and handed back through
        // replayDeferredActivityResults in onResume.
        if (!isResumed) {
            deferActivityResult(requestCode, resultCode, data)
        } else {
            if (requestCode == REQUEST_MOBILEPAY_PAYMENT || requestCode == REQUEST_GOOGLE_PAY) {
                // On a successful mobile payment or Google Pay result, the full buy request body
                // is attached under EXTRA_EXTRAS. Building it with the cart dereferences the cart
                // price response, so a price response must already exist at this point.
                if (resultCode == Activity.RESULT_OK) {
                    val extras = Bundle()
                    val buyRequestBody = createBuyRequestBody(true)
                    putBuyData(buyRequestBody, extras)

                    data.putExtra(EXTRA_EXTRAS, extras)
                }
                super.onActivityResult(requestCode, resultCode, data)
            } else {
                if (requestCode == REQUEST_BUY_BY_DONE_URL) {
                    // The button is put into loading state before the base class handles the
                    // done-URL result.
                    updateBuyButtonLoading(true)
                }
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Opens a screen from which further products can be added to the cart.
     */
    private fun addProductToCart() {
        val backend = BackendManager.getActiveBackend()
        Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_summary_button_card_add))

        val productListIntent = RenteroLibraryInternal.getProductListIntent()

        // An empty cart, or one whose products all have timestamps of 0 or below, keeps the origin
        // "direct". Because the comparison is strict, the first product wins a tie.
        var maxTimeStamp = 0L
        var maxTimeStampOrigin = "direct"
        // find the last added product
        for (p in cartContextProvider.cartContext.cartPriceRequestBody.cart.getProducts() ?: emptyList()) {
            if (p.getLastUpdatedInCart() > maxTimeStamp) {
                maxTimeStamp = p.getLastUpdatedInCart()
                maxTimeStampOrigin = p.getOrigin()
            }
        }
        // Example: products updated at 100 (origin "timetable") and at 50 (origin "direct") select
        // "timetable". Without a product list intent that finishes the activity; a non-timetable
        // origin falls back to goToRootScreen instead. Either way, the host intent is preferred
        // when it exists.
        if ("timetable" == maxTimeStampOrigin) {
            if (productListIntent != null) {
                startProductListActivity(productListIntent)
            } else {
                requireActivity().finish()
            }
        } else {
            if (productListIntent != null) {
                startProductListActivity(productListIntent)
            } else {
                goToRootScreen(backend)
            }
        }
    }

    /**
     * Shows a dialog to Clear the cart
     */
    private fun clearCart() {
        Tracking.getTracker().trackButtonEvent(getString(R.string.eos_ms_rentero_tracking_summary_button_card_clear))
        CustomInfoDialog.build(
            requireContext(),
            R.string.eos_ms_dialog_cart_clear_title,
            R.string.eos_ms_dialog_cart_clear
        )
            .setPositiveButton(R.string.eos_ms_dialog_set) { _, _ ->
                val cartPriceRequestBody = this.cartContextProvider.cartContext.cartPriceRequestBody
                val cartPriceResponse = this.cartContextProvider.cartContext.cartPriceResponse
                // Each product gets the price and currency of its matching response product
                // (matched by guid) before the removal is tracked, so the tracking event carries
                // them.
                cartPriceRequestBody.cart.getProducts()?.forEach { product ->
                    cartPriceResponse?.cart?.findProduct(product.getGuid())?.let { cartProduct ->
                        product.setPrice(cartProduct.getPrice())
                        product.setCurrency(cartProduct.getCurrency())
                    }
                    val trackEvent = getString(R.string.eos_ms_rentero_tracking_remove_product_from_cart)
                    this.viewModel.trackCartEvent(trackEvent, product)
                }
                // The storage and the view model's cart context are both cleared, and then a fresh
                // price request updates the screen.
                this.cartContextStorage.clearCartContext()
                this.viewModel.cartContext.value.clearData()
                refreshCart()
            }
            .setNegativeButton(R.string.eos_ms_dialog_cancel, null).show()
    }

    /**
     * when there is no MobileShop-Library-managed way to Add products, this function is used to go to a screen that
     * allows adding this product. the destination(Dashboard not supported by all Backends) depends on the Backend.
     */
    private fun goToRootScreen(backend: Backend) {
        // A dashboard takes precedence over a product list. If the fragment this one targets is
        // already that screen, it is popped back to instead of pushing a new one; a backend with
        // neither feature leads nowhere.
        if (backend.hasFeatureDashboard()) {
            if (targetFragment is DashboardFragment) {
                eosFragmentManager.popBackStack()
            } else {
                startFragment(DashboardFragment(), "DashboardFragment")
            }
        } else if (backend.hasFeatureProductList()) {
            if (targetFragment is ProductListFragment) {
                eosFragmentManager.popBackStack()
            } else {
                // With favorites enabled the pager variant is opened; otherwise the plain list is.
                // Both receive the origin "direct".
                if (BackendManager.getActiveBackend().hasFeatureFavorites()) {
                    ProductListPagerFragment().apply {
                        initArguments().putString("origin", "direct")
                        this@SummaryFragment.eosFragmentManager.performFragmentTransaction(
                            this,
                            "ProductListPagerFragment",
                        )
                    }
                } else {
                    ProductListFragment().apply {
                        initArguments().putString("origin", "direct")
                        this@SummaryFragment.eosFragmentManager.performFragmentTransaction(
                            this,
                            "ProductListFragment"
                        )
                    }
                }
            }
        }
    }

    override fun onResourceDownloaded(resource: Resource, file: File) {
        val payment = cartContextProvider.cartContext.payment
        // Only the logo of the payment currently selected in the cart context triggers a refill of
        // the payment fields.
        if (payment != null && resource.getIdentifier() == payment.logoResourceIdentifier) {
            fillPaymentChoice(payment)
        }
    }

    override fun onResourceDownloadFinished(success: Boolean) {
        // no-op
    }

    fun setPayment(payment: Payment?) {
        // The cart context is replaced by a copy carrying the new payment rather than being
        // modified in place, and only then are the fields refilled.
        cartContextStorage.setCartContext(
            cartContextStorage.cartContext.copy(payment = payment)
        )
        fillPaymentChoice(payment)
    }

    internal fun prefillPersonalData() {
        // Prefill requires anonymous purchase, the prefill feature, and the stored opt-in from the
        // customer-data prefill checkbox.
        if (BackendManager.getActiveBackend().hasFeatureAnonymousPurchase()
            && BackendManager.getActiveBackend().hasFeaturePrefillCustomerDataAtUnregisteredPurchase()
            && SharedPrefs.readBoolean(
                requireContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA,
                false
            )
        ) {
            val cartContextJsonString: String = SharedPrefs.readString(
                requireContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL,
                "",
            )
            // The empty default means nothing was stored. The stored JSON is the customer object
            // itself, so it is wrapped under "customer" before being handed to the view model.
            if (cartContextJsonString != "") {
                try {
                    val cartContext = JsonObject().apply {
                        add("customer", JsonParser.parseString(cartContextJsonString).asJsonObject)
                    }

                    viewModel.setCustomerFields(cartContext)
                } catch (e: JsonSyntaxException) {
                    LogCat.e(TAG, "onAttach: read CartContext from Prefs failed after update. Exception: $e")
                } catch (e: IllegalStateException) {
                    LogCat.e(TAG, "onAttach: read CartContext from Prefs failed after update. Exception: $e")
                }
            }
        }
    }

    private fun fillPaymentChoice(payment: Payment?) {
        if (mFieldHandler != null) {
            // Builds {"payment_method": {"payment_choice": <payment as JSON>}} so the field
            // handler can set the payment choice field from it.
            val jsonObject = JsonObject()

            val jsonPayment = JsonObject()
            jsonPayment.add("payment_choice", GsonUtils.getGson().toJsonTree(payment))
            jsonObject.add("payment_method", jsonPayment)

            mFieldHandler!!.fillFields(jsonObject)
        }

        // Runs even without a field handler, but it only acts when one exists.
        fillHiddenPaymentFields(payment)
    }

    private fun fillHiddenPaymentFields(payment: Payment?) {
        if (mFieldHandler != null) {
            val hiddenFields: MutableMap<String, String> = HashMap()
            // PaymentUtil fills the map with field-name/value pairs. Each pair is written into the
            // matching field of the payment_method block, and a key without a matching field is
            // only logged.
            PaymentUtil.fillHiddenFields(mActivity, payment, hiddenFields)
            for ((key, value) in hiddenFields) {
                val field = mFieldHandler!!.findField(
                    FieldIdentifier(
                        null,
                        "payment_method",
                        key,
                    )
                )
                if (field != null) {
                    field.getViewType().value = value
                } else {
                    LogCat.e(TAG, "fillHiddenPaymentFields  field=$key not found")
                }
            }
        }
    }

    private fun inflateLayoutBlocks(summaryBlocks: List<BaseLayoutBlock>, payment: Payment?) {
        // The merges below work on this copied list. The lockedFields are computed after all
        // merges, so consent fields added by merging are included.
        val layoutBlocks: MutableList<BaseLayoutBlock> = ArrayList(summaryBlocks)

        inflationArea.removeAllViews() // remove previously inflated blocks

        var blocks: MutableList<BaseLayoutBlock> = BaseLayoutBlockMerger.mergePaymentBlocks(
            layoutBlocks,
            payment,
        )
        // Fee blocks are only merged when a payment is selected, and the prefill checkbox only for
        // anonymous purchases by users with auth type NONE.
        if (payment != null) {
            blocks = BaseLayoutBlockMerger.mergePaymentFeeBlocks(
                blocks,
                payment.fee,
            )
        }
        if (BackendManager.getActiveBackend().hasFeatureAnonymousPurchase()
            && BackendManager.getActiveBackend().hasFeaturePrefillCustomerDataAtUnregisteredPurchase()
            && mobileShopSession.getAuthType() == MobileShopAuthType.NONE
        ) {
            blocks = BaseLayoutBlockMerger.mergeCustomerDataPrefillCheckbox(
                context,
                blocks,
            )
        }
        val lockedFields = CustomerConsentHelper.getCustomerConsentFields(blocks, true)

        val layoutBlockManager = LayoutBlockManager(this, inflationArea, false)
        for (block in blocks) {
            // With inline consent, the consent fields are taken out of the form because
            // CustomerConsentView shows them, and createBuyRequestBody accepts them. A block left
            // with no fields is not added.
            if (BackendManager.getActiveBackend().hasFeatureShowCustomerConsentInline()) {
                removeRequiredCustomerConsent(block, lockedFields)
            }
            if (block.getFields().isNotEmpty()) {
                layoutBlockManager.addBlock(block)
            }
        }

        // The new handler replaces any earlier one, so earlier field errors are gone.
        // handleCartValidityInfo therefore applies the errors after this method.
        mFieldHandler = GeneralFieldHandler(
            activity,
            layoutBlockManager.getBlocks(),
            null,
            this,
        )

        requireActivity().invalidateOptionsMenu()
    }

    public override fun setupNavigation() {
        navigationController.hide()
        setHeadline()
        updateBuyButtonText()
    }

    /**
     * Sets the button text depending on the payment
     */
    internal fun updateBuyButtonText() {
        val buyButtonParameters = BuyButtonParameters()

        // Retrieve the payment from the cart context storage
        val payment = cartContextStorage.cartContext.payment

        val authType = mobileShopSession.getAuthType()
        // Kotlin groups this as (AUTHORIZATION and purchase not confirmed) or (AUTHORIZATION and
        // JWT not long-lasting). An authorized session that is confirmed and has a long-lasting
        // JWT falls through to the payment branch.
        if (authType == MobileShopAuthType.AUTHORIZATION && !mobileShopSession.isConfirmedPurchase()
            || authType == MobileShopAuthType.AUTHORIZATION && !JWTHelper.isJWTLongLasting(context)
        ) {
            buyButtonParameters.invokeLoggedIn(
                activity as Activity?,
                cartContextStorage.cartContext.cartPriceResponse?.cart?.totalPrice,
                cartContextStorage.cartContext.hasOnlyCredits(),
            )
        } else if (payment != null) {
            buyButtonParameters.invokeUnregistered(
                payment,
                requireActivity(),
                cartContextProvider,
                cartContextStorage.cartContext,
            )
        } else {
            // Without a payment, the buy text carries no price.
            buyButtonParameters.setButtonText(getString(R.string.eos_ms_button_buy_without_price))
        }

        setButton(buyButtonParameters)
    }

    private fun setHeadline() {
        navigationController.setHeadline(
            if (BackendManager.getActiveBackend().hasFeatureShoppingCart()) {
                getString(R.string.eos_ms_headline_cart)
            } else {
                getString(R.string.eos_ms_headline_summary)
            }
        )
    }

    /**
     * Updates the buy button with a paypal/google pay/the default buy button and calls the `updateButtonText` and
     * `updateButtonState`
     * @param buyButton the `BuyButtonParameters`
     */
    private fun setButton(buyButton: BuyButtonParameters) {
        val payment: Payment? = cartContextProvider.cartContext.payment
        val layoutInflater = LayoutInflater.from(context)
        val googlePayAccessor = GooglePayAccessor.getInstance()
        // The Google Pay button is used only when the button ident equals the buy tracking ident,
        // the payment id is the Google Pay wallet, and the availability check returns status 0.
        if (getString(R.string.eos_ms_rentero_tracking_summary_button_buy) == buyButton.getButtonIdent() &&
            payment != null && payment.id.equals("logpay_wallet_google_pay", ignoreCase = true) &&
            googlePayAccessor.isAvailable(requireContext()).status == 0
        ) {
            mNavigationButton = layoutInflater.inflate(R.layout.eos_ms_buy_with_googlepay_button, mButtonContainer, false)
        } else if (payment != null && payment.type.equals("paypal", ignoreCase = true)) {
            // When the PayPal features check does not return status 0, no new PayPal button is
            // created; the previous navigation button is kept, or a default one is created if none exists.
            if (FeatureChecker.isAvailable(requireContext(), payment.neededFeatures).status == 0) {
                // A stored PayPal payment gets the PayPal buy button only after the
                // confirm-purchase checkbox pref is set, otherwise the generic navigation button;
                // a PayPal payment that is not stored gets the proceed button.
                mNavigationButton = if (payment.isStored) {
                    if (SharedPrefs.readBoolean(
                            mActivity,
                            MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE,
                            false
                        )
                    ) {
                        layoutInflater.inflate(R.layout.eos_ms_rentero_button_paypal_buy, mButtonContainer, true)
                            .findViewById<View>(R.id.btn_paypal_buy)
                    } else {
                        layoutInflater.inflate(R.layout.eos_ms_rentero_button_navigation, mButtonContainer, true)
                            .findViewById<View>(R.id.btn_navigation)
                    }
                } else {
                    layoutInflater.inflate(R.layout.eos_ms_rentero_button_paypal_proceed, mButtonContainer, true)
                        .findViewById<View>(R.id.btn_paypal_proceed)
                }
            } else if (!::mNavigationButton.isInitialized) {
                mNavigationButton = EosUiButton(mButtonContainer.context, null, R.attr.eosUiButtonPrimaryStyle)
            }
        } else {
            mNavigationButton = EosUiButton(mButtonContainer.context, null, R.attr.eosUiButtonPrimaryStyle)
        }

        // The loading state kept in the view model is carried over to the newly created button.
        updateBuyButtonLoading(viewModel.isLoading)

        // The container is cleared first, so only the chosen button remains in it.
        mButtonContainer.removeAllViews()
        mButtonContainer.addView(mNavigationButton)

        updateButtonText(buyButton)
        updateButtonState()

        // The inline consent view is shown only once a price response exists to read the consents
        // from.
        if (BackendManager.getActiveBackend().hasFeatureShowCustomerConsentInline()) {
            val cartPriceResponse = cartContextProvider.cartContext.cartPriceResponse
            if (cartPriceResponse != null) {
                mCustomerConsentView.visibility = View.VISIBLE
                mCustomerConsentView.showConsents(mActivity, cartPriceResponse)
            } else {
                mCustomerConsentView.visibility = View.GONE
            }
        }
    }

    private fun updateButtonText(buyButton: BuyButtonParameters) {
        mNavigationButton.visibility = View.VISIBLE
        // Only EosUiButton gets its text set. Other buttons keep their own look but still receive
        // the content description and the click handler.
        if (mNavigationButton is EosUiButton) {
            (mNavigationButton as EosUiButton?)!!.text = buyButton.getButtonText()
        }
        mNavigationButton.contentDescription = buyButton.getButtonText()
        mNavigationButton.setOnClickListener { view: View? ->
            Tracking.getTracker().trackButtonEvent(buyButton.getButtonIdent())
            // Clearing focus first means the focused field has lost focus before buyProducts reads
            // the values.
            if (activity != null && activity!!.currentFocus != null) {
                activity!!.currentFocus!!.clearFocus()
            }
            buyProducts()
        }
    }

    internal fun updateBuyButtonLoading(loading: Boolean) {
        (mNavigationButton as? EosUiButton)?.isLoading = loading
        (mNavigationButton as? EosUiButtonPayPal)?.isLoading = loading
    }

    internal fun updateButtonState() {
        val cartContext = cartContextProvider.cartContext
        val cartPrice = cartContext.cartPriceResponse
        val payment: Payment? = cartContext.payment
        // The button is enabled only with a price response that has no response, cart or summary
        // errors, a non-null and empty summary error list, a selected payment, and at least one
        // product. Example: a cart whose summary is null makes the check give null, which is not
        // true, so the button stays disabled.
        val buttonState = cartPrice != null
            && !cartPrice.hasErrors()
            && cartPrice.cart != null
            && !cartPrice.cart.hasErrors()
            && cartPrice.cart.summary?.errors?.isEmpty() == true
            && payment != null
            && cartPrice.cart.hasProducts()

        setButtonEnabled(buttonState)
    }

    private fun removeRequiredCustomerConsent(
        currentBlock: BaseLayoutBlock,
        lockedFields: List<BaseLayoutField>
    ): Boolean {
        var removedAny = false
        for (lockedField in lockedFields) {
            // Fields are removed by equality with the locked consent fields; the result reports
            // whether any field was removed.
            val removed = currentBlock.getFields().remove(lockedField)
            removedAny = removed || removedAny
        }

        return removedAny
    }

    private fun getJsonValues(ignoreLocalErrors: Boolean): JsonObject {
        val jsonObject = JsonObject()
        // An empty object is returned while no field handler exists.
        mFieldHandler?.putFieldValues(jsonObject, ignoreLocalErrors, false)

        return jsonObject
    }

    private fun createBuyRequestBody(fillWithCart: Boolean): BuyRequestBody {
        // The field values, collected without ignoring local errors, are mapped by Gson into the
        // request body.
        val buyRequestBody = GsonUtils.getGson().fromJson(
            getJsonValues(false),
            BuyRequestBody::class.java,
        )
        val cartPriceRequestBody = cartContextProvider.cartContext.cartPriceRequestBody
        val cartPriceResponse = cartContextProvider.cartContext.cartPriceResponse

        // With the cart filled in, the cart price response must be non-null; the transaction key
        // and total price come from it.
        if (fillWithCart) {
            buyRequestBody.fillWithCart(cartPriceRequestBody.cart)
            buyRequestBody.setTransactionKey(cartPriceResponse!!.getTransactionKey())
            buyRequestBody.setTotalPrice(cartPriceResponse.getCart().getTotalPrice())

            // For users not registered and authenticated, the entered email is stored as the last
            // login username.
            if (!mobileShopSession.isRegisteredAndAuthenticated()) {
                val emailF = buyRequestBody.getCustomerFields().get("email")
                if (emailF != null) {
                    sharedPrefsWrapper.putStringPreference(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, emailF)
                }
            }
        }

        if (BackendManager.getActiveBackend().hasFeatureShowCustomerConsentInline() && cartPriceResponse != null) {
            val summary = cartPriceResponse.cart?.summary
            if (summary != null) {
                // Consent fields removed from the inline form are accepted here from the summary
                // blocks, so the request still carries them.
                CustomerConsentHelper.acceptCustomerConsent(buyRequestBody, summary.getLayoutBlocks(), true)
            }
        }

        return buyRequestBody
    }

    /**
     * Checks the fields for local errors. If there are any, they are shown and the view scrolls to them;
     * otherwise a buy request is sent.
     */
    private fun buyProducts() {
        // Nothing is bought until a field handler exists. Local errors give haptic feedback and
        // scroll to the first faulty field instead of sending a request.
        val fieldHandler = mFieldHandler ?: return
        if (!fieldHandler.hasLocalErrors(true)) {
            // The loading counter goes up before the request is sent.
            viewModel.incrementLoading()
            executeBuyRequest(cartContextProvider, createBuyRequestBody(true))
        } else {
            // Show wrong values
            HapticFeedbackHandler.performErrorFeedback(getView())
            EosViewUtils.scrollToErrorField(fieldHandler, mScrollView)
        }
    }

    override fun onFieldValueChanged(layoutFieldView: LayoutFieldManager) {
        val type = layoutFieldView.getModel().type
        val fieldName = layoutFieldView.getModel().name

        // Product and voucher fields, and a fixed field named "voucher", change the price and so
        // trigger re-pricing. Consent changes are only saved to the view model.
        if ("product" == type || "voucher" == type) {
            executeCartPriceRequest()
        } else if ("fixed" == type && "voucher" == fieldName) {
            executeCartPriceRequest()
        } else if ("customer_consent" == type) {
            viewModel.setCustomerFields(getJsonValues(true))
        }
    }

    /**
     * Requests the current cart price, including the vouchers entered in the fields.
     */
    private fun executeCartPriceRequest() {
        // The request body is taken from the provider's context once the transaction key copy
        // has been stored there.
        val cartPriceResponse = cartContextProvider.cartContext.cartPriceResponse

        // The transaction key of the last response is copied into the request body, so the next
        // price request continues the same transaction.
        if (cartPriceResponse != null) {
            cartContextProvider.cartContext.cartPriceRequestBody =
                cartContextProvider.cartContext.cartPriceRequestBody.copy(transactionKey = cartPriceResponse.transactionKey)
        }
        val cartPriceRequestBody = cartContextProvider.cartContext.cartPriceRequestBody

        val buyRequestBody = createBuyRequestBody(false)
        if (buyRequestBody.hasVouchers()) {
            // Only vouchers not yet in the cart's list are appended, and the list held by the
            // context is changed in place. Example: cart [A] and fields [A, B] give [A, B].
            cartPriceRequestBody.cart.vouchers.addAll(buyRequestBody.getVouchers().filterNot { cartPriceRequestBody.cart.vouchers.contains(it) })
        }

        if (cartPriceRequestBody.checkAndRemoveForgottenProducts(requireContext()) > 0) {
            CustomInfoDialog
                .build(
                    requireContext(),
                    R.string.eos_ms_dialog_cart_product_was_removed_title,
                    R.string.eos_ms_dialog_cart_product_was_removed
                )
                .show()
        }
        viewModel.getCartPrice(cartPriceRequestBody)
    }

    /**
     * The response contains a layout with some field. the field contains some validation errors. these Erros are
     * supposed to be displayed by the UI; further more, the response is handled by `updateButtonState`.
     */
    internal fun handleCartValidityInfo(cartContext: CartContext) {
        // A missing response, cart or summary yields an empty block list, which simply empties the
        // inflation area.
        val cartPriceResponse = cartContext.cartPriceResponse

        val summaryBlocks = cartPriceResponse?.cart?.summary?.layoutBlocksCopied ?: emptyList()
        inflateLayoutBlocks(summaryBlocks, cartContext.payment)
        fillPaymentChoice(cartContext.payment)
        // Errors are applied to the field handler of the blocks just inflated.
        showCartErrors(cartPriceResponse)
        updateButtonState()
    }

    override fun onErrorOccurred(status: HttpResponseStatus) {
        // The helper decides first whether the status concerns unknown products; only when it does
        // not is the generic error dialog built.
        if (!mProductNotFoundHelper!!.handleResponseStatus(status)) {
            CustomErrorDialog
                .build(
                    requireContext(),
                    status,
                ).show()
        }
    }

    override fun getInlineMessageType(): String = "inline_cart"

    fun setErrors(errors: ArrayList<ValidationError>) {
        // The button is enabled at once, while the errors wait for showErrors on the next onStart.
        setButtonEnabled(true)
        mValidationErrors = errors
    }

    fun showErrors() {
        // Both a field handler and pending errors are required; otherwise nothing is shown.
        val fieldHandler = mFieldHandler ?: return
        val errors = mValidationErrors ?: return

        fieldHandler.setErrors(errors)
        EosViewUtils.scrollToErrorField(fieldHandler, mScrollView)
    }

    private fun setButtonEnabled(enabled: Boolean) {
        mNavigationButton.isEnabled = enabled
    }

    private fun showCartErrors(cartPriceResponse: CartPriceResponse?) {
        if (cartPriceResponse == null) {
            return
        }

        val cart = cartPriceResponse.cart
        if (cart == null || mFieldHandler == null) {
            return
        }

        // Cart-level errors are applied first and summary errors second, both to the handler built
        // by the latest inflation.
        if (cart.hasErrors()) {
            mFieldHandler!!.setErrors(cart.getErrors())
        }
        val errors = cart.summary
            ?.errors ?: emptyList()
        if (errors.isNotEmpty()) {
            mFieldHandler!!.setErrors(errors)
        }
    }

    /**
     * Creates and starts an Activity for displaying the product list.
     * @param template Intent with settings to be used for opening the product list, originating from `RenteroLibraryInternal.getProductListIntent`
     * @return true if the intent could be started
     */
    private fun startProductListActivity(template: Intent?): Boolean {
        if (template == null) {
            return false
        }
        // The template is copied so that adding the backend key extra leaves the stored intent
        // unchanged.
        val intent = Intent(template)
        intent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendManager.getActiveBackend().getKey())
        try {
            startActivity(intent)
            return true
        } catch (ex: ActivityNotFoundException) {
            LogCat.stackTrace(TAG, ex)
        }
        return false
    }

    companion object {
        const val TAG = "SummaryFragment"
    }

    override fun onClick(v: View) {
        // Only the add-product and clear-cart buttons register this listener, so other ids are
        // ignored.
        when (v.id) {
            R.id.addProductButton -> {
                addProductToCart()
            }
            R.id.clearCartButton -> {
                clearCart()
            }
        }
    }

    private fun setMenuItems() {
        // The provider adds no items and handles no selection; it is bound to the view lifecycle
        // and stays active only while the view is at least STARTED.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false
        }, viewLifecycleOwner, Lifecycle.State.STARTED)
    }
}
