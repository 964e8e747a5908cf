/*
 * Holds the library's process-wide state in one singleton: listener sets, the login and auth
 * handlers, shared intent arguments and the callbacks that wait for resource files. When
 * ThreadGuard.canInitialize() allows it, initialize connects the session callback, backend,
 * database migration and scheduler. The sync methods enqueue work and observe it, and the
 * observers call the dispatch methods, which turn work progress into listener callbacks and error
 * dialogs. Launch bundles go from openRenteroScreen or handleLaunchBundle into forwardToFragment,
 * which picks the screen to show. The listener add and remove methods and the sync and login entry
 * points assert the main thread through ThreadGuard.
 */
package rentero.internal

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.webkit.CookieSyncManager
import android.webkit.WebView
import androidx.annotation.UiThread
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.WorkContinuationImpl
import androidx.work.impl.WorkManagerImpl
import api.ConfigListener
import api.DownloadListener
import api.FeatureNotAvailableException
import api.LoginHandler
import api.Product
import api.PurchaseListener
import de.rendavia.mticket.session.SessionListener
import app.manifest.dialog.SimpleProduct
import api.StateListener
import api.SyncListener
import api.TicketSyncListener
import browser.BrowserPurchaseFragment
import contextholder.ContextHolder
import app.login.CustomerLoginCredentialsFragment
import customerdata.CustomerDataFragment
import app.dashboard.DashboardFragment
import de.rendavia.mticket.RenteroActivity
import de.rendavia.mticket.RenteroLibrary
import de.rendavia.mticket.RenteroIntentBuilder
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.payment.PaymentListFragment
import de.rendavia.mticket.buyticket.product.ExternalProductFragment
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.buyticket.product.ProductLoader
import de.rendavia.mticket.common.JsonConverter
import de.rendavia.mticket.common.LogCat
import de.rendavia.mticket.database.migration.DatabaseMigrator
import de.rendavia.mticket.fragment.login.LoginType
import de.rendavia.mticket.model.cartprice.TopsellerProduct
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.peer.invocation.InvocationEvent
import de.rendavia.mticket.services.resources.ResourceDownloader
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.SessionStateCallback
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import app.ticket.list.TicketActionCallback
import de.rendavia.mticket.ticket.TicketActionHandler
import di.RequestHeaders
import dialog.ErrorDialogFactory
import handler.AuthHandler
import handler.BackendLoginHandler
import invocation.InvocationLogger
import invocation.InvocationParams
import locale.LocaleHelper
import login.LoginFragment
import app.http2.HttpResponseStatus
import options.BaseOptionFragment
import owner.ResourceOwner
import preload.Preloader
import prefs.MobileShopPrefs
import productlist.ProductListFragment
import productlist.ProductListPagerFragment
import rebuy.ExternalRebuyTicket
import rebuy.ProductRebuyTicket
import rebuy.RebuyTicket
import app.manifest.ReceiptFragment
import res.ResourceStrings
import resource.ResourceItem
import scheduler.Scheduler
import subscription.SubscriptionFragment
import app.launch.TConnectBrowserFragment
import template.TicketTemplateLoader
import ticketlist.TicketListPagerFragment
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import v2.z_2

object RenteroLibraryInternal {
    /**
     * Like the other listener sets, this is a CopyOnWriteArraySet. Each loop over it walks a
     * snapshot, so a listener may unregister itself while it is being notified. Adding a listener
     * that is already present has no effect.
     */
    private val sessionListeners = CopyOnWriteArraySet<SessionListener>()

    @JvmStatic
    fun logInvocation(context: Context, event: InvocationEvent) {
        // A new logger is built for every event, and the request headers are injected into it
        // before log() is called.
        InvocationLogger().apply {
            RequestHeaders.get(context).inject(this)
            log(event)
        }
    }

    /**
     * initialize fills this only while it is null, so a component set earlier is kept.
     */
    @JvmField
    var appComponent: AppComponent? = null

    /**
     * initialize registers this listener for the application context. Logging in does nothing;
     * logging out resets the session state.
     */
    private class SessionResetListener(private val context: Context) : SessionListener {


        override fun onLogin() {

        }

        override fun onLogout() {
            // clear the session data and the purchase confirmation checkbox
            RequestHeaders.get(context).session.clear(true)
            MobileShopPrefs.putBoolean(context, MobileShopPrefKey.CHECKBOX_CONFIRM_PURCHASE, false)
        }
    }

    private val downloadListeners = CopyOnWriteArraySet<DownloadListener>()
    private val syncListeners = CopyOnWriteArraySet<SyncListener>()
    private val configListeners = CopyOnWriteArraySet<ConfigListener>()
    private val ticketSyncListeners = CopyOnWriteArraySet<TicketSyncListener>()
    private val purchaseListeners = CopyOnWriteArraySet<PurchaseListener>()
    private val stateListeners = CopyOnWriteArraySet<StateListener>()

    /**
     * Holds the callbacks that loadResource queued while a resource worker was running.
     * dispatchResourceUpdate removes each entry once its file arrives, and removeResourceCallbacks
     * removes entries by owner. Unlike the listener sets, this is a plain ArrayList.
     */
    private val pendingResourceCallbacks = ArrayList<ResourceCallback>()

    /**
     * setLoginHandler stores a BackendLoginHandler, while getLoginHandler hands it out as a
     * LoginHandler.
     */
    private var loginHandler: BackendLoginHandler? = null

    private var authHandler: AuthHandler? = null

    @JvmStatic
    val isReady = true

    /**
     * Holds shared Parcelable values keyed by string, such as per-backend intents.
     * mergeSharedArguments fills it, and getParcelableIntent reads from it.
     */
    @JvmStatic
    val sharedArguments = Bundle()

    @JvmField
    var trackingEnabled = true

    // forwards session state changes to all registered session listeners
    private val sessionStateCallback = object : SessionStateCallback {
        override fun onLogin() {
            for (listener in getSessionListeners()) {
                listener.onLogin()
            }
        }

        override fun onLogout() {
            for (listener in getSessionListeners()) {
                listener.onLogout()
            }
        }
    }


    @UiThread
    @JvmStatic
    fun removeConfigListener(listener: ConfigListener): Boolean {
        ThreadGuard.assertMainThread()
        return configListeners.remove(listener)
    }

    /**
     * Delivers a resource to streamConsumer in one of two ways. If a resource worker is running,
     * the request is queued as a callback and handled once that worker reports the file. Otherwise
     * ResourceDownloader fetches it directly.
     */
    @UiThread
    @JvmStatic
    fun loadResource(context: Context, resource: Any, id: String, streamConsumer: StreamConsumer) {
        val consumer = object : ResourceCallback() {
            // A callback matches a ResourceItem only when that item's identifier equals the
            // requested id.
            override fun matches(resource: ResourceItem): Boolean {
                return id == resource.getIdentifier()
            }

            // The resource argument serves as the owner key, so removeResourceCallbacks(owner) can
            // drop this callback before it fires.
            override val value: Any
                get() = resource

            override fun onFileReady(file: File?) {
                // in here we have the file and resource
                // now we have to open the file in a readable way and consume it!
                if (file == null) {
                    LogCat.debug("RenteroLibraryInternal", "onFileReady: no file for $id")
                    return
                }
                // use closes the stream after consume returns or throws. The stream is therefore
                // only valid during the consume call. Only FileNotFoundException and IOException
                // are caught here.
                try {
                    FileInputStream(file).use { s ->
                        streamConsumer.consume(s, id)
                    }
                } catch (e: FileNotFoundException) {
                    LogCat.debug("RenteroLibraryInternal", "FileNotFoundException: " + e.message)
                } catch (e: IOException) {
                    LogCat.debug("RenteroLibraryInternal", "IOException: " + e.message)
                }
            }
        }

        var waiting = false
        // first step: get(s) currently running resource worker(s)
        for (info in WorkManagerImpl.getInstance(context).m(ResourceWorker::class.java.name).get()) {
            // a running resource worker delivers its file to the pending callbacks
            if (info.c() == v2.x_2.b_2.RUNNING) {
                // The loop stops at the first running worker, so the callback is queued once even
                // when several workers are running.
                pendingResourceCallbacks.add(consumer)
                waiting = true

                break
            }
        }

        // In this path no callback is queued, and streamConsumer is handed straight to the
        // downloader.
        if (!waiting) {
            // there is no running resource worker, so start the download directly
            ResourceDownloader(context).download(streamConsumer, id)
        }
    }

    /**
     * Sets the auth handler returned by [getAuthHandler].
     *
     * @param authHandler the new auth handler
     */
    @JvmStatic
    fun setAuthHandler(authHandler: AuthHandler) {
        ThreadGuard.assertMainThread()
        RenteroLibraryInternal.authHandler = authHandler
    }

    /**
     * Sets the login handler returned by [getLoginHandler].
     *
     * @param handler the new login handler
     */
    @JvmStatic
    fun setLoginHandler(handler: BackendLoginHandler) {
        ThreadGuard.assertMainThread()
        loginHandler = handler
    }

    /**
     * Hands a ticket action over to the ticket action handler.
     *
     * @param context the context the action runs in
     * @param ticket the ticket whose action is handled
     * @param callback the callback to report to
     */
    @UiThread
    @JvmStatic
    fun handleTicketAction(context: Context, ticket: Ticket, callback: TicketActionCallback) {
        // The handler receives the live ticket sync listener set, not a copy.
        TicketActionHandler.handle(context, ticket, callback, ticketSyncListeners)
    }

    @UiThread
    @JvmStatic
    fun addSessionListener(listener: SessionListener?): Boolean {
        ThreadGuard.assertMainThread()
        // Returns false for null and for a listener that is already registered. In both cases the
        // set is left unchanged.
        return listener != null && sessionListeners.add(listener)
    }

    @UiThread
    @JvmStatic
    fun removeSessionListener(listener: SessionListener): Boolean {
        ThreadGuard.assertMainThread()
        return sessionListeners.remove(listener)
    }

    @UiThread
    @JvmStatic
    fun addSyncListener(listener: SyncListener) {
        ThreadGuard.assertMainThread()
        syncListeners.add(listener)
    }

    @UiThread
    @JvmStatic
    fun removeSyncListener(listener: SyncListener) {
        ThreadGuard.assertMainThread()
        syncListeners.remove(listener)
    }

    @UiThread
    @JvmStatic
    fun addConfigListener(listener: ConfigListener): Boolean {
        ThreadGuard.assertMainThread()
        return configListeners.add(listener)
    }

    @UiThread
    @JvmStatic
    fun addDownloadListener(listener: DownloadListener) {
        ThreadGuard.assertMainThread()
        downloadListeners.add(listener)
    }

    @UiThread
    @JvmStatic
    fun removeDownloadListener(listener: DownloadListener) {
        ThreadGuard.assertMainThread()
        downloadListeners.remove(listener)
    }

    @UiThread
    @JvmStatic
    fun removePurchaseListener(listener: PurchaseListener): Boolean {
        ThreadGuard.assertMainThread()
        return purchaseListeners.remove(listener)
    }

    @UiThread
    @JvmStatic
    fun addTicketSyncListener(listener: TicketSyncListener) {
        ThreadGuard.assertMainThread()
        ticketSyncListeners.add(listener)
    }

    @UiThread
    @JvmStatic
    fun removeTicketSyncListener(listener: TicketSyncListener) {
        ThreadGuard.assertMainThread()
        ticketSyncListeners.remove(listener)
    }

    @UiThread
    @JvmStatic
    fun removeResourceCallbacks(resource: ResourceOwner) {
        // iterate the list from the back and remove all items referencing the given owner!
        for (i in pendingResourceCallbacks.indices.reversed()) {
            // Entries are compared with equals against the owner that loadResource stored as
            // value. The loop walks backwards so that removeAt does not shift entries that have
            // not been checked yet.
            if (resource == pendingResourceCallbacks[i].value) {
                pendingResourceCallbacks.removeAt(i)
            }
        }
    }

    @UiThread
    @JvmStatic
    fun addPurchaseListener(listener: PurchaseListener): Boolean {
        ThreadGuard.assertMainThread()
        return purchaseListeners.add(listener)
    }

    @JvmStatic
    fun getPurchaseListeners(): CopyOnWriteArraySet<PurchaseListener> {
        // Returns the backing set itself. Changes made through it bypass the main-thread check in
        // addPurchaseListener and removePurchaseListener.
        return purchaseListeners
    }

    @JvmStatic
    fun createJourneyPlannerIntent(): Intent? {
        // The key ends with the current backend's identifier, so each backend looks up its own
        // intent. For a backend with identifier x, the key is the JOURNEYPLANNER prefix followed
        // by ".x". The result is null when nothing was merged under that key.
        return getParcelableIntent("de.rendavia.mticket.RenteroLibrary.JOURNEYPLANNER." + BackendManager.getCurrentBackend().getIdentifier())
    }

    /**
     * Returns true only when ManifestSyncWorker.Enqueuer returned a worker that is now being
     * observed. The result is false when it returned null.
     */
    @JvmStatic
    fun syncManifest(context: Context, silent: Boolean, isCompleteRefresh: Boolean): Boolean {
        ThreadGuard.assertMainThread()
        var success = false
        // The result starts as RESULT_FAIL, so a null worker is logged as a failure rather than an
        // exception.
        var result: InvocationEvent.Result? = InvocationEvent.Result.RESULT_FAIL
        var throwable: Throwable? = null
        try {
            val worker = ManifestSyncWorker.Enqueuer.enqueue(context,
                    ResourceStrings.getText(context.resources, "eos_ms_rentero_locale").toString(), isCompleteRefresh)
            if (worker != null) {
                val workInfo = WorkManagerImpl.getInstance(context).l(worker.a())
                // Each update of the work is passed to dispatchSyncUpdate with the same silent
                // flag.
                workInfo.i { dispatchSyncUpdate(context, silent, it) }
                result = InvocationEvent.Result.RESULT_SUCCESS
            }
            success = result === InvocationEvent.Result.RESULT_SUCCESS
        } catch (e: RuntimeException) {
            throwable = e
            result = InvocationEvent.Result.RESULT_EXCEPTION
            // The exception is recorded for the invocation log and then rethrown, so callers still
            // see it.
            throw e
        } finally {
            // This runs on all three outcomes: success, null worker and exception. Every call
            // therefore produces exactly one invocation event.
            logInvocation(context, InvocationEvent(InvocationEvent.Kind.KIND_CALL, "syncManifest",
                    InvocationParams.create(context).apply {
                        addProperty("silent", silent)
                        addProperty("completeRefresh", false)
                    },
                    result, throwable))
        }
        return success
    }

    /**
     * Returns true when a ticket sync request was built and observed, and false when the sync was
     * skipped as too recent. forcePeriodicSync bypasses the recency check entirely.
     */
    @JvmStatic
    fun syncTickets(context: Context, showProgress: Boolean, showErrors: Boolean, forcePeriodicSync: Boolean): Boolean {
        ThreadGuard.assertMainThread()
        // The locale is applied from the library's locale string before any work is enqueued.
        LocaleHelper.setLocale(context, ResourceStrings.getText(context.resources, "eos_ms_rentero_locale").toString())
        var recentlySynced = false
        if (!forcePeriodicSync) {
            val now = SystemClock.elapsedRealtime()

            // skip the sync if the last one ran less than 15 minutes ago since boot
            val lastRun = MobileShopPrefs.getLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, -1L)
            // The window is 900000 ms measured on the elapsed-realtime clock. Example: if lastRun
            // is 1000000 and now is 1500000, then now is at most 1900000, so the sync is skipped.
            // If the default -1 was never overwritten, the lastRun >= 0 check fails and the sync
            // runs. If lastRun is greater than now, the first check fails and the sync also runs.
            // This method only reads the stored time.
            recentlySynced = lastRun <= now && lastRun >= 0L && now <= lastRun + 900000L
        }
        var work: z_2? = null
        if (!recentlySynced) {
            val workManager = WorkManagerImpl.getInstance(context)
            val request = v2.s_2.a_2(TicketSyncWorker::class.java).a("TicketSyncWorker").b()
            work = request
            // The request is enqueued under TicketSyncWorker's class name with the KEEP policy.
            WorkContinuationImpl(workManager, TicketSyncWorker::class.java.name, v2.g_2.KEEP,
                    Collections.singletonList(request)).J0()
        }
        if (work != null) {
            val workInfo = WorkManagerImpl.getInstance(context).l(work.a())
            // TicketSyncObserver receives showErrors and showProgress in that order, which differs
            // from this method's parameter order.
            workInfo.i(TicketSyncObserver(context, showErrors, showProgress))
        }
        return work != null
    }

    @JvmStatic
    fun getAuthHandler(): AuthHandler? {
        ThreadGuard.assertMainThread()
        return authHandler
    }

    @JvmStatic
    fun getLoginHandler(): LoginHandler? {
        ThreadGuard.assertMainThread()
        return loginHandler
    }

    @JvmStatic
    fun getParcelableIntent(key: String): Intent? {
        return sharedArguments.getParcelable(key)
    }

    /**
     * Existing keys win. For example, if sharedArguments already holds A and the merged bundle
     * holds A and B, only B is copied. Each value is read with getParcelable, so the merged values
     * are expected to be Parcelable.
     */
    @JvmStatic
    fun mergeSharedArguments(arguments: Bundle) {
        for (key in arguments.keySet()) {
            if (!sharedArguments.containsKey(key)) {
                sharedArguments.putParcelable(key, arguments.getParcelable(key))
            }
        }
    }

    @JvmStatic
    internal fun getSessionListeners(): CopyOnWriteArraySet<SessionListener> {
        return sessionListeners
    }

    /**
     * Call this with any context. Everything after appComponent is built from the application
     * context, so no activity is retained.
     */
    @JvmStatic
    fun initialize(context: Context) {
        if (ThreadGuard.canInitialize()) {
            if (appComponent == null) {
                // The component is created once per process, even when initialize runs again.
                appComponent = AppComponentFactory.create(context)
            }
            val applicationContext = context.applicationContext
            Preloader(applicationContext).preload()
            CookieSyncManager.createInstance(applicationContext)
            ContextHolder.init(applicationContext)
            val session = RequestHeaders.get(applicationContext).session
            // The state callback is attached before BackendManager.init and session.restore. Any
            // login or logout reported through the callback from then on reaches the session
            // listeners.
            session.setStateCallback(sessionStateCallback)
            BackendManager.init(applicationContext)
            session.restore()
            DatabaseMigrator(applicationContext).migrate()
            // Backend preparation runs only after the backend manager is initialised and the
            // database has been migrated.
            if (BackendManager.getCurrentBackend().shouldPrepare()) {
                BackendManager.getCurrentBackend().prepare(applicationContext)
            }
            Scheduler.init(applicationContext)
            // The reset listener is added last, after the session has been restored.
            addSessionListener(SessionResetListener(applicationContext))
            WebView(applicationContext)
            androidx.appcompat.app.j_2.E()
        }
    }

    /**
     * A null intent is ignored. Otherwise a copy of the intent is started, so the caller's intent
     * does not receive the backend extra.
     */
    @JvmStatic
    fun startActivityWithBackend(activity: RenteroActivity, intent: Intent?) {
        if (intent == null) {
            return
        }
        val backendIntent = Intent(intent)
        backendIntent.putExtra("de.rendavia.mticket.RenteroLibrary.BACKEND", BackendManager.getCurrentBackend().getIdentifier())
        try {
            activity.startActivity(backendIntent)
        } catch (e: ActivityNotFoundException) {
            // A missing target activity, or a NullPointerException from startActivity, is logged
            // and not thrown, so the caller continues as if the start had succeeded.
            LogCat.error("RenteroLibraryInternal", e)
        } catch (e: NullPointerException) {
            LogCat.error("RenteroLibraryInternal", e)
        }
    }

    /**
     * The two flags are handled independently. When both are true, every listener first gets
     * onActivityStateChanged, and then every listener gets onSessionStateChanged.
     */
    @JvmStatic
    fun notifyStateListeners(activity: Boolean, session: Boolean) {
        if (activity) {
            for (listener in stateListeners) {
                listener.onActivityStateChanged()
            }
        }
        if (session) {
            for (listener in stateListeners) {
                listener.onSessionStateChanged()
            }
        }
    }

    @JvmStatic
    fun notifyConfigListeners(info: Boolean, key: Boolean) {
        configListeners.forEach {
            it.onConfigChanged(info, key)
        }
    }

    /**
     * Throws IllegalStateException if a user is already logged in. With a native-login backend, it
     * starts the login screen. Otherwise it starts the TConnect browser screen, provided the
     * backend offers Rentero Connect. Either way the result returns to the activity's
     * onActivityResult with request code 8425.
     */
    @JvmStatic
    fun startLogin(activity: Activity, marketingCompatible: Boolean) {
        ThreadGuard.assertMainThread()
        ThreadGuard.assertMainThread()

        if (RequestHeaders.get(activity).session.isLoggedIn) {
            throw IllegalStateException("User is already logged in! Please call RenteroLibrary.logoutCurrentUser(Context) first")
        } else if (BackendManager.getCurrentBackend().hasNativeLogin()) {
            // When marketingCompatible is true, the same action is also set as the root action of
            // the intent.
            val loginBuilder = RenteroIntentBuilder().apply {
                if (marketingCompatible)
                    rootAction(RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN)
            }
            loginBuilder.action(RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN)
            // Both login paths use request code 8425, the same code openRenteroScreen returns.
            activity.startActivityForResult(loginBuilder.create(activity), 8425)
        } else {
            val backend = BackendManager.getCurrentBackend()
            if (backend.hasNativeLogin()) {
                throw FeatureNotAvailableException("Native Login")
            }
            // A backend with neither native login nor Connect causes FeatureNotAvailableException,
            // and no activity is started.
            if (!backend.hasConnect()) {
                throw FeatureNotAvailableException("Rentero Connect")
            }
            val loginBuilder = RenteroIntentBuilder().apply {
                if (marketingCompatible)
                    rootAction(RenteroLibrary.LibraryAction.SHOW_TCONNECTBROWSER_SCREEN)
            }
            loginBuilder.action(RenteroLibrary.LibraryAction.SHOW_TCONNECTBROWSER_SCREEN)
            activity.startActivityForResult(loginBuilder.create(activity), 8425)
        }
    }

    /**
     * Overwrites any origin already in extras with timetable, and this changes the caller's
     * bundle. If the activity is already a RenteroActivity, the bundle is handled in place and 0
     * is returned. Otherwise a RenteroActivity is started with the bundle nested under the DATA
     * extra, and 8425 is returned.
     */
    @JvmStatic
    fun openRenteroScreen(activity: FragmentActivity, extras: Bundle): Int {
        extras.putString("origin", "timetable")

        if (activity is RenteroActivity) {
            // On this in-place path, origin is always timetable, so the personal_topseller and
            // rebuy_ticket branches in forwardToFragment do not match.
            handleLaunchBundle(activity, extras, false)
            return 0
        } else {
            val intent = Intent(activity, RenteroActivity::class.java).apply {
                putExtra("de.rendavia.mticket.RenteroLibrary.DATA", extras)
            }
            activity.startActivityForResult(intent, 8425)
            return 8425
        }
    }

    /**
     * Shows up to two screens: the tab-entry screen when onEnterTabAction is set, then the launch
     * action's screen. Because forwardToFragment resets the navigator before each screen, the
     * launch screen comes last.
     */
    @JvmStatic
    fun handleLaunchBundle(activity: RenteroActivity, extras: Bundle, onEnterTabAction: Boolean) {
        val launchAction = extras.getSerializable("de.rendavia.mticket.RenteroLibrary.ACTION") as RenteroLibrary.LibraryAction?
        val backend = BackendManager.getCurrentBackend()

        if (onEnterTabAction) {
            var tabEnterAction = extras.getSerializable("de.rendavia.mticket.RenteroLibrary.TAB_ENTER_ACTION") as RenteroLibrary.LibraryAction?
            if ((tabEnterAction == null) or (tabEnterAction == RenteroLibrary.LibraryAction.ENTER_TAB)) {
                // A missing tab action, or a plain ENTER_TAB, resolves to the dashboard on
                // backends that have one, and to the ticket list otherwise.
                tabEnterAction = if (backend.hasDashboard()) {
                    RenteroLibrary.LibraryAction.SHOW_DASHBOARD
                } else {
                    RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN
                }

            }
            // This avoids showing the same screen twice. For example, with no tab action, a
            // SHOW_DASHBOARD launch action and a backend with a dashboard, both resolve to
            // SHOW_DASHBOARD, so only the launch step shows it.
            if (tabEnterAction != launchAction) {
                forwardToFragment(activity, extras, tabEnterAction)
            }
        }

        if (launchAction != null) {
            forwardToFragment(activity, extras, launchAction)
        }
    }

    /**
     * Resets the navigator and shows the one fragment that the action selects. A null or
     * unrecognised action falls through to the ticket list.
     */
    private fun forwardToFragment(activity: RenteroActivity, extras: Bundle, action: RenteroLibrary.LibraryAction?) {
        val navigator = activity.navigator
        navigator.reset()

        when (action) {
            RenteroLibrary.LibraryAction.SHOW_LOGIN -> {
                if (BackendManager.getCurrentBackend().hasNativeLogin()) {
                    // we can show native login
                    val loginArgument = Bundle()
                    // The login type is set on the result dispatcher under LOGIN_TYPE_REQUEST_KEY
                    // before LoginFragment is shown.
                    loginArgument.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name)
                    navigator.resultDispatcher.setResult(loginArgument, "LOGIN_TYPE_REQUEST_KEY")
                    navigator.showFragment(extras, LoginFragment(), "LoginFragment")
                } else {
                    navigator.showFragment(extras, TConnectBrowserFragment(), "TConnectBrowserFragment")
                }
            }
            RenteroLibrary.LibraryAction.SHOW_LOGIN_SCREEN -> {
                val loginArgument = Bundle()
                loginArgument.putString("LOGIN_TYPE_BUNDLE_KEY", LoginType.LOGIN.name)
                navigator.resultDispatcher.setResult(loginArgument, "LOGIN_TYPE_REQUEST_KEY")
                navigator.showFragment(extras, LoginFragment(), "LoginFragment")
            }
            RenteroLibrary.LibraryAction.SHOW_TCONNECTBROWSER_SCREEN -> navigator.showFragment(extras, TConnectBrowserFragment(), "TConnectBrowserFragment")
            RenteroLibrary.LibraryAction.SHOW_PRODUCT_SCREEN -> {
                val product = extras.getParcelable<Product>("de.rendavia.mticket.RenteroLibrary.PRODUCT")
                val simpleProduct = extras.getParcelable<SimpleProduct>("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT")

                // The branches are checked in this order: browser purchase, ticket id, personal
                // topseller origin, rebuy origin, full product, simple product, and finally an
                // empty ProductFragment. The first branch that matches wins, even when later keys
                // are also present.
                if (BackendManager.getCurrentBackend().hasBrowserProductPurchase()) {
                    val url = BackendManager.getCurrentBackend().getProductPurchaseUrl(activity, product)
                    val title = activity.getString(2132017468)
                    navigator.showFragment(extras, BrowserPurchaseFragment(url, title), "BrowserPurchaseFragment")
                } else if (extras.containsKey(ProductFragment.ARG_TICKET_ID)) {

                    val ticketId = extras.getLong(ProductFragment.ARG_TICKET_ID)
                    // The Long ticket id is passed to the loader as an Int.
                    TicketTemplateLoader(activity).load(ticketId.toInt(), TicketTemplateCallback(activity))

                } else if (extras.containsKey("origin") && extras["origin"] == "personal_topseller") {
                    // When origin is personal_topseller, ARG_TOPSELLER must also be present.
                    // Without it, od!! throws NullPointerException.
                    val od = extras.getParcelable<TopsellerProduct>(ProductFragment.ARG_TOPSELLER)

                    ProductLoader(activity).load(od!!.getProductId(), TopsellerCallback(od, activity))
                } else if (extras.containsKey(ProductFragment.ARG_REBUY_TICKET) && extras["origin"] == "rebuy_ticket") {
                    // The rebuy ticket must be present. It must be either an ExternalRebuyTicket
                    // or a ProductRebuyTicket, otherwise one of the casts below throws
                    // ClassCastException.
                    val t = extras.getParcelable<RebuyTicket>(ProductFragment.ARG_REBUY_TICKET)

                    if (t!!.isExternal()) {
                        val f = ExternalProductFragment()
                        f.setRebuyTicket(t as ExternalRebuyTicket)
                        // The external fragment is added directly, with only the rebuy ticket set,
                        // so extras are not passed to it.
                        activity.navigator.addFragment(f, null, true, "ExternalProductFragment")
                    } else {
                        navigator.showFragment(extras, ProductFragment(t as ProductRebuyTicket), "ProductFragment")
                    }
                } else if (product != null) {
                    val productFragment = ProductFragment()
                    // requireArguments() throws IllegalStateException unless the ProductFragment
                    // constructor has already set an arguments bundle.
                    productFragment.requireArguments().putParcelable("de.rendavia.mticket.RenteroLibrary.PRODUCT", product)
                    navigator.showFragment(extras, productFragment, "ProductFragment")
                } else if (simpleProduct != null) {
                    val productFragment = ProductFragment()
                    productFragment.requireArguments().putParcelable("de.rendavia.mticket.RenteroLibrary.SIMPLE_PRODUCT", simpleProduct)
                    navigator.showFragment(extras, productFragment, "ProductFragment")
                } else {
                    navigator.showFragment(extras, ProductFragment(), "ProductFragment")
                }
            }
            RenteroLibrary.LibraryAction.SHOW_PRODCUT_LIST_SCREEN ->
                if (BackendManager.getCurrentBackend().hasBrowserProductList()) {
                    val url = BackendManager.getCurrentBackend().getProductListUrl(activity)
                    val title = activity.getString(2132017468)
                    navigator.showFragment(extras, BrowserPurchaseFragment(url, title), "BrowserPurchaseFragment")
                } else if (BackendManager.getCurrentBackend().hasProductListPager()) {
                    navigator.showFragment(extras, ProductListPagerFragment(), "ProductListPagerFragment")
                } else {
                    navigator.showFragment(extras, ProductListFragment(), "ProductListFragment")
                }
            RenteroLibrary.LibraryAction.SHOW_TICKET_LIST_SCREEN ->
                navigator.showFragment(extras, TicketListPagerFragment(), "TicketListPagerFragment")
            RenteroLibrary.LibraryAction.SHOW_PAYMENT_METHODS_SCREEN ->
                navigator.showFragment(extras, PaymentListFragment(true, 0), "PaymentListFragment")
            RenteroLibrary.LibraryAction.SHOW_CHANGE_LOGIN_CREDENTIALS_SCREEN ->
                navigator.showFragment(extras, CustomerLoginCredentialsFragment(), "CustomerLoginCredentialsFragment")
            RenteroLibrary.LibraryAction.SHOW_REQUEST_RECEIPT ->
                navigator.showFragment(extras, ReceiptFragment(),
                        "ReceiptFragment")
            RenteroLibrary.LibraryAction.SHOW_PERSONAL_DATA_SCREEN ->
                navigator.showFragment(extras, CustomerDataFragment(), "CustomerDataFragment")
            RenteroLibrary.LibraryAction.SHOW_SUBSCRIPTION_MANAGEMENT_SCREEN ->
                navigator.showFragment(extras, SubscriptionFragment(), "Subscription")
            RenteroLibrary.LibraryAction.SHOW_INFO_SCREEN ->
                navigator.showFragment(extras, BaseOptionFragment(), "BaseOptionFragment")
            RenteroLibrary.LibraryAction.SHOW_DASHBOARD ->
                navigator.showFragment(extras, DashboardFragment(), "DashboardFragment")

            else -> {
                LogCat.debug("RenteroLibraryInternal", "forwardToFragment: unknown action: $action")
                navigator.showFragment(extras, TicketListPagerFragment(), "TicketListPagerFragment")
            }
        }
    }

    /**
     * A null info is ignored. While the work is running, only progress type 10 carries a finished
     * file. Success and failure are each reported to every download listener as
     * onDownloadsFinished(true) or onDownloadsFinished(false).
     */
    @JvmStatic
    fun dispatchResourceUpdate(context: Context, info: v2.x_2?) {
        if (info == null) {
            return
        }

        when (info.c()) {
            v2.x_2.b_2.RUNNING -> {
                val progress = info.b()
                if (progress.c("ProgressType", -1) == 10) {
                    val path = progress.e("RESULT_PATH")
                    // A missing RESULT_PATH becomes a null file, which callbacks and listeners
                    // still receive.
                    val file = if (path == null) null else File(path)
                    val resource = JsonConverter.getInstance().fromJson(ResourceItem::class.java, progress.e("RESULT_RESOURCE"))
                    // hand the file to every callback waiting for this resource
                    for (i in pendingResourceCallbacks.indices.reversed()) {
                        val callback = pendingResourceCallbacks[i]
                        if (callback.matches(resource)) {
                            callback.onFileReady(file)
                            // Each matched callback fires once and is then dropped. The loop walks
                            // backwards so that removeAt does not skip entries.
                            pendingResourceCallbacks.removeAt(i)
                        }
                    }
                    // Download listeners are told about every delivered resource, whether or not a
                    // callback was waiting for it.
                    for (listener in downloadListeners) {
                        listener.onResourceDownloaded(resource, file)
                    }
                }
            }

            v2.x_2.b_2.SUCCEEDED -> {
                for (listener in downloadListeners) {
                    listener.onDownloadsFinished(true)
                }
            }

            v2.x_2.b_2.FAILED -> {
                for (listener in downloadListeners) {
                    listener.onDownloadsFinished(false)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Turns manifest sync work updates into sync listener callbacks. syncManifest feeds this
     * method.
     */
    @JvmStatic
    fun dispatchSyncUpdate(context: Context, silent: Boolean, info: v2.x_2?) {
        if (info == null) {
            return
        }

        when (info.c()) {
            v2.x_2.b_2.SUCCEEDED -> {
                for (listener in syncListeners) {
                    listener.onSyncSucceeded()
                }
            }

            v2.x_2.b_2.FAILED -> {
                // On failure, sync listeners are notified only when an http_response_status can be
                // parsed. If it cannot, no listener hears about the failure.
                val error = JsonConverter.getInstance().fromJson(HttpResponseStatus::class.java, info.a().e("http_response_status"))
                if (error != null) {
                    // When silent is false, the context must be an Activity, because it is cast
                    // here. A finishing activity gets no dialog, but the listeners are still
                    // notified.
                    if (!silent && !(context as Activity).isFinishing) {
                        ErrorDialogFactory.create(context, error).show()
                    }

                    for (listener in syncListeners) {
                        listener.onSyncFailed()
                    }
                }
            }

            v2.x_2.b_2.RUNNING -> {
                val progress = info.b()
                // Progress value 23 carries the id of a resource work request. That work is then
                // observed with a ResourceServiceObserver.
                if (progress.c("WorkerProgress", -10) == 23) {
                    val serviceUUID = UUID.fromString(progress.e("ResourceServiceUUID"))
                    val workInfo = WorkManagerImpl.getInstance(context).l(serviceUUID)
                    workInfo.i(ResourceServiceObserver(0, context))
                }
            }

            else -> {
            }
        }
    }

    /**
     * The parameter order is silent, context, showErrors, which differs from dispatchSyncUpdate. A
     * null info is ignored.
     */
    @JvmStatic
    fun dispatchTicketSyncUpdate(silent: Boolean, context: Context, showErrors: Boolean, info: v2.x_2?) {

        if (info == null) {
            return
        }

        when (info.c()) {
            v2.x_2.b_2.SUCCEEDED -> {
                info.a().b("changed")
                // On success, every ticket sync listener gets onTicketsChanged.
                for (listener in ticketSyncListeners) {
                    listener.onTicketsChanged()
                }
            }

            v2.x_2.b_2.FAILED -> {
                // The parsed error may be null. It is passed to the dialog and to the listeners as
                // it is.
                val error = JsonConverter.getInstance().fromJson(HttpResponseStatus::class.java, info.a().e("http_response_status"))
                Objects.toString(error)

                // The dialog is shown only when showErrors is true and the context is an Activity.
                if (showErrors && context is Activity && !context.isFinishing) {
                    ErrorDialogFactory.create(context, error).show()
                }

                // Listeners receive onSyncError even when no dialog was shown.
                for (listener in ticketSyncListeners) {
                    listener.onSyncError(error)
                }
            }

            v2.x_2.b_2.RUNNING -> {
                val data = info.b()
                val type = data.c("WorkerProgress", -10)
                if (type == 3) {
                    val total = data.c("TicketSyncWorkermeta_count", 0)
                } else if (type == 4) {
                    // Progress type 4 reports received tickets. Listeners get onTicketsReceived
                    // without arguments.
                    val tickets = Arrays.asList(*data.f("TicketSyncWorkermeta_ticket_list"))
                    for (listener in ticketSyncListeners) {
                        listener.onTicketsReceived()
                    }
                } else if (type == 5) {
                    val tickets = Arrays.asList(*data.f("TicketSyncWorkermeta_ticket_list"))
                    Objects.toString(tickets)

                    val error = JsonConverter.getInstance().fromJson(HttpResponseStatus::class.java, data.e("http_response_status"))
                } else if (type == 6) {
                    // Progress type 6 ends the sync. In silent mode, a TicketDownloadWorker is
                    // first enqueued with an empty list, and then every listener gets
                    // onSyncFinished.
                    if (silent) {
                        ThreadGuard.assertMainThread()
                        ThreadGuard.assertMainThread()
                        TicketDownloadWorker.Enqueuer.enqueue(context, ArrayList())
                    }

                    for (listener in ticketSyncListeners) {
                        listener.onSyncFinished()
                    }
                }
            }

            else -> {
            }
        }
    }

    /**
     * Receives the opened resource file together with the requested id. The stream is closed as
     * soon as consume returns.
     */
    interface StreamConsumer {
        fun consume(inputStream: InputStream, resourceId: String)
    }

    /**
     * A request queued by loadResource. matches decides whether a delivered ResourceItem is the
     * one requested, value is the owner key used by removeResourceCallbacks, and onFileReady may
     * receive null when no file path was reported.
     */
    private abstract class ResourceCallback {
        abstract fun matches(resource: ResourceItem): Boolean
        abstract val value: Any
        abstract fun onFileReady(file: File?)
    }
}
