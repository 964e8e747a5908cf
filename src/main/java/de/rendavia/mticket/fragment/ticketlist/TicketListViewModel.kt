/*
 * Backs one ticket list tab, valid or expired (chosen at construction), by merging trips with
 * ticket metadata, exposing a loading flag from two unique WorkManager jobs and recording
 * per-ticket download state. The ticket query follows the session's auth type through
 * flatMapLatest, so a login or logout swaps the repository flow underneath. tripsAndTickets
 * combines that ticket flow with the trip flow, hides tickets a trip already lists and sorts
 * newest first. The download setters write flags through the ticket repository in viewModelScope
 * coroutines; the finished path then reads the ticket back and may send a notification.
 */
package de.rendavia.mticket.fragment.ticketlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import de.rendavia.mticket.TConnectServerLoadedCallback
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.fragment.login.connect.TConnectRepository
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId.EXPIRED
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId.VALID
import de.rendavia.mticket.model.BaseModel
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.trip.Trip
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.trip.TripRepository
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopAuthType.NONE
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.ticket.TicketNotifier

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Only the tab id is supplied per instance through assisted injection; the other dependencies come
 * from the graph.
 */
class TicketListViewModel @AssistedInject constructor(
    tripRepository: TripRepository,
    private val tConnectRepository: TConnectRepository,
    private val ticketMetaRepository: TicketMetaRepository,
    workManager: WorkManager,
    @Assisted private val tabId: TicketListTabId = VALID,
    networkTimeUtils: NetworkTimeUtils,
    mobileShopSession: MobileShopSession,
) : ViewModel() {

    private val _error: MutableLiveData<Throwable?> = MutableLiveData()
    val error: LiveData<Throwable?> = _error

    /**
     * The unique work names are the worker class names, so they must match the names used when
     * that work is enqueued; an enqueued or running job under either name counts as loading.
     */
    val loading: LiveData<Boolean> = combine(
        workManager.getWorkInfosForUniqueWorkLiveData(TicketDownloadWorker::class.java.name).asFlow(),
        workManager.getWorkInfosForUniqueWorkLiveData(TicketSyncWorker::class.java.name).asFlow()
    ) { downloadInfos: List<WorkInfo>, syncInfos: List<WorkInfo> ->
        for (workInfo in downloadInfos) {
            if (workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED) {
                return@combine true
            }
        }
        for (workInfo in syncInfos) {
            if (workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED) {
                return@combine true
            }
        }
        false
    }.asLiveData()

    /**
     * Reads false until the auth type flow first emits, and the upstream stays collected for 5000
     * ms after the last subscriber leaves.
     */
    private val anonymous: StateFlow<Boolean> = mobileShopSession.getAuthTypeFlow().map {
        it == NONE
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        initialValue = false
    )

    /**
     * flatMapLatest cancels the previous repository query whenever the anonymous flag changes; any
     * tab value other than VALID or EXPIRED yields an empty list.
     */
    private val _tickets: Flow<List<BaseTicketMeta>> = anonymous.flatMapLatest {
        when (tabId) {
            VALID -> ticketMetaRepository.getUnexpiredTicketsAsFlow(it)
            EXPIRED -> ticketMetaRepository.getExpiredTicketsAsFlow(it)
            else -> flowOf(listOf())
        }
    }
    val tickets: LiveData<List<BaseTicketMeta>> = _tickets.asLiveData()

    /**
     * Network time is read once here, so the valid/expired split of trips stays fixed for this
     * view model's lifetime, and trips ignore the anonymous flag.
     */
    private val trips: Flow<List<Trip>> =
        when (tabId) {
            VALID -> tripRepository.getUnexpiredTrips(networkTimeUtils.getNetworkTime())
            EXPIRED -> tripRepository.getExpiredTrips(networkTimeUtils.getNetworkTime())
            else -> flowOf(listOf())
        }

    /**
     * Emits nothing until both the trip flow and the ticket flow have emitted once.
     */
    val tripsAndTickets: LiveData<List<BaseModel>> = trips.combine(_tickets) { trips, tickets ->
        val result = mutableListOf<BaseModel>()
        result.addAll(trips)
        result.addAll(tickets)
        // remove all tickets referenced by a trip, so they don't appear twice
        for (trip in trips) {
            for (ticket in tickets) {
                // remove drops the first element equal to the ticket, and each trip/ticket pair is
                // checked, so the cost grows with trips times tickets.
                if (trip.tickets.contains((ticket).purchaseId)) {
                    result.remove(ticket)
                }
            }
        }
        // A trip without validFrom counts as -1, sorting before any ticket with a non-negative
        // begin: with a ticket at 200, -1 < 200 puts the trip first, then the reversal moves it to
        // the bottom. Pairs of other BaseModel types compare equal.
        result.sortWith { a: BaseModel, b: BaseModel ->
            if (a is BaseTicketMeta && b is BaseTicketMeta) {
                return@sortWith (a).validityBegin.compareTo((b).validityBegin)
            } else if (a is Trip && b is BaseTicketMeta) {
                return@sortWith (a.validFrom?.time ?: -1).compareTo((b).validityBegin)
            } else if (a is BaseTicketMeta && b is Trip) {
                return@sortWith (a).validityBegin.compareTo(b.validFrom?.time ?: -1)
            } else if (a is Trip && b is Trip) {
                return@sortWith (a.validFrom?.time ?: -1).compareTo(b.validFrom?.time ?: -1)
            }
            0
        }
        // asReversed gives a reversed view of the list, so items run from latest start to
        // earliest.
        result.asReversed()
    }.asLiveData()

    val anonymousTickets: LiveData<List<BaseTicketMeta>> =
        ticketMetaRepository.getAnonymousTicketsAsFlow().asLiveData()

    /**
     * If getAll throws, the callback is never invoked.
     */
    fun loadTConnectServer(callback: TConnectServerLoadedCallback) {
        viewModelScope.launch {
            val servers = tConnectRepository.getAll()
            callback.onTConnectServerLoaded(servers)
        }
    }

    /**
     * Marks the ticket as loading and clears template and error flags; the caller gets no signal
     * when the write completes.
     */
    fun setTicketMetaDownloadStarted(ticketId: String) {
        viewModelScope.launch {
            ticketMetaRepository.update(
                purchaseId = ticketId,
                hasTemplate = false,
                isLoading = true,
                hasDownloadError = false
            )
        }
    }

    fun setTicketMetaDownloadFailed(ticketId: String) {
        viewModelScope.launch {
            ticketMetaRepository.update(
                purchaseId = ticketId,
                hasTemplate = false,
                isLoading = false,
                hasDownloadError = true
            )
        }
    }

    /**
     * The ticket is read back after the update, so the notifier gets the stored record; nothing is
     * sent if the id is unknown or the active backend lacks ticket notifications.
     */
    fun setTicketMetaDownloadFinished(purchaseId: String, notifier: TicketNotifier) {
        viewModelScope.launch {
            ticketMetaRepository.update(
                purchaseId = purchaseId,
                hasTemplate = true,
                isLoading = false,
                hasDownloadError = false
            )

            val ticket = ticketMetaRepository.getTicketById(purchaseId)
            ticket?.let {
                if (BackendManager.getActiveBackend().hasFeatureTicketNotifications()) {
                    notifier.sendNotification(it)
                }
            }
        }
    }
}
