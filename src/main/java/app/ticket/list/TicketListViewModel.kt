/*
 * Feeds one ticket list tab with trip bundles and tickets merged into a single date-sorted list,
 * plus a loading flag and meta state. The tab id, fixed at construction, picks which repository
 * flows back the list; tabs other than VALID and EXPIRED get empty sources. The ticket flow is
 * rebuilt whenever the shop auth type switches between NONE and anything else.
 */
package app.ticket.list

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.fragment.ticketlist.TicketListTabId
import de.rendavia.mticket.peer.ticket.TicketRepository
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopAuthType
import de.rendavia.mticket.session.MobileShopSession
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import payment.model.JsonModel
import tconnect.TConnectRepository
import app.trip2.TripRepository

class TicketListViewModel(
    tripRepository: TripRepository,
    private val tConnectRepository: TConnectRepository,
    internal val ticketMetaRepository: TicketRepository,
    workManager: WorkManager,
    private val tabId: TicketListTabId,
    networkTimeUtils: Clock,
    mobileShopSession: MobileShopSession,
) : ViewModel() {

    val messages = MutableLiveData<Any>()

    /**
     * True while any unique work of either the download or the sync worker is enqueued or running;
     * combine emits only after both sources have emitted once.
     */
    val loading: LiveData<Boolean> = combine(
        workManager.getWorkInfosForUniqueWorkLiveData(TicketDownloadWorker::class.java.name).asFlow(),
        workManager.getWorkInfosForUniqueWorkLiveData(TicketSyncWorker::class.java.name).asFlow(),
    ) { ticketDownload, ticketSync ->
        ticketDownload.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }
            || ticketSync.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING }
    }.asLiveData()

    /**
     * True when the shop session has no auth type; starts as false and keeps the upstream alive 2
     * ms after the last subscriber leaves.
     */
    private val authFlow = mobileShopSession.authTypeFlow.map { it == MobileShopAuthType.NONE }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(2), false)
    private val pendingWorkFlow = authFlow.flatMapLatest { auth ->
        when (tabId) {
            TicketListTabId.VALID -> ticketMetaRepository.getTicketFlow(isTicketShop = auth)
            TicketListTabId.EXPIRED -> ticketMetaRepository.observeTicketsByState(isTicketShop = auth)
            else -> flowOf(emptyList())
        }
    }
    val pendingWork = pendingWorkFlow.asLiveData()

    private val tripsFlow = when (tabId) {
        // The clock's nanoTime is read once, when the view model is created, and passed to the
        // trip query.
        TicketListTabId.VALID -> tripRepository.getUnexpiredTrips(networkTimeUtils.nanoTime)
        TicketListTabId.EXPIRED -> tripRepository.getExpiredTrips(networkTimeUtils.nanoTime)
        else -> flowOf(emptyList())
    }
    /**
     * VALID yields a single null, while other tabs hold a fixed 0.
     */
    val tabCount: LiveData<Int?> = when (tabId) {
        TicketListTabId.VALID -> flowOf<Int?>(null).asLiveData()
        else -> MutableLiveData<Int?>(0)
    }

    val ticketList = combine(tripsFlow, pendingWorkFlow) { tripsList, ticketsList ->
        val list = ArrayList<JsonModel>()
        list.addAll(tripsList)
        list.addAll(ticketsList)
        // drop tickets that are already contained in a trip
        for (bundle in tripsList) {
            for (ticket2 in ticketsList) {
                if (bundle.tickets.contains(ticket2.purchaseId)) {
                    list.remove(ticket2)
                }
            }
        }
        list.sortWith(ComparatorFunctionAdapter(TicketDateComparator()))
        return@combine list
    }.asLiveData()

    val metaState = ticketMetaRepository.getTicketDao().asLiveData()
}
