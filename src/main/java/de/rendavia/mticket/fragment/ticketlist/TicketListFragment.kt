/*
 * Shows one tab of tickets and trips in a RecyclerView by observing TicketListViewModel's list,
 * loading flag and error. The view model comes from a factory injected in onAttach and keyed by
 * tabId, which PageFragment restores from the arguments. Rows are bound by TripRowHelper and
 * TicketRowHelper, which receive this fragment as callback to open receipt, product or trip
 * screens and to report claim progress. The parent pager triggers refreshes and footer updates,
 * and reads the next ticket change time and the entry count from this page.
 */
package de.rendavia.mticket.fragment.ticketlist

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.dialog.CustomErrorDialog
import de.rendavia.mticket.dialog.CustomInfoDialog
import de.rendavia.mticket.dialog.CustomProgressDialog
import de.rendavia.mticket.fragment.receipt.ReceiptFragment
import de.rendavia.mticket.fragment.trip.TripFragment
import de.rendavia.mticket.helper.EosViewUtils
import de.rendavia.mticket.model.BaseModel
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.trip.Trip
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.ticket.ClaimTicketCallback
import de.rentero.mobile.android.R
import eos.uptrade.ui_components.EosUiTicket
import javax.inject.Inject

/**
 * Page of the ticket list pager for the VALID and EXPIRED tabs: the user's tickets and trips of
 * that tab, latest start first, each row bound by TicketRowHelper or TripRowHelper.
 */
class TicketListFragment : PageFragment, SwipeRefreshLayout.OnRefreshListener, TicketViewHolderCallback,
    TripViewHolderCallback, ClaimTicketCallback {

    /**
     * Set by MainComponentLocator in onAttach; it is first read when viewModel is accessed.
     */
    @Inject
    lateinit var viewModelFactoryProvider: TicketViewModelModule.TicketListViewModelFactory

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    /**
     * Created on first access in this fragment's ViewModelStore, so it survives configuration
     * changes. The factory receives tabId, which must already hold the restored tab by then.
     */
    private val viewModel: TicketListViewModel by viewModels {
        TicketViewModelModule.provideFactory(viewModelFactoryProvider, tabId)
    }

    /**
     * Set in onCreateView; onTicketChange checks isInitialized because it may run before any view
     * exists.
     */
    private lateinit var mListAdapter: TicketListAdapter

    lateinit var mSwipeRefreshTicketListViewLayout: SwipeRefreshLayout

    private var mProgressDialog: AlertDialog? = null

    constructor() : super() {
        // A recreated page gets its tab back from the arguments in PageFragment.onCreate.
        tabId = TicketListTabId.VALID
    }

    constructor(tabId: TicketListTabId) : super(tabId)

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the factory is set before viewModel is read.
        MainComponentLocator
            .getMainComponent(context)
            .inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // PageFragment inflates the page layout and keeps the list and empty views; the !! relies
        // on its onCreateView returning a view, which the shown base class always does.
        val view = super.onCreateView(inflater, container, savedInstanceState)!!
        val listView = view.findViewById<RecyclerView>(R.id.rentero_ticketlist_listview)

        mSwipeRefreshTicketListViewLayout = view.findViewById(R.id.rentero_swipe_to_refresh_ticketlist_layout)
        mSwipeRefreshTicketListViewLayout.setColorSchemeColors(
            EosViewUtils.getThemeColor(context, R.attr.eosUiColorPrimary),
        )
        mSwipeRefreshTicketListViewLayout.setOnRefreshListener(this)

        // The tracking string is passed into every row binding.
        mListAdapter = TicketListAdapter(getString(R.string.eos_ms_rentero_tracking_ticket_list_listitem_ticket))
        listView.adapter = mListAdapter
        listView.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers use viewLifecycleOwner, so they end with the view and are registered afresh on
        // the next onViewCreated, with no duplicates after returning from the back stack.
        viewModel.tripsAndTickets.observe(viewLifecycleOwner) { items -> updateTicketList(items) }
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            mSwipeRefreshTicketListViewLayout.isRefreshing = loading
        }
        // Observe delivers the last value to a new observer, so unless the view model clears it, a
        // re-created view receives the same error again and shows the dialog again.
        viewModel.error.observe(viewLifecycleOwner) { error ->
            if (error != null) {
                CustomErrorDialog.build(requireContext(), error).show()
            }
        }
    }

    internal fun updateTicketList(items: List<BaseModel>) {
        mListAdapter.submitList(items)
        // The adapter diffs a list that follows a non-empty one in the background, so its current
        // list may still be the old one here.
        setVisibility(items.isNotEmpty())
        // The footer text comes from getQuantityString, which reads the view model's value rather
        // than the adapter's list, so it is already up to date here.
        getPagerFragment()?.updateFooter()
    }

    private fun setVisibility(hasItems: Boolean) {
        if (hasItems) {
            getEmptyView().visibility = View.GONE
            getListView().visibility = View.VISIBLE
        } else {
            getEmptyView().visibility = View.VISIBLE
            getListView().visibility = View.GONE
        }
    }

    /**
     * The earliest validity begin or end after the current network time among the shown tickets,
     * -1 if none is ahead.
     */
    override fun getNextTicketChangeDate(): Long {
        // Without a context the fragment is detached and has no time source, so it reports -1,
        // meaning no known change.
        val context = context ?: return -1L
        val now = MainComponentLocator.getMainComponent(context).getNetworkTimeUtils().getNetworkTime()
        var next = -1L
        // Only tickets count; trips are skipped. Example: with now 1000 and tickets valid
        // 500..2000 and 1500..3000, the candidates are 2000, 1500 and 3000, and 1500 is returned.
        // A time equal to now counts as already passed.
        for (item in viewModel.tripsAndTickets.value.orEmpty()) {
            if (item !is BaseTicketMeta) continue
            for (time in longArrayOf(item.validityBegin, item.validityEnd)) {
                if (time > now && (next == -1L || time < next)) {
                    next = time
                }
            }
        }
        return next
    }

    override fun getEmptyViewText(): CharSequence {
        // Every tab other than EXPIRED, CREDIT included, gets the text for the valid tab.
        return if (tabId == TicketListTabId.EXPIRED) {
            getText(R.string.eos_ms_ticketlist_empty_expired)
        } else {
            getText(R.string.eos_ms_ticketlist_empty_valid)
        }
    }

    /**
     * Rebinds the rows, so the ticket states follow the time that has passed.
     */
    override fun onTicketChange() {
        // Before onCreateView there are no rows, so nothing has to be rebound.
        if (this::mListAdapter.isInitialized) {
            mListAdapter.notifyDataSetChanged()
        }
    }

    override fun getQuantityString(): String {
        // Trips and tickets are counted alike, 0 before the first load. The size is both the
        // plural selector and the format argument, so 3 picks the locale's plural form for 3 and
        // fills in 3.
        val size = viewModel.tripsAndTickets.value.orEmpty().size
        return resources.getQuantityString(
            R.plurals.eos_ms_rentero_ticket_list_tickets_footer,
            size,
            size,
        )
    }

    /**
     * A swipe hands the refresh to the pager fragment, which starts the ticket sync.
     */
    override fun onRefresh() {
        // Outside a pager the swipe triggers nothing here.
        getPagerFragment()?.onSwipeToRefresh()
    }

    override fun showReceiptFragment(fragment: ReceiptFragment) {
        showFragment(fragment, "ReceiptFragment")
    }

    override fun showProductFragment(fragment: ProductFragment) {
        showFragment(fragment, "ProductFragment")
    }

    override fun showExternalProductFragment(fragment: ExternalProductFragment) {
        showFragment(fragment, "ExternalProductFragment")
    }

    /**
     * The host activity must be a RenteroActivity; any other host makes this cast throw a
     * ClassCastException.
     */
    private fun showFragment(fragment: Fragment, tag: String) {
        (requireActivity() as RenteroActivity).getEosFragmentManager().performFragmentTransaction(fragment, tag)
    }

    /**
     * TripFragment is instantiated by the fragment manager from its class, receiving these args,
     * so a recreated trip screen gets the same id back.
     */
    override fun onTripClicked(tripDatabaseId: Long) {
        val args = Bundle()
        args.putLong("TRIP_DATABASE_ID_KEY", tripDatabaseId)
        // Like the dashboard, the trip screen replaces the container and goes on the back stack.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.rentero_fragment_container, TripFragment::class.java, args, "TRIP_FRAGMENT_TAG")
            .addToBackStack("TRIP_FRAGMENT_TAG")
            .commit()
    }

    /**
     * Skipped unless resumed; in that case no progress dialog exists and onClaimed has nothing to
     * dismiss.
     */
    override fun onClaiming() {
        if (isResumed) {
            val message = getString(R.string.eos_ms_rentero_dialog_transfer_ticket_running_message)
            mProgressDialog = CustomProgressDialog.build(requireContext(), message).create()
            mProgressDialog!!.show()
        }
    }

    /**
     * The progress dialog is dismissed only if it is still showing; when both values are null,
     * only the dismissal happens.
     */
    override fun onClaimed(purchaseId: String?, ticketId: String?) {
        if (isResumed) {
            if (mProgressDialog?.isShowing == true) {
                mProgressDialog!!.dismiss()
            }
            // As on the dashboard: the second value is an error, the first a message.
            if (ticketId != null) {
                CustomErrorDialog.build(requireContext(), ticketId).show()
            } else if (purchaseId != null) {
                CustomInfoDialog.build(requireContext(), purchaseId)
                    .setTitle(R.string.eos_ms_rentero_dialog_transfer_ticket_result_title)
                    .show()
            }
        }
    }

    /**
     * Every row is an EosUiTicket, so a single view type serves trips and tickets; submitted lists
     * are diffed with BaseModelDiffCallback.
     */
    private inner class TicketListAdapter(private val trackingIdent: String) :
        ListAdapter<BaseModel, RecyclerView.ViewHolder>(BaseModelDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val ticket = EosUiTicket(parent.context)
            ticket.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            // An anonymous holder is enough because binding works on itemView directly.
            return object : RecyclerView.ViewHolder(ticket) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as EosUiTicket
            // Items of any other BaseModel type match no branch and are left unbound.
            when (val item = getItem(position)) {
                is Trip -> TripRowHelper.updateViewHolder(view.context, view, item, trackingIdent, this@TicketListFragment)
                is BaseTicketMeta -> TicketRowHelper.updateViewHolder(
                    view.context, view, item, trackingIdent, this@TicketListFragment, this@TicketListFragment
                )
            }
        }
    }

    private class BaseModelDiffCallback : DiffUtil.ItemCallback<BaseModel>() {
        /**
         * Row identity rests on equals, so an updated ticket that equals its old version keeps its
         * row and is rebound in place instead of being removed and inserted.
         */
        override fun areItemsTheSame(oldItem: BaseModel, newItem: BaseModel): Boolean = oldItem == newItem

        // Each list the database emits is bound anew: BaseTicketMeta.equals leaves out the download state (template,
        // loading, error) that a row shows and its tap reads.
        override fun areContentsTheSame(oldItem: BaseModel, newItem: BaseModel): Boolean = oldItem === newItem
    }
}
