/*
 * Runs as a WorkManager job that fetches the backend's static manifest and stores its semester,
 * holiday, server access, connect server and permission data. It then refreshes products, product
 * presets and messages when their manifest hash differs from the stored one or a complete refresh
 * was requested. A session cookie from the htaccess header use case is taken once per run and
 * passed to the static requests. After the syncs it drops orphaned favorites, enqueues the
 * resource worker and reports that job's id as progress, records the backend version and the sync
 * time, and syncs customer storage. Enqueuer schedules the job as unique work and throttles
 * requests that are not forced, using the sync time the worker stores.
 */
package de.rendavia.mticket.services.sync.manifest

import android.content.Context
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.prefs.SharedPrefs
import app.text.AppPreferencesMigrator
import app.errors2.ApiException2
import app.errors2.ConnectionException
import app.errors2.DataException
import de.rendavia.mobileservice.cyviLin.CyviLinRequestHandler
import de.rendavia.mobileservice.manifest.ManifestRequestHandler
import de.rendavia.mobileservice.manifest.dto.HtaccessStorageEntryDto
import de.rendavia.mobileservice.manifest.dto.ManifestRequestDto
import de.rendavia.mobileservice.manifest.dto.ManifestResponseDto
import de.rendavia.mobileservice.messages.MessagesRequestHandler
import de.rendavia.mobileservice.messages.dto.MessagesRequestDto
import de.rendavia.mobileservice.product.ProductRequestHandler
import de.rendavia.mobileservice.product.dto.ProductResponseDto
import de.rendavia.mobileservice.product.dto.ProductStaticRequestDto
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.buyticket.product.ProductPresetRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.buyticket.semester.SemesterRepository
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.NetworkTimeUtilsImpl
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.messages.MessageRepository
import de.rendavia.mticket.model.cartprice.CartProduct
import de.rendavia.mticket.model.manifest.HtaccessHeaderUseCaseImpl
import de.rendavia.mticket.model.manifest.HtaccessRepository
import de.rendavia.mticket.model.manifest.ServerConfig
import de.rendavia.mticket.model.product.ProductPreset
import de.rendavia.mticket.peer.manifest.HolidayRepository
import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.peer.ticket.PersonalTopSellerCalculationHelper
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.SharedPrefsWrapper
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException
import javax.inject.Inject

/**
 * Download and update manifest and associated data.
 *
 * We should have the following flow:
 *
 *   1. Get the Manifest
 *   2. Check the additional data content updates (e.g. messages or products)
 *   3. Update the content necessary
 *
 * Errors while syncing products or messages are reported in the log and the sync continues.
 */
class ManifestSyncWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    /**
     * Set at the start of doWork from the second element of the header pair, then sent with the
     * static manifest and static product requests; syncMessages fetches its own value instead.
     */
    private var sessionCookie: String? = null

    /**
     * All injected fields are lateinit and stay unset until doWork calls inject, so no method that
     * uses them may run before that call.
     */
    @Inject
    lateinit var htaccessRepository: HtaccessRepository

    @Inject
    lateinit var htaccessHeaderUseCase: HtaccessHeaderUseCaseImpl

    @Inject
    lateinit var sharedPrefs: SharedPrefsWrapper

    @Inject
    lateinit var semesterRepository: SemesterRepository

    @Inject
    lateinit var holidayRepository: HolidayRepository

    @Inject
    lateinit var networkTimeUtils: NetworkTimeUtilsImpl

    @Inject
    internal lateinit var manifestRequestHandler: ManifestRequestHandler

    @Inject lateinit var tConnectRepository: TConnectRepository

    @Inject
    lateinit var messagesRepository: MessageRepository

    @Inject lateinit var messagesRequestHandler: MessagesRequestHandler

    @Inject
    lateinit var productRepository: ProductRepository

    @Inject
    lateinit var productRequestHandler: ProductRequestHandler

    @Inject
    lateinit var productPresetRepository: ProductPresetRepository

    @Inject
    internal lateinit var cyviLinRequestHandler: CyviLinRequestHandler

    @Inject
    lateinit var customerStorageRepository: StorageRepository

    @Inject
    lateinit var favoriteRepository: FavoriteRepository

    @Inject
    lateinit var coDispatchers: CoDispatchers

    @Inject
    lateinit var mobileShopSession: MobileShopSession

    @Inject
    lateinit var json: Json

    /**
     * Compares against an empty-string default, so a missing stored hash counts as unchanged when
     * the manifest hash is also empty.
     */
    private fun isPresetsHashChanged(productPresetHash: String): Boolean {
        return sharedPrefs.getStringPreference(MobileShopPrefKey.PRODUCT_PRESETS_HASH, "") != productPresetHash
    }

    private fun isProductHashChanged(productHash: String): Boolean {
        return sharedPrefs.getStringPreference(MobileShopPrefKey.PRODUCT_HASH, "") != productHash
    }

    /**
     * The product hash is written last, so if replacing products or encoding the tree throws, the
     * old hash remains and the next non-forced run syncs products again.
     */
    private suspend fun syncProductCategories(productResponse: ProductResponseDto, productHash: String) {
        productRepository.replaceAllDto(productResponse.products)
        val treeRootNodes = productResponse.categoryTree
        sharedPrefs.putStringPreference(
                MobileShopPrefKey.CATEGORIES_TREE,
                json.encodeToString(treeRootNodes)
        )
        // Top sellers are recalculated only for backends with ticket sync enabled, after the new
        // products are stored.
        if (BackendRegistry.requireActiveBackend().isTicketSyncEnabled) {
            PersonalTopSellerCalculationHelper.calculatePersonalTopSeller(applicationContext)
        }
        sharedPrefs.putStringPreference(MobileShopPrefKey.PRODUCT_HASH, productHash)
    }

    /**
     * Every step runs in sequence on the IO dispatcher, so the product, preset and message syncs
     * see the semester, holiday and server data already replaced by syncManifestData.
     */
    override suspend fun doWork(): Result {
        // Fills the injected fields from the main component.
        MainComponentLocator.getMainComponent(applicationContext).inject(this)

        // The port falls back to 443 when the backend has none; only the second element of the
        // pair is kept.
        val headerPair = htaccessHeaderUseCase.getBase64Token(protocol = "https",
                port = BackendRegistry.requireActiveBackend().port?.get() ?: 443,
                host = BackendRegistry.requireActiveBackend().host)

        sessionCookie = headerPair.second

        return withContext(coDispatchers.io) {
            // With no input flag the default is true, so a request without it performs a complete
            // refresh.
            val isForceUpdate = inputData.getBoolean("force_complete_refresh", true)

            // Only an IOException while fetching the manifest yields a retry, and nothing has been
            // written yet at that point; other exceptions leave doWork.
            val manifest: ManifestResponseDto = try {
                manifestRequestHandler.getStaticManifest(ManifestRequestDto(sessionCookie)).result
            } catch (exception: IOException) {
                Logger.logStackTrace(TAG, exception)
                return@withContext Result.retry()
            }

            /** Process manifest */
            syncManifestData(manifest)

            /** execute the data syncs whose hashes changed, or all of them on a complete refresh */
            val manifestProductHash = manifest.manifestHash.orEmpty()
            // A null manifest hash becomes an empty string, so it matches an empty stored hash and
            // that sync is skipped unless forced.
            if (isForceUpdate || isProductHashChanged(manifestProductHash)) {
                syncProducts(manifestProductHash)
            }

            val productPresetHash = manifest.cyviLinHash.orEmpty()
            if (isForceUpdate || isPresetsHashChanged(productPresetHash)) {
                // Unlike the product and message syncs, this call has no catch, so its exceptions
                // leave doWork before messages, favorites and resources are handled.
                syncCyviLin(productPresetHash)
            }

            val messagesHash = manifest.messagesHash.orEmpty()
            if (isForceUpdate || sharedPrefs.getStringPreference(MobileShopPrefKey.MESSAGES_HASH, "") != messagesHash) {
                syncMessages(messagesHash)
            }

            // Favorites whose product is gone after the product sync are dropped.
            favoriteRepository.deleteFavoritesNotMatchingAProduct()

            // The resource job's id is published as progress value 23 so that observers of this
            // work can follow the resource download.
            val productResourceUUID = ResourceWorker.Scheduler.enqueue(applicationContext, manifest).toString()
            setProgress(workDataOf("WorkerProgress" to 23, "ResourceServiceUUID" to productResourceUUID))

            // The version date changes only when the stored version differs.
            val backend = BackendRegistry.requireActiveBackend()
            // The stored version is read with a null default, so the first run always stores the
            // version together with a network timestamp.
            if (backend.mobileServiceAPIVersion != sharedPrefs.getStringPreference(MobileShopPrefKey.RENTERO_VERSION, null)) {
                sharedPrefs.putStringPreference(MobileShopPrefKey.RENTERO_VERSION, backend.mobileServiceAPIVersion)
                sharedPrefs.putLongPreference(MobileShopPrefKey.RENTERO_VERSION_DATE, networkTimeUtils.getNetworkTime())
            }

            // elapsedRealtime restarts at boot; the enqueuer's throttle compares against it.
            sharedPrefs.putLongPreference(MobileShopPrefKey.LAST_MANIFEST_SYNC, SystemClock.elapsedRealtime())

            // Storage sync runs only after the sync timestamp is saved, so the throttle counts
            // this run even if storage sync throws.
            customerStorageRepository.syncStorage()

            Result.success()
        }
    }

    /**
     * Logged-in, authenticated sessions use the authenticated product call; all others use the
     * static call with the session cookie. Any failure is only logged, leaving the product hash
     * unchanged.
     */
    private suspend fun syncProducts(productHash: String) {
        try {
            val response = if (mobileShopSession.isLoggedIn() && mobileShopSession.isAuthenticatedFlow().first()) {
                productRequestHandler.getAllProducts()
            } else {
                productRequestHandler.getAllProductsStatic(ProductStaticRequestDto(sessionCookie), true)
            }
            // Timing values are taken but not used.
            SystemClock.elapsedRealtime()
            SystemClock.elapsedRealtime()
            syncProductCategories(response.result, productHash)
            SystemClock.elapsedRealtime()
        } catch (exception: Throwable) {
            Logger.logStackTrace(TAG, exception)
        }
    }

    /**
     * Builds one preset per map entry, with the map key as its identifier and the sub-products
     * converted to a cart product.
     */
    private suspend fun syncCyviLin(productsMstHash: String) {
        val cyviLin = cyviLinRequestHandler.getCyviLin()
        val productCartEntries: MutableList<ProductPreset> = arrayListOf()
        for ((identifier, subproducts) in cyviLin.result) {
            val entry = ProductPreset()
            entry.identifier = identifier
            entry.cartProduct = CartProduct.fromProductPresetResponseDto(subproducts)
            productCartEntries.add(entry)
        }
        // Presets are replaced as a whole; the hash is saved only after the insert returns.
        productPresetRepository.deleteAll()
        productPresetRepository.insertAll(productCartEntries)
        sharedPrefs.putStringPreference(MobileShopPrefKey.PRODUCT_PRESETS_HASH, productsMstHash)
    }

    /**
     * Progress 20 marks a successful message sync and 21 a logged failure; exception types not
     * listed here leave the method.
     */
    private suspend fun syncMessages(messagesMshHash: String) {
        try {
            val range = htaccessHeaderUseCase.getBase64Token(protocol = "https",
                    port = BackendRegistry.requireActiveBackend().port?.get() ?: 443,
                    host = BackendRegistry.requireActiveBackend().host)
            // This local value shadows the field, so the message request uses a freshly fetched
            // cookie.
            val sessionCookie = range.second

            val response = messagesRequestHandler.getMessagesStatic(MessagesRequestDto(sessionCookie), true)

            messagesRepository.replaceAndUpsertDto(response.result.items)
            sharedPrefs.putStringPreference(MobileShopPrefKey.MESSAGES_HASH, messagesMshHash)

            setProgress(workDataOf("WorkerProgress" to 20))
        } catch (apiException: ApiException2) {
            Logger.logStackTrace(TAG, apiException)
            setProgress(workDataOf("WorkerProgress" to 21))
        } catch (dataException: DataException) {
            Logger.logStackTrace(TAG, dataException)
            setProgress(workDataOf("WorkerProgress" to 21))
        } catch (ioException: IOException) {
            Logger.logStackTrace(TAG, ioException)
            setProgress(workDataOf("WorkerProgress" to 21))
        } catch (connectionException: ConnectionException) {
            Logger.logStackTrace(TAG, connectionException)
            setProgress(workDataOf("WorkerProgress" to 21))
        }
    }

    /**
     * Semesters, holidays and connect servers are cleared even when the manifest omits them,
     * whereas server access data is replaced only when a list is present.
     */
    private suspend fun syncManifestData(manifestDataDto: ManifestResponseDto) {
        // Sync semester

        val semesterMap = manifestDataDto.semester
        // Clearing happens before the null check, so a manifest without semesters leaves the table
        // empty.
        semesterRepository.deleteAll()

        if (semesterMap != null) {
            for ((year, semesterList) in semesterMap) {
                // Each semester is stored paired with the year key it was listed under.
                semesterRepository.insertAllDto(semesterList.map { semester -> Pair(year, semester) })
            }
        }
        // Sync holidays

        holidayRepository.deleteAll()
        val holidayDate = manifestDataDto.holidays
        holidayDate?.let { holidayRepository.insertAllDto(holidayDate) }


        // Sync Htaccess protocol and ports
        val htaccessList = manifestDataDto.htaccessStorage
        // A missing list keeps the previously saved server configs untouched.
        if (htaccessList != null) {
            // Each entry expands into one ServerConfig per protocol-port pair, for example a map
            // of https to 443 and http to 80 gives two configs sharing host, realm and
            // credentials; an entry with no map adds none.
            val htaccessStorageEntries: List<ServerConfig> = buildList {
                for (htaccessEntry: HtaccessStorageEntryDto in htaccessList) {
                    val protocolPortMap: Map<String, Int>? = htaccessEntry.protocolPortMap
                    addAll(
                            protocolPortMap?.entries?.map { (protocol, port) ->
                                ServerConfig(
                                        port,
                                        htaccessEntry.host,
                                        htaccessEntry.realm,
                                        htaccessEntry.username,
                                        htaccessEntry.password,
                                        protocol
                                )
                            }?.toList() ?: emptyList()
                    )
                }
            }
            htaccessRepository.clearAll()
            htaccessRepository.saveAll(htaccessStorageEntries)
        }



        // Sync RenteRo Connect servers metadata
        val connectedServers = manifestDataDto.renteroConnectServers ?: emptyList()
        // A null server list becomes empty, so the stored connect servers are cleared.
        tConnectRepository.deleteAll()
        tConnectRepository.insertAllDto(connectedServers)


        // Sync global anonymous permissions.
        val dataAnonymousPermissions: String? = manifestDataDto.anonymousType
        // The anonymous type is overwritten only when present; a missing value keeps the stored
        // one.
        dataAnonymousPermissions?.let {
            sharedPrefs.putStringPreference(MobileShopPrefKey.ANONYMOUS_TYPE, it)
        }

        // Sync account delete permissions
        val isAccountDeletionPossible: Boolean = manifestDataDto.accountDeletionEnabled
        // Unlike the anonymous type, this flag is written on every run.
        sharedPrefs.putBooleanPreference(MobileShopPrefKey.ACCOUNT_DELETION_POSSIBLE, isAccountDeletionPossible)
    }

    object Enqueuer {
        @JvmStatic
        fun enqueue(context: Context, appLanguage: String, forceComplete: Boolean): OneTimeWorkRequest? {
            AppPreferencesMigrator.migratePreferences(context, appLanguage)

            if (!forceComplete) {
                val currentTime = SystemClock.elapsedRealtime()
                val lastSyncTime = SharedPrefs.readLong(context, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1L)

                // The stored time comes from elapsedRealtime, which restarts at boot, so a stored
                // value above the current clock means a reboot happened and the throttle is
                // skipped.
                val hasRollover = lastSyncTime > currentTime
                // Last sync less than 20 minutes ago
                val requestTooEarly = lastSyncTime >= 0L && currentTime <= lastSyncTime + 1200000L

                // Returns null only when a sync was recorded and fewer than 1,200,000 ms have
                // passed; for example last 5,000,000 and now 5,600,000 gives 5,600,000 ≤
                // 6,200,000, so no request is made. A stored -1 never throttles.
                if (!hasRollover && requestTooEarly) {
                    return null
                }
            }

            val workManager = WorkManager.getInstance(context)
            val request = OneTimeWorkRequest.Builder(ManifestSyncWorker::class.java)
                    .setInputData(workDataOf("force_complete_refresh" to forceComplete))
                    .addTag(TAG)
                    .build()
            // With KEEP, a pending or running unique job with this name makes WorkManager ignore
            // the new request.
            workManager
                    .beginUniqueWork(ManifestSyncWorker::class.java.name, ExistingWorkPolicy.KEEP, listOf(request))
                    .enqueue()
            // The request is returned even when KEEP caused it to be ignored, so its id may not
            // match the job that actually runs.
            return request
        }
    }

    companion object {
        /**
         * This class name serves as the log tag, the work tag and the unique work name.
         */
        private val TAG: String = ManifestSyncWorker::class.java.name

        /** True while the unique manifest sync work is running; blocks until WorkManager answers. */
        fun isRunning(context: Context): Boolean =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(ManifestSyncWorker::class.java.name).get()
                .any { it.state == WorkInfo.State.RUNNING }
    }
}
