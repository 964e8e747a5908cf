/*
 * Runs one ticket synchronisation as a WorkManager coroutine job: it asks the backend which
 * tickets, credits and trips the user has, then brings local storage in line with that answer.
 * doWork injects the fields and calls performTicketSync, which replaces credits and trips
 * wholesale, deletes stored tickets the backend no longer lists, refreshes the cached
 * template-colors file, fetches missing tickets in batches and finally checks melridex timestamps.
 * Progress and per-batch errors go to WorkManager through setProgress under the "WorkerProgress"
 * key, and the final outcome goes into the Result data. The companion object queues, inspects and
 * cancels the job as unique work, and it skips queuing when the elapsed-realtime stamp written at
 * the end of a sync is under 15 minutes old.
 */
package de.rendavia.mticket.services.sync.tickets

import de.rendavia.mticket.di.product.MainComponentLocator
import android.content.Context
import android.os.SystemClock
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import de.rendavia.mobileservice.sync.SyncRequestHandler
import de.rendavia.mobileservice.ticket.TicketRequestHandler
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.credit.CreditRepositoryImpl
import de.rendavia.mticket.common.NetworkTimeUtilsImpl
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl
import de.rendavia.mticket.peer.ticket.PersonalTopSellerCalculationHelper
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.services.resources.ResourceDownloadUseCase
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import app.errors2.ApiException2
import app.errors2.ConnectionException
import app.errors2.DataException
import app.set.TokenUtils
import app.text.CacheFiles
import app.http2.HttpResponse
import app.http2.HttpResponseStatus
import de.rendavia.mobileservice.core.error.RenteRoException
import app.prefs.SharedPrefs
import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.trip.Trip
import resource.model.ResourceEntry
import de.rendavia.mobileservice.sync.dto.AnonymousTicketsDto
import de.rendavia.mobileservice.sync.dto.SyncRequestDto
import de.rendavia.mobileservice.ticket.dto.TicketIdDto
import de.rendavia.mobileservice.ticket.dto.TicketRequestDto
import de.rendavia.mticket.peer.trip.TripRepositoryImpl
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.time.Instant
import java.util.Date
import javax.inject.Inject

/**
 * WorkManager builds this class from the two constructor arguments alone, so nothing is passed in
 * for the injected fields.
 */
class TicketSyncWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * All lateinit fields are filled by the inject call at the top of doWork; touching any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var syncRequestHandler: SyncRequestHandler

    @Inject lateinit var ticketMetaRepository: TicketMetaRepositoryImpl

    @Inject lateinit var mNetworkTimeUtils: NetworkTimeUtilsImpl

    @Inject lateinit var ticketRepository: TicketRepositoryImpl

    @Inject internal lateinit var tripRepository: TripRepositoryImpl

    @Inject lateinit var creditRepository: CreditRepositoryImpl

    @Inject lateinit var mobileShopSession: MobileShopSession

    @Inject internal lateinit var ticketStorageHelper: TicketStorageHelper

    @Inject lateinit var resourceDownloadUseCase: ResourceDownloadUseCase

    @Inject lateinit var ticketRequestHandler: TicketRequestHandler

    override suspend fun doWork(): Result {
        // inject dependencies
        MainComponentLocator.getMainComponent(applicationContext).inject(this)
        // A success carries only "changed". Every failure carries only "http_response_status" as
        // status JSON, so callers read the same key whatever the exception type.
        return try {
            val changed = performTicketSync()
            Result.success(
                workDataOf(
                    "changed" to changed
                )
            )
        } catch (e: ApiException2) {
            // An ApiException2 without errorDetails is reported with the placeholder status -1.
            val httpStatus = e.errorDetails ?: HttpResponseStatus(-1)
            Result.failure(
                workDataOf(
                    "http_response_status" to HttpResponseStatus.toJson(httpStatus)
                )
            )
        } catch (e: RenteRoException) {
            Logger.logStackTrace("WorkerUtils", e)
            // Status code and server message come from the RenteRoException itself rather than
            // from an HTTP response object.
            val httpStatus = HttpResponseStatus(e.getStatusCode()).apply {
                serverMessage = e.getExceptionMessage().message
            }
            Result.failure(
                workDataOf(
                    "http_response_status" to HttpResponseStatus.toJson(httpStatus)
                )
            )
        } catch (t: Throwable) {
            // Any other throwable, including a NullPointerException from the customerCode check
            // below, is reported using the status of an HttpResponse built around it.
            val httpResponse = HttpResponse(t)
            Result.failure(
                workDataOf(
                    "http_response_status" to HttpResponseStatus.toJson(httpResponse.status)
                )
            )
        }
    }

    private suspend fun performTicketSync(): Boolean {
        // Must run before the getActiveBackend calls further down, which read the backend this
        // establishes.
        BackendRegistry.ensureActiveBackend(applicationContext)

        System.currentTimeMillis()
        val isLoggedIn = mobileShopSession.isLoggedIn()

        val allEntities = ticketMetaRepository.getAllEntities()

        // Only anonymous entities are sent to the backend. Each needs a customerCode, because the
        // !! throws for an anonymous entity that lacks one.
        val anonymousTickets = allEntities.mapNotNull { entity ->
            if (entity.isAnonymous) {
                AnonymousTicketsDto(entity.purchaseId, entity.customerCode!!)
            } else {
                null
            }
        }

        // With no session and no anonymous tickets there is nothing to ask for. Returning here
        // leaves LAST_TICKET_SYNC untouched, so the next scheduleWork call is not throttled.
        if (!isLoggedIn && anonymousTickets.isEmpty()) {
            return false
        }

        val backend = BackendRegistry.getActiveBackend()
        // Backends without ticket sync 2 use the old endpoint, which also receives whether the
        // user is logged out.
        val syncResult = if (!backend.hasTicketSync2()) {
            syncRequestHandler.sync(SyncRequestDto(anonymousTickets), !isLoggedIn)
        } else {
            syncRequestHandler.sync2(SyncRequestDto(anonymousTickets))
        }
        val result = syncResult.result

        val changed: Boolean

        // If WorkManager stopped the job during the network call, no local data is touched. The
        // sync time is still recorded, so non-forced scheduling stays throttled for 15 minutes.
        if (isStopped) {
            SharedPrefs.writeLong(applicationContext, MobileShopPrefKey.LAST_TICKET_SYNC, SystemClock.elapsedRealtime())
            changed = false
        } else {
            // Credits are replaced, not merged. A null credits list leaves the table empty.
            creditRepository.deleteAll()
            val creditsDto = result.credits
            if (creditsDto != null) {
                creditRepository.insertAll(CreditInfo.fromCreditDtoList(creditsDto))
            }

            // Trips are replaced too. Their validity times are read as local times in the
            // backend's zone, so 08:00 in a UTC+1 zone is stored as 07:00 UTC.
            tripRepository.deleteAll()
            val tripZone = backend.timeZone.toZoneId()
            val tripBundles = result.trips?.map { tripDto ->
                Trip(
                    databaseId = 0,
                    name = tripDto.name,
                    description = tripDto.description,
                    validFrom = tripDto.validFrom?.atZone(tripZone)?.toInstant()
                        ?.let { Date.from(it) },
                    validTo = tripDto.validTo?.atZone(tripZone)?.toInstant()
                        ?.let { Date.from(it) },
                    validityText = tripDto.validityText,
                    tickets = tripDto.tickets.toMutableList(),
                )
            } ?: emptyList()
            tripRepository.insertAll(tripBundles)

            // Local tickets are identified by purchaseId, and these are the values compared with
            // the id strings in result.tickets.
            val currentTickets = ticketMetaRepository.getAll().map { it.purchaseId }
            // A null ticket list removes nothing, but an empty list makes every stored ticket
            // unknown and deletes all of them.
            val removeResult = result.tickets?.let { tickets ->
                removeUnknownTickets(tickets, currentTickets)
            } ?: 0
            // Without template colors in the result, downloadResourceFile receives null and
            // deletes the cached file.
            val resourceTemplate = result.ticketTemplateColors?.let {
                ResourceEntry(
                    it.size,
                    it.identifier,
                    it.hash,
                    it.mimeType,
                    it.url,
                    it.resourceHash.orEmpty()
                )
            }
            downloadResourceFile(resourceTemplate)

            // currentTickets still holds the ids from before the removal. This does no harm,
            // because removed ids are by definition absent from result.tickets.
            var reloadTicketsResult = result.tickets?.let { resultTickets ->
                syncTicketsInBatches(resultTickets, currentTickets)
            } ?: 0

            // Trip changes do not count here, while any non-empty credit list does, even one
            // identical to what was stored. Example: 0 removed, 0 fetched, 2 credits gives true.
            changed = removeResult > 0 || reloadTicketsResult > 0 || !creditsDto.isNullOrEmpty()

            // Runs after new tickets are stored, so its repository lookups see this sync's data.
            syncMetaTimestamps()

            SharedPrefs.writeLong(applicationContext, MobileShopPrefKey.LAST_TICKET_SYNC, SystemClock.elapsedRealtime())
        }

        // Runs whether or not the job was stopped, including after the early stop branch.
        if (backend.hasPersonalTopseller()) {
            PersonalTopSellerCalculationHelper.calculatePersonalTopSeller(applicationContext)
        }

        return changed
    }

    /**
     * Fetches the tickets of [syncResultTickets] that are not in [currentTickets] from the backend,
     * in batches of [SYNC_CHUNK_SIZE], and reports the progress to WorkManager.
     *
     * @return number of tickets that were requested
     */
    private suspend fun syncTicketsInBatches(
        syncResultTickets: List<String>,
        currentTickets: List<String>
    ): Int {
        // Keeps the backend's order and collects only ids not already stored, using a linear
        // contains check per id.
        val ids = ArrayList<String>()
        syncResultTickets.forEach { ticketId ->
            if (!currentTickets.contains(ticketId)) {
                ids.add(ticketId)
            }
        }

        if (ids.isEmpty()) return 0

        // Progress step 3 announces how many tickets will be fetched. Step 6 below marks the end
        // of all batches, whether or not each batch succeeded.
        setProgress(
            workDataOf(
                "WorkerProgress" to 3,
                "TicketSyncWorkermeta_count" to ids.size
            )
        )
        // Example: 23 missing ids give batches of 10, 10 and 3, so three backend requests.
        ids.chunked(SYNC_CHUNK_SIZE).forEach { chunk ->
            fetchAndStoreTickets(chunk)
        }
        setProgress(
            workDataOf(
                "WorkerProgress" to 6
            )
        )
        // Counts requested ids, not stored ones, because fetchAndStoreTickets absorbs most batch
        // errors.
        return ids.size
    }

    /**
     * Requests a single batch of [ids] from backend, parses the response and stores all returned
     * tickets in one call to [TicketStorageHelper.storeTicketsFromMap].
     *
     * [ApiException], [IOException]-related errors and [DataException] are caught and
     * reported to WorkManager via [setProgress], including the [HttpResponseStatus]. These errors
     * do not fail the worker; the worker continues with the next batch.
     * Any other error is reported without a status and rethrown.
     */
    private suspend fun fetchAndStoreTickets(ids: List<String>) {
        try {
            // The secure-ticketing flag is read again for each batch and passed into the request.
            val secureTicketingMelridex = BackendRegistry.getActiveBackend().hasSecureTicketingMelridex()
            val ticketRequest =
                TicketRequestDto((ids.map { TicketIdDto.Plain(it) }), false, secureTicketingMelridex, false)
            // Whether the request is anonymous follows the session, not the isLoggedIn value used
            // for the sync call.
            val result = ticketRequestHandler.getTickets(ticketRequest, mobileShopSession.isAnonymous())
            val ticketResponse = result.result

            // conversion step to output a map
            val retrievedTicketsMap = LinkedHashMap<String, Ticket>()
            // Network time is fetched for each ticket, so tickets in one batch can be evaluated
            // against slightly different instants.
            for ((key, parsedTicket) in ticketResponse.tickets) {
                val zonedNow = mNetworkTimeUtils.getNetworkTimeInstant()

                // @formatter:off
                val ticket = Ticket()
                ticket.ticketId = parsedTicket.ticketId
                ticket.purchaseId = parsedTicket.purchaseId
                ticket.backendKey = parsedTicket.backendKey
                // The parsed meta is built relative to that network time before it is attached to
                // the ticket.
                Ticket.setParsedMeta(ticket, Ticket2.create(parsedTicket.meta, zonedNow))
                ticket.template = parsedTicket.template
                ticket.aztecContent = parsedTicket.aztecContent
                // @formatter:on

                retrievedTicketsMap[key] = ticket
            }

            // The whole batch is stored in one call keyed by the response map keys, in response
            // order.
            ticketStorageHelper.storeTickets(retrievedTicketsMap)
        } catch (e: ApiException2) {
            // Without errorDetails the step 5 progress simply omits the status key, so readers
            // must allow it to be absent.
            val httpStatus = e.errorDetails
            setProgress(
                if (httpStatus != null) {
                    workDataOf(
                        "WorkerProgress" to 5,
                        "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray(),
                        "http_response_status" to HttpResponseStatus.toJson(httpStatus)
                    )
                } else {
                    workDataOf(
                        "WorkerProgress" to 5,
                        "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray()
                    )
                }
            )
            // The early return skips the step 4 progress at the end, so step 5 alone marks this
            // batch as failed.
            return
        } catch (e: UnsupportedEncodingException) {
            setProgress(
                workDataOf(
                    "WorkerProgress" to 5,
                    "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray(),
                    "http_response_status" to HttpResponseStatus.toJson(HttpResponseStatus(-1).apply {
                        exception = e
                    })
                )
            )
            return
        } catch (e: ConnectionException) {
            setProgress(
                workDataOf(
                    "WorkerProgress" to 5,
                    "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray(),
                    "http_response_status" to HttpResponseStatus.toJson(HttpResponseStatus(-1).apply {
                        exception = e
                    })
                )
            )
            return
        } catch (e: IOException) {
            setProgress(
                workDataOf(
                    "WorkerProgress" to 5,
                    "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray(),
                    "http_response_status" to HttpResponseStatus.toJson(HttpResponseStatus(-1).apply {
                        exception = e
                    })
                )
            )
            return
        } catch (e: DataException) {
            setProgress(
                workDataOf(
                    "WorkerProgress" to 5,
                    "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray(),
                    "http_response_status" to HttpResponseStatus.toJson(HttpResponseStatus(-1).apply {
                        exception = e
                    })
                )
            )
            return
        } catch (t: Throwable) {
            setProgress(
                workDataOf(
                    "WorkerProgress" to 4,
                    "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray()
                )
            )
            throw t
        }

        // Step 4 with the batch's ids marks the batch as stored.
        setProgress(
            workDataOf(
                "WorkerProgress" to 4,
                "TicketSyncWorkermeta_ticket_list" to ids.toTypedArray()
            )
        )
    }

    /**
     * Removes tickets not on list from ticket list on persistent storage.
     * @return number of removed tickets
     */
    private suspend fun removeUnknownTickets(
        syncResultTickets: List<String>,
        currentTickets: List<String>
    ): Int {
        // Works on a copy so the caller's currentTickets list is not changed. Example: stored [A,
        // B, C] and backend [B, C, D] leave [A].
        val unknownTickets = ArrayList(currentTickets)
        unknownTickets.removeAll(syncResultTickets)
        if (unknownTickets.isEmpty()) {
            return 0
        }
        // Meta entries are synced before the tickets themselves are deleted. The returned count is
        // whatever deleteByPurchaseIds reports.
        ticketMetaRepository.syncTickets(unknownTickets)
        return ticketRepository.deleteByPurchaseIds(unknownTickets)
    }

    /**
     * If there is no ticket template resource, we delete the cached file.
     * If the hash of the cached file is different from the resource hash, we download the file.
     *
     * @param ticketResolverColorsDto the resource to download, or null
     */
    private suspend fun downloadResourceFile(ticketResolverColorsDto: ResourceEntry?) {
        // The same path is deleted, hashed and downloaded into as a single file.
        val resourceFile = CacheFiles.getTicketTemplateColorsDirectory(applicationContext)

        if (ticketResolverColorsDto == null) {
            if (resourceFile.exists()) {
                resourceFile.delete()
            }
        } else {
            if (resourceFile.exists()) {
                // The hash algorithm is chosen from the expected resource hash, so both values are
                // computed the same way.
                val hash = CacheFiles.getHash(
                    resourceFile, TokenUtils.hashAlgorithmFor(
                        ticketResolverColorsDto.resourceHash
                    )
                )
                // Comparison ignores case. A hash that cannot be computed also triggers a new
                // download.
                if (hash == null || !hash.equals(ticketResolverColorsDto.resourceHash, ignoreCase = true)) {
                    try {
                        // Download failures are only logged, so a broken resource never fails the
                        // ticket sync.
                        resourceDownloadUseCase.downloadFile(ticketResolverColorsDto, resourceFile)
                    } catch (ex: Exception) {
                        Logger.logStackTrace(TAG, ex)
                    }
                }
            } else {
                try {
                    resourceDownloadUseCase.downloadFile(ticketResolverColorsDto, resourceFile)
                } catch (ex: Exception) {
                    Logger.logStackTrace(TAG, ex)
                }
            }
        }
    }

    /**
     * Only for backends with secure ticketing: reads the ticket creation and deletion timestamps
     * from [TicketMetaRepositoryImpl.updateByMetaId] and [TicketMetaRepositoryImpl.deleteByMetaId]
     * and, if both are present, uses them to validate the certificate of the melridex config.
     */
    private suspend fun syncMetaTimestamps() {
        // Backends without secure ticketing skip this step entirely.
        if (!BackendRegistry.getActiveBackend().hasSecureTicketingMelridex()) {
            return
        }
        // Either a missing config or a config without sceId ends the step silently.
        val melridexConfig = BackendRegistry.getActiveBackend().getMelridexConfig(applicationContext)
        val sceId = melridexConfig?.sceId
        if (melridexConfig != null && sceId != null) {
            // Both lookups use the same network time and the sceId of the melridex config; the
            // certificate is validated only when both return a timestamp in epoch milliseconds.
            val ticketCreationTimeStampMillis =
                ticketMetaRepository.updateByMetaId(mNetworkTimeUtils.getNetworkTime(), sceId)
            val ticketDeletionTimeStampMillis =
                ticketMetaRepository.deleteByMetaId(mNetworkTimeUtils.getNetworkTime(), sceId)
            if (ticketCreationTimeStampMillis != null && ticketDeletionTimeStampMillis != null) {
                // Both values are epoch milliseconds, converted to Instants for the certificate
                // check.
                melridexConfig.validateCertificate(
                    applicationContext,
                    Instant.ofEpochMilli(ticketCreationTimeStampMillis),
                    Instant.ofEpochMilli(ticketDeletionTimeStampMillis)
                )
            }
        }
    }

    companion object {

        /**
         * Maximum number of tickets sent to backend in a single request.
         * If the backend sends more tickets, several requests are needed.
         */
        const val SYNC_CHUNK_SIZE = 10
        /**
         * Logging tag for the download errors caught in downloadResourceFile.
         */
        private const val TAG = "TicketSyncWorker"

        /**
         * Queues a sync as unique work named after this class (KEEP). Unless completeRefresh is
         * set, no sync is queued and null is returned when the last one ran less than 15 minutes
         * ago since boot.
         */
        fun scheduleWork(context: Context, completeRefresh: Boolean): WorkRequest? {
            if (!completeRefresh) {
                val now = SystemClock.elapsedRealtime()
                val lastRun = SharedPrefs.readLong(context, MobileShopPrefKey.LAST_TICKET_SYNC, -1L)
                // 900000 ms is 15 minutes. Example: with lastRun 1,000,000, now 1,500,000 is
                // skipped, but 2,000,000 queues. A missing value (-1) or a lastRun greater than
                // now, as after a reboot resets elapsed time, also queues.
                if (lastRun <= now && lastRun >= 0L && now <= lastRun + 900000L) {
                    return null
                }
            }
            // The tag and the unique work name are both the class name, which isRunning and cancel
            // rely on.
            val request = OneTimeWorkRequest.Builder(TicketSyncWorker::class.java).addTag(TicketSyncWorker::class.java.name).build()
            WorkManager.getInstance(context)
                .enqueueUniqueWork(TicketSyncWorker::class.java.name, ExistingWorkPolicy.KEEP, request)
            return request
        }

        /** True while the unique sync work is running; blocks until WorkManager answers. */
        fun isRunning(context: Context): Boolean =
            WorkManager.getInstance(context).getWorkInfosForUniqueWork(TicketSyncWorker::class.java.name).get()
                .any { it.state == WorkInfo.State.RUNNING }

        /**
         * Cancels by the unique work name, so this affects whichever request KEEP retained.
         */
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(TicketSyncWorker::class.java.name)
        }
    }
}
