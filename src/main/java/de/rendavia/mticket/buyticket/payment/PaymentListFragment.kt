package de.rendavia.mticket.buyticket.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.rendavia.mticket.fragment.web.interaction.BrowserInteractionFragment
import de.rendavia.mticket.fragment.context.CartContextStorage
import cookie.CookieHelper
import app.browser.CustomTabsHelper
import de.rendavia.mticket.R
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.common.Logger
import di.Injector
import dialog.ErrorDialogs
import dialog.MessageDialogs
import eos.uptrade.ui_components.EosUiEmptyCard
import eos.uptrade.ui_components.EosUiText
import kotlinx.coroutines.launch
import de.rendavia.mticket.model.payment.Payment
import payment.PaymentListResult
import payment.PaymentRequest
import app.payment.PaymentResponse
import app.manifest.dialog.BaseFragment2
import resource.PendingResults
import app.summary.SummaryFragment
import app.util3.ColorResolver
import de.rendavia.mticket.tracking.Tracking
import viewmodel.ViewModelFactory

class PaymentListFragment : BaseFragment2, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var storedPaymentList: RecyclerView
    private lateinit var storedPaymentListAdapter: StoredPaymentAdapter
    private lateinit var availablePaymentsSubtitle: EosUiText
    private lateinit var availablePaymentList: RecyclerView
    private var availablePaymentListAdapter: AvailablePaymentAdapter? = null
    private lateinit var paymentRefreshLayout: SwipeRefreshLayout
    private lateinit var mEmptyView: EosUiEmptyCard

    lateinit var navigationHelper: ViewModelFactory
    lateinit var cartContextStorage: CartContextStorage

    // A "credit_card" filter entry also admits the individual card brands.
    private val paymentTypeFilter: List<String> by lazy {
        val filter = arguments?.getStringArrayList("de.rendavia.xixo.PAYMENT_TYPE_FILTER") ?: emptyList<String>()
        if (filter.contains("credit_card")) filter + listOf("amex", "mastercard", "visa") else filter
    }

    private val viewModel: ErrorFactory by viewModels { navigationHelper }

    constructor() : super()

    /**
     * flags is accepted but not stored.
     */
    constructor(standalone: Boolean, flags: Int) : super() {
        ensureArguments().putBoolean(KEY_STANDALONE, standalone)
    }

    private fun selectPaymentForSummary(payment: Payment) {
        // If a summary is already on the back stack, it is updated and the stack pops back to it
        // rather than adding a second summary. Otherwise the payment is first written into the
        // cart context, so the new summary can read it.
        val summaryFragment = navigator.findFragmentByTag("SummaryFragment")
        if (summaryFragment != null) {
            (summaryFragment as SummaryFragment).onPaymentSelected(payment)
            navigator.popBackStack(0, "SummaryFragment")
        } else {
            cartContextStorage.setCartContext(cartContextStorage.cartContext.copy(payment = payment))
            navigator.showFragment(SummaryFragment(), null, true, "SummaryFragment")
        }
    }

    private fun handlePaymentListResult(result: PaymentListResult) {
        val invalidPayment = result.invalidPayment
        if (invalidPayment != null) {
            val message = getString(2132017479, invalidPayment.name)
            val builder = MessageDialogs.createBuilder(mActivity, message)
            builder.v(2132017520)
            builder.show()
        }
        updatePaymentLists(result.paymentList)
    }

    private fun handlePaymentResponse(request: PaymentRequest, response: PaymentResponse) {
        if (response.isBrowserInteraction) {
            val browserData = response.browserData
            val resultBundle = Bundle()
            resultBundle.putParcelable(KEY_PAYMENT_ADD_BODY, request)
            // In "browser" mode cookies must be set before the external tab opens so that the page
            // receives them. The return URI is registered with the result bundle so the answer can
            // be matched to this request.
            if ("browser" == browserData.mode) {
                if (browserData.cookies != null) {
                    CookieHelper.getInstance().setCookies(requireContext(), browserData.cookies)
                }
                val returnUri = request.returnUri
                if (returnUri != null) {
                    mActivity.registerReturnUri(returnUri, this, 30, resultBundle)
                }
                CustomTabsHelper.getInstance().openUrl(requireActivity(), Uri.parse(browserData.url))
            } else {
                val returnUri = mActivity.createReturnUri(browserData, this, 30, request)
                val title = getString(2132017466)
                val fragment = BrowserInteractionFragment(
                    returnUri.toString(),
                    browserData.requestMethod,
                    browserData.requestBody,
                    title,
                    true
                )
                // The original request travels in the result bundle, so it is still available when
                // the result arrives.
                fragment.ensureArguments().putParcelable(BaseFragment2.ARG_RESULT_BUNDLE, resultBundle)
                fragment.setTargetFragment(this, 30)
                mActivity.fragmentNavigator.showFragment(fragment, null, true, "BrowserInteractionFragment")
            }
        } else {
            var storedCount = 0
            var storedPayment: Payment? = null
            for (payment in response.paymentList) {
                if (payment.isStored) {
                    storedCount++
                    storedPayment = payment
                }
            }
            updatePaymentLists(response.paymentList)
            // The automatic follow-up happens only when exactly one stored payment exists; with
            // zero or several, the user chooses from the lists.
            if (storedCount == 1) {
                // In the cart flow the single stored payment goes straight to the summary. In
                // standalone flow it only finishes the activity when the selection flag is set.
                if (!viewModel.isLoginAccepted.value) {
                    cartContextStorage.cartContext.payment = response.payment
                    selectPaymentForSummary(response.payment)
                } else if (arguments?.getBoolean("de.rendavia.mticket.buyticket.payment.XIXO_SELECTION", false) == true) {
                    requireActivity().setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("de.rendavia.mobility.billing.PAYMENT_METHOD_ID", storedPayment!!.id)
                    )
                    requireActivity().finish()
                }
            }
        }
    }

    /**
     * In standalone flow a stored payment either ends the activity with its id or opens its
     * parameters. An addable one is added, and anything else is only logged.
     */
    private fun selectPayment(payment: Payment) {
        Tracking.getTracker().trackButtonEvent(getString(2132017853), payment.id)
        if (viewModel.isLoginAccepted.value) {
            if (payment.isStored) {
                if (arguments?.getBoolean("de.rendavia.mticket.buyticket.payment.XIXO_SELECTION", false) == true) {
                    requireActivity().setResult(
                        Activity.RESULT_OK,
                        Intent().putExtra("de.rendavia.mobility.billing.PAYMENT_METHOD_ID", payment.id)
                    )
                    requireActivity().finish()
                } else {
                    showPaymentParameters(payment)
                }
            } else if (payment.isAddable) {
                addPayment(payment)
            } else {
                Logger.debug("PaymentListFragment", "selectPayment: no action for payment $payment")
            }
        } else if (!payment.isStored && payment.isAddable) {
            addPayment(payment)
        } else {
            selectPaymentForSummary(payment)
        }
    }

    private fun addPayment(payment: Payment) {
        // Stored payments are never added again.
        if (payment.isStored) {
            return
        }
        // Payments with at least one field that is not hidden need user input first.
        if (payment.hasLayoutBlocks()) {
            for (block in payment.layoutBlocks) {
                for (field in ListUtils.emptyIfNull(block.fields)) {
                    // One field with any visibility other than "never" is enough to require the
                    // parameter screen; blocks with null fields count as empty.
                    if ("never" != field.visibility) {
                        showPaymentParameters(payment)
                        return
                    }
                }
            }
        }
        // When no user input is needed, parameters are filled automatically and submitted at once.
        val parameters = HashMap<String, String>(3)
        PaymentParameters.fill(mActivity, payment, parameters)
        viewModel.submitPayment(PaymentRequest(payment.id, parameters))
    }

    private fun updatePaymentLists(list: List<Payment>) {
        // The cart context keeps the list only in cart flow, only for a non-empty list, and only
        // when the context asks for an update.
        if (list.isNotEmpty() && !viewModel.isLoginAccepted.value) {
            val cartContext = cartContextStorage.cartContext
            if (cartContext.shouldUpdatePaymentList()) {
                cartContext.paymentList = list
            }
        }
        val (storedPayments, otherPayments) = list.partition { it.isStored }
        storedPaymentListAdapter.submitList(storedPayments)
        // With no stored payments the empty card is shown and tracked as a message each time the
        // lists update.
        if (storedPayments.isNotEmpty()) {
            mEmptyView.visibility = View.GONE
        } else {
            Tracking.getTracker().trackErrorEvent("global", getString(2132017410))
            mEmptyView.visibility = View.VISIBLE
        }
        // Standalone flow lists only addable non-stored payments; cart flow lists every non-stored
        // payment. When nothing is listed the subtitle is hidden, but the adapter keeps its
        // previous items.
        if (viewModel.isLoginAccepted.value) {
            val addablePayments = otherPayments.filter { it.isAddable }
            if (addablePayments.isNotEmpty()) {
                availablePaymentsSubtitle.visibility = View.VISIBLE
                availablePaymentListAdapter?.submitList(addablePayments)
            } else {
                availablePaymentsSubtitle.visibility = View.GONE
            }
        } else if (otherPayments.isNotEmpty()) {
            availablePaymentsSubtitle.visibility = View.VISIBLE
            availablePaymentListAdapter?.submitList(otherPayments)
        } else {
            availablePaymentsSubtitle.visibility = View.GONE
        }
    }

    private fun showPaymentParameters(payment: Payment) {
        val fragment = PaymentParameterFragment(payment, viewModel.isLoginAccepted.value, false, null)
        fragment.setTargetFragment(this, 31)
        navigator.showFragment(fragment, null, true, "PaymentParameterFragment")
    }

    /**
     * Authentication is required only in standalone flow.
     */
    override fun requiresAuth(): Boolean {
        return viewModel.isLoginAccepted.value
    }

    override fun refreshData() {
        toolbarController.setTitle(getString(2132017466))
        toolbarController.refresh()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(i: Int, i2: Int, intent: Intent?) {
        // Request code 30 comes back from the browser step and 31 from the parameter screen; any
        // other code goes to the base class.
        if (i != 30) {
            if (i != 31) {
                super.onActivityResult(i, i2, intent)
            } else {
                // Returning from the parameter screen resets the view model whatever the result
                // code was.
                viewModel.reset()
            }
        } else if (i2 == Activity.RESULT_OK) {
            mActivity.forwardIntent(intent)
            viewModel.resetAndloadPayment()
        }
    }

    override fun onAttach(context: Context) {
        // Injection must happen before super.onAttach, so the factory and storage are set before
        // anything else can use them.
        Injector.getComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Standalone mode is what the view model calls login accepted; without arguments the
        // fragment runs in cart flow.
        viewModel.setLoginAccepted(arguments?.getBoolean(KEY_STANDALONE) ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate: View = inflater.inflate(R.layout.fragment_payment_list, viewGroup, false)
        paymentRefreshLayout = inflate.findViewById(R.id.payment_refresh_layout)
        paymentRefreshLayout.setColorSchemeColors(ColorResolver.resolveColor(R.attr.colorPrimary, context))
        mEmptyView = inflate.findViewById(R.id.empty_view)
        paymentRefreshLayout.setOnRefreshListener(this)

        storedPaymentList = inflate.findViewById(R.id.stored_payment_list)
        storedPaymentList.addItemDecoration(
            PaymentSpacingDecoration(resources.getDimension(R.dimen.payment_list_margin_vertical).toInt())
        )
        val storedAdapter = StoredPaymentAdapter(::selectPayment, viewModel::setDefaultPayment, paymentTypeFilter)
        storedPaymentListAdapter = storedAdapter
        storedPaymentList.adapter = storedAdapter

        availablePaymentsSubtitle = inflate.findViewById(R.id.subtitle_available_payments)
        availablePaymentList = inflate.findViewById(R.id.available_payment_list)
        val availableAdapter = AvailablePaymentAdapter(::selectPayment, paymentTypeFilter)
        availablePaymentListAdapter = availableAdapter
        availablePaymentList.adapter = availableAdapter

        return inflate
    }

    override fun onResume() {
        super.onResume()
        // The lists can already be filled when the fragment resumes, so the empty card is hidden
        // again here.
        if (storedPaymentListAdapter.itemCount > 0) {
            mEmptyView.visibility = View.GONE
        }
        // Pending results are cleared every time the screen resumes.
        PendingResults.getInstance().clear()
        Tracking.getTracker().trackPageEvent(context as Activity?, getString(R.string.ANALYTICS_SCREEN_PAYMENT_SELECT))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Collection runs only while the view is at least STARTED and restarts on each return to
        // that state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.paymentEvents.collect { event ->
                        if (event.isPending()) {
                            val paymentEvent = event.consume()
                            if (paymentEvent is ErrorFactory.PaymentEvent.PaymentSubmitted) {
                                handlePaymentResponse(paymentEvent.request, paymentEvent.response)
                            } else if (paymentEvent is ErrorFactory.PaymentEvent.PaymentListUpdated) {
                                handlePaymentListResult(paymentEvent.result)
                            }
                        }
                    }
                }
                launch {
                    viewModel.payments.collect { list ->
                        updatePaymentLists(list)
                    }
                }
                // The value counts running loads; the spinner shows while any is active.
                launch {
                    viewModel.loadingCount.collect { count ->
                        paymentRefreshLayout.isRefreshing = count > 0
                    }
                }
                launch {
                    viewModel.errors.collect { event ->
                        if (event.isPending()) {
                            val error = event.consume()
                            ErrorDialogs.createBuilder(requireContext(), error).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh resets the view model; the spinner then follows loadingCount.
     */
    override fun onRefresh() {
        viewModel.reset()
    }

    companion object {
        private val KEY_PAYMENT_ADD_BODY = PaymentListFragment::class.java.name + ".PAYMENT_ADD_BODY"
        private val KEY_STANDALONE = PaymentListFragment::class.java.name + ".STANDALONE"
    }
}
