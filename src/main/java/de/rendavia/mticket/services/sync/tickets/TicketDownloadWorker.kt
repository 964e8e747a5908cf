/*
 * Downloads ticket templates in a WorkManager background job and reports each ticket's progress to
 * a state receiver. doWork fills the injected fields, takes the ticket ids from the input data or
 * from stored tickets, and hands them to handleDownloadedTickets. handleDownloadedTickets calls
 * downloadTicketTemplate for each ticket in turn. downloadTicketTemplate builds a request, turns
 * the response into Ticket objects, stores them and reports Success or Error. After a non-empty
 * batch, a periodic log worker is scheduled and AllFinished is reported. The nested enqueuer
 * starts one unique one-time run unless a run tagged with this class name is already running, and
 * logout cancels tagged work and queues a new run with no ids.
 */
package de.rendavia.mticket.services.sync.tickets

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import de.rendavia.mobileservice.ticket.TicketRequestHandler
import de.rendavia.mobileservice.ticket.dto.TicketIdDto
import de.rendavia.mobileservice.ticket.dto.TicketRequestDto
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.common.Logger
import de.rendavia.mticket.common.NetworkTimeUtilsImpl
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.model.ticket.Ticket
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.model.ticket.TicketIdentifier
import de.rendavia.mticket.peer.ticket.TicketMetaRepositoryImpl
import de.rendavia.mticket.peer.ticket.TicketRepositoryImpl
import de.rendavia.mticket.peer.ticket.TicketStorageHelper
import de.rendavia.mticket.services.log.LogWorker
import de.rendavia.mticket.utils.CoDispatchers
import app.http2.HttpResponse
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import de.rendavia.mticket.RenteroLibraryLoginEventListener
import de.rendavia.mticket.internal.RenteroLibraryInternal
import java.util.concurrent.TimeUnit

class TicketDownloadWorker : CoroutineWorker, RenteroLibraryLoginEventListener {
    constructor(appContext: Context, params: WorkerParameters) : super(appContext, params)

    /**
     * This field and the other lateinit fields below are only set by the inject call at the start
     * of doWork, so reading any of them before that throws UninitializedPropertyAccessException.
     */
    lateinit var ticketRequestHandler: TicketRequestHandler

    lateinit var ticketDownloadStateReceiver: TicketDownloadStateReceiver

    lateinit var networkTimeUtils: NetworkTimeUtilsImpl

    lateinit var ticketRepository: TicketRepositoryImpl

    internal lateinit var ticketStorageHelper: TicketStorageHelper

    lateinit var coDispatchers: CoDispatchers

    lateinit var ticketMetaRepository: TicketMetaRepositoryImpl

    /**
     * Returns success when handleDownloadedTickets completes and failure when it throws; a failed
     * single ticket is caught inside downloadTicketTemplate and reported as an Error state, so it
     * does not by itself make the run fail.
     */
    override suspend fun doWork(): androidx.work.ListenableWorker.Result {
        // Fills the injected fields from the main component.
        MainComponentLocator.getMainComponent(applicationContext).inject(this)
        // coDispatchers is read here, so the inject call must come first.
        return withContext(coDispatchers.io) {
            // Without requested ids, the templates of the stored tickets are downloaded that are
            // bound to this device, need no forced activation and are not past their display end.
            val ticketIdArray = inputData.getStringArray("TicketIds") ?: emptyArray()
            val ticketIds = if (ticketIdArray.isNotEmpty()) {
                // For example, input ["A", "B"] yields two identifiers, downloaded in that order.
                TicketIdentifier.getFromTicketIdArray(ticketIdArray)
            } else {
                ticketMetaRepository.loadAllTickets().filter {
                    it.isDeviceBound(applicationContext) && !it.isForceActivation && !it.isWithinWarnPeriod(applicationContext)
                }.mapTo(ArrayList()) { it.toTicketTemplate() }
            }
            try {
                handleDownloadedTickets(ticketIds)
                ListenableWorker.Result.success()
            } catch (e: Exception) {
                Logger.logError(TicketDownloadWorker::class.java.simpleName, e.message)
                ListenableWorker.Result.failure()
            }
        }
    }

    private suspend fun handleDownloadedTickets(ticketIds: ArrayList<TicketIdentifier>) {
        // Because the async block is awaited at once, tickets are downloaded one after another,
        // not in parallel.
        coroutineScope {
            async {
                for (ticket in ticketIds) {
                    downloadTicketTemplate(ticket)
                }
            }.await()
        }

        // An empty id list skips this scheduling, but AllFinished is still reported below.
        if (ticketIds.isNotEmpty()) {
            // Runs LogWorker every 2 hours with no initial delay; with KEEP, an already scheduled
            // LogWorker is left unchanged, so repeated downloads do not restart its period.
            val periodicUpdateRequest = PeriodicWorkRequestBuilder<LogWorker>(2, TimeUnit.HOURS)
                .setInitialDelay(0, TimeUnit.SECONDS)
                .build()
            val workManager = WorkManager.getInstance(applicationContext)
            workManager.enqueueUniquePeriodicWork(
                LogWorker::class.java.name,
                ExistingPeriodicWorkPolicy.KEEP,
                periodicUpdateRequest
            )
        }
        // This is sent after every ticket has had its InProgress and Success or Error state.
        ticketDownloadStateReceiver.updateState(TicketDownloadState.AllFinished)
    }

    /**
     * Catches every Throwable, so this never rethrows; the outcome is visible only through the
     * state receiver.
     */
    internal suspend fun downloadTicketTemplate(ticket: TicketIdentifier) {
        try {
            ticketDownloadStateReceiver.updateState(
                TicketDownloadState.InProgress(
                    ticket.ticketId
                )
            )
            // Anonymous tickets send the id together with the customer code, and the others send
            // only the id; either way the list holds exactly one entry.
            val purchaseId: List<TicketIdDto> = if (ticket.isAnonymous()) {
                java.util.Collections.singletonList(
                    TicketIdDto.Complex(
                        ticket.ticketId,
                        ticket.customerCode
                    )
                )
            } else {
                java.util.Collections.singletonList(TicketIdDto.Plain(ticket.ticketId))
            }
            val requestedExtensions = BackendRegistry.requireActiveBackend().hasRequestedExtensions()
            // The resource-template flag is true if any of the four backend checks is true.
            val hasResourceTemplate = BackendRegistry.requireActiveBackend().isResourceTemplateEnabled() ||
                                      BackendRegistry.requireActiveBackend().isResourceTemplateRequired() ||
                                      BackendRegistry.requireActiveBackend().isResourceTemplateSupported() ||
                                      BackendRegistry.requireActiveBackend().isResourceTemplateAvailable()
            val request = TicketRequestDto(
                purchaseId,
                true,
                requestedExtensions,
                hasResourceTemplate
            )
            val apiResult = ticketRequestHandler.getTickets(
                request,
                ticket.isAnonymous()
            )
            // LinkedHashMap keeps the response order when the tickets are handed to storage.
            val ticketMap: MutableMap<String, Ticket> = LinkedHashMap()
            val ticketList = apiResult.result.tickets
            // Each returned entry becomes a Ticket under the same key, with its meta parsed
            // against the network time read for that entry.
            for ((key, value) in ticketList) {
                val now = networkTimeUtils.getNetworkTimeInstant()
                val t = Ticket()
                t.ticketId = value.ticketId
                t.purchaseId = value.purchaseId
                t.setBackendKey(value.backendKey)
                Ticket.setParsedMeta(t, Ticket2.create(
                    value.meta,
                    now
                ))
                t.template = value.template
                t.aztecContent = value.aztecContent
                ticketMap[key] = t
            }
            // Storing happens before the check below, so the returned tickets are kept even when
            // the requested one is not among them.
            ticketStorageHelper.storeTickets(ticketMap)
            var ticketStored = false
            // Success needs a returned ticket whose purchaseId equals the requested ticketId; a
            // request for "X" answered only with purchaseId "Y" throws below and ends in an Error
            // state.
            for (t in ticketMap.values) {
                if (t.purchaseId == ticket.ticketId) {
                    ticketStored = true
                    break
                }
            }
            if (!ticketStored) {
                throw Exception()
            } else {
                ticketDownloadStateReceiver.updateState(
                    TicketDownloadState.Success(
                        ticket.ticketId
                    )
                )
            }
        } catch (t: Throwable) {
            val errorMsg = "Failed to download ticket template " + ticket.ticketId
            Logger.logErrorWithTrace(
                "TicketDownloadWorker",
                errorMsg,
                t
            )
            // The status code comes from an HttpResponse built from the caught throwable and is
            // attached to the Error state.
            val r: HttpResponse = HttpResponse(t)
            val httpStatus = r.status.statusCode
            ticketDownloadStateReceiver.updateState(
                TicketDownloadState.Error(ticket.ticketId, httpStatus)
            )
        }
    }

    override fun onUserLoggedIn() {}

    /**
     * Detaches this instance as login listener, cancels the tagged download work, then queues a
     * run that downloads the templates of stored tickets.
     */
    override fun onUserLoggedOut() {
        RenteroLibraryInternal.removeLoginEventListener(this)
        WorkManager.getInstance(applicationContext).cancelAllWorkByTag(
            TicketDownloadWorker::class.java.name
        )
        TicketDownloadEnqueuer.enqueueDownload(applicationContext, emptyList())
    }

    object TicketDownloadEnqueuer {
        /**
         * Trigger a worker for download missing ticket templates if its not already running.
         */
        @JvmStatic
        fun enqueueDownload(context: Context, ticketIds: List<String>): OneTimeWorkRequest? {
            val workManager = WorkManager.getInstance(context)

            // Already running in bg and some templates are downloading?
            val processingOrBlocked = workManager.getWorkInfosByTag(TicketDownloadWorker::class.java.name).get()
            for (workInfo in processingOrBlocked) {
                // Only a RUNNING entry stops the enqueue; enqueued or blocked runs do not.
                if (workInfo.state == WorkInfo.State.RUNNING) {
                    return null
                }
            }

            // The ids go under the key that doWork reads.
            val inputData = Data.Builder()
                .putStringArray("TicketIds", ticketIds.toTypedArray())
                .build()

            val downloadWork = OneTimeWorkRequest.Builder(
                TicketDownloadWorker::class.java
            ).setInputData(inputData).build()

            // With KEEP, a unique run of this name that is not yet finished stays in place, and
            // this request and its ids are then dropped although it is still returned.
            workManager.enqueueUniqueWork(
                TicketDownloadWorker::class.java.name,
                ExistingWorkPolicy.KEEP,
                downloadWork
            )

            return downloadWork
        }
    }


}
