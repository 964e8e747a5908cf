/*
 * Shows the ticket list as a tabbed pager and keeps it in step with ticket sync and download work.
 * Injection and library listener registration happen in onAttach, the view model is built in
 * onCreate, and the views are inflated in onCreateView. Observers set up in onViewCreated feed
 * onTicketsLoaded, which shows either the login buttons or the pager, restores a tab and starts a
 * sync or a download. Child tab fragments register in tabListeners, which supplies their refresh
 * timestamps to scheduleNextUpdate and their titles to the sync summary. currentTab is shared by
 * page selection, tab restoring and the summary text.
 */
package app.ticket.list

import app.backend.BackendConfig
import app.dialog.CustomErrorDialog
import app.http2.HttpResponseStatus
import app.keystore.UrlUtils
import app.manifest.dialog.BaseFragment
import app.manifest.dialog.FeatureDisabledException
import app.manifest.dialog.ProductListener
import app.manifest.dialog.ResultListener
import app.manifest.dialog.StateChangeListener
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment
import app.util3.BackendChangeHelper
import app.util3.BackendChangeListener
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.d_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.tabs.TabLayout
import core.RequestHeaders
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.fragment.login.LoginType
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiText
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import login.LoginFragment
import app.prefs.SharedPrefs
import brilavo.BrilaVoFragment
import rentero.internal.Initializer
import rentero.internal.RenteroLibraryInternal
import tracking.Analytics

/**
 * Acts as the listener for products, results, state changes, clicks, pager pages and backend
 * changes at once, so the same instance is registered with several sources and must be removed
 * from each in the matching teardown callback.
 */
open class TicketListFragment2 : BaseFragment(), ProductListener,
    ResultListener<Any?>, StateChangeListener,
    View.OnClickListener, ViewPager.OnPageChangeListener,
    BackendChangeListener {
    /**
     * All view references stay null until onCreateView runs, so code reached before then must go
     * through the safe calls.
     */
    private var viewPager: ViewPager? = null
    private var pagerAdapter: TicketListPagerAdapter? = null
    /**
     * Set in onResume so that the first onCleared after a resume only consumes the flag instead of
     * calling performHaptic.
     */
    private var justResumed = false
    /**
     * The tab last seen as selected; updateSyncSummary only writes the summary for the tab
     * listener whose tabId matches it.
     */
    private var currentTab: TicketListTabId? = null
    private var summaryText: EosUiText? = null
    private var buttonContainer: ViewGroup? = null
    private var extraView: View? = null
    private var selectBackendButton: EosUiButton? = null
    @JvmField
    @Inject
    var session: MobileShopSession? = null

    @JvmField
    @Inject
    var clock: Clock? = null

    @JvmField
    @Inject
    var assistedFactory: TicketPageProvider? = null
    /**
     * Assigned in onCreate, so any access before onCreate would throw.
     */
    private lateinit var viewModel: TicketListViewModel

    override fun onNameChanged(name: String) {

    }

    override fun onCleared() {
        if (justResumed) {
            justResumed = false
        } else {
            // Reached only on the second and later onCleared calls after a resume, because the
            // first call just resets justResumed.
            UrlUtils.performHaptic(view)
        }
    }

    override fun onError(status: HttpResponseStatus?) {
        if (status == null) Logger.NONE
        // Refreshes the summary so the last-sync time still shows after a failed request.
        updateSyncSummary()
    }

    override fun onDataCleared() {}

    override fun onStateChanged(loggedIn: Boolean, changed: Boolean) {
        // Only a login on a backend with ticket sync 2 triggers a forced sync, and it runs without
        // the progress display.
        if (loggedIn && BackendRegistry.requireActiveBackend().hasTicketSync2()) {
            syncTickets(false, true)
        }
    }

    /**
     * Chooses the bottom bar contents from the active backend flags. The shop button needs a
     * backend without a dashboard whose product list is hidden or has a path. The journey planner
     * needs the backend flag and a non-null intent. For example, a backend with a dashboard and
     * the journey flag set first hides the bar, and then the second block shows it again for the
     * journey planner.
     */
    override fun refreshData() {
        bottomBar().setTitle(R.string.ticket_btn_overview_purchase_title_noauth)
        val currentBackend = BackendRegistry.requireActiveBackend()
        if (!currentBackend.hasDashboard() && (currentBackend.isProductListHidden || currentBackend.hasProductListPath())) {
            // A product list path takes precedence and gets an ItemClickListener bound to the
            // backend; otherwise the button opens the product list through
            // ProductListOpenClickListener.
            if (currentBackend.hasProductListPath()) {
                bottomBar().show()
                bottomBar().setButton(
                    getString(R.string.ticket_btn_overview_purchase_title_goto_shop),
                    ItemClickListener(
                        this,
                        currentBackend
                    )
                )
            } else {
                bottomBar().show()
                bottomBar().setButton(
                    getString(R.string.ticket_btn_overview_purchase_title_goto_shop),
                    ProductListOpenClickListener(
                        this
                    )
                )
            }
        } else {
            bottomBar().hide()
        }
        val intentJourney: Intent? = RenteroLibraryInternal.createJourneyPlannerIntent()
        if (BackendRegistry.requireActiveBackend().hasJumpToJourneyPlannerOnPurchaseList() && intentJourney != null) {
            bottomBar().show()
            bottomBar().setJourneyPlannerListener(
                ExternalActivityClickListener(
                    this
                )
            )
            // Exactly one journey planner form is shown: the icon when the product list is hidden,
            // and the full entry otherwise.
            if (BackendRegistry.requireActiveBackend().isProductListHidden) {
                bottomBar().setJourneyPlannerVisibility(View.GONE)
                bottomBar().setJourneyPlannerIconVisibility(View.VISIBLE)
            } else {
                bottomBar().setJourneyPlannerVisibility(View.VISIBLE)
                bottomBar().setJourneyPlannerIconVisibility(View.GONE)
            }
        } else {
            bottomBar().setJourneyPlannerVisibility(View.GONE)
            bottomBar().setJourneyPlannerIconVisibility(View.GONE)
        }
    }

    override fun requiresAuth(): Boolean {
        return false
    }

    override fun onLoad() {
        scheduleNextUpdate()
    }

    override fun onNumberChanged(number: String) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection must happen here, before onCreate, because onCreate dereferences
        // assistedFactory with !!.
        RequestHeaders.from(context).inject(this)
        RenteroLibraryInternal.addTicketSyncListener(this)
        RenteroLibraryInternal.addPurchaseListener(this)
        // The config listener is added only for ticket sync 2 backends; onDetach checks the same
        // flag before removing it.
        if (BackendRegistry.requireActiveBackend().hasTicketSync2()) RenteroLibraryInternal.addConfigListener(this)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.login_button) {
            Analytics.getInstance().track(getString(R.string.tracking_ticketlist_switchuser))
            val currentBackend = BackendRegistry.requireActiveBackend()
            // A native login, or a backend without connect, uses the in-app LoginFragment; all
            // other backends go through the connect login flow.
            if (currentBackend.hasNativeLogin() || !currentBackend.hasConnect()) {
                val args = Bundle()
                // The LOGIN type is placed in a bundle handed to the parent fragment manager under
                // the request key, before LoginFragment is pushed.
                args.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name)
                parentFragmentManager.i1(args, "LOGIN_TYPE_REQUEST_KEY")
                requireNavigator().showFragment(LoginFragment(), null, true, "LoginFragment")
            } else {
                requireNavigator().showConnectLogin(this)
            }
        } else if (id == R.id.register_button) {
            val activity = requireContext()
            val packageManager: PackageManager = activity.packageManager
            try {
                val activityInfo = packageManager.getActivityInfo(
                    ComponentName.createRelative(activity, RenteroActivity::class.java.canonicalName),
                    0
                )
                d_2(activityInfo.theme, activity)
            } catch (ignored: PackageManager.NameNotFoundException) {
            }
            // The register branch always ends by throwing, whether or not the activity info lookup
            // above succeeded.
            throw FeatureDisabledException("Backend Selectable By User")
        } else if (id == R.id.product_voucher_button) {
            val fragment: BaseFragment = BrilaVoFragment()
            // Marks the voucher screen as opened directly from this list through its "origin"
            // argument.
            fragment.ensureArguments().putString("origin", "direct")
            hostActivity.navigator
                .showFragment(fragment, null, true, "ProductFragment")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is always created for the VALID tab id; ViewModelProvider returns the
        // same instance across configuration changes of this fragment.
        val viewModelFactory = TicketTabViewModelFactory(assistedFactory!!, TicketListTabId.VALID)
        viewModel = ViewModelProvider(this, viewModelFactory).get(
            TicketListViewModel::class
        )
        // Starts a sync with progress shown but not forced each time the fragment is created.
        syncTickets(true, false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.ticketlist2_viewpager, container, false) as ViewGroup
        viewPager = view.findViewById(R.id.ticketlist_pager)
        // The adapter stays null when the fragment has no activity, which leaves the pager without
        // an adapter.
        pagerAdapter = activity?.let {
            TicketListPagerAdapter(
                it,
                childFragmentManager
            )
        }

        viewPager?.I(2)
        viewPager?.adapter = pagerAdapter
        viewPager?.c(this)
        buttonContainer = view.findViewById(R.id.ticketlist2_button_container)
        extraView = view.findViewById(R.id.ticketlist_extra_box)
        val loginButton = buttonContainer?.findViewById<EosUiButton?>(R.id.login_button)
        loginButton?.setOnClickListener(this)
        selectBackendButton = buttonContainer?.findViewById(R.id.register_button)
        val brilaVoButton =
            buttonContainer?.findViewById<EosUiButton?>(R.id.product_voucher_button)
        // The voucher button is only visible, and only wired to onClick, when the backend offers
        // BrilaVo.
        if (BackendRegistry.requireActiveBackend().hasBrilaVo()) {
            brilaVoButton?.visibility = View.VISIBLE
            brilaVoButton?.setOnClickListener(this)
        } else {
            brilaVoButton?.visibility = View.GONE
        }
        loginButton?.setOnClickListener(this)
        val tabs = view.findViewById<TabLayout>(R.id.ticketlist_tabs)
        tabs.setupWithViewPager(viewPager)
        summaryText = view.findViewById(R.id.ticketlist_summary)
        // The register button is always hidden here, whatever the backend supports.
        selectBackendButton?.visibility = View.GONE
        // The menu provider is bound to the view lifecycle, so it is added while the view is at
        // least STARTED and removed when the view is destroyed.
        requireActivity().addMenuProvider(
            TicketListMenuProvider(this),
            viewLifecycleOwner, Lifecycle.State.STARTED
        )
        return view
    }

    override fun onDetach() {
        // Mirrors the registrations made in onAttach so the library stops calling back into a
        // detached fragment.
        RenteroLibraryInternal.removeTicketSyncListener(this)
        RenteroLibraryInternal.removePurchaseListener(this)
        if (BackendRegistry.requireActiveBackend().hasTicketSync2()) RenteroLibraryInternal.removeConfigListener(this)
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        justResumed = true
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so backend change callbacks only arrive while the
        // fragment is started.
        BackendChangeHelper.getListeners().add(this)
    }

    override fun onStop() {
        // The selected tab is saved to LAST_ACTIVE_TAB so that onTicketsLoaded can reopen it
        // later, and the backend listener is then removed.
        val position = viewPager?.p() ?: -1
        val adapter = viewPager?.adapter as TicketListPagerAdapter?
        if (adapter != null) {
            val id = adapter.getTab(position)
            val key: MobileShopPrefKey? = MobileShopPrefKey.LAST_ACTIVE_TAB
            SharedPrefs.putInt(activity, key, id.toInt())
        }
        BackendChangeHelper.getListeners().remove(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // pendingWork and metaState are observed with the view lifecycle, so the callbacks stop
        // when the view is destroyed and never touch views that have been released.
        viewModel.pendingWork
            .observe(viewLifecycleOwner, ListNotEmptyObserver(this))
        viewModel.metaState
            .observe(viewLifecycleOwner) { tickets ->
                onTicketsLoaded(
                    this,
                    tickets as List<*>
                )
            }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
    override fun onRequestChanged(request: String?) {
        UrlUtils.performHaptic(view)
    }

    override fun onDismiss() {
        notifyTabListeners()
    }

    private var refreshTimer: Timer? = null
    /**
     * Replaces any pending timer with one that fires at the earliest tab refresh time. The default
     * is this time tomorrow, and every listener timestamp other than -1 can lower it. For example,
     * at 10:00 with tabs reporting -1 and 14:00 today, 14:00 is chosen. Nothing is scheduled
     * unless that moment is after clock's current date.
     */
    private fun scheduleNextUpdate() {
        // Cancelling first ensures that at most one refresh timer is ever pending from this
        // fragment.
        refreshTimer?.cancel()
        refreshTimer = Timer()
        var minDateMillis: Long
        val midnightTomorrow = Calendar.getInstance(Locale.getDefault())
        midnightTomorrow.add(Calendar.DAY_OF_MONTH, 1)
        minDateMillis = midnightTomorrow.timeInMillis
        for (fragment in tabListeners) {
            val nextUpdate = fragment.timestamp
            if (nextUpdate != -1L && nextUpdate < minDateMillis) minDateMillis = nextUpdate
        }
        val earliestDate = Date(minDateMillis)
        if (earliestDate.after(clock!!.getDate())) {
            val update = earliestDate.time - clock!!.getNanoTime()
            refreshTimer?.schedule(object : TimerTask(){
                override fun run() {
                    // TimerTask runs on the timer's background thread, so it bails out when the
                    // fragment has no activity and posts its work to the UI thread otherwise.
                    if (activity == null) return
                    run {
                        requireActivity().runOnUiThread(Stop(this))
                    }
                }
            }, update)

        }
    }

    protected fun notifyTabListeners() {
        for (fragment in tabListeners) {
        }
    }

    /**
     * A refresh notifies the tabs, then starts a download unless a sync worker is running, then
     * redraws the summary.
     */
    override fun onRefresh2() {
        notifyTabListeners()
        startTicketDownload()
        updateSyncSummary()
    }

    /**
     * Tab fragments add and remove themselves here; the order of registration is the order in
     * which timestamps and titles are scanned.
     */
    private val tabListeners = ArrayList<TicketListBaseFragment>()
    fun addTabListener(fragment: TicketListBaseFragment) {
        tabListeners.add(fragment)
    }

    override fun onPageScrollStateChanged(state: Int) {}

    fun removeTabListener(fragment: TicketListBaseFragment) {
        tabListeners.remove(fragment)
    }

    /**
     * Ignores reselection of the same tab. For VALID, CREDIT and EXPIRED it tracks the tab label,
     * stores the tab id in the arguments and refreshes the summary. Any other id returns early,
     * after currentTab has already been updated but before the arguments or the summary change.
     */
    override fun onPageSelected(position: Int) {
        val tabId = pagerAdapter?.getTab(position)
        if (tabId != currentTab) {
            currentTab = tabId
            var trackingId: Int? = null
            when (tabId) {
                TicketListTabId.VALID -> trackingId = R.string.tracking_ticketlist_purchaselabel
                TicketListTabId.CREDIT -> trackingId = R.string.tracking_ticketlist_creditlabel
                TicketListTabId.EXPIRED -> trackingId = R.string.tracking_ticketlist_archivelabel
                else -> return
            }
            if (trackingId != null) {
                Analytics.getInstance().track(getString(trackingId))
            }
            // Writing the tab into the arguments lets onTicketsLoaded prefer this tab over the
            // stored LAST_ACTIVE_TAB preference on a later load.
            val arguments = arguments
            if (arguments != null) {
                arguments.putInt(
                    "de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB",
                    currentTab!!.toInt()
                )
                setArguments(arguments)
            }
            updateSyncSummary()
        }
    }

    fun reloadTickets() {
        syncTickets(false, true)
    }

    /**
     * Returns without enqueuing when there is no activity or when any TicketSyncWorker is RUNNING,
     * so a download never starts alongside an active sync. Otherwise it enqueues a download with
     * an empty list.
     */
    protected fun startTicketDownload() {
        val ctx: Context = activity ?: return
        val workInfos = WorkManagerImpl.getInstance(ctx)
            .m(TicketSyncWorker::class.java.name).get()
        for (workInfo in workInfos) {
            if (workInfo.state == WorkInfo.State.RUNNING) {
                return
            }
        }
        val activity = activity
        Initializer.getInstance()
        Initializer.getInstance()
        TicketDownloadWorker.TicketDownloadEnqueuer.enqueueDownload(
            activity,
            ArrayList()
        )
    }

    protected fun syncTickets(showProgress: Boolean, forceSync: Boolean) {
        // A detached fragment has no context, so the call becomes a no-op instead of passing a
        // null activity to the library.
        if (context == null) return
        RenteroLibraryInternal.syncTickets(activity, showProgress, false, forceSync)
    }

    override fun showError(e: Throwable) {
        CustomErrorDialog.createErrorDialog(requireContext(), e)
            .show()
    }

    /**
     * Builds the summary as the current tab's title, a newline and the last-sync line, using only
     * the listener whose tabId equals currentTab. For example, with 50000 ms of elapsed realtime
     * and a stored value of 20000, futureTime is the current wall time minus 30000 ms, that is 30
     * seconds ago.
     */
    fun updateSyncSummary() {
        if (tabListeners.isNotEmpty()) {
            for (fragment in tabListeners) {
                if (fragment.tabId == currentTab) {
                    val message = StringBuilder()
                    message.append(fragment.tabTitle).append('\n')
                    val lastSync = SharedPrefs.getLong(
                        fragment.activity!!.applicationContext,
                        MobileShopPrefKey.LAST_TICKET_SYNC, -1L
                    )
                    // the stored sync time is based on elapsed realtime; convert it to wall-clock time
                    val futureTime = lastSync + System.currentTimeMillis() - SystemClock.elapsedRealtime()
                    // A positive time is formatted as day.month.year and a 24-hour hour:minute
                    // through %td.%tm.%tY %tR, with the same Calendar passed for all four fields;
                    // otherwise the never-synced text is used.
                    if (futureTime > 0) {
                        val date = Date(futureTime)
                        val cal = Calendar.getInstance()
                        cal.time = date
                        message.append(
                            fragment.activity!!.getString(
                                R.string.ticket_list_lastsync_at,
                                String.format(
                                    Locale.getDefault(),
                                    "%td.%tm.%tY %tR",
                                    cal,
                                    cal,
                                    cal,
                                    cal
                                )
                            )
                        )
                    } else {
                        message.append(fragment.activity!!.getString(R.string.ticket_list_lastsync_never))
                    }
                    summaryText!!.setText(message.toString())
                }
            }
        }
    }

    companion object {
        const val DEFAULT_TAB_INDEX = 0
        private val TIMESTAMP_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.GERMANY)

        @JvmStatic
        fun openBrowserPurchase(fragment: TicketListFragment2, config: BackendConfig) {
            val url = config.getProductListUrl(fragment.context)
            val header = fragment.getString(R.string.ticket_web_header_purchase)
            val webPageFragment = BrowserPurchaseFragment(url, header)
            webPageFragment.setTargetFragment(fragment, 7777)
            fragment.hostActivity
                .navigator.showFragment(webPageFragment, null, true, "BrowserPurchaseFragment")
        }

        @JvmStatic
        fun onTicketsLoaded(fragment: TicketListFragment2, metaState: List<*>) {
            if (metaState.isEmpty() &&
                !fragment.session!!.hasValidCredentials()
            ) {
                fragment.buttonContainer!!.visibility = View.VISIBLE
                fragment.summaryText!!.visibility = View.GONE
                fragment.extraView!!.visibility = View.GONE
                fragment.viewPager!!.visibility = View.GONE
                fragment.bottomBar().hideTicketActions()
                fragment.bottomBar().showEmptyActions()
            } else {
                fragment.buttonContainer!!.visibility = View.GONE
                fragment.summaryText!!.visibility = View.VISIBLE
                fragment.extraView?.visibility = View.VISIBLE
                fragment.viewPager!!.visibility = View.VISIBLE
                val tab = TicketListTabId.fromInt(
                    RequestHeaders.from(
                        fragment.requireActivity()
                    ).preferences.getInt(
                        MobileShopPrefKey.LAST_ACTIVE_TAB.key,
                        TicketListTabId.VALID.toInt()
                    )
                )
                // Tab resolution order: an argument value other than -1 wins, then the stored
                // LAST_ACTIVE_TAB, then VALID when the stored value maps to no tab. For example, a
                // stored EXPIRED with CREDIT in the arguments selects CREDIT.
                var tabId = tab ?: TicketListTabId.VALID
                if (fragment.arguments != null) {
                    val tmpTabId = fragment.requireArguments()
                        .getInt("de.rendavia.mticket.RenteroLibrary.TICKETLIST_TAB", -1)
                    if (tmpTabId != -1) {
                        tabId = TicketListTabId.fromInt(tmpTabId)!!
                    }
                }
                val adapter = fragment.viewPager!!.adapter as TicketListPagerAdapter?
                if (adapter != null) {
                    var position = adapter.indexOfTab(tabId)
                    // A tab missing from the adapter falls back to the first page instead of
                    // passing a negative position to the pager.
                    if (position < 0) position = 0
                    fragment.currentTab = tabId
                    fragment.viewPager!!.G(position)
                }
                var syncRunning = false
                if (fragment.activity != null) {
                    for (workInfo in WorkManagerImpl.getInstance(
                        fragment.activity!!.applicationContext
                    ).m(TicketSyncWorker::class.java.name)
                        .get()) {
                        if (workInfo.state == WorkInfo.State.RUNNING) {
                            syncRunning = true
                            break
                        }
                    }
                }
                // A stored LAST_TICKET_SYNC below zero (the -1 default) with no running sync
                // worker triggers a forced sync with progress. Every other case only attempts a
                // download, which startTicketDownload itself skips while a sync runs.
                if (SharedPrefs.getLong(
                        fragment.activity!!.applicationContext,
                        MobileShopPrefKey.LAST_TICKET_SYNC, -1L
                    ) < 0 && !syncRunning
                ) fragment.syncTickets(true, true) else fragment.startTicketDownload()
                fragment.bottomBar().showTicketActions()
                fragment.bottomBar().hideEmptyActions()
                fragment.scheduleNextUpdate()
            }
        }

        /**
         * Exposes the private scheduleNextUpdate so that code outside this class can recompute the
         * refresh timer for a given fragment.
         */
        fun rescheduleUpdates(fragment: TicketListFragment2) {
            fragment.scheduleNextUpdate()
        }
    }
}
