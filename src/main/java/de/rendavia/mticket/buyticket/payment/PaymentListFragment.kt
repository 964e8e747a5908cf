/*
 * Shows the user's stored payment methods and the methods that can still be added. The user can
 * pick a method, add one or make one default, and the choice goes on to the summary screen or back
 * to a calling activity. While the view is started, onViewCreated collects four view-model flows:
 * the payment list, add and set-default results, the pending-load count and errors. Every list
 * update goes through updatePaymentLists, which splits stored payments from the others. The view
 * model's loading value, set in onCreate from the standalone argument, switches behavior between a
 * standalone flow and a cart flow that shares the payment through CartContextStorage. Adding a
 * payment may detour through a browser or a parameter screen, whose results return to
 * onActivityResult under request codes 30 and 31.
 */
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
import de.rendavia.mticket.customtabs.CustomtabsAccessor
import de.rendavia.mticket.R
import de.rendavia.mticket.BaseFragment
import de.rendavia.mticket.common.ListUtils
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import eos.uptrade.ui_components.EosUiEmptyCard
import eos.uptrade.ui_components.EosUiText
import kotlinx.coroutines.launch
import de.rendavia.mticket.model.payment.Payment
import de.rendavia.mticket.model.payment.PaymentMethodAddRequestBody
import de.rendavia.mticket.model.payment.PaymentMethodAddResponse
import de.rendavia.mticket.model.payment.PaymentMethodSetDefaultResponse
import de.rendavia.mticket.buyticket.summary.SummaryFragment
import app.util3.ColorResolver
import de.rendavia.mticket.tracking.Tracking
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory

class PaymentListFragment : BaseFragment, SwipeRefreshLayout.OnRefreshListener {

    private lateinit var storedPaymentList: RecyclerView
    private lateinit var storedPaymentListAdapter: StoredPaymentAdapter
    private lateinit var availablePaymentsSubtitle: EosUiText
    private lateinit var availablePaymentList: RecyclerView
    /**
     * Unlike the other view fields this is nullable, so updatePaymentLists reaches it through safe
     * calls; onCreateView assigns it.
     */
    private var availablePaymentListAdapter: AvailablePaymentAdapter? = null
    private lateinit var paymentRefreshLayout: SwipeRefreshLayout
    private lateinit var mEmptyView: EosUiEmptyCard

    /**
     * Both are filled by the injection in onAttach, which runs before onCreate first touches the
     * view model.
     */
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory
    lateinit var cartContextStorage: CartContextStorage

    // A "credit_card" filter entry also admits the individual card brands.
    private val paymentTypeFilter: List<String> by lazy {
        // Missing arguments or a missing key give an empty filter, which both adapters receive as
        // it is.
        val filter = arguments?.getStringArrayList("de.rendavia.xixo.PAYMENT_TYPE_FILTER") ?: emptyList<String>()
        if (filter.contains("credit_card")) filter + listOf("amex", "mastercard", "visa") else filter
    }

    /**
     * Created on first access, which is in onCreate, after onAttach has injected the factory.
     */
    private val viewModel: PaymentViewModel by viewModels { viewModelFactoryProvider }

    constructor() : super()

    /**
     * Stores the standalone flag in the arguments, where onCreate reads it and hands it to the
     * view model as its loading value.
     */
    @JvmOverloads
    constructor(standalone: Boolean, flags: Int = 0) : super() {
        initArguments().putBoolean(KEY_STANDALONE, standalone)
    }

    /**
     * If a SummaryFragment already exists, it receives the payment directly and the back stack
     * pops to it with flag 0, keeping it on screen. Otherwise the payment is written into a copy
     * of the cart context and a new summary is pushed.
     */
    private fun selectPaymentForSummary(payment: Payment) {
        val summaryFragment = mActivity.eosFragmentManager.getFragment("SummaryFragment")
        if (summaryFragment != null) {
            (summaryFragment as SummaryFragment).setPayment(payment)
            mActivity.eosFragmentManager.popBackStack("SummaryFragment", 0)
        } else {
            cartContextStorage.setCartContext(cartContextStorage.cartContext.copy(payment = payment))
            mActivity.eosFragmentManager.showFragment(SummaryFragment(), null, true, "SummaryFragment")
        }
    }

    /**
     * Handles a set-default result. For example, if the cart holds payment id X and the returned
     * list has only ids Y and Z, a dialog names that payment. A null list counts as empty through
     * ListUtils.safe, so any selected payment is then reported. Both lists are redrawn either way.
     */
    private fun handlePaymentListResult(result: PaymentMethodSetDefaultResponse) {
        // The payment selected in the cart context is invalid once the new list no longer holds it.
        val invalidPayment = cartContextStorage.cartContext.payment?.takeIf { selected -> ListUtils.safe(result.paymentList).none { it.id == selected.id } }
        if (invalidPayment != null) {
            val message = getString(2132017479, invalidPayment.name)
            val builder = CustomInfoDialog.build(mActivity, message)
            builder.setPositiveButton(2132017520, null)
            builder.show()
        }
        updatePaymentLists(ListUtils.safe(result.paymentList))
    }

    /**
     * A response with browser data sends the user off to finish the add externally, carrying the
     * request in a bundle under KEY_PAYMENT_ADD_BODY with request code 30. A response without
     * browser data holds the finished list, which is redrawn and may select the new method
     * automatically.
     */
    private fun handlePaymentResponse(request: PaymentMethodAddRequestBody, response: PaymentMethodAddResponse) {
        if (response.hasBrowserData()) {
            val browserData = response.browserData
            val resultBundle = Bundle()
            resultBundle.putParcelable(KEY_PAYMENT_ADD_BODY, request)
            // In "browser" mode the external tab opens; the return URI is registered with the result
            // bundle so the answer can be matched to this request.
            if ("browser" == browserData.type) {
                val returnUri = request.paymentDoneUri
                if (returnUri != null) {
                    // With no paymentDoneUri nothing is registered, but the external browser still
                    // opens.
                    mActivity.putBrowserData(returnUri, this, 30, resultBundle)
                }
                CustomtabsAccessor.getInstance().startBrowser(requireActivity(), Uri.parse(browserData.redirectUrl))
            } else {
                // Any other type opens an in-app BrowserInteractionFragment on the generated
                // return URI. This fragment is set as its target, so the result arrives in
                // onActivityResult under code 30.
                val returnUri = mActivity.generateRedirectUrl(browserData, this, 30, request)
                val title = getString(2132017466)
                val fragment = BrowserInteractionFragment(
                    returnUri.toString(),
                    browserData.doneUrl,
                    browserData.cancelUrl,
                    title,
                    true
                )
                fragment.initArguments().putParcelable(BaseFragment.EXTRA_EXTRAS, resultBundle)
                fragment.setTargetFragment(this, 30)
                mActivity.eosFragmentManager.showFragment(fragment, null, true, "BrowserInteractionFragment")
            }
        } else {
            // Counts stored payments and keeps the last one seen. For example, after the first
            // method is added the count is 1 and automatic selection follows.
            var storedCount = 0
            var storedPayment: Payment? = null
            for (payment in response.paymentList) {
                if (payment.isStored) {
                    storedCount++
                    storedPayment = payment
                }
            }
            updatePaymentLists(response.paymentList)
            // With zero or several stored methods nothing is chosen here; the user picks from the
            // redrawn list.
            if (storedCount == 1) {
                if (!viewModel.loading.value) {
                    // In the cart flow the response's paymentMethod, not the counted stored entry,
                    // becomes the selection.
                    cartContextStorage.cartContext.payment = response.paymentMethod
                    selectPaymentForSummary(response.paymentMethod)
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
     * In the standalone flow, a stored payment returns its id to a XIXO caller or else opens its
     * parameters; an unstored but storable one is added; anything else is only logged. In the cart
     * flow, an unstored storable payment is added first, and every other payment goes straight to
     * the summary.
     */
    private fun selectPayment(payment: Payment) {
        Tracking.getTracker().trackButtonEvent(getString(2132017853), payment.id)
        if (viewModel.loading.value) {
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
            } else if (payment.isStorableStandalone) {
                addPayment(payment)
            } else {
                LogCat.d("PaymentListFragment", "selectPayment: no action for payment $payment")
            }
        } else if (!payment.isStored && payment.isStorableStandalone) {
            addPayment(payment)
        } else {
            selectPaymentForSummary(payment)
        }
    }

    /**
     * Stored payments return at once. A payment with no fields, or only hidden ones, is submitted
     * directly; the first visible field found sends the user to the parameter screen instead.
     */
    private fun addPayment(payment: Payment) {
        if (payment.isStored) {
            return
        }
        // Payments with at least one field that is not hidden need user input first.
        if (payment.hasLayoutBlocks()) {
            for (block in ListUtils.safe(payment.layoutBlocks)) {
                for (field in ListUtils.safe(block.fields)) {
                    if (field.isVisible()) {
                        showPaymentParameters(payment)
                        return
                    }
                }
            }
        }
        // The capacity of 3 is only an initial size; the map grows if PaymentUtil fills more
        // hidden fields.
        val parameters = HashMap<String, String>(3)
        PaymentUtil.fillHiddenFields(mActivity, payment, parameters)
        viewModel.submitPayment(PaymentMethodAddRequestBody(payment.id, parameters))
    }

    /**
     * The list is written back to the cart context only in the cart flow, only when it is
     * non-empty, and only if the context already has payment methods. An empty result therefore
     * never wipes them.
     */
    private fun updatePaymentLists(list: List<Payment>) {
        if (list.isNotEmpty() && !viewModel.loading.value) {
            val cartContext = cartContextStorage.cartContext
            if (cartContext.hasPaymentMethods()) {
                cartContext.setPaymentMethods(list)
            }
        }
        // partition keeps list order: for example, [A stored, B not, C stored] gives stored [A, C]
        // and others [B].
        val (storedPayments, otherPayments) = list.partition { it.isStored }
        storedPaymentListAdapter.submitList(storedPayments)
        if (storedPayments.isNotEmpty()) {
            mEmptyView.visibility = View.GONE
        } else {
            // An empty stored list shows the empty card and is also tracked as an error event.
            Tracking.getTracker().trackErrorEvent("global", getString(2132017410))
            mEmptyView.visibility = View.VISIBLE
        }
        // Standalone flow lists only addable non-stored payments; cart flow lists every non-stored
        // payment. When nothing is listed the subtitle is hidden and the adapter is cleared.
        if (viewModel.loading.value) {
            val addablePayments = otherPayments.filter { it.isStorableStandalone }
            if (addablePayments.isNotEmpty()) {
                availablePaymentsSubtitle.visibility = View.VISIBLE
                availablePaymentListAdapter?.submitList(addablePayments)
            } else {
                availablePaymentsSubtitle.visibility = View.GONE
                availablePaymentListAdapter?.submitList(emptyList())
            }
        } else if (otherPayments.isNotEmpty()) {
            availablePaymentsSubtitle.visibility = View.VISIBLE
            availablePaymentListAdapter?.submitList(otherPayments)
        } else {
            availablePaymentsSubtitle.visibility = View.GONE
            availablePaymentListAdapter?.submitList(emptyList())
        }
    }

    private fun showPaymentParameters(payment: Payment) {
        // The loading value is passed on. With this fragment as target, the result comes back
        // under request code 31, which refreshes the list.
        val fragment = PaymentParameterFragment(payment, viewModel.loading.value, false, null)
        fragment.setTargetFragment(this, 31)
        mActivity.eosFragmentManager.showFragment(fragment, null, true, "PaymentParameterFragment")
    }

    /**
     * Authentication is required only when loading is true, that is, in the standalone flow.
     */
    override fun isAuthenticationRequired(): Boolean {
        return viewModel.loading.value
    }

    /**
     * The headline is set before super.setupNavigation, and the navigation bar is hidden after it.
     */
    override fun setupNavigation() {
        navigationController.setHeadline(getString(2132017466))
        super.setupNavigation()
        navigationController.hide()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Code 31 refreshes whatever the resultCode. Code 30 acts only on RESULT_OK, removing the
        // done URI and reloading from scratch, and does nothing otherwise. All other codes go to
        // the superclass.
        if (requestCode != 30) {
            if (requestCode != 31) {
                super.onActivityResult(requestCode, resultCode, intent)
            } else {
                viewModel.refreshPaymentList()
            }
        } else if (resultCode == Activity.RESULT_OK) {
            mActivity.removeDoneUri(intent)
            viewModel.resetAndloadPayment()
        }
    }

    override fun onAttach(context: Context) {
        // Injection must come before super.onAttach and any view-model access, since the factory
        // comes from it.
        MainComponentLocator.getMainComponent(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Missing arguments give false, which selects the cart flow.
        viewModel.setLoading(arguments?.getBoolean(KEY_STANDALONE) ?: false)
    }

    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate: View = inflater.inflate(R.layout.fragment_payment_list, viewGroup, false)
        paymentRefreshLayout = inflate.findViewById(R.id.payment_refresh_layout)
        paymentRefreshLayout.setColorSchemeColors(ColorResolver.resolveColor(R.attr.colorPrimary, requireContext()))
        mEmptyView = inflate.findViewById(R.id.empty_view)
        paymentRefreshLayout.setOnRefreshListener(this)

        storedPaymentList = inflate.findViewById(R.id.stored_payment_list)
        storedPaymentList.addItemDecoration(
            PaymentSpacingDecoration(resources.getDimension(R.dimen.payment_list_margin_vertical).toInt())
        )
        // Stored rows can either select a payment or make it default. The set-default answer comes
        // back through addPaymentResult as a SetDefault action.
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
        // Hides the empty card when stored items are already shown, so it does not linger over a
        // drawn list.
        if (storedPaymentListAdapter.itemCount > 0) {
            mEmptyView.visibility = View.GONE
        }
        purgeDeferredActivityResults()
        Tracking.getTracker().trackPageEvent(context as Activity?, getString(R.string.ANALYTICS_SCREEN_PAYMENT_SELECT))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // repeatOnLifecycle cancels these collectors when the view stops and restarts them when it
        // starts again, so updates never reach a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.addPaymentResult.collect { event ->
                        if (event.hasData()) {
                            // Add actions go to handlePaymentResponse and SetDefault actions to
                            // handlePaymentListResult; any other action type is ignored.
                            val paymentEvent = event.getData()
                            if (paymentEvent is PaymentViewModel.PaymentAction.Add) {
                                handlePaymentResponse(paymentEvent.paymentMethodAddRequestBody, paymentEvent.paymentAddResponse)
                            } else if (paymentEvent is PaymentViewModel.PaymentAction.SetDefault) {
                                handlePaymentListResult(paymentEvent.paymentSetDefaultResponse)
                            }
                        }
                    }
                }
                launch {
                    viewModel.paymentList.collect { list ->
                        updatePaymentLists(list)
                    }
                }
                // The value counts running loads; the spinner shows while any is active.
                launch {
                    viewModel.pendingCount.collect { count ->
                        paymentRefreshLayout.isRefreshing = count > 0
                    }
                }
                launch {
                    viewModel.errors.collect { event ->
                        if (event.hasData()) {
                            // A null error ends only this emission, and the collector keeps
                            // running.
                            val error = event.getData() ?: return@collect
                            CustomErrorDialog.build(requireContext(), error).show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Swipe-to-refresh only asks the view model to reload; the spinner itself follows
     * pendingCount.
     */
    override fun onRefresh() {
        viewModel.refreshPaymentList()
    }

    companion object {
        /**
         * Both keys are prefixed with the class name, which keeps them distinct from other keys in
         * the same arguments bundle.
         */
        private val KEY_PAYMENT_ADD_BODY = PaymentListFragment::class.java.name + ".PAYMENT_ADD_BODY"
        private val KEY_STANDALONE = PaymentListFragment::class.java.name + ".STANDALONE"
    }
}
