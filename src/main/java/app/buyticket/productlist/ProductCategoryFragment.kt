/*
 * Shows one level of a product category tree in a swipe-to-refresh list, fed by a view model that
 * is created in onCreate and observed once the view exists. A category passed in the arguments as
 * JSON is handed to the view model and loaded at once. User input goes through onCategorySelected,
 * the back listener and onRefresh into the view model, while LiveData updates drive the adapter,
 * message box and refresh spinner.
 */
package app.buyticket.productlist

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiMessageBox
import eos.uptrade.ui_components.EosUiText
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment
import app.prefs.SharedPrefs
import de.rendavia.mticket.helper.EosViewUtils
import app.field.FieldDivider
import app.ticket.list.ChangeObserver
import app.manifest.dialog.BaseTicketFragment
import rentero.internal.RenteroLibraryInternal
import de.rendavia.mticket.model.product.category_tree.app_models.Category as CategoryModel
import tracking.Analytics
import app.di.DependencyGraph
import app.viewmodel.ViewModelFactory
import catalog.CatalogNode

class ProductCategoryFragment : BaseTicketFragment(), RenteroActivity.BackListener, SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory.Factory
    private lateinit var viewModel: ProductCategoryViewModel

    private lateinit var adapter: ProductListAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var infoText: EosUiText
    private lateinit var messageBox: EosUiMessageBox
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Injection runs before super.onAttach, so viewModelFactory is set before onCreate uses it to
     * build the view model.
     */
    override fun onAttach(context: Context) {
        DependencyGraph.get(context).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The view model is scoped to this fragment and survives configuration changes; the
        // factory also receives the saved state bundle.
        viewModel = ViewModelProvider(this, viewModelFactory(this, savedInstanceState))[ProductCategoryViewModel::class]

        arguments?.let { args ->
            if (args.containsKey("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY")) {
                val categoryJson = args.getString("de.rendavia.mticket.RenteroLibrary.PRODUCT_CATEGORY", "")
                val category = GsonFactory.getInstance().fromJson(CategoryModel::class.java, categoryJson)
                viewModel.setCategory(category)
                viewModel.loadCategory()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_category_browse, container, false)

        swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh)

        messageBox = rootView.findViewById(R.id.cat_message)
        infoText = rootView.findViewById(R.id.cat_browse_hint)
        recyclerView = rootView.findViewById(R.id.cat_browse_list)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val divider = FieldDivider(context)
        recyclerView.addItemDecoration(divider)

        swipeRefreshLayout.setOnRefreshListener(this)
        swipeRefreshLayout.setColorSchemeColors(EosViewUtils.getThemeColor(context, R.attr.eosUiPrimaryColor))

        adapter = ProductListAdapter(this, this)
        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The used-tickets button stays hidden unless the active backend has offline stock and is
        // not currently in offline mode.
        if (BackendRegistry.getActiveBackend().hasOfflineStock() && !BackendRegistry.getActiveBackend().isOfflineMode) {
            val button = rootView.findViewById<EosUiButton>(R.id.cat_show_used_tickets)
            button.visibility = View.VISIBLE
            button.setOnClickListener(BuyTicketClickListener(this))
        }

        // Registering here makes the activity ask isBackHandled before doing its own back
        // handling.
        renteroActivity.setBackListener(this)

        return rootView
    }

    override fun onResume() {
        super.onResume()
        Analytics.getInstance().trackScreen(activity, getString(R.string.new_dash_drawer_buy_ticket))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the menu provider to viewLifecycleOwner adds the menu from STARTED and removes it
        // when the view is destroyed.
        requireActivity().addMenuProvider(BuyTicketMenuProvider(), viewLifecycleOwner, Lifecycle.State.STARTED)

        // All observers use viewLifecycleOwner, so they are dropped with the view and a recreated
        // view does not get duplicates.
        viewModel.run {
            products.observe(viewLifecycleOwner, Observer { showProducts(it) })
            adapterLoading.observe(viewLifecycleOwner, Observer { setAdapterLoading(it) })
            categorySelected.observe(viewLifecycleOwner, ResultObserver(this@ProductCategoryFragment))
            syncStatus.observe(viewLifecycleOwner, Observer { updateSyncStatus(it) })
            messageVisible.observe(viewLifecycleOwner, Observer { setMessageVisible(it) })
            voucherEvent.observe(viewLifecycleOwner, ChangeObserver(this@ProductCategoryFragment, 1))
        }

        // get() waits for the WorkManager query. The spinner then starts in the right state before
        // syncStatus delivers its first value.
        val workInfoList =
            WorkManagerImpl.getInstance(requireActivity())
                .getWorkInfosByTag(ManifestSyncWorker::class.java.name)
                .get()
        // Any ManifestSyncWorker-tagged work in the RUNNING state counts as a refresh in progress;
        // enqueued or finished work does not.
        val isRefreshing = workInfoList.any { workInfo -> workInfo.state == WorkInfo.State.RUNNING }

        updateSyncStatus(isRefreshing)
    }

    fun showProducts(products: List<CatalogNode>) {
        adapter.setItems(products)
        recyclerView.visibility = View.VISIBLE
    }

    fun setAdapterLoading(isLoading: Boolean) {
        adapter.setAnimated(isLoading)
    }

    fun setMessageVisible(isVisible: Boolean) {
        messageBox.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The stored sync stamp is an uptime value from SystemClock.elapsedRealtime, not a wall-clock
     * time, so it is converted before display.
     */
    private fun updateSyncStatus(isRefreshing: Boolean) {
        var info: String
        val calendar = Calendar.getInstance()

        val currentActivity = activity
        if (currentActivity != null) {
            // A missing value yields -1, which shows the not-updated text.
            val lastManifestSync = SharedPrefs.getLong(
                currentActivity.applicationContext,
                MobileShopPrefKey.LAST_MANIFEST_SYNC,
                -1
            )
            // Shifts the stored uptime by the difference between wall time and uptime now.
            // Example: wall time 1,000,000, uptime 500,000 and stored 200,000 give 700,000, which
            // is 300,000 ms before now.
            val lastUpdateTime = System.currentTimeMillis() + lastManifestSync - SystemClock.elapsedRealtime()

            // A negative stored value means no usable sync time, as does a stored uptime exceeding
            // the current one after a reboot.
            if (lastManifestSync >= 0 && lastManifestSync <= SystemClock.elapsedRealtime()) {
                calendar.timeInMillis = lastUpdateTime
                // Day, month, year and 24-hour hh:mm with a leading space; the calendar is passed
                // once per %t conversion.
                val dateString = String.format(Locale.getDefault(), " %td.%tm.%tY %tR", calendar, calendar, calendar, calendar)
                info = getString(R.string.buyticket_tickets_updated_at, dateString)
            } else {
                info = resources.getString(R.string.buyticket_tickets_not_updated)
            }
        } else {
            // With no activity there is no context for the preference lookup, so the not-updated
            // text is shown.
            info = resources.getString(R.string.buyticket_tickets_not_updated)
        }
        infoText.text = info

        // The spinner shows the passed state whether or not the hint text changed.
        swipeRefreshLayout.isRefreshing = isRefreshing
    }

    override fun getTrackingName(): String {
        return if (BackendRegistry.getActiveBackend().isOfflineMode) {
            ""
        } else "inline_dashboard"
    }

    /**
     * Animation is switched on even when the back press is not handled. With no current category,
     * false lets the activity handle back itself; otherwise the view model decides.
     */
    override fun isBackHandled(): Boolean {
        adapter.setAnimated(true)

        if (viewModel.currentCategory == null) {
            return false
        }
        return viewModel.handleBack()
    }

    override fun interceptsBack(): Boolean {
        return false
    }

    /**
     * The session state is restored first and then persisted again.
     */
    override fun restoreState() {
        getSessionState().restore()
        getSessionState().persist()
    }

    /**
     * An empty selection only stops back handling by this fragment. Any other selection needs a
     * non-null category, or the !! throws.
     */
    fun onCategorySelected(category: CategoryModel?, isEmpty: Boolean) {
        adapter.setAnimated(false)

        if (isEmpty) {
            renteroActivity.clearBackListener(this)
        } else {
            viewModel.selectCategory(category!!)
        }
    }

    fun openVoucherFragment() {
        val fragment = BrilaVoFragment()
        // The voucher screen is told it was opened directly from here, via the origin argument.
        fragment.ensureArguments().putString("origin", "direct")

        renteroActivity.navigator.navigateTo(
            fragment,
            null,
            true,
            "BrilaVoFragment"
        )
    }

    /**
     * Both steps run on each swipe: the view model refreshes, and a manifest sync is started,
     * whose progress later arrives through syncStatus.
     */
    override fun onRefresh() {
        viewModel.refresh()

        RenteroLibraryInternal.syncManifest(
            requireContext(),
            true,
            true
        )
    }

    companion object {
        const val DEFAULT_ARG = 0
    }
}
