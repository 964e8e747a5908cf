/*
 * Shows the checkout cart screen: it renders the cart's layout blocks as editable fields, keeps
 * one navigation button that starts checkout, and offers ticket-sync and back-to-products buttons.
 * Cart state comes from the injected CartContextStorage and from SummaryViewModel flows, which are
 * collected in onCreate while the fragment is started. Each cart emission rebuilds the field views
 * in renderCart, then the action bar and button. Field edits come back through
 * onLayoutFieldChanged, which either recomputes the cart (updateCart, then viewModel.setCart) or
 * pushes customer fields to the view model. Pressing the button validates the fields and builds a
 * QuickCheckoutRequest from the field values plus the stored cart.
 */
package app.summary

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.MenuHost
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import app.buyresponse.QuickCheckoutRequest
import app.buyticket.productlist.ProductListFragment
import app.buyticket.productlist.ProductListPagerFragment
import app.cart.CartContext
import app.cart.CartContextStorage
import app.dashboard.DashboardFragment
import app.di.ViewModelFactory
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import app.field.FieldHandle
import app.field.FieldIdentifier
import app.field.ListFieldHandler
import app.field.ProductBlockManager
import app.json.JsonParsing
import app.keyboard.KeyboardUtils
import rentero.internal.RenteroLibraryInternal
import app.manifest.dialog.BaseCartFragment
import app.manifest.dialog.BaseFragment
import app.manifest.dialog.BaseFragmentWithActions
import app.util3.ColorResolver
import app.manifest.dialog.DownloadCallback
import app.pay.googlepay.GooglePayHelper
import app.payment.Payment
import app.prefs.SharedPrefs
import app.prefs.SharedPrefs2
import app.resource.ResourceEntry
import tracking.Analytics
import app.util.AppUtils
import app.validation.model.ValidationError
import app.view.FieldScroller
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import de.rendavia.mticket.R
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.product.BaseLayoutField
import de.rendavia.mticket.model.product.ProductLayoutBlock
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.view.container.CustomerConsentView
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiButtonPayPal
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Receives field edits as FieldHandle.Listener, resource downloads as DownloadCallback, and clicks
 * on the two ticket buttons as View.OnClickListener.
 */
class SummaryFragment : BaseFragmentWithActions(), FieldHandle.Listener, DownloadCallback, View.OnClickListener {

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var sharedPrefsWrapper: SharedPrefs2

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var cartContextStorage: CartContextStorage

    /**
     * Created lazily through the injected factory, so it must not be read before onAttach has run
     * the injection.
     */
    val viewModel: SummaryViewModel by viewModels { viewModelFactory }

    private lateinit var mCustomerConsentView: CustomerConsentView

    private lateinit var mScrollView: ScrollView

    private lateinit var inflationArea: LinearLayout

    /**
     * Assigned in setupButton, which setupNavigationButton calls. It may be a plain EosUiButton,
     * the Google Pay view or one of the paypal views. Methods that read it rely on that setup
     * having run.
     */
    private lateinit var mNavigationButton: View

    private var googlePayContainer: LinearLayout? = null

    private lateinit var mButtonContainer: ViewGroup

    /**
     * Null until the first renderCart, and replaced on every rebuild. Callers use safe calls, so
     * an edit or pause before the first render does nothing.
     */
    private var cartAdapter: ListFieldHandler? = null

    /**
     * Validation errors from setPendingItems. applyPendingItems applies them once an adapter
     * exists. onStart calls it and onStop clears the list, so a list set while stopped is applied
     * at the next start.
     */
    private var pendingItems: ArrayList<ValidationError>? = null

    override fun updateActionBar() {
        getActionBarController().clear()
        // Backends with ticket sync get the "cart" title. All others get the "summary" title.
        val title = if (BackendRegistry.getActiveBackend().hasTicketSync2()) {
            getString(R.string.summary_title_cart)
        } else {
            getString(R.string.summary_title_summary)
        }
        getActionBarController().setTitle(title)
        // The button is rebuilt on every action bar refresh, so its look follows the payment
        // currently in storage.
        setupNavigationButton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only the base call's side effects are used. The returned view is discarded and this
        // fragment inflates its own layout.
        super.onCreateView(inflater, container, savedInstanceState)
        val menuHost: MenuHost = requireActivity()
        // The provider is bound to the view lifecycle. It is active from STARTED and removed when
        // the view is destroyed.
        menuHost.addMenuProvider(SummaryMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)
        val view = inflater.inflate(R.layout.fragment_screen_summary, container, false)
        mScrollView = view.findViewById(R.id.fragment_detail_scroller)
        mButtonContainer = view.findViewById(R.id.navigation_button_container)
        mCustomerConsentView = view.findViewById(R.id.customer_consent_view)
        inflationArea = view.findViewById(R.id.inflation_area)
        googlePayContainer = view.findViewById(R.id.google_pay_container)

        val hasTicketSync = BackendRegistry.getActiveBackend().hasTicketSync2()
        val productListIntent = RenteroLibraryInternal.createIntent(
            "de.rendavia.mticket.RenteroLibrary.PRODUCTLIST." + BackendRegistry.getActiveBackend().identifier
        )
        val hasDashboard = BackendRegistry.getActiveBackend().hasDashboard()
        val isProductListHidden = BackendRegistry.getActiveBackend().isProductListHidden
        // The last-ticket button needs ticket sync plus at least one target that onClick can
        // handle: a product-list intent, a dashboard or a hidden product list.
        val isTicketAppVisible = hasTicketSync && (productListIntent != null || hasDashboard || isProductListHidden)

        view.findViewById<EosUiButton>(R.id.button_view_last_ticket).also { button ->
            if (isTicketAppVisible) {
                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
        }
        view.findViewById<EosUiButton>(R.id.button_sync_tickets).also { button ->
            if (hasTicketSync) {
                button.setOnClickListener(this)
                button.visibility = View.VISIBLE
            } else {
                button.visibility = View.GONE
            }
        }
        // Saved guest data goes to the view model before any cart is rendered. The
        // customerFieldsFlow collector then passes it to cartAdapter.
        prefillCustomerData()
        return view
    }

    /**
     * The current field values are written into an empty JsonObject by applyChanges, with both
     * flags false, and Gson maps that object onto QuickCheckoutRequest. With no adapter the object
     * stays empty.
     */
    private fun buildCartRequest(buildRequest: Boolean): QuickCheckoutRequest {
        val cartRequest = GsonFactory.getGson()
            .fromJson(JsonObject().also { cartAdapter?.applyChanges(it, false, false) }, QuickCheckoutRequest::class.java)
        val cartPriceRequestBody = (getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody
        val cartPriceResponse = (getCartStorage() as CartContextStorage).cartContext.cartPriceResponse
        if (buildRequest) {
            cartRequest.setCart(cartPriceRequestBody.cart)
            // With buildRequest true, a stored cart price response is a precondition. A null
            // response throws a NullPointerException here.
            cartRequest.setTransactionKey(cartPriceResponse!!.transactionKey)
            cartRequest.setTotalPrice(cartPriceResponse.cart.totalPrice)
            // For sessions without valid credentials, the typed email is stored as the last login
            // attempt username. A request with no "email" entry stores nothing.
            if (!mobileShopSession.hasValidCredentials()) {
                val emailAddress = cartRequest.customerMap["email"]
                if (emailAddress != null) {
                    sharedPrefsWrapper.putString(MobileShopPrefKey.LAST_LOGIN_ATTEMPT_USERNAME, emailAddress)
                }
            }
        }
        // Consents are applied in both modes, but only with inline consent and a response whose
        // cart has a layout.
        if (BackendRegistry.getActiveBackend().hasInlineCustomerConsent() && cartPriceResponse != null) {
            val layout = cartPriceResponse.cart?.layout
            if (layout != null) {
                AppUtils.applyConsents(cartRequest, layout.consents)
            }
        }
        return cartRequest
    }

    private fun updateCart() {
        // When a price response exists, the request body is replaced by a copy built from that
        // response's transaction key before anything else reads it.
        val cartPriceResponse = (getCartStorage() as CartContextStorage).cartContext.cartPriceResponse
        if (cartPriceResponse != null) {
            (getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody =
                (getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody.copy(cartPriceResponse.transactionKey)
        }
        val cartPriceRequestBody = getCurrentCartContext().cartPriceRequestBody
        val quickCheckoutRequest = buildCartRequest(false)
        if (quickCheckoutRequest.hasVouchers()) {
            // Vouchers typed into fields are appended to the body's voucher list in place, and
            // duplicates are skipped. For example, a body with [A] and fields giving [A, B] ends
            // with [A, B].
            cartPriceRequestBody.cart.vouchers.addAll(quickCheckoutRequest.vouchers.filterNot { cartPriceRequestBody.cart.vouchers.contains(it) })
        }
        // Invalid products only show a dialog. The cart is still sent to the view model below.
        if (cartPriceRequestBody.countInvalidProducts(requireContext()) > 0) {
            SimpleDialogs.createWithTitleAndMessage(requireContext(), R.string.order_incomplete, R.string.alert_confirm_purchase)
                .show()
        }
        viewModel.setCart(cartPriceRequestBody)
    }

    /**
     * Rebuilds the cart's field views from the given cart context.
     */
    private fun renderCart(cartContext: CartContext) {
        val cart = cartContext.cartPriceResponse?.cart
        // With no response, cart or layout, the list is empty, so the area is cleared and an
        // adapter with no fields is built.
        val layoutBlocks = cartContext.cartPriceResponse?.cart?.layout?.layoutBlocks ?: listOf()
        val payment = cartContext.payment
        var blocks = ArrayList<ProductLayoutBlock>()
        // Old views are removed first so that repeated emissions do not stack field views.
        inflationArea.removeAllViews()
        // In the first pass, every block is copied. When a copy holds a "payment_choice" field and
        // the payment is stored, the payment's own blocks are inserted right after it. For
        // example, [customer, pay] with payment blocks [P1] becomes [customer, pay, P1].
        for (block in layoutBlocks) {
            val clone: ProductLayoutBlock = block.copy()
            blocks.add(clone)
            val paymentMethodField = clone.findField("payment_choice")
            if (payment != null && payment.isStored && paymentMethodField != null) {
                blocks.addAll(payment.layoutBlocks)
            }
        }
        // In the second pass, every block is copied again, and the checkout info blocks are
        // inserted after the payment choice block. This happens only when the checkout info has a
        // total price.
        if (payment != null) {
            val checkoutInfo = payment.checkoutInfo
            val clonedBlocks = ArrayList<ProductLayoutBlock>()
            for (block in blocks) {
                val clonedBlock: ProductLayoutBlock = block.copy()
                clonedBlocks.add(clonedBlock)
                val paymentMethodField = clonedBlock.findField("payment_choice")
                if (checkoutInfo != null &&
                    checkoutInfo.hasTotalPrice() &&
                    paymentMethodField != null
                ) {
                    clonedBlocks.addAll(checkoutInfo.layoutBlocks)
                }
            }
            blocks = clonedBlocks
        }
        // The prefill checkbox is added only for anonymous sessions, and only when the backend
        // enables both guest checkout and guest prefill.
        if (BackendRegistry.getActiveBackend().hasGuestCheckout() && BackendRegistry.getActiveBackend().hasPrefillCustomerDataGuestCheckout() &&
            mobileShopSession.authType == MobileShopAuthType.ANONYMOUS
        ) {
            val context = getContext()
            val clonedList = ArrayList<ProductLayoutBlock>()
            var customerBlock: ProductLayoutBlock? = null
            // The break leaves only the inner loop. If several blocks hold a "customer" field, the
            // last one is chosen.
            for (productLayoutBlock in blocks) {
                for (baseLayoutField in productLayoutBlock.fields) {
                    if ("customer" == baseLayoutField.blockType) {
                        customerBlock = productLayoutBlock
                        break
                    }
                }
            }
            for (productLayoutBlock in blocks) {
                clonedList.add(productLayoutBlock.copy())
                // The identity check compares against the uncopied block that customerBlock points
                // to. The checkbox block is inserted right after that block's copy.
                if (customerBlock != null && productLayoutBlock === customerBlock) {
                    val newBlock = ProductLayoutBlock()
                    val prefillCheckboxField = BaseLayoutField()
                    prefillCheckboxField.setFieldType()
                    // The field is named after the preference key, and its checked state is read
                    // from the same preference, which defaults to false.
                    prefillCheckboxField.setName(MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA.toString())
                    // This requires the fragment to be attached. A null context throws here.
                    prefillCheckboxField.setLabel(context!!.getString(R.string.unregistered_customer_checkbox_prefill_personaldata_label))
                    prefillCheckboxField.setDescription(context.getString(R.string.unregistered_customer_checkbox_prefill_personaldata_info))
                    prefillCheckboxField.setCustomerRequestBlock()
                    val fieldData = JsonObject()
                    fieldData.addProperty("type", "checkbox")
                    fieldData.addProperty(
                        "checked",
                        SharedPrefs.getBoolean(context, MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA, false)
                    )
                    fieldData.addProperty("default", "")
                    prefillCheckboxField.setContent(fieldData)
                    val listOfFields = ArrayList<BaseLayoutField>()
                    listOfFields.add(prefillCheckboxField)
                    newBlock.setFields(listOfFields)
                    clonedList.add(newBlock)
                }
            }
            blocks = clonedList
        }
        // Consent fields are collected from every block. With inline consent they are removed from
        // the blocks, and setupNavigationButton shows consents in mCustomerConsentView.
        val customerConsent = AppUtils.filterCustomerConsent(blocks)
        val manager = ProductBlockManager(this, inflationArea, false)
        for (block in blocks) {
            if (BackendRegistry.getActiveBackend().hasInlineCustomerConsent()) {
                for (cc in customerConsent) {
                    block.fields.remove(cc)
                }
            }
            // Blocks left without fields, for example a block that held only consents, add no
            // views.
            if (block.fields.isNotEmpty()) {
                manager.addBlock(block)
            }
        }
        cartAdapter = ListFieldHandler(activity, manager.build(), this)
        // Server errors on the cart and the layout's layoutBlockDataList are applied to the new
        // fields so that they show at the matching inputs.
        if (cart != null && cartAdapter != null) {
            if (cart.hasErrors()) {
                cartAdapter!!.applyResults(cart.errors)
            }
            val layoutErrors = cart.layout?.layoutBlockDataList ?: listOf()
            if (layoutErrors.isNotEmpty()) {
                cartAdapter!!.applyResults(layoutErrors)
            }
        }
        // The options menu is rebuilt so that SummaryMenuProvider sees the new cart.
        requireActivity().invalidateOptionsMenu()
        // The new adapter starts from layout data, so the chosen payment is filled in again, then
        // the button state is recomputed.
        fillPaymentFields(cartContext.payment)
        updateNavigationButtonEnabled()
    }

    private fun fillPaymentFields(payment: Payment?) {
        // In the first step, fillFields gets an object assembled through n from the payment's Gson
        // tree and the names "payment_choice" and "payment_method".
        cartAdapter?.also { adapter ->
            val request = JsonObject().also {
                val checkout = JsonObject()
                checkout.n(GsonFactory.getGson().toJsonTree(payment), "payment_choice")
                it.n(checkout, "payment_method")
            }
            adapter.fillFields(request)
        }
        // In the second step, PaymentRedirectParams fills a map. Each key is looked up as a field
        // in the "payment_method" block. A found field takes the value, and a missing field is
        // only logged.
        cartAdapter?.also { adapter ->
            val map = HashMap<String, String>()
            de.rendavia.mticket.buyticket.payment.PaymentRedirectParams.populateParams(mActivity, payment, map)
            map.entries.forEach { (key, value) ->
                val field = adapter.findFieldByIdentifier(FieldIdentifier(null, "payment_method", key))
                if (field != null) {
                    field.input.setValue(value)
                } else {
                    Logger.logError("SummaryFragment", "fillHiddenPaymentFields  field=$key not found")
                }
            }
        }
    }

    private fun prefillCustomerData() {
        // Prefill runs only with guest checkout, guest prefill and the user's saved checkbox all
        // true.
        if (BackendRegistry.getActiveBackend().hasGuestCheckout() && BackendRegistry.getActiveBackend().hasPrefillCustomerDataGuestCheckout() &&
            SharedPrefs.getBoolean(
                requireContext(),
                MobileShopPrefKey.UNREGISTERED_CUSTOMER_CHECKBOX_PREFILL_PERSONALDATA,
                false
            )
        ) {
            val savedCartData =
                SharedPrefs.getString(requireContext(), MobileShopPrefKey.UNREGISTERED_CUSTOMER_FIELDS_FOR_PREFILL, "")
            // An empty string means nothing was saved, so there is nothing to parse.
            if (savedCartData != "") {
                try {
                    val node = JsonObject()
                    // The saved fields are wrapped under "customer". Malformed JSON raises
                    // JsonSyntaxException, and a non-object raises IllegalStateException from
                    // asJsonObject. Both cases are logged, and prefill is skipped.
                    node.add("customer", JsonParsing.parse(savedCartData).asJsonObject)
                    viewModel.setCustomerFields(node)
                } catch (e: JsonSyntaxException) {
                    Logger.logError(
                        "SummaryFragment",
                        "onAttach: read CartContext from Prefs failed after update. Exception: $e"
                    )
                } catch (e: IllegalStateException) {
                    Logger.logError(
                        "SummaryFragment",
                        "onAttach: read CartContext from Prefs failed after update. Exception: $e"
                    )
                }
            }
        }
    }

    private fun startIntentActivity(intent: Intent) {
        // The extra is added to a copy, so the caller's intent is left unchanged. If no activity
        // can handle the intent, the failure is logged instead of thrown.
        Intent(intent).run {
            putExtra(
                "de.rendavia.mticket.RenteroLibrary.BACKEND",
                BackendRegistry.getActiveBackend().identifier
            )
            try {
                startActivity(this)
            } catch (e2: ActivityNotFoundException) {
                Logger.logStackTrace("SummaryFragment", e2)
            }
        }
    }

    private fun updateNavigationButtonEnabled() {
        val cartPriceResponse = (getCartStorage() as CartContextStorage).cartContext.cartPriceResponse
        val payment = (getCartStorage() as CartContextStorage).cartContext.payment
        // The button is enabled only when the response, the cart and the layout all report no
        // errors, a payment is chosen, and `hasAccountErrors()` returns false. A missing cart or
        // layout makes the comparisons false and keeps it disabled.
        val enabled = cartPriceResponse != null &&
            !cartPriceResponse.hasErrors() &&
            cartPriceResponse.cart?.hasErrors() == false &&
            cartPriceResponse.cart?.layout?.layoutBlockDataList?.isEmpty() == true &&
            payment != null &&
            cartPriceResponse.cart?.hasAccountErrors() == false
        mNavigationButton.isEnabled = enabled
    }

    override fun allowsBack(): Boolean = false

    private fun setNavigationButtonLoading(isLoading: Boolean) {
        (mNavigationButton as? EosUiButton)?.apply {
            this.setLoading(isLoading)
        }
        (mNavigationButton as? EosUiButtonPayPal)?.apply {
            this.setLoading(isLoading)
        }
    }

    private fun setupNavigationButton() {
        // The hint messages are built first, because setupButton compares their tracking label
        // when it picks the button type.
        val paymentHintMessages = PaymentHintMessages()
        val lastSelectedPayment = cartContextStorage.cartContext.payment

        progressMessages(paymentHintMessages, lastSelectedPayment)
        setupButton(paymentHintMessages)
        // The initial loading state follows viewModel.isLoginAccepted.
        setNavigationButtonLoading(viewModel.isLoginAccepted)

        mButtonContainer.apply {
            // Every view in the container is removed, and then only the chosen button is added.
            removeAllViews()
            addView(mNavigationButton)
            this@SummaryFragment.mNavigationButton.visibility = View.VISIBLE
            if (mNavigationButton is EosUiButton) {
                (mNavigationButton as EosUiButton).text = paymentHintMessages.getTitle()
            }
            // The title becomes the content description for every button type, but only
            // EosUiButton also shows it as text.
            mNavigationButton.contentDescription = paymentHintMessages.getTitle()
            // The listener captures this paymentHintMessages, so a click tracks and acts on the
            // hints from this setup.
            mNavigationButton.setOnClickListener { onCartAction(paymentHintMessages) }
        }

        // The button may be a new instance, so its enabled state is recomputed from storage.
        updateNavigationButtonEnabled()

        // Consents are shown only when a price response exists, and the view is hidden otherwise.
        if (BackendRegistry.getActiveBackend().hasInlineCustomerConsent()) {
            val cartPriceResponse = (getCartStorage() as CartContextStorage).cartContext.cartPriceResponse
            if (cartPriceResponse != null) {
                mCustomerConsentView.visibility = View.VISIBLE
                mCustomerConsentView.showConsents(mActivity, cartPriceResponse)
            } else {
                mCustomerConsentView.visibility = View.GONE
            }
        }
    }

    private fun setupButton(paymentHintMessages: PaymentHintMessages) {
        val payment = (getCartStorage() as CartContextStorage).cartContext.payment
        val inflater = LayoutInflater.from(context)
        val googlePayHelper = GooglePayHelper.getInstance()
        // The Google Pay button needs three things: the purchase tracking label, a payment id
        // matching "logpay_wallet_google_pay" in any case, and an availability status code of 0.
        if (getString(R.string.analytics_navi_purchase) == paymentHintMessages.getTrackingLabel() &&
            payment != null && payment.id.equals("logpay_wallet_google_pay", ignoreCase = true) &&
            googlePayHelper.checkAvailability(requireContext()).statusCode == 0
        ) {
            // Inflated without attaching, so the result is the button's root view itself.
            mNavigationButton = inflater
                .inflate(R.layout.view_button_google_pay, mButtonContainer, false)
        } else if (payment != null && payment.name.equals("paypal", ignoreCase = true)) {
            // If this check fails, `mNavigationButton` is not reassigned and the previous button
            // is kept. On the very first setup a plain button is created instead.
            if (ColorResolver.resolve(requireContext(), payment.providerKey).statusCode == 0) {
                val layout: View
                // A customer default payment uses the plain or the animated layout, chosen by the
                // saved confirm-purchase checkbox. Any other payment uses the "withpayment"
                // layout.
                if (payment.isCustomerDefault) {
                    layout = if (SharedPrefs.getBoolean(
                            mActivity,
                            MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE,
                            false
                        )
                    ) {
                        // With attachToRoot true, inflate returns mButtonContainer, so
                        // findViewById searches the whole container.
                        val payPalButton = inflater.inflate(
                            R.layout.view_button_paypal,
                            mButtonContainer,
                            true
                        )
                        payPalButton.findViewById<View>(R.id.button_paypal_uds)
                    } else {
                        val payPalButton = inflater.inflate(
                            R.layout.view_button_paypal_animated,
                            mButtonContainer,
                            true
                        )
                        payPalButton.findViewById<View>(R.id.button_paypal_animated)
                    }
                } else {
                    val payPalButton = inflater.inflate(
                        R.layout.view_button_paypal_withpayment,
                        mButtonContainer,
                        true
                    )
                    layout = payPalButton.findViewById(R.id.button_paypal_withpayment)
                }
                mNavigationButton = layout
            } else if (!this::mNavigationButton.isInitialized) {
                mNavigationButton =
                    EosUiButton(mButtonContainer.context, null, R.attr.roundButtonStyle)
            }
        } else {
            mNavigationButton =
                EosUiButton(mButtonContainer.context, null, R.attr.roundButtonStyle)
        }
    }

    private fun progressMessages(
        paymentHintMessages: PaymentHintMessages,
        lastSelectedPayment: Payment?
    ) {
        val authType = mobileShopSession.authType
        // Since && binds tighter than ||, this reads as: authorization session and either purchase
        // not confirmed or Fb.c_2.g(context) false.
        if (authType == MobileShopAuthType.AUTHORIZATION && !mobileShopSession.isConfirmedPurchase ||
            authType == MobileShopAuthType.AUTHORIZATION && !Fb.c_2.g(context)
        ) {
            val hostActivity = activity
            val priceSco = cartContextStorage.cartContext.cartPriceResponse?.cart?.totalPrice
            // The fingerprint message gets the cart total, which may be null, and whether the cart
            // context has a credit amount.
            paymentHintMessages.buildFingerprintMessage(
                hostActivity,
                priceSco,
                cartContextStorage.cartContext.hasCreditAmount()
            )
        } else if (lastSelectedPayment != null) {
            // Without the fingerprint case, a chosen payment gets the price message. With no
            // payment chosen, the "nothing selected" text is used.
            paymentHintMessages.buildPriceMessage(
                lastSelectedPayment,
                requireActivity(),
                getCartStorage() as CartContextStorage,
                cartContextStorage.cartContext
            )
        } else {
            paymentHintMessages.setMessage(getString(R.string.cart_subtitle_nothingselected))
        }
    }

    private fun onCartAction(paymentHintMessages: PaymentHintMessages) {
        Analytics.getInstance().track(paymentHintMessages.getTrackingLabel())
        // Focus is cleared from the focused view before the fields are validated.
        activity?.currentFocus?.clearFocus()
        cartAdapter?.also { adapter ->
            if (adapter.isValid) {
                viewModel.incrementItemCount()
                navigateToFragment(getCartStorage(), buildCartRequest(true))
            } else {
                KeyboardUtils.hideKeyboard(view)
                FieldScroller.scrollToField(cartAdapter, this.mScrollView)
            }
        }
    }

    /**
     * Public entry for recomputing the cart from outside this class.
     */
    fun refreshCart() {
        this.updateCart()
    }

    fun applyPendingItems() {
        // Nothing happens unless both an adapter and pending errors exist. Applying them also ends
        // the button's loading state.
        val thisAdapter = cartAdapter ?: return
        val items = pendingItems ?: return
        thisAdapter.applyResults(items)
        FieldScroller.scrollToField(thisAdapter, mScrollView)
        setNavigationButtonLoading(false)
    }

    override fun onLayoutFieldChanged(layoutFieldView: FieldHandle) {
        val fieldType = layoutFieldView.field.type
        val fieldName = layoutFieldView.field.name
        // Product and voucher fields, and a fixed field named "voucher", change what is priced, so
        // the cart is recomputed. A consent change only sends the customer field values, built
        // with flags (true, false). Other fields are ignored.
        if ("product" == fieldType || "voucher" == fieldType) {
            updateCart()
        } else if ("fixed" == fieldType && "voucher" == fieldName) {
            updateCart()
        } else if ("customer_consent" == fieldType) {
            viewModel.setCustomerFields(JsonObject().also { cartAdapter?.applyChanges(it, true, false) })
        }
    }

    override fun getScreenName(): String {
        return "inline_cart"
    }

    override fun onFileReady(resource: ResourceEntry, file: File?) {
        val payment = (getCartStorage() as CartContextStorage).cartContext.payment
        // Only the download of the selected payment's logo refills the payment fields. Other
        // resources are ignored.
        if (payment != null && resource.key == payment.logoUrl) {
            fillPaymentFields(payment)
        }
    }

    override fun onCompleted(success: Boolean) {
        // nothing to be done
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result becomes an empty intent so that extras can be added below.
        val loginIntent = data ?: Intent()
        if (!isResumed) {
            // While the fragment is not resumed, results are queued through queueActivityResult
            // rather than handled.
            queueActivityResult(requestCode, resultCode, loginIntent)
        } else if (requestCode != 28 && requestCode != 29) {
            // Request code 27 starts the button's loading state before the base class handles the
            // result.
            if (requestCode == 27) {
                setNavigationButtonLoading(true)
            }
            super.onActivityResult(requestCode, resultCode, loginIntent)
        } else {
            // For codes 28 and 29 with RESULT_OK, the full cart request goes into a bundle under
            // BaseFragment.EXTRAS_KEY before the base class handles the result. Other result codes
            // pass on unchanged.
            if (resultCode == Activity.RESULT_OK) {
                val bundle = Bundle()
                BaseCartFragment.putCartBundle(buildCartRequest(true), bundle)
                loginIntent.putExtra(BaseFragment.EXTRAS_KEY, bundle)
            }
            super.onActivityResult(requestCode, resultCode, loginIntent)
        }
    }

    fun onPaymentSelected(payment: Payment?) {
        // Storage keeps a copy with the new payment, and the fields are refilled. The blocks are
        // not rebuilt here.
        cartContextStorage.saveCartContext(cartContextStorage.cartContext.copy(payment = payment))
        fillPaymentFields(payment)
    }

    private fun onLoginResult(bundle: Bundle) {
        val result = bundle.getString("LOGIN_RESULT_BUNDLE_KEY")
        // After a successful login with a confirmed purchase, the button's click handler runs
        // again.
        if (result == "LOGIN_SUCCESS" && mobileShopSession.isConfirmedPurchase) {
            // start again the action button
            mNavigationButton.callOnClick()
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
        // When there are invalid products, a dialog is shown, and dismissing it recomputes the
        // cart. The cart is also recomputed right away below, so in that case updateCart runs
        // twice.
        if ((getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody.countInvalidProducts(requireContext()) > 0) {
            SimpleDialogs.createWithTitleAndMessage(
                requireContext(),
                R.string.order_incomplete,
                R.string.alert_confirm_purchase
            ).apply {
                setOnDismissListener { updateCart() }
                show()
            }
        }
        updateCart()
        Analytics.getInstance().trackScreen(context as Activity?, getString(R.string.analytics_screen_details))
    }

    override fun onAttach(context: Context) {
        // Registration here pairs with the removal in onDetach. Injection runs before
        // super.onAttach, so the injected fields are set before the base attach logic.
        RenteroLibraryInternal.addTicketSyncListener(this)
        Db.g_2.g(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context
        navigator()
        getCartStorage()
        // repeatOnLifecycle runs the collectors only while STARTED. It cancels them on stop and
        // starts them again on start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // For each cart emission the order is: rebuild the fields, refresh the action
                    // bar (which rebuilds the button), update the enabled state, then refill saved
                    // guest data.
                    viewModel.cartContextFlow.collect { cartContext ->
                        renderCart(cartContext)
                        updateActionBar()
                        updateNavigationButtonEnabled()
                        prefillCustomerData()
                    }
                }
                launch {
                    viewModel.customerFieldsFlow.collect { fields ->
                        cartAdapter?.fillFields(fields)
                    }
                }
                launch {
                    // setupNavigationButton runs after the loading call, and it sets loading again
                    // from isLoginAccepted.
                    viewModel.loadingFlow.collect { isLoading ->
                        setNavigationButtonLoading(isLoading)
                        updateNavigationButtonEnabled()
                        setupNavigationButton()
                    }
                }
                launch {
                    viewModel.eventFlow.collect { event ->
                        if (event.shouldHandle()) {
                            when (val ticketsEvent = event.content) {
                                is TicketsEvent.TicketsInCartChangedEvent -> {
                                    SimpleDialogs.createWithTitleAndMessage(
                                        requireContext(), R.string.order_incomplete, R.string.alert_confirm_purchase
                                    ).show()
                                }

                                is TicketsEvent.TicketsErrorEvent -> {
                                    SimpleDialogs.createMessageDialog(
                                        requireContext(),
                                        ticketsEvent.errorMessage
                                    ).show()
                                }

                                is TicketsEvent.ThrowableEvent -> {
                                    CustomErrorDialog.createErrorDialog(
                                        requireContext(),
                                        ticketsEvent.throwable
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Pending errors are applied first. The login result listener is bound to this fragment's
        // lifecycle on the navigator's fragment manager.
        applyPendingItems()
        navigator().fragmentManager().setFragmentResultListener("LOGIN_RESULT_REQUEST_KEY", this) { _: String, bundle: Bundle ->
            onLoginResult(bundle)
        }
    }

    override fun onStop() {
        pendingItems = null
        super.onStop()
    }

    override fun onPause() {
        // Before pausing, the current field values go to the view model, so the customerFieldsFlow
        // collector can fill them into the next adapter.
        viewModel.setCustomerFields(JsonObject().also { cartAdapter?.applyChanges(it, true, false) })
        super.onPause()
    }

    override fun onDetach() {
        super.onDetach()
        RenteroLibraryInternal.removeTicketSyncListener(this)
    }

    fun setPendingItems(it: ArrayList<ValidationError>) {
        // Errors reported from outside enable the button again, and they are applied later by
        // applyPendingItems.
        mNavigationButton.isEnabled = true
        pendingItems = it
    }

    override fun showGooglePayContainer() {
        super.showGooglePayContainer()
        val lastSelectedPayment = cartContextStorage.cartContext.payment
        // The id is compared exactly here, while setupButton ignores case.
        if (lastSelectedPayment?.id == "logpay_wallet_google_pay") {
            googlePayContainer?.visibility = View.VISIBLE
        }
    }

    override fun hideGooglePayContainer() {
        super.hideGooglePayContainer()
        googlePayContainer?.visibility = View.GONE
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.button_view_last_ticket -> {
                val backend = BackendRegistry.getActiveBackend()
                Analytics.getInstance().track(getString(R.string.analytics_navi_ticketsync))
                val intent = RenteroLibraryInternal.createIntent(
                    "de.rendavia.mticket.RenteroLibrary.PRODUCTLIST." + BackendRegistry.getActiveBackend().identifier
                )
                // A cart without products yields an empty list, so the origin stays "direct".
                val cartProducts =
                    (getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody.cart.products ?: emptyList()
                var newestOrderTime = 0L
                var newestProductOrigin = "direct"
                // The origin of the product with the largest timestamp is kept, and on ties the
                // earlier product wins. For example, timestamps 100 ("timetable") and 250
                // ("direct") give "direct".
                for (product in cartProducts) {
                    if (product.timestamp > newestOrderTime) {
                        newestOrderTime = product.timestamp
                        newestProductOrigin = product.origin
                    }
                }
                // For "timetable", the product-list intent is started when it exists. Otherwise
                // the activity is finished.
                if ("timetable" == newestProductOrigin) {
                    if (intent != null) {
                        startIntentActivity(intent)
                    } else {
                        requireActivity().finish()
                    }
                } else if (intent != null) {
                    startIntentActivity(intent)
                } else if (backend.hasDashboard()) {
                    // When the target fragment is already the dashboard, going back reaches it.
                    // Otherwise a new DashboardFragment is opened.
                    if (targetFragment is DashboardFragment) {
                        navigator().back()
                    } else {
                        navigateTo(DashboardFragment(), "DashboardFragment")
                    }
                } else if (backend.isProductListHidden) {
                    // With a hidden product list, going back is used when the target fragment is a
                    // ProductListFragment. Otherwise a pager or a plain list opens with origin
                    // "direct", depending on the starting-price flag. When no branch matches, the
                    // click does nothing.
                    if (targetFragment is ProductListFragment) {
                        navigator().back()
                    } else if (BackendRegistry.getActiveBackend()
                            .hasProductListStartingPrice()
                    ) {
                        val fragment: BaseFragment = ProductListPagerFragment()
                        fragment.also {
                            it.arguments().putString("origin", "direct")
                            navigator().replace(it, null, true, "ProductListPagerFragment")
                        }
                    } else {
                        val fragment: BaseFragment = ProductListFragment()
                        fragment.also {
                            it.arguments().putString("origin", "direct")
                            navigator()
                                .replace(it, null, true, "ProductListFragment")
                        }
                    }
                }
            }

            R.id.button_sync_tickets -> {
                Analytics.getInstance().track(getString(R.string.analytics_navi_ticketsync5))
                SimpleDialogs.createWithTitleAndMessage(
                    requireContext(),
                    R.string.sync_vordnung_click_message,
                    R.string.sync_vordnung_click_message_text
                )
                    .apply {
                        setPositiveButton(
                            R.string.sync_menu
                        ) { _, _ ->
                            val cartPriceRequestBody =
                                (getCartStorage() as CartContextStorage).cartContext.cartPriceRequestBody
                            val cartPriceResponse =
                                (getCartStorage() as CartContextStorage).cartContext.cartPriceResponse
                            // Each request product takes the sync reference and status from the
                            // response product with the same id. Request products without a match
                            // keep their own values.
                            for (product in cartPriceRequestBody.cart.products ?: emptyList()) {
                                cartPriceResponse?.cart?.findProduct(product.id)?.let { responseProduct ->
                                    product.syncReference = responseProduct.syncReference
                                    product.syncStatus = responseProduct.syncStatus
                                }
                                val summaryViewModel = viewModel
                                val message = getString(R.string.summary_product_text)
                                // Each sync is launched in viewModelScope, and launch returns at
                                // once. So clear, invalidate and updateCart below run without
                                // waiting for the syncs.
                                summaryViewModel.viewModelScope.launch {
                                    summaryViewModel.syncProduct(product, message)
                                }
                            }
                            cartContextStorage.clear()
                            viewModel.cartContextFlow.value.invalidate()
                            updateCart()
                        }
                        setNegativeButton(R.string.sync_cancel, null)
                    }
                    .run { show() }
            }
        }
    }
}
