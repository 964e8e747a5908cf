/*
 * Shows one tab of the ticket list by connecting a TicketListViewModel, built from the injected
 * assistedFactory and tabId, to a TicketListAdapter, a swipe-refresh layout and an empty-state
 * card. onAttach must inject before onCreateView builds the view model and adapter; onViewCreated
 * then observes the header, ticket list, messages and loading state. Navigation and reload
 * requests go up to the parent TicketListFragment2. Download callbacks from
 * RenteroLibraryInternal, registered only between onStart and onStop, are forwarded to the view
 * model. A progress dialog opened by a manual refresh is closed by onMessage or onStop.
 */
package app.ticket.list

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.di.RequestHeaders
import app.dialog.CustomErrorDialog
import app.dialog.DialogBuilder
import app.dialog.SimpleDialogs
import app.manifest.ReceiptFragment
import app.manifest.dialog.ResultListener
import app.manifest.dialog.TicketHeader
import app.shortcuts.ShortcutPublisher
import app.util3.ColorResolver
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.ticket.TicketCallback
import de.rendavia.mticket.ticket.TicketNotificationManager
import payment.model.JsonModel
import rentero.internal.RenteroLibraryInternal
import java.util.Calendar
import java.util.Date

/**
 * Shows the user's tickets of one tab (VALID or EXPIRED).
 */
class TicketListFragment : TicketListBaseFragment,
    ResultListener,
    TicketActionCallback, SwipeRefreshLayout.OnRefreshListener,
    TicketCallback {

    /**
     * Set by injection in onAttach and read in onCreateView to build the view model factory.
     */
    lateinit var assistedFactory: TicketPageProvider
    private lateinit var viewModel: TicketListViewModel
    private lateinit var swipeRefresh: SwipeRefreshLayout
    /**
     * Non-null only between onCreateView and onDestroyView; the !! uses in this class assume a
     * live view.
     */
    private var adapter: TicketListAdapter? = null

    constructor() : super() {
        // The framework re-creates fragments through the no-argument constructor, and in that case
        // the tab falls back to VALID.
        tabId = TicketListTabId.VALID
    }

    constructor(tabId: TicketListTabId) : super(tabId) {}

    private var messageDialog: AlertDialog? = null

    private fun updateEmptyState() {
        // itemCount includes the header slot, so a header with zero tickets hides the empty card
        // even though the header row itself is GONE.
        if (adapter!!.itemCount > 0) {
            emptyCard.visibility = View.GONE
            getRecyclerView().visibility = View.VISIBLE
        } else {
            emptyCard.visibility = View.VISIBLE
            getRecyclerView().visibility = View.GONE
        }
    }

    override fun onRefresh() {
        // The progress dialog appears only while resumed, but reload runs either way.
        if (isResumed) {
            val context: Context = requireContext()
            val message = getString(R.string.frg_evt_manifest)
            DialogBuilder(context).also { b ->
                b.prepare()
                val layout = LayoutInflater.from(context)
                    .inflate(R.layout.progress, null)
                b.setView(layout)
                val progressView =
                    layout.findViewById<TextView>(R.id.progress_message)
                progressView.text = message
                // Kept in a field so that onMessage or onStop can dismiss it later.
                messageDialog = b.create()
                messageDialog!!.show()
            }
        }
        reload()
    }

    override fun showFragment(fragment: ReceiptFragment) {
        // The cast assumes this fragment is hosted by TicketListFragment2; any other parent throws
        // ClassCastException.
        val ticketListFragment = parentFragment as TicketListFragment2
        ticketListFragment.navigateToFragment(
            fragment,
            "ReceiptFragment"
        )
    }

    override fun addProduct(fragment: ExternalProductFragment) {
        (parentFragment as TicketListFragment2)
            .activityFragments
            .addFragment(fragment, null, true, "ExternalProductFragment")
    }

    override fun getTitleText(): CharSequence {
        val title = getText(R.string.title_my_tickets)
        // Any tab other than VALID or EXPIRED throws here.
        val type = when (tabId) {
            TicketListTabId.VALID -> getText(R.string.title_my_tickets_valid)
            TicketListTabId.EXPIRED -> getText(R.string.title_my_tickets_expired)
            else -> throw IllegalStateException("tabId == $tabId")
        }
        // The five-character placeholder "%type" is replaced by the tab text, e.g. "My %type
        // tickets" becomes "My valid tickets"; without the placeholder the title stays unchanged,
        // and the offline suffix can still be appended.
        val insertPosition: Int = title.toString().indexOf("%type")
        val ssb = SpannableStringBuilder()
        ssb.append(title)
        if (insertPosition >= 0) {
            ssb.replace(insertPosition, insertPosition + 5, type)
        }
        if (!BackendRegistry.requireActiveBackend().isOnline()) {
            ssb.append(" ").append(getText(R.string.title_my_tickets_offline))
        }
        return ssb
    }

    override fun getTimestamp(): Long {
        // Starts at the time source's current time plus one day, then moves earlier to the soonest
        // end among pending tickets; e.g. a ticket ending in eight hours lowers the result from 24
        // hours to 8 hours ahead.
        val nextManifestTimestamp = RequestHeaders.get(requireContext())
            .timeSource()
            .currentCalendar()
        nextManifestTimestamp.add(Calendar.DAY_OF_MONTH, 1)
        var next = Date(nextManifestTimestamp.timeInMillis)

        // When the fragment is detached or there is no pending work, the one-day default is
        // returned.
        if (context != null && viewModel.pendingWork.value != null) {
            val context = requireContext()
            for (ticket2 in viewModel.pendingWork.value!!) {
                val state = ticket2.getTicketState(0, context)
                if (state.hasEnd() && state.end.before(next)) {
                    next = state.end
                }
            }
        }
        return next.time
    }

    override fun getTabTitle(): String {
        // Returns an empty title before the view exists or after it is destroyed.
        val adapter = adapter ?: return ""
        // This count includes the header slot when one is set.
        val ticketsCount = adapter.itemCount
        val tabId = tabId
        if (tabId == TicketListTabId.VALID) {
            return resources.getQuantityString(
                R.plurals.title_my_tickets_valid_no,
                ticketsCount,
                ticketsCount
            )
        } else if (tabId == TicketListTabId.EXPIRED) {
            return resources.getQuantityString(
                R.plurals.title_my_tickets_expired_no,
                ticketsCount,
                ticketsCount
            )
        }
        return ""
    }

    fun setTickets(tickets: List<JsonModel>) {
        adapter!!.setItems(tickets)
        (parentFragment as TicketListFragment2).updateSyncSummary()
        updateEmptyState()
    }

    /**
     * A missing parent makes this a no-op, but a parent of another type still fails the cast.
     */
    override fun reload() {
        (parentFragment as TicketListFragment2?)?.reloadTickets()
    }

    /**
     * Name, number and request changes map to meta download started, finished and failed,
     * respectively.
     */
    override fun onNameChanged(state: String) {
        viewModel.metaDownloadStarted(state)
    }

    override fun onLoadingFinished() {
        ShortcutPublisher.updateShortcuts(context)
    }

    override fun onNumberChanged(state: String) {
        val notifier = TicketNotificationManager.getInstance(requireContext())
        viewModel.metaDownloadFinished(
            state,
            notifier
        )
    }

    override fun onRequestChanged(state: String) {
        viewModel.metaDownloadFailed(state)
    }

    override fun onMessage(message: String?, title: String?) {
        if (isResumed) {
            // The refresh progress dialog is closed before the result is shown. A title takes
            // precedence over a message, and when both are null only the dismiss happens. When not
            // resumed, nothing runs and the dialog stays open until onStop.
            if (messageDialog != null && messageDialog!!.isShowing) {
                messageDialog!!.dismiss()
            }
            if (title != null) {
                CustomErrorDialog.createMessageDialog(requireContext(), title).show()
            } else if (message != null) {
                val ad = SimpleDialogs.createMessageDialog(requireContext(), message)
                ad.setTitle(R.string.frg_evt_manifest_error)
                ad.show()
            }
        }
    }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so assistedFactory is set before onCreateView
        // needs it.
        RequestHeaders.get(context)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val factory = TicketTabViewModelFactory(assistedFactory, tabId)
        // Scoped to this fragment, so the same view model instance survives configuration changes.
        viewModel = ViewModelProvider(this, factory)[TicketListViewModel::class]

        val ret = super.onCreateView(inflater, container, savedInstanceState)
        swipeRefresh = ret.findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setColorSchemeColors(
            ColorResolver.resolveColor(R.attr.colorPrimary, context)
        )
        swipeRefresh.setOnRefreshListener(this)

        val syncMessage = getString(R.string.details_synctime)
        adapter = TicketListAdapter(syncMessage, this, this, TripFragmentCallback(this), Runnable { })
        getRecyclerView().adapter = adapter
        getRecyclerView().layoutManager = LinearLayoutManager(context)
        return ret
    }

    override fun onDestroyView() {
        // Until onCreateView runs again, the !! uses of adapter would throw.
        adapter = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Download callbacks are received only while the fragment is started.
        RenteroLibraryInternal.register(this)
    }

    override fun onStop() {
        // A progress dialog still showing when the fragment stops is closed here as well.
        if (messageDialog != null && messageDialog!!.isShowing) {
            messageDialog!!.dismiss()
        }
        RenteroLibraryInternal.unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observers are tied to the view lifecycle, which matches the adapter's lifetime; tabCount
        // delivers the header ticket.
        viewModel.tabCount.observe(viewLifecycleOwner) { header -> updateHeader(this, header) }
        viewModel.ticketList.observe(viewLifecycleOwner, ::setTickets)
        viewModel.messages.observe(viewLifecycleOwner, ErrorLogObserver())
        viewModel.loading.observe(viewLifecycleOwner, swipeRefresh::setRefreshing)
    }

    override fun onSelectedProduct(productFragment: ProductFragment) {
        val ticketListFragment = parentFragment as TicketListFragment2
        ticketListFragment.activityFragments.addFragment(productFragment, null, true, "ProductFragment")
    }

    companion object {

        const val DEFAULT_INDEX = 0

        /**
         * The header is updated first so that the empty-state check sees the new item count.
         */
        fun updateHeader(source: TicketListFragment, header: TicketHeader?) {
            source.adapter!!.setHeaderTicket(header)
            source.updateEmptyState()
        }
    }
}
