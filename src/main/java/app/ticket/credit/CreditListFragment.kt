/*
 * Shows the credit tab as a pull-to-refresh list backed by CreditListViewModel. onAttach injects
 * the view-model factory, and onCreateView wires the RecyclerView, adapter and swipe layout. While
 * the fragment is started, three collectors push view-model state into the UI: the list goes to
 * the adapter and switches the empty card, the loading flag drives the spinner, and errors open a
 * dialog. Pull-to-refresh and item taps are handed to the parent ticket list fragment and
 * ProductOpener.
 */
package app.ticket.credit

import Db.RequestHeaders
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
import app.dialog.CustomErrorDialog
import app.ticket.list.TicketListBaseFragment
import app.ticket.list.TicketListFragment2
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.buyticket.product.ProductOpener
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import app.util3.ColorResolver
import kotlinx.coroutines.launch
import viewmodel.ViewModelFactory

class CreditListFragment : TicketListBaseFragment, SwipeRefreshLayout.OnRefreshListener, TicketListCallback {

    /**
     * Built lazily from preferences, so it must not be read before onAttach has injected the
     * factory.
     */
    private val viewModel by viewModels<CreditListViewModel> { preferences }

    lateinit var preferences: ViewModelFactory

    private lateinit var listAdapter: CreditListAdapter

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    constructor() : super() {
        // Without an argument the tab id falls back to CREDIT.
        tabId = TicketListTabId.CREDIT
    }

    constructor(tabId: TicketListTabId) : super(tabId)

    // region Lifecycle:

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so preferences is set before anything can read
        // viewModel.
        RequestHeaders.get(context).inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        lifecycleScope.launch {
            // Collection runs only while STARTED, which comes after onCreateView has set the
            // lateinit views. The collectors are cancelled on stop and restarted on the next
            // start. Each flow gets its own launch so that one suspended collect does not block
            // the others.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.creditList.collect {
                        submitCreditList(it)
                    }
                }
                launch {
                    viewModel.loading.collect {
                        swipeRefreshLayout.isRefreshing = it
                    }
                }
                launch {
                    viewModel.errors.collect {
                        // Only emissions flagged as errors open a dialog; the rest are ignored.
                        if (it.isError) {
                            val error = it.error as Throwable
                            CustomErrorDialog.createErrorDialog(requireContext(), error).show()
                        }
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState)

        val recyclerView = v.findViewById<RecyclerView>(R.id.lst_tickets)
        swipeRefreshLayout = v.findViewById(R.id.swipe_container)

        swipeRefreshLayout.setColorSchemeColors(ColorResolver.resolve(R.attr.colorAccent, context))
        swipeRefreshLayout.setOnRefreshListener(this)

        listAdapter = CreditListAdapter(this)
        recyclerView.adapter = listAdapter

        recyclerView.layoutManager = LinearLayoutManager(context)

        return v
    }

    // endregion

    // region Logic:

    override fun getEmptyText(): CharSequence {
        return getText(R.string.tickets_tab_credit_empty)
    }

    // No value for this tab.
    override fun getLastSyncTime(): Long {
        return -1L
    }

    override fun getTabTitle(): String {
        // The count serves both to pick the plural form and as its format argument, so three
        // credits give the "3" form with 3 filled in.
        val listSize = viewModel.creditList.value.size
        return resources.getQuantityString(R.plurals.Tab_Title_CreditList_count_d, listSize, listSize)
    }

    private fun submitCreditList(list: List<CreditListElement>) {
        listAdapter.submitList(list)

        // A non-empty list hides the empty card and shows the RecyclerView; an empty list does the
        // reverse.
        if (viewModel.creditList.value.isNotEmpty()) {
            emptyCard.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        } else {
            emptyCard.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        }

        (parentFragment as TicketListFragment2?)?.updateSyncSummary()
    }

    override fun onProductSelected(product: CreditListElement) {
        // Assumes the hosting activity is a RenteroActivity; any other host throws a
        // ClassCastException.
        ProductOpener.openProduct(product.existsInCategoryTree, product.baseProduct, requireActivity() as RenteroActivity)
    }

    /**
     * The parent's reloadTickets is called; if there is no parent fragment, nothing happens.
     */
    override fun onRefresh() {
        (parentFragment as TicketListFragment2?)?.reloadTickets()
    }

    // endregion
}
