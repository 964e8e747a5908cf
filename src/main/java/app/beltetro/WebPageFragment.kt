/*
 * Shows a web page as a fragment with no tabs, no subtitle and zoom turned off, and it never asks
 * for authentication. Each page request carries a Device-Identifier header, and the page is driven
 * by one web client that the fragment creates once and keeps. A ticket menu is attached for as
 * long as the view lives. Both exit paths clear the maintenance cookie store and then pop or
 * finish. Logging out also first cancels ticket sync work, sends RESULT_OK to the target and
 * refreshes config listeners.
 */
package app.beltetro

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.work.impl.WorkManagerImpl
import app.cookie.CookieManagerImpl
import app.cookie.MaintenanceCookieStore
import app.melridex.MelridexAccessor
import app.util3.DeviceIdHelper
import app.web.BrowserWebClient
import app.web.WebFragment
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import rentero.internal.RenteroLibraryInternal

open class WebPageFragment : WebFragment {
    /**
     * Created on first use by createWebViewClient and released in onDestroy.
     */
    private var presenter: PurchaseWebViewClient? = null

    constructor()

    constructor(url: String, title: String?) : super(
        url,
        title,
        withTabs = false,
        showSubtitle = false
    ) {
        // Written into the arguments bundle so the setting is kept when the fragment is recreated.
        ensureArguments().putBoolean("zoom_enabled", false)
    }

    final override val isBackHandled: Boolean
        get() = goBackIfPossible()

    final override fun requiresAuth(): Boolean {
        return false
    }

    fun clearSession() {
        CookieManagerImpl.getInstance(MaintenanceCookieStore.getInstance()).clearCookies()

        popOrFinish()
    }

    fun logoutAndCancelSync() {
        // Sync work is cancelled before anything else, so it cannot run against a session that is
        // being torn down.
        WorkManagerImpl.getInstance(renteroActivity)
            .m(TicketSyncWorker::class.java.name)
            .cancel(true)

        forwardResultToTarget(Activity.RESULT_OK, null)

        CookieManagerImpl.getInstance(MaintenanceCookieStore.getInstance()).clearCookies()

        RenteroLibraryInternal.notifyConfigListeners(refresh = true, animate = false)

        // Popped last, after the result, cookies and config refresh are all done.
        popOrFinish()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)

        // Bound to the view lifecycle at STARTED, so the menu is shown only while started and is
        // removed when the view is destroyed.
        requireActivity().addMenuProvider(
            TicketMenuProvider(this),
            viewLifecycleOwner,
            Lifecycle.State.STARTED
        )

        return view
    }

    final override fun onDestroy() {
        // Drops the client's references before the base teardown runs.
        presenter?.clearReferences()

        super.onDestroy()
    }

    final override fun createExtraHeaders(): MutableMap<String?, String?>? {
        val extraHeaders: MutableMap<String?, String?> = HashMap<String?, String?>()

        // With Melridex enabled, the sceId is sent only if the accessor is registered; if it is
        // not registered, the header value is null. Otherwise the hashed device id is used.
        val melridexEnabled: Boolean = BackendRegistry.requireActiveBackend().isMelridexEnabled()
        var deviceId: String? = null
        if (melridexEnabled) {
            val melridexAccessor: MelridexAccessor =
                BackendRegistry.requireActiveBackend().getMelridexAccessor(context)
            deviceId = if (melridexAccessor.isRegistered2) melridexAccessor.sceId else null
        } else {
            deviceId = DeviceIdHelper.getHashedDeviceId(context)
        }
        extraHeaders.put("Device-Identifier", deviceId)

        // The string form of the headers is built but not used further.
        extraHeaders.toString()

        return extraHeaders
    }

    final override fun createWebViewClient(): BrowserWebClient? {
        // Repeated calls return the same instance, so the error listener is set only once.
        if (presenter == null) {
            presenter = PurchaseWebViewClient(
                activity,
                this,
                ScreenUpdater(this)
            ).also {
                it.setErrorListener(this)
            }
        }

        return presenter
    }

    companion object {
        const val DEFAULT_STATE: Int = 0
    }
}
