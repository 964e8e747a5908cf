/*
 * Builds a scrollable dashboard screen that shows the current ticket, promotion suggestions, rebuy
 * products, categories, favorites and ticket-list buttons. The view model feeds each section
 * through LiveData observed in onViewCreated, and most observers rebuild or hide their section.
 * Because of that, many views found in onCreateView start hidden and appear only once data
 * arrives. Syncing goes through MobileShop: requestTicketSync asks for a sync when the session
 * allows it or a refresh was requested, and startTicketDownloadIfNeeded schedules a download only
 * while no sync work is running. Listeners are added in onAttach and onStart and removed in the
 * matching onDetach and onStop, and injection in onAttach must happen before onCreate builds the
 * view model.
 */
package app.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.impl.WorkManagerImpl
import tracking.Analytics
import app.browser.BrowserPurchaseFragment
import app.core.Injector
import app.core.Texts
import app.core.ValuePair
import app.dialogs.ErrorDialogFactory
import app.dialogs.InfoDialogFactory
import app.entries.CategoryEntry
import app.entries.CategoryUtils
import app.entries.DashboardEntry
import app.entries.ProductEntry
import app.factory.ViewModelFactory
import app.favorites.FavoriteListFragment
import app.profile.CurrencyFormatter
import app.loading.LoadingDialogBuilder
import app.manifest.dialog.PageActions
import app.manifest.dialog.ProductListener
import app.manifest.dialog.ResultListener
import app.manifest.dialog.StateChangeListener
import app.manifest.dialog.Stop
import app.prefs.Preferences
import app.promotion.Promotion
import app.manifest.ReceiptFragment
import app.refresh.RefreshHelper
import app.scanner.ScanResult
import app.sdk.MobileShop
import app.sdk.SdkGuard
import app.theme.ThemeUtils
import app.ticketview.TicketRenderer
import app.ticketview.TicketTeaserRenderer
import app.ticketview.TicketViewListener
import app.dashboard2.DashboardViewModel
import brilavo.BrilaVoFragment
import app.work.WorkStatus
import de.rendavia.mticket.TicketListArguments
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.backend.BackendConfig
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.product.ProductNavigator
import de.rendavia.mticket.common.Constants
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.model.product.Favorite
import de.rendavia.mticket.model.product.Product
import de.rendavia.mticket.model.product.RebuyProduct
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.SessionManager
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.ticket.TicketCallback
import de.rendavia.mticket.ticket.TicketIdentity
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiEmptyCard
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiMessageBox
import eos.uptrade.ui_components.EosUiTicket
import java.util.ArrayList
import java.util.Collections
import javax.inject.Inject

/**
 * Acts as its own listener for results, page actions, products, state changes, pull-to-refresh,
 * ticket views, ticket callbacks and clicks, so MobileShop, the view model and the ticket
 * renderers all call back into this one instance.
 */
class DashboardFragment : Stop(), ResultListener, PageActions, ProductListener, StateChangeListener,
    SwipeRefreshLayout.OnRefreshListener, TicketViewListener, TicketCallback, View.OnClickListener {

    /**
     * ZERO is used as both scroll coordinates in onResume, which sends the scroll view back to its
     * top-left corner.
     */
    companion object {
        const val ZERO = 0
    }

    /**
     * These view references are filled in onCreateView and used with !! by the observers and
     * callbacks, so those paths assume a created view.
     */
    private var scrollView: ScrollView? = null
    private var primaryTicketView: EosUiTicket? = null
    private var secondaryTicketView: EosUiTicket? = null
    private var emptyCard: EosUiEmptyCard? = null
    private var ticketsButton: EosUiButton? = null
    private var primaryActionButton: EosUiButton? = null
    private var secondaryActionButton: EosUiButton? = null
    private var suggestionsContainer: LinearLayout? = null
    private var suggestionsTitle: TextView? = null
    private var productsContainer: LinearLayout? = null
    private var productsTitle: TextView? = null
    private var categoryContainer: LinearLayout? = null
    private var emptyMessageBox: EosUiMessageBox? = null
    private var errorMessageBox: EosUiMessageBox? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var browserPurchaseItem: EosUiListItem? = null
    private var favoritesSection: LinearLayout? = null
    private var favoritesItem: EosUiListItem? = null

    /**
     * Holds the latest category entries from the view model, or null before the first emission.
     * renderSuggestions and openProductDetails read it to check whether a product belongs to a
     * loaded category.
     */
    private var productCategories: List<DashboardEntry>? = null
    private var messageDialog: AlertDialog? = null
    /**
     * Set by refreshTickets from the view model's refresh request. While it is true,
     * requestTicketSync syncs even when the session would not allow it.
     */
    private var refreshRequested = false

    /**
     * Both injected fields are set by Injector in onAttach, so they must not be read before the
     * fragment is attached.
     */
    lateinit var viewModelFactory: ViewModelFactory
        @Inject set
    lateinit var session: SessionManager
        @Inject set

    private lateinit var viewModel: DashboardViewModel

    /**
     * Injection runs before super.onAttach so that viewModelFactory and session are ready for
     * onCreate. The state listener is registered only when auto sync is enabled, and onDetach
     * checks the same flag, so registration and removal stay paired.
     */
    override fun onAttach(context: Context) {
        Injector.from(context).inject(this)
        if (BackendConfig.getInstance().isAutoSyncEnabled()) {
            MobileShop.registerStateListener(this)
        }
        super.onAttach(context)
    }

    override fun onDetach() {
        if (BackendConfig.getInstance().isAutoSyncEnabled()) {
            MobileShop.unregisterStateListener(this)
        }
        super.onDetach()
    }

    /**
     * Builds the view model from the injected factory, then starts a forced sync without download
     * and asks MobileShop to refresh, so data loading begins before the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, viewModelFactory).get(DashboardViewModel::class)
        requestTicketSync(true, false)
        MobileShop.requestRefresh(activity, false, true)
    }

    override fun getScreenName(): String = "inline_dashboard"

    /**
     * Finds every section view and hides most of them; the LiveData observers in onViewCreated
     * decide later which ones become visible.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val layout = inflater.inflate(2131624005, container, false)

        // The error box's left button runs the same pull-to-refresh path, so the user can retry
        // after a failure.
        errorMessageBox = layout.findViewById<EosUiMessageBox>(2131427569).apply {
            setOnClickListenerButtonLeft { onRefresh() }
        }
        primaryTicketView = layout.findViewById(2131428448)
        secondaryTicketView = layout.findViewById(2131428527)
        emptyCard = layout.findViewById(2131428374)
        ticketsButton = layout.findViewById<EosUiButton>(2131428407).apply { visibility = View.GONE }
        suggestionsContainer = layout.findViewById<LinearLayout>(2131427556).apply { visibility = View.GONE }
        suggestionsTitle = layout.findViewById<TextView>(2131427555).apply { visibility = View.GONE }
        productsContainer = layout.findViewById<LinearLayout>(2131428057).apply { visibility = View.GONE }
        productsTitle = layout.findViewById<TextView>(2131428462).apply { visibility = View.GONE }
        categoryContainer = layout.findViewById<LinearLayout>(2131427419).apply { visibility = View.GONE }

        val bucketVoucherButton = layout.findViewById<EosUiButton>(2131427838)
        bucketVoucherButton.text = getString(2132017652)
        bucketVoucherButton.setOnClickListener(this)

        emptyMessageBox = layout.findViewById(2131427631)
        // The empty-state text is "<first string>: <second string>". The bold span covers the
        // first string plus one character, the colon. For a 7-character first string the span
        // covers indices 0 to 8, meaning the 7 characters and the colon.
        val emptyText = SpannableString("${getString(2132017646)}: ${getString(2132017647)}")
        emptyText.setSpan(StyleSpan(Typeface.BOLD), 0, getString(2132017646).length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        emptyMessageBox!!.findViewById<TextView>(2131427730).text = emptyText
        emptyMessageBox!!.visibility = View.GONE

        browserPurchaseItem = layout.findViewById<EosUiListItem>(2131428515).apply { setOnClickListener(this@DashboardFragment) }
        favoritesSection = layout.findViewById<LinearLayout>(2131428133).apply { visibility = View.GONE }
        layout.findViewById<EosUiListItem>(2131428529).visibility = View.GONE
        layout.findViewById<EosUiListItem>(2131428528).visibility = View.GONE
        favoritesItem = layout.findViewById<EosUiListItem>(2131427785).apply { visibility = View.GONE }

        primaryActionButton = layout.findViewById<EosUiButton>(2131428295).apply { visibility = View.GONE }
        secondaryActionButton = layout.findViewById<EosUiButton>(2131428294).apply { visibility = View.GONE }

        // Pull-to-refresh calls back into onRefresh on this fragment.
        swipeRefreshLayout = layout.findViewById<SwipeRefreshLayout>(2131427570).apply {
            setOnRefreshListener(this@DashboardFragment)
            setColorSchemeColors(*ThemeUtils.resolveColors(2130969150, this@DashboardFragment.context))
        }
        scrollView = layout.findViewById(2131427571)

        // The update card is shown only when the backend enables it, and tapping it triggers a
        // refresh.
        val updateTextBox = layout.findViewById<CardView>(2131427567)
        if (BackendConfig.getInstance().isUpdateCardEnabled()) {
            updateTextBox.visibility = View.VISIBLE
            updateTextBox.setOnClickListener { onRefresh() }
        }

        // This replaces the colour scheme set from ThemeUtils above with the single colour
        // resolved from the same theme attribute, whenever a context is present.
        if (context != null) {
            val typedValue = TypedValue()
            requireContext().theme.resolveAttribute(2130969150, typedValue, true)
            swipeRefreshLayout?.setColorSchemeColors(typedValue.data)
        }
        return layout
    }

    /**
     * Feature-gated buttons are shown and wired on each resume rather than in onCreateView, so a
     * backend config change takes effect the next time the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        if (BackendConfig.getInstance().isVoucherEnabled()) {
            // The voucher button resets the product area through clearSelection.
            primaryActionButton!!.visibility = View.VISIBLE
            primaryActionButton!!.setOnClickListener { clearSelection() }
        }

        val transaction: Intent? = MobileShop.getPendingIntent()
        // The secondary button appears only when the feature is enabled and MobileShop holds a
        // pending intent; with no pending intent it keeps its hidden state from onCreateView.
        if (BackendConfig.getInstance().isPendingIntentEnabled() && transaction != null) {
            secondaryActionButton!!.visibility = View.VISIBLE
            secondaryActionButton!!.setOnClickListener { refresh() }
        }

        if (BackendConfig.getInstance().isBrowserPurchaseEnabled()) {
            browserPurchaseItem!!.visibility = View.VISIBLE
        }

        Analytics.getInstance().trackScreen(context as Activity?, getString(2132017883))
        // On each resume the scroll position goes back to the top, first with a smooth scroll and
        // then with fullScroll toward FOCUS_UP.
        if (scrollView != null) {
            scrollView?.smoothScrollTo(ZERO, ZERO)
            scrollView?.fullScroll(View.FOCUS_UP)
        }
    }

    /**
     * The sync, message and ticket listeners live only between onStart and onStop, so onMessage
     * and ticket callbacks do not arrive while the fragment is stopped.
     */
    override fun onStart() {
        super.onStart()
        MobileShop.registerSyncListener(this)
        MobileShop.registerMessageListener(this)
        MobileShop.registerTicketListener(this)
        viewModel.attach(this)
    }

    override fun onStop() {
        // Any loading dialog still showing is dismissed before the listeners are removed, so it
        // cannot outlive the visible fragment.
        if (messageDialog != null && messageDialog!!.isShowing) {
            messageDialog!!.dismiss()
        }
        MobileShop.unregisterSyncListener(this)
        MobileShop.unregisterMessageListener(this)
        MobileShop.unregisterTicketListener(this)
        super.onStop()
    }

    /**
     * All observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * are added again when the view is rebuilt. The menu provider is active only from STARTED
     * onward.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().addMenuProvider(BackListener(), viewLifecycleOwner, Lifecycle.State.STARTED)
        viewModel.getCategoryEntries().observe(viewLifecycleOwner) { setCategories(it) }
        viewModel.getProducts().observe(viewLifecycleOwner, ProductObserver())
        viewModel.getProductEntries().observe(viewLifecycleOwner) { updateShortcuts(it) }
        viewModel.getPromotions().observe(viewLifecycleOwner) { renderSuggestions(it) }

        if (BackendConfig.getInstance().isPullToRefreshEnabled()) {
            // The spinner follows the view model's refreshing state only when pull-to-refresh is
            // enabled; otherwise it changes only on the user's own swipe.
            viewModel.getRefreshing().observe(viewLifecycleOwner) { swipeRefreshLayout!!.isRefreshing = it }
        }

        viewModel.getErrorVisible().observe(viewLifecycleOwner) { errorMessageBox!!.visibility = if (it) View.VISIBLE else View.GONE }
        viewModel.getTicketState().observe(viewLifecycleOwner) { updateTicketState(it) }
        viewModel.getFavorites().observe(viewLifecycleOwner) { updateFavoritesVisibility(it) }
        viewModel.getRefreshRequest().observe(viewLifecycleOwner) { refreshTickets(it) }
        viewModel.getRebuyProducts().observe(viewLifecycleOwner) { renderProducts(it) }
        viewModel.getTickets().observe(viewLifecycleOwner) { updateTicketButton(it) }
    }

    /**
     * One listener serves two views, dispatched by view id. The voucher button opens the ticket
     * list on its expired tab, and the browser-purchase item pushes a browser purchase page for
     * the configured URL.
     */
    override fun onClick(view: View) {
        if (view.id == 2131427838) {
            Analytics.getInstance().trackEvent(getString(2132017837))
            val currentActivity = activity
            val tabId = TicketListTabId.EXPIRED
            val initialized = MobileShop.initialized
            SdkGuard.ensureInitialized()
            val arguments = TicketListArguments()
            arguments.setTab(tabId)
            MobileShop.startTicketList(currentActivity, arguments.build())
        }
        if (view.id == 2131428515) {
            val url = BackendConfig.getInstance().getBrowserPurchaseUrl(context)
            val caption = getString(2132017468)
            val browserFragment = BrowserPurchaseFragment(url, caption)
            // The browser fragment gets this fragment as its target with request code 7777, so it
            // can hand a result back here.
            browserFragment.setTargetFragment(this, 7777)
            hostActivity.navigator().push(browserFragment, null, true, "BrowserPurchaseFragment")
        }
    }

    override fun onError(scannerResult: ScanResult?) {
        if (scannerResult == null) {
            val defaultValue = Constants.DEFAULT_VALUE
        }
    }

    override fun onDismiss() { }

    override fun onLoad() { }

    override fun onNameChanged(name: String?) {
        viewModel.updateName(name)
    }

    /**
     * A null number skips the view model update, but the RefreshHelper refresh runs in every case.
     */
    override fun onNumberChanged(number: String?) {
        if (number != null) {
            viewModel.updateNumber(number, TicketIdentity.create(requireContext()))
        }
        RefreshHelper.refresh(getContext())
    }

    /**
     * Messages are ignored unless the fragment is resumed. Any open loading dialog is closed
     * first. A non-null message wins and shows an error dialog; only when the message is null and
     * a title exists is an info dialog shown; if both are null nothing appears.
     */
    override fun onMessage(title: String?, message: String?) {
        if (!isResumed) return

        if (messageDialog != null && messageDialog!!.isShowing) {
            messageDialog!!.dismiss()
        }

        when {
            message != null -> ErrorDialogFactory.create(requireContext(), message).show()
            title != null -> {
                val dialog = InfoDialogFactory.create(requireContext(), title)
                dialog.setTitle(2132017671)
                dialog.show()
            }
        }
    }

    /**
     * A user refresh asks for a sync that is not forced but does include a download, together with
     * a MobileShop refresh.
     */
    override fun onRefresh() {
        requestTicketSync(false, true)
        MobileShop.requestRefresh(activity, false, true)
    }

    override fun refresh() { }

    override fun onCleared() { }

    /**
     * A state change leads to a sync only when it is flagged as an update and auto sync is
     * enabled.
     */
    override fun onStateChanged(stateUpdate: Boolean, isStateValid: Boolean) {
        if (stateUpdate && BackendConfig.getInstance().isAutoSyncEnabled()) {
            requestTicketSync(false, true)
        }
    }

    override fun onRequestChanged(requestId: String?) {
        viewModel.updateRequest(requestId)
    }

    override fun shouldShowBackButton(): Boolean = false

    override fun setupToolbar() {
        toolbarController().setTitle(2132017460)
        toolbarController().applyDefaults()
        toolbarController().show()
    }

    /**
     * Does nothing unless resumed. The built dialog is stored in messageDialog, so onMessage and
     * onStop can dismiss it later.
     */
    override fun showLoadingDialog() {
        if (!isResumed) return
        val context = requireContext()
        val message = getString(2132017672)
        val builder = LoadingDialogBuilder(context)
        builder.applyStyle()
        val view = LayoutInflater.from(context).inflate(2131623995, null)
        builder.setView(view)
        val messageText = view.findViewById<TextView>(2131427645)
        messageText.text = message
        messageDialog = builder.create()
        messageDialog!!.show()
    }

    override fun showFragment(result: ReceiptFragment) {
        openFragment(result, "ReceiptFragment")
    }

    override fun onRefresh2() {
        startTicketDownloadIfNeeded()
    }

    /**
     * Shows the empty message, then renders an empty list. renderProductList shows that message
     * again, or hides it when browser purchase is enabled.
     */
    override fun clearSelection() {
        emptyMessageBox?.visibility = View.VISIBLE
        renderProductList(ArrayList())
    }

    override fun addProduct(product: ExternalProductFragment) {
        fragmentNavigator().push(product, null, true, "ExternalProductFragment")
    }

    override fun addRebuyProduct(product: ProductFragment) {
        fragmentNavigator().push(product, null, true, "ProductFragment")
    }

    /**
     * Returns early when detached. Otherwise it waits on the WorkManager lookup for
     * TicketSyncWorker work and schedules a ticket download with an empty list only when none of
     * the returned entries is RUNNING, so a download never starts while a sync runs.
     */
    private fun startTicketDownloadIfNeeded() {
        if (activity == null) return
        val running = WorkManagerImpl.getInstance(activity!!).m(TicketSyncWorker::class.java.name).get().any {
            it.getState() == WorkStatus.State.RUNNING
        }
        if (!running) {
            val initialized = MobileShop.initialized
            SdkGuard.ensureInitialized()
            SdkGuard.ensureInitialized()
            TicketDownloadWorker.Scheduler.schedule(activity, ArrayList())
        }
    }

    /**
     * Does nothing without a context. A sync goes ahead if refreshTickets set refreshRequested or
     * the session allows syncing; forceSync and download are passed through and the third flag is
     * always false.
     */
    private fun requestTicketSync(forceSync: Boolean, download: Boolean) {
        if (context == null) return
        if (refreshRequested || session.isSyncAllowed()) {
            MobileShop.requestSync(activity, forceSync, false, download)
        }
    }

    fun setCategories(categories: List<DashboardEntry>) {
        productCategories = categories
    }

    /**
     * Builds one list item per promotion, but only when promotions are enabled. If either the
     * promotion list or the product list is empty, the whole section is hidden.
     */
    fun renderSuggestions(promotions: ValuePair<List<Promotion>, List<Product>>) {
        if (!BackendConfig.getInstance().isPromotionsEnabled()) return

        if (!promotions.getFirst().isNotEmpty() || !promotions.getSecond().isNotEmpty()) {
            suggestionsContainer!!.visibility = View.GONE
            suggestionsTitle!!.visibility = View.GONE
            return
        }

        suggestionsContainer!!.removeAllViews()
        suggestionsTitle!!.text = getString(2132017747)
        // The container is already cleared and the title set before this context check, so a
        // detached call leaves an empty container whose visibility stays as it was.
        if (context == null) return

        for (i in promotions.getFirst().indices) {
            val promo = promotions.getFirst()[i]
            var product: Product? = null
            // Finds the product whose identifier equals the promotion's product id. If several
            // match, the last one wins; if none match, product stays null.
            for (candidate in promotions.getSecond()) {
                if (candidate.getIdentifier() == promo.getProductId()) {
                    product = candidate
                }
            }

            val item = EosUiListItem(context!!, null, 2130969256)
            item.id = View.generateViewId()
            item.setHeadlineText(promo.getTitle())
            item.setLabel(promo.getLabel())
            item.leftIconView?.setIconDrawableRes(2131231105)

            var description: CharSequence? = promo.getDescription()
            if (promo.getProductId() != null) {
                // The category notice appears when the product is unknown, or when categories are
                // loaded and do not contain it. With categories still null and a known product, no
                // notice is shown.
                val shouldShowCategoryInfo = product == null ||
                    (productCategories != null && !CategoryUtils.containsProduct(productCategories!!, product.getIdentifier()))

                if (shouldShowCategoryInfo) {
                    // Restricted products get a different notice text than unrestricted or missing
                    // ones.
                    description = if (product != null && product.isRestricted()) getText(2132017632) else getText(2132017630)
                    // The "(i)" prefix is replaced by an info icon
                    val spannable = SpannableString("(i) $description")
                    val drawable = ContextCompat.getDrawable(context!!, 2131231013)
                    if (drawable != null) {
                        val size = context!!.resources.getDimensionPixelSize(2131165353)
                        drawable.setBounds(0, 0, size, size)
                        // The image span covers indices 0 to 3, exactly the three characters of
                        // "(i)". If the drawable is missing, description keeps the plain notice
                        // without the prefix.
                        spannable.setSpan(ImageSpan(drawable), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        description = spannable
                    }
                }

                // Only promotions with a product id become clickable. The product may still be
                // null here, which openProductDetails treats as not in any category.
                item.setOnClickListener { openProductDetails(product) }
            }

            // A subtitle is set only when the text has content, so an empty description leaves the
            // item without one.
            if (Texts.hasContent(description)) {
                item.setSubtitleText(description)
            }

            suggestionsContainer!!.addView(item)
        }

        suggestionsContainer!!.visibility = View.VISIBLE
        suggestionsTitle!!.visibility = View.VISIBLE
    }

    /**
     * Passes whether the product belongs to a loaded category; it is false for a null product or
     * before categories arrive. It then hands off to ProductNavigator with the host activity.
     */
    private fun openProductDetails(product: Product?) {
        val isInCategories = if (product != null && productCategories != null) {
            CategoryUtils.containsProduct(productCategories!!, product.getIdentifier())
        } else {
            false
        }
        ProductNavigator.open(isInCategories, product, activity as RenteroActivity?)
    }

    /**
     * Does nothing when favorites are disabled or the fragment is detached. An empty list hides
     * the section, and a non-empty list shows it with a click that opens the favorites list.
     */
    fun updateFavoritesVisibility(favorites: List<Favorite>) {
        if (!BackendConfig.getInstance().isFavoritesEnabled() || context == null) return

        if (favorites.isEmpty()) {
            favoritesSection!!.visibility = View.GONE
            favoritesItem!!.visibility = View.GONE
            return
        }

        favoritesSection!!.visibility = View.VISIBLE
        favoritesItem!!.visibility = View.VISIBLE
        favoritesItem!!.setOnClickListener { openFavorites() }
    }

    /**
     * refreshRequested is stored before the early return, so a forced request still lets later
     * requestTicketSync calls bypass the session check even if this call stops because the
     * fragment is detached.
     */
    fun refreshTickets(forceRefresh: Boolean) {
        refreshRequested = forceRefresh
        if (activity == null || (!forceRefresh && !session.isRefreshAllowed())) return
        val isTicketSyncRunning = WorkManagerImpl.getInstance(activity!!.applicationContext).m(TicketSyncWorker::class.java.name).get().any {
            it.getState() == WorkStatus.State.RUNNING
        }
        // A stored last sync of -1, the default when no value exists, counts as never synced. In
        // that case, with no sync running, a forced sync with download is requested; otherwise
        // only a download is considered.
        val lastSync = Preferences.getLong(activity!!.applicationContext, MobileShopPrefKey.LAST_TICKET_SYNC, -1L)
        if (lastSync < 0 && !isTicketSyncRunning) {
            requestTicketSync(true, true)
        } else {
            startTicketDownloadIfNeeded()
        }
        toolbarController().invalidate()
    }

    /**
     * Renders the entries first. When shortcuts are enabled, it removes the dynamic shortcut
     * "productShortcut" and adds it again, so there is only one shortcut with that id, and it
     * opens RenteroActivity with the PRODUCT_LIST action.
     */
    fun updateShortcuts(categories: List<DashboardEntry>) {
        renderProductList(categories)
        val context = getContext()
        if (BackendConfig.getInstance().isProductShortcutEnabled()) {
            val shortcutManager = context!!.getSystemService(ShortcutManager::class.java)
            shortcutManager.removeDynamicShortcuts(Collections.singletonList("productShortcut"))
            val targetIntent = Intent("PRODUCT_LIST", null, context, RenteroActivity::class.java)
            shortcutManager.addDynamicShortcuts(
                Collections.singletonList(
                    ShortcutInfo.Builder(context, "productShortcut")
                        .setShortLabel(context.resources.getString(2132017296))
                        .setIntent(targetIntent)
                        .setIcon(Icon.createWithResource(context, 2131231018))
                        .build(),
                ),
            )
        }
    }

    /**
     * The section is hidden for an empty list; otherwise it is rebuilt from scratch, one item per
     * product. Each item opens a ProductFragment through addRebuyProduct.
     */
    fun renderProducts(favorites: List<RebuyProduct>) {
        if (favorites.isEmpty()) {
            productsContainer!!.visibility = View.GONE
            productsTitle!!.visibility = View.GONE
            return
        }

        productsContainer!!.visibility = View.VISIBLE
        productsTitle!!.visibility = View.VISIBLE
        productsContainer!!.removeAllViews()

        for (favorite in favorites) {
            val item = EosUiListItem(requireContext(), null, 2130969255)
            item.id = View.generateViewId()
            item.setHeadlineText(favorite.getName())
            item.leftIconView?.setIconDrawableRes(2131231151)
            if (favorite.getDescription() != null && !favorite.getDescription().isEmpty()) {
                item.setSubtitleText(favorite.getDescription())
            }
            item.setOnClickListener { addRebuyProduct(ProductFragment(favorite)) }
            productsContainer!!.addView(item)
        }
    }

    /**
     * The ticket-list button appears only with two or more tickets; zero or one ticket hides it.
     */
    fun updateTicketButton(tickets: List<Ticket>) {
        if (tickets.size <= 1) {
            ticketsButton!!.visibility = View.GONE
            return
        }
        ticketsButton!!.visibility = View.VISIBLE
        ticketsButton!!.setOnClickListener { MobileShop.startTicketList(activity, TicketListArguments().build()) }
    }

    /**
     * When browser purchase is enabled, this only hides the empty message and renders no entries.
     * An empty list shows the empty message and returns before the category container is touched.
     */
    private fun renderProductList(list: List<DashboardEntry>) {
        if (activity == null) return
        if (BackendConfig.getInstance().isBrowserPurchaseEnabled()) {
            emptyMessageBox?.visibility = View.GONE
            return
        }
        val activeContext = getContext() ?: return

        if (list.isEmpty()) {
            emptyMessageBox!!.visibility = View.VISIBLE
            return
        }

        categoryContainer!!.visibility = View.VISIBLE
        emptyMessageBox!!.visibility = View.GONE
        categoryContainer!!.removeAllViews()

        // Entries that are neither CategoryEntry nor ProductEntry are skipped without adding a
        // view.
        for (item in list) {
            if (item is CategoryEntry) {
                val category = item.getCategory()
                val card = EosUiListItem(activeContext, null, 2130969255)
                card.id = View.generateViewId()
                card.leftIconView?.setIconDrawableRes(2131231242)
                if (category.getDescription() != null && !category.getDescription().isEmpty()) {
                    card.setSubtitleText(category.getDescription())
                }
                card.setHeadlineText(category.getName())
                // Every category card opens the same BrilaVo page, whichever category it shows.
                card.setOnClickListener { openBrilaVo() }
                categoryContainer!!.addView(card)
            } else if (item is ProductEntry) {
                val product = item.getProduct()
                val card = EosUiListItem(activeContext, null, 2130969256)
                card.id = View.generateViewId()
                card.leftIconView?.setIconDrawableRes(2131231242)
                card.setHeadlineText(product.getName())

                // The HTML description is preferred, then the plain description. With neither
                // present, the subtitle is set to an empty string.
                var desc: CharSequence = ""
                if (product.getHtmlDescription() != null && !product.getHtmlDescription().isEmpty()) {
                    desc = Html.fromHtml(product.getHtmlDescription(), 0)
                } else if (product.getDescription() != null && !product.getDescription().isEmpty()) {
                    desc = product.getDescription()
                }
                card.setSubtitleText(desc)

                // The price label is added only when the feature is on and both price and currency
                // exist. It is a fixed prefix string followed by the formatted amount.
                if (BackendConfig.getInstance().isPriceLabelEnabled() && product.getPrice() != null && product.getCurrency() != null) {
                    val currency = CurrencyFormatter.formatCurrency(product.getPrice(), product.getCurrency())
                    card.setLabel(getString(2132017786) + currency)
                }

                card.setOnClickListener { openProductDetails(product) }
                categoryContainer!!.addView(card)
            }
        }
    }

    /**
     * Opens the BrilaVo fragment with an "origin" argument of "direct".
     */
    private fun openBrilaVo() {
        val fragment = BrilaVoFragment()
        fragment.argumentsBundle().putString("origin", "direct")
        hostActivity.navigator().push(fragment, null, true, "BrilaVoFragment")
    }

    private fun openFavorites() {
        Analytics.getInstance().trackEvent(getString(2132017838))
        hostActivity.navigator().push(FavoriteListFragment(), null, true, "FavoriteListFragment")
    }

    /**
     * The empty card follows state.isEmpty(), and the secondary ticket view is visible exactly
     * when a secondary ticket exists. The primary view is hidden for a null active ticket. A
     * Teaser goes to TicketTeaserRenderer, and a Full goes to TicketRenderer with this fragment
     * passed for both trailing arguments, since it implements the ticket listener interfaces.
     */
    private fun updateTicketState(state: DashboardViewModel.TicketState) {
        emptyCard!!.visibility = if (state.isEmpty()) View.VISIBLE else View.GONE
        val secondaryTicket = state.getSecondaryTicket()
        secondaryTicketView!!.visibility = if (secondaryTicket != null) View.VISIBLE else View.GONE
        if (secondaryTicket != null) {
            secondaryTicketView!!.visibility = View.VISIBLE
        }
        val activeTicket = state.getActiveTicket()
        primaryTicketView!!.visibility = if (activeTicket == null) View.GONE else View.VISIBLE
        when (activeTicket) {
            is DashboardViewModel.ActiveTicket.Teaser -> TicketTeaserRenderer.render(context, primaryTicketView, activeTicket.getContent(), getString(2132017844), ProductsSink(this))
            is DashboardViewModel.ActiveTicket.Full -> TicketRenderer.render(context, primaryTicketView, activeTicket.getContent(), getString(2132017844), this, this)
            else -> {}
        }
    }
}
