/*
 * Hosts the ticketing library's main screen: it initializes the library, restores or builds
 * navigation state, and routes incoming intents (voucher deep links, browser payment returns,
 * product and ticket list actions, launch bundles) to fragments or to further activities. Fragment
 * navigation goes through a lazily created BuyRequest kept in mainNavigator, which onPause and
 * onSaveInstanceState mark as paused and onResumeFragments unpauses and flushes. Browser redirects
 * go through a lazily created DeepLinkHandler whose pending entries are matched again in
 * onNewIntent and whose state is carried through onSaveInstanceState into onCreate. onStart sets
 * up location handling, listeners, a manifest sync and a repeating log job; onStop stops location
 * updates and removes the backend change listener. The unexpired-ticket lookup started by the
 * first login result ends in onTicketList, which shows a dialog while the activity is active and a
 * notification otherwise.
 */
package de.rendavia.mticket

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.work.impl.WorkManagerImpl
import app.activity.NotificationBuilder
import app.activity.NotificationHelper
import app.backend.BackendConfig
import app.buyticket.productlist.ProductCategoryFragment
import app.buyticket.productlist.ProductListHostFragment
import app.dialog.CustomErrorDialog
import app.dialog.DownloadDialogController
import app.dialog.SimpleDialogs
import app.gson.GsonProvider
import app.manifest.dialog.BaseFragment2
import app.manifest.dialog.BuyRequest
import app.manifest.dialog.FeatureDisabledException
import app.manifest.dialog.SecondaryCallback
import app.manifest.dialog.RenteroBaseActivity
import app.manifest.dialog.TicketOpenClickListener
import app.manifest.dialog.UiThreadBooleanBridge
import app.options.InfoOptionFragment
import app.prefs.SharedPrefs
import de.rendavia.mticket.fragment.web.purchase.BrowserPurchaseFragment
import app.util3.BackendChangeHelper
import app.util3.BackendChangeListener
import app.util3.ColorResolver
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import connectivity.ConnectivityReceiver
import app.cookie.CookieManagerImpl
import app.cookie.MaintenanceCookieStore
import app.dashboard.DashboardFragment
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.GsonFactory
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.peer.ticket.TicketListCallback
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryWrapperImpl
import de.rendavia.mticket.services.log.LogWorker
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.ticket.RenteroTicketActivity
import location.LocationProvider
import location.LoginListener
import location.LoginResult
import network.RequestHeaders
import payment.model.PaymentRedirectInfo
import de.rendavia.mticket.buyticket.brilavo.BrilaVoFragment
import app.field.FieldValue
import rentero.internal.Initializer
import rentero.internal.RenteroLibraryInternal
import work.BaseWorkRequest
import work.RepeatingWorkRequest
import java.util.concurrent.TimeUnit

class RenteroActivity : RenteroBaseActivity(), LoginListener,
    BackendChangeListener, TicketListCallback {
    /**
     * A fragment registered through setBackListener gets the first chance at a back press:
     * returning true from isBackHandled consumes it, and returning false lets the navigator pop
     * its back stack.
     */
    interface BackListener {
        fun isBackHandled(): Boolean
    }

    /**
     * Stored as BaseFragment2, so setBackListener casts its argument; a BackListener that is not a
     * BaseFragment2 makes that call throw ClassCastException.
     */
    private var backListener: BaseFragment2? = null
    /**
     * Set after the first login result so later results do not start another ticket lookup;
     * hideTicketNotification resets it so the next login result queries again.
     */
    private var startupDone = false
    /**
     * True between onResumeFragments and onPause; onTicketList uses it to choose between an in-app
     * dialog and a system notification.
     */
    private var active = false
    /**
     * The last ticket dialog built by onTicketList; onStop dismisses it if showing and
     * hideTicketNotification hides it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Started in onStart when no permissions are needed, or from onRequestPermissionsResult after
     * a grant; stopped in onStop.
     */
    private var permissionRequest: LocationProvider? = null
    /**
     * Created on demand by getBrowserRedirect or restored in onCreate; openDeepLink dereferences
     * it without a check, so it must exist before that call.
     */
    private var deepLinkHandler: DeepLinkHandler? = null

    /**
     * Scans the URI's path segments for the voucher authority string and acts on the first match
     * only; for example, a path /a/<authority>/b matches on the second segment and opens
     * BrilaVoFragment. A null URI is logged and ignored, and a URI with no matching segment does
     * nothing.
     */
    private fun handleIntentUri(intentUri: Uri?) {
        if (intentUri == null) {
            Logger.logError("RenteroActivity", "handleIntentUri IntentUri == null")
            return
        }
        val brilaVoAuthority = resources.getString(R.string.brilavo_authority)
        for (uriPath in intentUri.pathSegments) {
            if (brilaVoAuthority == uriPath) {
                // The voucher screen needs either the BrilaVo feature or the QR code scanner on
                // the active backend; without both, a toast is shown and nothing is stored.
                if (!BackendRegistry.requireActiveBackend().hasBrilaVo() && !BackendRegistry.requireActiveBackend().hasQRCodeScanner()) {
                    Logger.logError(
                        "RenteroActivity",
                        "handleIntentUri product voucher feature is missing"
                    )
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.brilavo_feature_missing),
                        Toast.LENGTH_LONG
                    ).show()
                    return
                }
                // The full URI is kept in preferences so that onCreate of a later instance can
                // read it back and pass it through this method again.
                SharedPrefs.putString(applicationContext, MobileShopPrefKey.VOUCHER_LINK_URI, intentUri.toString())

                val fragment: BrilaVoFragment = BrilaVoFragment()
                fragment.ensureArguments().putString("origin", "direct")
                getNavigator().addFragment(fragment, null, true, "BrilaVoFragment")
                return
            }
        }
    }

    /**
     * The result value is not inspected; only the first login result after start, or after
     * hideTicketNotification, asks for unexpired tickets, with this activity as the callback so
     * the list arrives in onTicketList.
     */
    override fun onLoginResult(
        result: LoginResult
    ) {
        if (!startupDone) {
            TicketMetaRepositoryWrapperImpl(this).getUnexpiredTickets(this)
        }
        startupDone = true
    }

    /**
     * Clears the paused flag that onPause and onSaveInstanceState set, then flushes the navigator.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        active = true
        mainNavigator!!.isPaused = false
        mainNavigator!!.flush()
    }

    /**
     * Builds the URL a browser payment opens: the redirect URL plus one query parameter for each
     * primitive-valued entry whose value is a known placeholder. For example, parameters
     * {"ret":"browser_done_url","sid":"session_id","x":"abc"} yield ret=<done URI>, sid=<shop
     * cookie> when a cookie exists, and no x at all. The fragment, request code and data are
     * handed to openDeepLink so the later browser return can be delivered to that fragment.
     */
    fun buildBrowserUri(
        info: PaymentRedirectInfo, fragment: BaseFragment2?,
        requestCode: Int, requestData: Parcelable?
    ): Uri {
        val url: String = info.getRedirectUrl()
        val ub = Uri.parse(url).buildUpon()
        val parameters: JsonObject = info.getRedirectParameters()
        // JSON-null parameters produce the bare redirect URL.
        if (!GsonFactory.isJsonNull(parameters)) {
            var finalRedirectUri: Uri? = null
            // Parameter values are placeholders that are replaced by values known only at runtime
            for (entry in parameters.entrySet()) {
                val pv: JsonElement = entry.value
                if (pv !is JsonPrimitive) {
                    continue
                }
                val value: String = pv.asString
                if ("browser_done_url" == value) {
                    // The done URI is fetched and registered with openDeepLink only once, even
                    // when several keys use the same placeholder; later keys reuse it.
                    if (finalRedirectUri == null) {
                        finalRedirectUri = getBrowserRedirect().getDoneUri()
                        openDeepLink(
                            finalRedirectUri,
                            fragment,
                            requestCode,
                            requestData
                        )
                    }
                    ub.appendQueryParameter(entry.key, finalRedirectUri.toString())
                } else if ("session_id" == value) {
                    val cookie: String? =
                        CookieManagerImpl.getInstance(MaintenanceCookieStore.getInstance())
                            .getShopCookie()
                    // Without a shop cookie the session parameter is left out instead of being
                    // sent empty.
                    if (cookie != null) {
                        ub.appendQueryParameter(entry.key, cookie)
                    }
                }
            }
        }
        return ub.build()
    }

    /**
     * Creates the DeepLinkHandler on first use, bound to the navigator, so buildBrowserUri can
     * call openDeepLink safely afterwards.
     */
    fun getBrowserRedirect(): DeepLinkHandler.BrowserRedirect {
        if (deepLinkHandler == null) {
            deepLinkHandler = DeepLinkHandler(this, getNavigator())
        }
        return deepLinkHandler!!.getBrowserRedirect()
    }

    /**
     * Lazily wraps supportFragmentManager; the many mainNavigator!! uses elsewhere rely on this
     * having run, which onCreate does before anything else touches the navigator.
     */
    fun getNavigator(): BuyRequest {
        if (mainNavigator == null) {
            mainNavigator = BuyRequest(supportFragmentManager)
        }
        return mainNavigator!!
    }

    fun getHostView(): FieldValue {
        return sessionHelper
    }

    /**
     * Throws NullPointerException if no DeepLinkHandler exists yet; buildBrowserUri avoids this by
     * calling getBrowserRedirect first.
     */
    fun openDeepLink(
        uri: Uri?, fragment: BaseFragment2?,
        requestCode: Int, requestData: Parcelable?
    ) {
        deepLinkHandler!!.dispatch(uri, fragment, requestCode, requestData)
    }

    /**
     * Does nothing until a DeepLinkHandler has been created or restored.
     */
    fun forwardIntent(intent: Intent?) {
        if (deepLinkHandler != null) {
            deepLinkHandler!!.handleIntent(intent)
        }
    }

    fun setBackListener(fragment: BackListener) {
        backListener = fragment as BaseFragment2
    }

    /**
     * Identity comparison, so only the currently registered fragment can clear the slot; a late
     * call from an older fragment leaves a newer listener in place.
     */
    fun clearBackListener(fragment: BackListener) {
        if (fragment === backListener) {
            backListener = null
        }
    }

    /**
     * Marks the navigator as recreating so onSaveInstanceState routes deep-link and superclass
     * state into a fresh bundle. Removing the launch data extra means onCreate of the new instance
     * falls back to an empty launch bundle. A top-level activity is recreated; an embedded one is
     * finished with transitions turned off.
     */
    override fun restart() {
        getNavigator().isRecreating = true
        intent.removeExtra("de.rendavia.mticket.RenteroLibrary.DATA")
        if (parent == null) {
            recreate()
        } else {
            val i: Intent? = intent
            overridePendingTransition(0, 0)
            i!!.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            finish()
            overridePendingTransition(0, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request codes that fit in 16 bits are handled here
        if (requestCode and 0xFFFF == requestCode) {
            // Within the 16-bit range only request code 29 is acted on, by forwarding it to the
            // last fragment in the manager's list; every other in-range code is dropped. For
            // example, 29 reaches that fragment, 30 is ignored, and 70000 goes to the superclass.
            if (requestCode == 29) {
                val fragments: List<Fragment?> = supportFragmentManager.getFragments()
                if (fragments.isNotEmpty()) {
                    val last = fragments[fragments.size - 1]
                    last!!.onActivityResult(requestCode, resultCode, data)
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // While the window carries FLAG_NOT_TOUCHABLE, back presses are ignored entirely.
        if ((getWindow().getAttributes().flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0) {
            return
        }

        // Navigation happens only when consumeBackIfDrawerOpen() returns true; then the back
        // listener is asked first, then the navigator pops one entry, and with an empty back stack
        // the activity finishes with result code 3.
        if (super.consumeBackIfDrawerOpen()) {
            if (backListener == null || !(backListener as BackListener).isBackHandled()) {
                if (mainNavigator!!.getBackStackCount() > 0) {
                    mainNavigator!!.popBackStack()
                } else {
                    setResult(3)
                    super.onBackPressed()
                }
            }
        }
    }

    /**
     * Order matters here: the library is initialized and the theme is set before super.onCreate so
     * that views created during it use that theme, and the navigator exists before saved state is
     * examined. Saved state is used only when the navigator recognizes it; otherwise the method
     * proceeds as a fresh start from the intent's launch bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        var savedInstanceState = savedInstanceState
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        RenteroLibraryInternal.initialize(this)

        this.setTheme(ColorResolver.resolveTheme(this))

        super.onCreate(savedInstanceState)

        getNavigator().isRecreating = false
        if (savedInstanceState != null) {
            // A bundle the navigator cannot restore is discarded, so the fresh-start branch below
            // runs instead.
            if (!mainNavigator!!.hasRestoreState(savedInstanceState)) {
                savedInstanceState = null
            } else {
                // The DeepLinkHandler is rebuilt only when the bundle contains its saved state,
                // keeping pending browser returns across process or configuration recreation.
                val isSupTask: Boolean = DeepLinkHandler.hasSavedState(savedInstanceState)
                if (isSupTask) {
                    deepLinkHandler = DeepLinkHandler(this, getNavigator())
                    deepLinkHandler!!.restore(savedInstanceState)
                }
                // Restores the library's shared arguments that onSaveInstanceState stored under
                // LIB_INTENTS_EXTRA.
                val libBundle: Bundle? = savedInstanceState.getBundle(LIB_INTENTS_EXTRA)
                if (libBundle != null) {
                    RenteroLibraryInternal.mergeSharedArguments(libBundle)
                }
            }
        }

        if (savedInstanceState == null) {
            val intent: Intent? = intent
            val data: Bundle = intent!!.getBundleExtra("de.rendavia.mticket.RenteroLibrary.DATA")
                ?: Bundle()
            // A payment type filter passed as a separate extra is copied into the launch bundle
            // under the same key, so handleLaunchBundle sees it in one place.
            val paymentTypeFilter: ArrayList<String?>? = intent
                .getStringArrayListExtra("de.rendavia.xixo.PAYMENT_TYPE_FILTER")
            if (paymentTypeFilter != null) {
                data.putStringArrayList(
                    "de.rendavia.xixo.PAYMENT_TYPE_FILTER",
                    paymentTypeFilter
                )
            }
            // The final true marks this as the launch from onCreate; onNewIntent passes false for
            // the same kind of bundle.
            RenteroLibraryInternal.handleLaunchBundle(this, data, true)
        }

        intent!!.getBooleanExtra(NO_BACK_LISTENER_EXTRA, false)

        // Both listeners live in the companion object. The session listener is removed in
        // onDestroy, so each instance registers its own; the status observer is registered once
        // per process.
        if (eventListener == null) {
            eventListener = RenteroEventListener(this)
            RenteroLibraryInternal.addSessionListener(eventListener!!)
        }

        if (sessionListener == null) {
            sessionListener = UiThreadBooleanBridge(this)
            RequestHeaders.getInstance(
                getApplicationContext()
            ).getStatus()
                .addObserver(sessionListener!!)
        }


        // A new receiver is registered on the application context each time onCreate runs.
        val connectivityReceiver: ConnectivityReceiver = ConnectivityReceiver()
        val connectivityIntentFilter: IntentFilter =
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        getApplicationContext().registerReceiver(
            connectivityReceiver,
            connectivityIntentFilter
        )

        // A voucher link stored by handleIntentUri in an earlier run is read and removed before
        // being replayed; handleIntentUri stores it again when it opens the voucher screen. It is
        // handled before the current intent's own data.
        val voucherStartUrl: String? = SharedPrefs.getString(
            this@RenteroActivity,
            MobileShopPrefKey.VOUCHER_LINK_URI, null
        )
        if (null != voucherStartUrl) {
            val intentUri: Uri? = Uri.parse(voucherStartUrl)
            SharedPrefs.remove(applicationContext, MobileShopPrefKey.VOUCHER_LINK_URI)
            handleIntentUri(intentUri)
        }

        handleIntentUri(intent.getData())
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        getMenuInflater().inflate(R.menu.rentero_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Cancels the manifest, ticket sync, ticket download and resource work by worker class name,
     * then removes this instance's session listener and clears the shared field so the next
     * instance registers its own.
     */
    override fun onDestroy() {
        val context: Context = getApplicationContext()
        WorkManagerImpl.getInstance(context).m(ManifestSyncWorker::class.java.getName()).cancel(true)
        WorkManagerImpl.getInstance(context).m(TicketSyncWorker::class.java.getName()).cancel(true)
        WorkManagerImpl.getInstance(context)
            .m(TicketDownloadWorker::class.java.getName()).cancel(true)
        WorkManagerImpl.getInstance(context).m(ResourceWorker::class.java.getName()).cancel(true)
        eventListener?.let { RenteroLibraryInternal.removeSessionListener(it) }
        eventListener = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A VIEW intent is first checked for a voucher link, then matched against pending browser
        // redirects. A match whose fragment is still added receives onActivityResult with the
        // stored request code and extras under DATA_EXTRA: RESULT_OK when the URI host is
        // "browser_done", RESULT_CANCELED for any other host. A fragment that is gone or detached
        // gets nothing.
        if (Intent.ACTION_VIEW == intent!!.getAction()) {
            handleIntentUri(intent.getData())
            if (deepLinkHandler != null) {
                val uri: Uri? = intent.getData()
                val pending: DeepLinkHandler.PendingIntent? = deepLinkHandler!!.findPending(uri)
                if (pending != null) {
                    val fragment: Fragment? = pending.fragmentRef.get()
                    if (fragment != null && fragment.isAdded()) {
                        val data: Intent = Intent()
                        data.putExtra(DATA_EXTRA, pending.extras)
                        data.setData(uri)
                        val result: Int = if ("browser_done" == uri!!.getHost())
                            Activity.RESULT_OK
                        else
                            Activity.RESULT_CANCELED
                        fragment.onActivityResult(pending.requestCode, result, data)
                    }
                }
            }
        } else if (intent.getAction() != null) {
            if (intent.getAction().equals("PRODUCT_LIST")) {
                // With a dashboard, a new activity is started showing it, using SHOW_DASHBOARD as
                // both action and root action and request code 8425.
                if (BackendRegistry.requireActiveBackend().hasDashboard()) {
                    Initializer.ensureInitialized()
                    if (!BackendRegistry.requireActiveBackend().hasDashboard()) {
                        throw FeatureDisabledException("Dashboard")
                    }
                    val builder: RenteroIntentBuilder = RenteroIntentBuilder()
                    val action: RenteroLibrary.LibraryAction = RenteroLibrary.LibraryAction.SHOW_DASHBOARD
                    builder.action(action)
                    builder.rootAction(action)
                    startActivityForResult(builder.create(this), 8425)
                } else {
                    // Without a dashboard, the product list screen is started and the attempt is
                    // always logged in finally. A backend without a product list throws
                    // FeatureDisabledException, which is recorded as RESULT_EXCEPTION and then
                    // rethrown; a throwable that is not a RuntimeException leaves the result as
                    // RESULT_FAIL.
                    Initializer.ensureInitialized()
                    var result: InvocationEvent.Result = InvocationEvent.Result.RESULT_FAIL
                    var throwable: RuntimeException? = null
                    try {
                        if (!BackendRegistry.requireActiveBackend().hasProductList()) {
                            throw FeatureDisabledException("ProductList")
                        }
                        val builder: RenteroIntentBuilder = RenteroIntentBuilder()
                        val action: RenteroLibrary.LibraryAction = RenteroLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN
                        builder.action(action)
                        builder.rootAction(action)
                        startActivityForResult(
                            builder.create(this),
                            8425
                        )
                        result = InvocationEvent.Result.RESULT_SUCCESS
                    } catch (e: RuntimeException) {
                        throwable = e
                        result = InvocationEvent.Result.RESULT_EXCEPTION
                        throw e
                    } finally {
                        val info: JsonObject = GsonProvider.activityInfo(this)
                        // The logged activity info is marked as a standalone screen.
                        info.addProperty("standaloneScreen", true)
                        RenteroLibraryInternal.logInvocation(
                            this,
                            InvocationEvent(
                                InvocationEvent.Kind.KIND_ACTIVITY,
                                "showProductListScreen",
                                info,
                                result,
                                throwable
                            )
                        )
                    }
                }
            } else if (intent.getAction().equals("TICKETLIST")) {
                // The ticket list is opened through the library with only the action key set;
                // unlike PRODUCT_LIST, no invocation is logged, and actions other than these two
                // are ignored.
                Initializer.ensureInitialized()
                val data: Bundle = Bundle()
                data.putSerializable(
                    "de.rendavia.mticket.RenteroLibrary.ACTION",
                    RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN
                )
                RenteroLibraryInternal.openRenteroScreen(this, data)
            }
        } else if (intent.getBundleExtra("de.rendavia.mticket.RenteroLibrary.DATA") != null) {
            val data: Bundle =
                intent.getBundleExtra("de.rendavia.mticket.RenteroLibrary.DATA") ?: Bundle()
            val paymentTypeFilter: ArrayList<String?>? = intent
                .getStringArrayListExtra("de.rendavia.xixo.PAYMENT_TYPE_FILTER")
            if (paymentTypeFilter != null) {
                data.putStringArrayList(
                    "de.rendavia.xixo.PAYMENT_TYPE_FILTER",
                    paymentTypeFilter
                )
            }
            RenteroLibraryInternal.handleLaunchBundle(this, data, false)
        }
    }

    /**
     * Focus is cleared before handling any item. For the info and product list items an existing
     * fragment with the matching tag is popped back to when it is not visible and left alone when
     * visible; otherwise a new screen is added. Home clears the whole back stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val view: View? = getCurrentFocus()
        if (view != null) {
            view.clearFocus()
        }
        val id: Int = item.getItemId()
        if (id == R.id.info) {
            val fragment: Fragment? = mainNavigator!!.findFragment("BaseOptionFragment")
            if (fragment == null) {
                mainNavigator!!.addFragment(
                    InfoOptionFragment(),
                    null,
                    true,
                    "BaseOptionFragment"
                )
            } else if (!fragment.isVisible()) {
                mainNavigator!!.popToFragment(0, "BaseOptionFragment")
            }
            return true
        } else if (id == R.id.product_list) {
            val fragment: Fragment? = mainNavigator!!.findFragment("ProductListFragment")
            if (fragment == null) {
                // The back stack is cleared, then the first backend capability that applies picks
                // the screen: dashboard, then a product list URL in a browser fragment, then the
                // favourites host, and finally the category list.
                mainNavigator!!.clearBackStack()
                val cfg: BackendConfig = BackendRegistry.requireActiveBackend()
                if (cfg.hasDashboard()) {
                    val dF: DashboardFragment = DashboardFragment()
                    mainNavigator!!.addFragment(dF, null, true, "DashboardFragment")
                } else if (cfg.hasProductListPath()) {
                    val url: String = cfg.getProductListUrl(this)
                    val name: String? = this.getString(R.string.productlist)
                    val browser: BrowserPurchaseFragment = BrowserPurchaseFragment(url, name)
                    getNavigator().addFragment(browser, null, true, "BrowserPurchaseFragment")
                } else if (BackendRegistry.requireActiveBackend().hasProductFavourites()) {
                    val fragment2: ProductListHostFragment = ProductListHostFragment()
                    fragment2.ensureArguments().putString("origin", "direct")
                    getNavigator().addFragment(fragment2, null, true, "ProductListPagerFragment")
                } else {
                    val fragment2: ProductCategoryFragment = ProductCategoryFragment()
                    fragment2.ensureArguments().putString("origin", "direct")
                    getNavigator().addFragment(fragment2, null, true, "ProductListFragment")
                }
            } else if (!fragment.isVisible) {
                mainNavigator!!.popToFragment(0, "ProductListFragment")
            }
            return true
        } else if (id == R.id.home) {
            mainNavigator!!.clearBackStack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        active = false
        mainNavigator!!.setPaused(true)
        super.onPause()

        // With tracking disabled, the pause transition animation is suppressed.
        if (!RenteroLibraryInternal.trackingEnabled) {
            overridePendingTransition(0, 0)
        }
    }

    public override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // Only the code requested in onStart is handled; an empty permissions array, as with a
        // cancelled request, goes to the superclass. Location starts only if no entry was denied;
        // for example, [granted, denied] leaves allPermitted false and nothing starts.
        if (requestCode == 3058103 && permissions.isNotEmpty()) {
            var allPermitted: Boolean = true
            for (i in permissions.indices) {
                allPermitted = allPermitted and (grantResults[i] != PackageManager.PERMISSION_DENIED)
            }
            if (allPermitted) {
                permissionRequest = LocationProvider.create()
                permissionRequest!!.start(this, this)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onResume() {
        super.onResume()
        DownloadDialogController.getInstance(this).attachActivity(this)
    }

    /**
     * The navigator saves into state and is marked paused until onResumeFragments. The library's
     * shared arguments always go into state, but while restart() is recreating, deep-link and
     * superclass state are written to a fresh bundle instead of state.
     */
    override fun onSaveInstanceState(state: Bundle) {
        var todo: Bundle = state
        mainNavigator!!.saveState(state)
        mainNavigator!!.setPaused(true)
        todo.putBundle(LIB_INTENTS_EXTRA, RenteroLibraryInternal.getSharedArguments())
        if (mainNavigator!!.isRecreating) {
            todo = Bundle()
        }
        if (deepLinkHandler != null) {
            deepLinkHandler!!.save(todo)
        }
        super.onSaveInstanceState(todo)
    }

    /**
     * For backends with beacon ticket inspection, location starts immediately when no permissions
     * are listed; otherwise they are requested and location starts in onRequestPermissionsResult.
     * The backend change listener added here is removed in onStop.
     */
    override fun onStart() {
        if (BackendRegistry.requireActiveBackend().hasBeaconTicketInspection()) {
            if (LocationProvider.getPermissions(this).isEmpty()) {
                permissionRequest = LocationProvider.create()
                permissionRequest!!.start(this, this)
            } else {
                requestPermissions(
                    LocationProvider.getPermissions(this).toTypedArray(),
                    3058103
                )
            }
        }

        val downloadDialogController: DownloadDialogController =
            DownloadDialogController.getInstance(this)
        RenteroLibraryInternal.addConfigListener(downloadDialogController)
        RenteroLibraryInternal.addPurchaseListener(downloadDialogController)
        RenteroLibraryInternal.syncManifest(this, true, false)
        BackendChangeHelper.getListeners().add(this)

        val unit: TimeUnit = TimeUnit.HOURS
        val work: BaseWorkRequest.Builder<RepeatingWorkRequest.Builder, RepeatingWorkRequest> =
            RepeatingWorkRequest.Builder(LogWorker::class.java)
        // The log job repeats every two hours, unit.toMillis(2L) = 7,200,000 ms, with its first
        // run 15 seconds after scheduling.
        work.getSpec().setInterval(unit.toMillis(2L))
        val request: RepeatingWorkRequest = work.setInitialDelay(15L, TimeUnit.SECONDS).build()

        val m: WorkManagerImpl = WorkManagerImpl.getInstance(getApplicationContext())
        m.c(LogWorker::class.java.getName(), request)
        super.onStart()
    }

    override fun onStop() {
        DownloadDialogController.getInstance(this).close()
        if (permissionRequest != null) {
            permissionRequest!!.stop(this, this)
        }
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        BackendChangeHelper.getListeners().remove(this)
        super.onStop()
    }

    /**
     * The first element of the list is taken as the ticket to show, so the ordering comes from the
     * repository. While active, a dialog is built; when a ticket exists, the builder also gets the
     * retrieved-ticket text and a TicketOpenClickListener for its purchase id. While inactive,
     * notification 205 is posted, opening RenteroTicketActivity for that ticket or this activity
     * when the list is empty.
     */
    override fun onTicketList(tickets: MutableList<Ticket2>) {
        var mostRecent: Ticket2? = null
        if (!tickets.isEmpty()) {
            mostRecent = tickets[0]
        }
        if (active) {
            val builder: AlertDialog.Builder =
                SimpleDialogs.createWithTitleAndMessage(this, R.string.tickets, R.string.tickets_nothing)
            builder.k(R.string.ok, null)
            if (mostRecent != null) {
                val id: String? = mostRecent.getPurchaseId()
                builder.i(R.string.ticket_retrieved)
                builder.r(R.string.tickets_show, TicketOpenClickListener(this, id, 0))
            }
            dialog = builder.y()
        } else {
            val intent: Intent
            val message: String?
            if (mostRecent != null) {
                intent = Intent(this, RenteroTicketActivity::class.java)
                intent.putExtra(
                    "ticket",
                    mostRecent.getPurchaseId()
                )
                message = this.getString(R.string.ticket_retrieved)
            } else {
                intent = Intent(this, RenteroActivity::class.java)
                message = this.getString(R.string.tickets_nothing)
            }
            // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions; with
            // request code 0 and FLAG_UPDATE_CURRENT, a later notification replaces the extras of
            // the existing PendingIntent instead of creating a second one.
            val contentIntent: PendingIntent = PendingIntent.getActivity(
                this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val builder: NotificationBuilder = NotificationBuilder(this, null)
            builder.setSmallIcon(R.drawable.ic_notify_rentero)
            builder.setTitle(getString(R.string.tickets))
            builder.setText(message)
            builder.setContentIntent(contentIntent)
            val notification: Notification = builder.build()
            NotificationHelper.from(this).notify(null, 205, notification)
        }
    }

    /**
     * May be called off the main thread, so the dialog is hidden through runOnUiThread. It cancels
     * the same notification id 205 that onTicketList posts and resets startupDone so the next
     * login result triggers a new lookup.
     */
    override fun hideTicketNotification() {
        if (dialog != null) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    dialog!!.hide()
                }
            })
        }
        NotificationHelper.from(this).cancel(205, null)
        startupDone = false
    }

    override fun showError(t: Throwable) {
        CustomErrorDialog.createErrorDialog(this, t).y()
    }

    /**
     * Keys are derived from the class name; for example, DATA_EXTRA is
     * "de.rendavia.mticket.RenteroActivity.DATA", the key onNewIntent uses for a pending
     * redirect's extras. LIB_INTENTS_EXTRA carries the library's shared arguments between
     * onSaveInstanceState and onCreate.
     */
    companion object {
        @JvmField
        val DATA_EXTRA: String = RenteroActivity::class.java.getName() + ".DATA"
        @JvmField
        val NO_BACK_LISTENER_EXTRA: String =
            RenteroActivity::class.java.getName() + ".NO_BACK_LISTENER"
        private val LIB_INTENTS_EXTRA: String =
            RenteroActivity::class.java.getName() + ".LIB_INTENTS"
        private var eventListener: SecondaryCallback? = null
        private var sessionListener: UiThreadBooleanBridge? = null
    }
}
