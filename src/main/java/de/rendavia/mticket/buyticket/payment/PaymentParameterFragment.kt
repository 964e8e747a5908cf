/*
 * Shows one payment method's input fields and lets the user add it, or set it as default or delete
 * it once it is stored. The fields are built from the Payment's layout blocks with
 * LayoutBlockManager and are read and filled through a GeneralFieldHandler under a
 * "payment_method" JSON key. The arguments bundle carries the payment and flags, and onCreate
 * reads them back. Field values are captured in onDestroyView and onSaveInstanceState and refilled
 * in onCreateView, so input survives view and process recreation. Add, default and delete requests
 * run in PaymentViewModel; onViewCreated collects its result and error flows and shows dialogs.
 */
package de.rendavia.mticket.buyticket.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import de.rendavia.mticket.model.buy.BuyRequestBody
import de.rendavia.mticket.fragment.context.CartContextProvider
import app.dialog.CustomErrorDialog
import app.dialog.SimpleDialogs
import de.rendavia.mticket.view.LayoutFieldManager
import de.rendavia.mticket.view.GeneralFieldHandler
import de.rendavia.mticket.view.LayoutBlockManager
import de.rendavia.mticket.BaseCartFragment
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.payment.PaymentMethodAddRequestBody
import de.rendavia.mticket.common.FormatUtils
import de.rendavia.mticket.modelutils.FieldUtils
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import kotlinx.coroutines.launch
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.internal.RenteroLibraryInternal
import de.rendavia.mticket.tracking.Tracking
import java.lang.reflect.Type

/**
 * Shows the parameter fields of a single payment and lets the user add, set as default or delete it.
 */
class PaymentParameterFragment : BaseCartFragment {
    /**
     * Resolved lazily on first access, so viewModelFactoryProvider must already be injected by then
     * (see onAttach).
     */
    private val viewModel: PaymentViewModel by viewModels(
        factoryProducer = { viewModelFactoryProvider.create(this, arguments) }
    )

    /**
     * The payment being used.
     */
    internal lateinit var mPayment: Payment

    /**
     * Inflated in onCreateView; being lateinit, any access before the view exists throws.
     */
    private lateinit var mRootView: View

    /**
     * Stays null until onCreateView builds it, which is why collectFieldValues and submitPayment
     * check it before use.
     */
    private var fieldHandler: GeneralFieldHandler? = null

    /**
     * Flag which is `true`, if this [PaymentParameterFragment] is shown during the check out process
     */
    private var inBuy = false

    /**
     * Saved state of Payment values.
     */
    private var savedPaymentValues: HashMap<String, String?>? = null

    /**
     * The framework re-creates fragments through a no-argument constructor, so all state must
     * travel in the arguments bundle rather than in constructor fields.
     */
    constructor() : super()

    /**
     * @param payment The [Payment] to show.
     * @param standalone Stored in the arguments as standalone flag.
     * @param inBuy Flag if payment is running during buy process.
     * @param request Stored in the arguments.
     */
    constructor(payment: Payment?, standalone: Boolean, inBuy: Boolean, request: BuyRequestBody?) : super() {
            // Rejecting a null payment here means arguments built by this constructor always hold
            // a payment for onCreate to read.
            if (payment == null) {
                throw NullPointerException("payment == null")
            }
            // Each key is prefixed with the class name (see the companion), and onCreate reads the
            // same keys back.
            initArguments().putBoolean(STANDALONE_KEY, standalone)
            initArguments().putParcelable(PAYMENT_KEY, payment)
            initArguments().putBoolean(IN_BUY_KEY, inBuy)
            // The request is put as is, so this entry may hold null.
            initArguments().putParcelable(REQUEST_KEY, request)
    }



    /**
     * Collects the field values from a [GeneralFieldHandler].
     * @param setFlags passed on to [GeneralFieldHandler.putFieldValues]
     */
    private fun collectFieldValues(setFlags: Boolean): HashMap<String, String?> {
        // The handler writes into this object, and only its "payment_method" member is read back
        // below.
        val payload = JsonObject()
        if (fieldHandler != null) {
            fieldHandler!!.putFieldValues(payload, setFlags, false)
        }
        val values: HashMap<String, String?>
        // putFieldValues writes the payment fields under "payment_method". When no field wrote
        // there, or there is no handler, the result is an empty map, not null.
        if (payload.has("payment_method")) {
            // Deserialize payment_method field from payload:
            val paymentType: Type = object : TypeToken<HashMap<String, String?>>() {

            }.type
            // Gson turns the nested JSON object into a map from field name to value, using the
            // TypeToken to keep the generic type.
            values = GsonFactory.getGson().fromJson<HashMap<String, String?>>(
                payload.get("payment_method"),
                paymentType
            )!!
        } else {
            values = HashMap<String, String?>()
        }
        return values
    }

    override fun isAuthenticationRequired(): Boolean {
        // Authentication is required only for a standalone fragment; missing arguments or a
        // missing key give false.
        return arguments?.getBoolean(STANDALONE_KEY) ?: false
    }

    fun allowsBackNavigation(): Boolean {
        return true
    }

    override fun setupNavigation() {
        super.setupNavigation()

        // A stored payment needs no add action, so its button is hidden. Otherwise the button is
        // enabled and labelled "add" or, during checkout, with the buy price.
        if (mPayment.isStored) {
            navigationController.hideButton()
        } else {
            navigationController.setButtonEnabled(true)

            var text = getString(R.string.general_add_as_payment)
            if (inBuy) {
                val cartContext: CartContextProvider = cartContextProvider
                val cartPriceResponse = cartContext.cartContext.cartPriceResponse
                val selectedPayment = cartContext.cartContext
                    .payment

                // The price starts as the cart total and is replaced by the selected payment's fee
                // total when one is present. The currency is the cart's in both cases. For
                // example, a 10.00 EUR cart whose payment fee total is 10.50 gives a label built
                // from 10.50 EUR.
                var totalPrice = cartPriceResponse?.getCart()?.getTotalPrice()
                var currency = cartPriceResponse?.getCart()?.getCurrency()
                if (selectedPayment != null && selectedPayment.hasFee()) {
                    val paymentFee = selectedPayment.fee
                    if (paymentFee != null && paymentFee.hasTotalPrice()) {
                        totalPrice = paymentFee.getTotalPrice()
                        currency = cartPriceResponse?.getCart()?.getCurrency()
                    }
                }

                val buyTextFormat = getString(R.string.buy_ticket_buy)
                // For example, the format string filled with the formatted total gives the buy
                // label. A null price or currency is passed on to FormatUtils as is.
                text = String.format(buyTextFormat, FormatUtils.formatPrice(totalPrice, currency))
            }
            // The listener receives this fragment, so it can reach the companion helpers that take
            // a fragment.
            navigationController.updateButton(text, PaymentButtonClickListener(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only results arriving while the fragment is not resumed are handed to
        // deferActivityResult; super is not called here.
        if (!this.isResumed) {
            deferActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach and before any view-model access, since the lazy
        // viewModel needs viewModelFactoryProvider when it is first resolved.
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val standalone = arguments?.getBoolean(STANDALONE_KEY)
        // When no payment was passed, the fragment leaves through popBackStackOrFinishActivity and
        // mPayment stays unset.
        val payment = requireArguments().getParcelable<Payment>(PAYMENT_KEY)
        if (payment != null) {
            this.mPayment = payment
        } else {
            popBackStackOrFinishActivity()
        }

        // Read on each creation; setupNavigation uses it to choose between the add label and the
        // buy label.
        inBuy = requireArguments().getBoolean(IN_BUY_KEY)
        val request = requireArguments().getParcelable<BuyRequestBody?>(REQUEST_KEY)
        if (savedInstanceState != null) {
            // These values come from onSaveInstanceState and are consumed, then cleared, in
            // onCreateView.
            savedPaymentValues = savedInstanceState.getSerializable(VALUES_KEY) as HashMap<String, String?>?
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        // Inflating before calling super places this menu's items first; onPrepareOptionsMenu
        // later decides which of them are visible.
        menuInflater.inflate(R.menu.payment_params_menu, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Since this Fragment has its own menu, we need to tell it to the system.
        setHasOptionsMenu(true)

        mRootView = inflater.inflate(R.layout.fragment_payment_params, container, false)

        // Every view is looked up as nullable, and each one below is set up only if the layout
        // contains it.
        val paymentLogo = mRootView.findViewById<PaymentLogoView?>(R.id.payment_logo_view)
        val paymentName = mRootView.findViewById<TextView?>(R.id.item_payment_id_name)
        val paymentLast4Digits =
            mRootView.findViewById<TextView?>(R.id.item_payment_id_last_4_digit)

        if (paymentLogo != null) {
            val theme = requireContext().theme
            // The placeholder shows until the asynchronous load replaces it. A logo resource
            // identifier takes priority, and the logo URL is used only when there is none.
            paymentLogo.setLogoDrawable(getResources().getDrawable(R.drawable.placeholder, theme))
            val actualPaymentLogoResource = mPayment.logoResourceIdentifier
            if (actualPaymentLogoResource != null) {
                RenteroLibraryInternal.asyncOpenResourceByKey(
                    requireContext(),
                    this,
                    actualPaymentLogoResource,
                    PaymentLogoLoadCallback(this, paymentLogo)
                )
            } else {
                LogoLoader.load(
                    mPayment.logoUrl,
                    paymentLogo.getLogoImage()
                )
            }
        }
        if (paymentName != null) {
            paymentName.setText(mPayment.name)
        }
        if (paymentLast4Digits != null) {
            // This screen always hides the last-digits field.
            paymentLast4Digits.visibility = View.GONE
        }

        // Setup the layout inflater and list fields.
        val issuerView: ViewGroup? = mRootView.findViewById<ViewGroup?>(R.id.item_payment_id_group)
        val blockManager = LayoutBlockManager(
            this,
            issuerView,
            false
        )
        // The blocks come from the payment model; their fields become the views inside the issuer
        // group.
        blockManager.addBlocks(mPayment.getLayoutBlocks(false))


        // Fields that can't be changed stay in the blocks of a stored payment but are hidden, so
        // they still take part in fillFields and putFieldValues.
        if (mPayment.isStored) {
            val issuerBlocks = blockManager.getBlocks()
            for (issuerBlock in issuerBlocks) {
                val handles = issuerBlock.getLayoutFieldManagerList()
                for (issuerField in handles) {
                    if (!FieldUtils.isChangeable(issuerField.getModel())) {
                        // The safe calls skip fields that have no view type or view, and hiding a
                        // view keeps the field in the handler's blocks.
                        issuerField.getViewType()?.getView()?.setVisibility(View.GONE)
                    }
                }
            }
        }

        // Created after the hiding above, over the same block list, so hidden fields are still
        // filled and read.
        fieldHandler = GeneralFieldHandler(requireActivity(), blockManager.getBlocks(), null)
        // The saved map is wrapped under "payment_method", the same shape collectFieldValues
        // reads. It is then cleared so a later view creation without new saved state does not
        // apply stale values.
        if (savedPaymentValues != null) {
            val fillPayload = JsonObject()
            val paymentMethodSelected: JsonObject = GsonFactory.getGson().toJsonTree(
                savedPaymentValues
            ).asJsonObject
            fillPayload.add("payment_method", paymentMethodSelected)
            fieldHandler!!.fillFields(fillPayload)
            savedPaymentValues = null
        }

        return mRootView
    }

    override fun onDestroyView() {
        // Values are captured while the field views still exist, so a fragment returning from the
        // back stack gets its input back in onCreateView.
        savedPaymentValues = collectFieldValues(true)
        val activity = this.activity
        if (activity != null) {
            val currentFocus = activity.currentFocus
            val inputMethodManager =
                activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            if (currentFocus != null && inputMethodManager != null) {
                // Hides the soft keyboard of the focused view so it does not stay open after this
                // screen's view is gone.
                inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_payment_params_set_default -> {
                // The work is launched in viewModelScope, so it keeps running if the view is
                // destroyed; results arrive through the flows collected in onViewCreated.
                viewModel.viewModelScope.launch { viewModel.setDefaultPayment(mPayment) }
            }

            R.id.menu_item_payment_params_delete -> {
                viewModel.viewModelScope.launch { viewModel.deletePayment(mPayment) }
            }

            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the set-default and delete items as handled.
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        val setDefaultItem = menu.findItem(R.id.menu_item_payment_params_set_default)
        if (setDefaultItem != null) {
            // The set-default item needs four conditions, checked in order: backend support, a
            // settable payment, a stored payment, and one that is not already the customer
            // default. For example, a stored and settable payment that is already the default
            // stays hidden.
            var showSetDefaultOption = BackendRegistry.getActiveBackend().isDefaultPaymentSupported()
            if (showSetDefaultOption) {
                showSetDefaultOption = mPayment.isDefaultSettable
            }
            if (showSetDefaultOption) {
                showSetDefaultOption = mPayment.isStored
            }
            if (showSetDefaultOption) {
                showSetDefaultOption = !mPayment.isCustomerDefault
            }

            setDefaultItem.isVisible = showSetDefaultOption
        }

        val removeItem = menu.findItem(R.id.menu_item_payment_params_delete)
        if (removeItem != null) {
            // Delete is offered only for a payment that is both stored and deletable.
            removeItem.isVisible = mPayment.isStored && mPayment.isDeleteable
        }

        super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the button label is rebuilt from the current cart price and
        // selected payment fee each time.
        setupNavigation()
        Tracking.getTracker().trackPageEvent(context as Activity?, getString(R.string.screen_payment))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Passes true for setFlags as onDestroyView does; the map goes into the bundle as a
        // Serializable HashMap.
        val fieldValues = collectFieldValues(true)
        outState.putSerializable(VALUES_KEY, fieldValues)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors run only while the view is at least STARTED. They are cancelled when it
        // stops and started again when it returns.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.addPaymentResult.collect({ stateStatus ->
                        if (stateStatus.hasData()) {
                            val state = stateStatus.getData()
                            // Only Remove actions lead to a dialog here; other data on this flow
                            // is ignored.
                            if (state is PaymentViewModel.PaymentAction.Remove) {
                                val context = requireContext()
                                val paymentInfo = state.paymentDto
                                // The name comes from the returned payment DTO when there is one,
                                // otherwise from the fragment's payment.
                                val replacedPaymentName: String? =
                                    paymentInfo?.name ?: state.payment.name
                                val dialog = SimpleDialogs.createMessageDialog(
                                    context, getString(R.string.payment_removal_failed_fmt,
                                        replacedPaymentName
                                    )
                                )
                                dialog.setOnDismissListener(PaymentDialogDismissListener(this@PaymentParameterFragment))
                                dialog.show()
                            }
                        }
                    })
                }

                launch {
                    viewModel.errors.collect({ stateThrowable ->
                        if (stateThrowable.hasData()) {
                            // Events without a throwable are skipped, so no empty error dialog
                            // appears.
                            val throwable = stateThrowable.getData() ?: return@collect
                            val context = requireContext()
                            val errorDialog = CustomErrorDialog.createErrorDialog(context, throwable)
                            // The dismiss listener receives the fragment so it can react once the
                            // user closes the error.
                            errorDialog.setOnDismissListener(
                                PaymentSheetDismissListener(this@PaymentParameterFragment)
                            )
                            errorDialog.show()
                        }
                    })
                }
            }
        }
    }

    companion object {
        /**
         * Prefixing the keys with the class name keeps them apart from other entries in the same
         * bundle.
         */
        private val STANDALONE_KEY = PaymentParameterFragment::class.java.getName() + ".STANDALONE"
        private val PAYMENT_KEY = PaymentParameterFragment::class.java.getName() + ".PAYMENT"
        private val IN_BUY_KEY = PaymentParameterFragment::class.java.getName() + ".IN_BUY"
        private val REQUEST_KEY = PaymentParameterFragment::class.java.getName() + ".REQUEST"
        private val VALUES_KEY = PaymentParameterFragment::class.java.getName() + ".VALUES"

        const val NO_VALUE: Int = 0

        /**
         * Submits the Payment to the backend.
         */
        @JvmStatic
        fun submitPayment(fragment: PaymentParameterFragment?) {
            // Finish the input, removes any focus from text fields
            val focusedView = fragment!!.requireActivity().currentFocus
            if (focusedView != null) {
                focusedView.clearFocus()
            }

            // Reads the fragment's field directly; it is null when the view was never created.
            val fieldHandler = fragment.fieldHandler
            if (fieldHandler == null) {
                Logger.logError("PaymentParameterFragment", "addPayment: fieldHandler is null")
                return
            }

            val hasErrors = fieldHandler.hasLocalErrors(true)
            // hasLocalErrors returns true when a field has an error; then nothing is sent. The
            // button is disabled before the async add so a second tap cannot submit twice.
            if (!hasErrors) {
                fragment.navigationController.setButtonEnabled(false)

                // Passes false for setFlags here, unlike the true used when saving state, so the
                // submitted values can differ in the flag entries the handler writes.
                val fieldValues = fragment.collectFieldValues(false)
                val paymentId = fragment.mPayment.id
                // The request pairs the payment's id with the entered field map.
                val newPaymentSession = PaymentMethodAddRequestBody(paymentId, fieldValues)
                // The view model is captured in a local value so the coroutine does not read it
                // through the fragment again.
                val viewModelStrong = fragment.viewModel
                viewModelStrong.viewModelScope.launch {
                    viewModelStrong.submitPayment(newPaymentSession)
                }
            }
        }

        /**
         * Returns the payment associated with this fragment.
         */
        @JvmStatic
        fun getPayment(fragment: PaymentParameterFragment?): Payment {
            // The !! throws a NullPointerException when the fragment passed in is null.
            return fragment!!.mPayment
        }

        @JvmStatic
        internal fun getViewModel(fragment: PaymentParameterFragment?): PaymentViewModel {
            return fragment!!.viewModel
        }

        /**
         * Closes the given fragment.
         */
        @JvmStatic
        fun dismissPayment(fragment: PaymentParameterFragment?) {
            // Leaves this screen with popBackStackOrFinishActivity, the same call onCreate uses
            // when no payment was passed.
            fragment!!.popBackStackOrFinishActivity()
        }
    }
}
