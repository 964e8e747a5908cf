/*
 * Shows the user's credit products as a swipe-to-refresh list page inside a ticket-list pager.
 * Dependencies are injected on attach. While the fragment is started, it collects the view model's
 * credit list, loading and error flows. Each new list goes to the adapter, then the empty view is
 * toggled and the pager is asked to update its footer. Refresh swipes go to the pager, and item
 * clicks go to the credit click handler.
 */
package de.rendavia.mticket.fragment.credit

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.buyticket.product.CreditClickedHandler
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.fragment.ticketlist.PageFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.viewmodels.MobileShopViewModelFactory
import de.rentero.mobile.android.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class CreditListFragment : PageFragment, SwipeRefreshLayout.OnRefreshListener, CreditListItemCallback {
    private lateinit var mListAdapter: CreditListAdapter

    lateinit var mSwipeRefreshTicketListViewLayout: SwipeRefreshLayout

    @Inject
    lateinit var viewModelFactoryProvider: MobileShopViewModelFactory

    /**
     * Created lazily on first access, which happens in the onCreate coroutine after onAttach has
     * injected the factory; reading it before injection would hit an uninitialized lateinit.
     */
    private val viewModel: CreditListViewModel by viewModels { viewModelFactoryProvider }

    /**
     * Fragments recreated by the system use this no-argument constructor, so the tab defaults to
     * CREDIT.
     */
    constructor() : super() {
        tabId = TicketListTabId.CREDIT
    }

    constructor(tabId: TicketListTabId) : super(tabId)

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so the factory is set before anything the
        // superclass triggers can reach the view model.
        MainComponentLocator
            .getMainComponent(context)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The collectors run only while the fragment is at least STARTED, are cancelled on stop
        // and start again on the next start. By then onCreateView has assigned mListAdapter and
        // mSwipeRefreshTicketListViewLayout, which they use.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.creditList.collect { creditList ->
                        updateCreditList(creditList)
                    }
                }
                launch {
                    viewModel.loading.collect { loading ->
                        mSwipeRefreshTicketListViewLayout.isRefreshing = loading
                    }
                }
                launch {
                    // Only an error whose getOnce() is true opens a dialog, and takeValue consumes
                    // it, so a re-collected error after a restart does not show the same dialog
                    // twice.
                    viewModel.error.collect { error ->
                        if (error.getOnce()) {
                            CustomErrorDialog
                                .build(requireContext(), error.takeValue()!!)
                                .show()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The superclass inflates the layout holding both the list and the swipe view; the !!
        // throws at once if it returns no view.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val listView = view.findViewById<RecyclerView>(R.id.rentero_ticketlist_listview)

        mSwipeRefreshTicketListViewLayout = view.findViewById(R.id.rentero_swipe_to_refresh_ticketlist_layout)
        mSwipeRefreshTicketListViewLayout.setColorSchemeColors(
            EosViewUtils.getThemeColor(context, R.attr.eosUiColorPrimary),
        )
        mSwipeRefreshTicketListViewLayout.setOnRefreshListener(this)

        mListAdapter = CreditListAdapter(this)
        listView.adapter = mListAdapter
        listView.layoutManager = LinearLayoutManager(context)

        return view
    }

    internal fun updateCreditList(creditListElements: List<CreditListElement>) {
        mListAdapter.submitList(creditListElements)

        // Runs after submitList and reads the view model's current value rather than the argument,
        // so visibility follows the flow; the footer is updated last.
        setVisibility()

        getPagerFragment()?.updateFooter()
    }

    override fun getNextTicketChangeDate(): Long {
        return -1L
    }

    override fun onClick(product: CreditListElement) {
        // The cast requires the host activity to be a RenteroActivity; any other host throws
        // ClassCastException.
        CreditClickedHandler.onCreditClicked(
            product.existsInCategoryTree,
            product.baseProduct,
            requireActivity() as RenteroActivity,
        )
    }

    override fun getEmptyViewText(): CharSequence {
        return getText(R.string.eos_ms_ticketlist_empty_credit)
    }

    override fun onTicketChange() {}

    override fun getQuantityString(): String {
        // Counted from the flow's current value, so 3 credits picks the plural form for 3 and
        // inserts 3, and an empty list gives 0.
        val size = viewModel.creditList.value.size
        return resources.getQuantityString(
            R.plurals.eos_ms_rentero_ticket_list_credits_footer,
            size,
            size,
        )
    }

    override fun onRefresh() {
        // Nothing reloads here directly; the spinner stops only when the loading flow emits false.
        getPagerFragment()?.onSwipeToRefresh()
    }

    private fun setVisibility() {
        // Exactly one of the empty view and the list is shown at a time.
        if (viewModel.creditList.value.isNotEmpty()) {
            getEmptyView().visibility = View.GONE
            getListView().visibility = View.VISIBLE
        } else {
            getEmptyView().visibility = View.VISIBLE
            getListView().visibility = View.GONE
        }
    }
}
