/*
 * Switches the app to another backend. It first logs out any authenticated session. Only when the
 * backend key differs does it wipe backend-bound preferences, scheduled sync work, repositories
 * and singleton accessors. It then persists the new backend and rebuilds the network component for
 * it. The private logout turns the callback-based session logout into a suspend call, so
 * changeBackend waits for logout to finish and receives any logout error as an exception.
 */
package de.rendavia.mticket.helper

import android.content.Context
import androidx.work.WorkManager

import de.rendavia.mobileservice.component.NetworkComponent
import de.rendavia.mobileservice.component.NetworkConfiguration
import de.rendavia.mticket.FeatureChecker
import de.rendavia.mticket.LogoutCallback
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.backend.structure.Backend
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.common.LogMessageRepository
import de.rendavia.mticket.customtabs.CustomtabsAccessor
import de.rendavia.mticket.debug.DebugBackendAccessor
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.fragment.location.LocationRepository
import de.rendavia.mticket.googlepay.GooglePayAccessor
import de.rendavia.mticket.magnes.MagnesAccessor
import de.rendavia.mticket.matomo.MatomoAccessor
import de.rendavia.mticket.messages.MessageRepository
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.services.resources.ResourceRepository
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefs
import de.rendavia.mticket.xixo.XiXoAccessor

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class BackendChangeUseCaseImpl @Inject constructor(
    private val context: Context,
    private val locationRepository: LocationRepository,
    private val messageRepository: MessageRepository,
    private val favoriteRepository: FavoriteRepository,
    private val productRepository: ProductRepository,
    private val ticketMetaRepository: TicketMetaRepository,
    private val logMessageRepository: LogMessageRepository,
    private val resourceRepository: ResourceRepository,
    private val networkComponent: NetworkComponent,
    private val mobileShopSession: MobileShopSession,
    private val cartContextStorage: CartContextStorage,
) {

    /**
     * Tells the caller whether stored data was reset (SUCCESS) or the key matched and only the
     * save and network rebuild ran (NOTHING).
     */
    sealed class BackendChangeResult {
        data object SUCCESS : BackendChangeResult()
        data object NOTHING : BackendChangeResult()
    }

    /**
     * With a null oldBackend the key comparison is null against backend.key, so the full reset
     * runs unless that key is itself null.
     */
    suspend fun changeBackend(oldBackend: Backend?, backend: Backend): BackendChangeResult {
        var result: BackendChangeResult = BackendChangeResult.SUCCESS
        if (mobileShopSession.isAuthenticated()) {
            // If logout fails, its exception leaves this method here, so nothing is deleted and
            // the backend is neither saved nor applied.
            logout()
        }
        // Same backend: no stored data needs to be reset
        if (oldBackend?.key == backend.key) {
            result = BackendChangeResult.NOTHING
        } else {
            SharedPrefs.removeValue(context, MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID)
            // Unique work is cancelled by worker class name, and this happens before the product,
            // message, ticket and other stores below are cleared.
            WorkManager.getInstance(context).cancelUniqueWork(ManifestSyncWorker::class.java.name)
            WorkManager.getInstance(context).cancelUniqueWork(TicketSyncWorker::class.java.name)
            WorkManager.getInstance(context).cancelUniqueWork(TicketDownloadWorker::class.java.name)
            productRepository.deleteAll()
            SharedPrefs.removeValue(context, MobileShopPrefKey.LAST_MANIFEST_SYNC)
            SharedPrefs.removeValue(context, MobileShopPrefKey.PRODUCT_HASH)
            SharedPrefs.removeValue(context, MobileShopPrefKey.PRODUCT_PRESETS_HASH)
            SharedPrefs.removeValue(context, MobileShopPrefKey.CATEGORIES_TREE)
            messageRepository.deleteAll()
            SharedPrefs.removeValue(context, MobileShopPrefKey.MESSAGES_HASH)
            cartContextStorage.clearCartContext()
            locationRepository.deleteAll()
            ticketMetaRepository.deleteAll()
            favoriteRepository.deleteAll()
            resourceRepository.deleteAll()
            logMessageRepository.deleteAll()
            DebugBackendAccessor.getInstance().deletePersistentData(context)
            GooglePayAccessor.clearGpayAccessor()
            CustomtabsAccessor.clearCustomtabsInstance()
            MagnesAccessor.clearMagnesAccessor()
            MatomoAccessor.clearMatomoAccessor()
            // XiXo state is kept when environment and tenant match; a null oldBackend compares
            // null against the new values, so it is cleared unless both new values are null.
            if (oldBackend?.xixoEnvironment != backend.xixoEnvironment
                || oldBackend?.xixoTenant != backend.xixoTenant
            ) {
                XiXoAccessor.clear()
            }
            FeatureChecker.clearCache()
        }
        // The backend is saved and then loaded, while the network configuration below reads its
        // values straight from the backend argument.
        BackendManager.saveActiveBackend(context, backend)
        BackendManager.loadActiveBackend(context)
        networkComponent.recreate(
            NetworkConfiguration(
                backend.host,
                backend.port?.get() ?: 443,
                backend.getUserAgentConfiguration(context),
                backend.getDeviceIdentifier(context),
                backend.apiKey ?: "",
            )
        )
        return result
    }

    private suspend fun logout() {
        // The coroutine resumes only once, from whichever callback the session calls.
        return suspendCoroutine { cont ->
            mobileShopSession.logout(
                false,
                object : LogoutCallback {
                    override fun onLogoutComplete() {
                        cont.resume(Unit)
                    }

                    override fun onLogoutError(throwable: Throwable) {
                        // The error is rethrown to the caller of changeBackend at the point where
                        // logout is awaited.
                        cont.resumeWithException(throwable)
                    }
                }
            )
        }
    }
}
