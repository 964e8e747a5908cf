/*
 * Switches the app between backends. It first waits on a session that holds valid credentials.
 * When the backend identifier really changes, it cancels sync workers and wipes products,
 * messages, tickets, preferences and singletons tied to the old backend. In every case it then
 * stores the new identifier, reselects the active backend and gives the network component a
 * configuration built from the new backend. The returned ChangeResult tells callers whether that
 * reset happened.
 */
package app.util3

import android.content.Context
import androidx.work.impl.WorkManagerImpl
import app.backend.BackendConfig
import app.browser.CustomTabsHelper
import app.cache.CacheHelper
import app.cart.CartContextStorage
import app.components.AppComponents
import app.favorite.FavoriteRepositoryImpl
import app.location.search.LocationSearchStorage
import app.manifest.dialog.ManifestDialogCache
import app.pay.googlepay.GooglePayHelper
import app.prefs.SharedPrefs
import app.session.SessionResetHelper
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ProductRepositoryImpl
import de.rendavia.mticket.common.LogMessageRepositoryImpl
import de.rendavia.mticket.messages.MessageRepositoryImpl
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl
import de.rendavia.mticket.services.resources.ResourceRepositoryImpl
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import net.torranor.NetworkComponent
import net.torranor.NetworkConfiguration
import javax.inject.Inject
import kotlin.coroutines.suspendCoroutine

class BackendChangeUseCaseImpl @Inject constructor(
    private val context: Context,
    private val storage: LocationSearchStorage,
    private val messages: MessageRepositoryImpl,
    private val products: FavoriteRepositoryImpl,
    private val productSelection: ProductRepositoryImpl,
    private val peerTickets: TicketMetaRepositoryImpl,
    private val common: LogMessageRepositoryImpl,
    private val resources: ResourceRepositoryImpl,
    private val networkComponent: NetworkComponent,
    private val mobileShopSession: MobileShopSession,
    private val cartContextStorage: CartContextStorage,
) {

    /**
     * SUCCESS means the identifier differed and state was cleared, while NOTHING means the same
     * backend was applied again.
     */
    sealed class ChangeResult {
        data object NOTHING : ChangeResult()
        data object SUCCESS : ChangeResult()
    }

    suspend fun changeBackend(oldBackend: BackendConfig?, newBackend: BackendConfig): ChangeResult {
        // The coroutine stays suspended until SessionResumeCallback resumes the continuation, so
        // nothing below runs before that happens.
        if (mobileShopSession.hasValidCredentials()) {
            // wait until the session has finished before switching
            suspendCoroutine<Unit> {
                mobileShopSession.handleError(SessionResumeCallback(it))
            }
        }

        val oldId = oldBackend?.identifier
        // With oldBackend null, oldId is null, so the switch counts as a change whenever the new
        // identifier is non-null. An unchanged identifier skips the whole reset block.
        val newBackendChanged = oldId != newBackend.identifier
        if (newBackendChanged) {
            SharedPrefs.remove(context, MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID)
            // Workers are looked up by each worker class's fully qualified name, and this happens
            // before the stored data below is deleted.
            WorkManagerImpl.getInstance(context).m(ManifestSyncWorker::class.java.name).cancel(true)
            WorkManagerImpl.getInstance(context).m(TicketSyncWorker::class.java.name).cancel(true)
            WorkManagerImpl.getInstance(context).m(TicketDownloadWorker::class.java.name).cancel(true)
            productSelection.deleteAll()
            SharedPrefs.remove(context, MobileShopPrefKey.LAST_MANIFEST_SYNC)
            SharedPrefs.remove(context, MobileShopPrefKey.PRODUCT_HASH)
            SharedPrefs.remove(context, MobileShopPrefKey.PRODUCT_PRESETS_HASH)
            SharedPrefs.remove(context, MobileShopPrefKey.CATEGORIES_TREE)
            SharedPrefs.remove(context, MobileShopPrefKey.HAS_USER_CLICKED_ANONYMOUS_PURCHASE_AT_LEAST_ONCE)
            messages.clearMessages()
            SharedPrefs.remove(context, MobileShopPrefKey.MESSAGES_HASH)

            cartContextStorage.clearCartContext()

            storage.clear()
            peerTickets.clearAll()
            products.deleteAll()
            resources.deleteAll()
            common.deleteAll()
            // Process-wide singletons and caches are reset after the repositories, so no shared
            // instance built for the old backend is kept.
            AppComponents.getInstance().reset()
            GooglePayHelper.clearInstance()
            CustomTabsHelper.reset()
            SessionResetHelper.reset()
            CacheHelper.clear()

            ManifestDialogCache.getDialogs().clear()
        }

        // These steps run even when the identifier is unchanged, so the network configuration is
        // rebuilt on every call. The preference is written first, and only then does
        // selectActiveBackend run with the same context.
        SharedPrefs.put(context, MobileShopPrefKey.ACTIVE_BACKEND, newBackend.identifier)
        BackendRegistry.selectActiveBackend(context)
        // A missing port falls back to 443, and the device id is passed in its SHA-1 hashed form.
        networkComponent.setErrorHandler(NetworkConfiguration(newBackend.host, newBackend.port?.portNumber ?: 443, newBackend.getClientInfo(context), DeviceIdHelper.getHashedDeviceId(context), newBackend.applicationKey ?: ""))

        return if (newBackendChanged) ChangeResult.SUCCESS else ChangeResult.NOTHING
    }
}
