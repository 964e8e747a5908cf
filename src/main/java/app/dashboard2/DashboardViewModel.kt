/*
 * Builds the dashboard's screen data as LiveData from repository and WorkManager flows:
 * categories, the filled category tree, top sellers, favorites, credit promotions paired with
 * their products, a sync loading flag and the newest ticket or trip. Errors from the two category
 * flows go into one shared error LiveData. The ticket download callbacks write ticket meta flags
 * through the repository. A finished download can publish a ticket to newestTicket and show a
 * notification.
 */
package app.dashboard2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.buyticket.productlist.ResultProvider
import de.rendavia.mticket.utils.CoDispatchers
import app.dashboard.DashboardFragment
import app.favorite.FavoriteRepository
import app.promotion.Promotion
import app.sync2.ManifestSource
import app.topseller.repository.TopSellerRepository
import app.trip2.TripRepository
import app.validity.TicketBundle
import app.xixo.XixoTicket
import credit.storage.CreditRepository2
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.buyticket.product.ProductData
import de.rendavia.mticket.common.Clock
import de.rendavia.mticket.model.ticket.Ticket2
import de.rendavia.mticket.peer.ticket.TicketRepository
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.session.MobileShopSession
import de.rendavia.mticket.ticket.TicketNotificationManager
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DashboardViewModel(
    categoryRepository: ManifestSource,
    private val productRepository: ProductData,
    topSellerRepository: TopSellerRepository,
    tripRepository: TripRepository,
    internal val ticketMetaRepository: TicketRepository,
    internal val coDispatchers: CoDispatchers,
    favoriteRepository: FavoriteRepository,
    fillCategoryTreeWithProductsUseCase: ResultProvider,
    creditRepository: CreditRepository2,
    workManager: WorkManager,
    networkTimeUtils: Clock,
    mobileShopSession: MobileShopSession,
) : ViewModel() {

    /**
     * postValue lets the catch blocks report failures from whichever thread the flow runs on.
     */
    private val errorState = MutableLiveData<Throwable>()
    val errors: LiveData<Throwable> = errorState

    /**
     * Once catch handles an error the flow completes, so categoryList keeps its last emitted
     * value.
     */
    val categoryList =
        categoryRepository.loadProducts()
            .catch { errorState.postValue(it) }
            .asLiveData()

    val filledCategoryTreeWithProducts =
        fillCategoryTreeWithProductsUseCase.provide()
            .catch { errorState.postValue(it) }
            .asLiveData()

    /**
     * True while any work info under any of the three unique work names is RUNNING or ENQUEUED.
     * For example, a SUCCEEDED download plus an ENQUEUED manifest sync gives true. combine emits
     * only after all three sources have emitted once.
     */
    val loading: LiveData<Boolean> =
        combine(
            workManager.getWorkInfosForUniqueWorkLiveData(TicketDownloadWorker::class.java.name).asFlow(),
            workManager.getWorkInfosForUniqueWorkLiveData(ManifestSyncWorker::class.java.name).asFlow(),
            workManager.getWorkInfosForUniqueWorkLiveData(TicketSyncWorker::class.java.name).asFlow(),
        ) { ticketDownloadWorkInfos, manifestSyncWorkInfos, ticketSyncWorkInfos ->
            sequenceOf(ticketDownloadWorkInfos, manifestSyncWorkInfos, ticketSyncWorkInfos)
                .any { workInfos ->
                    workInfos.any { workInfo ->
                        workInfo.state == WorkInfo.State.RUNNING || workInfo.state == WorkInfo.State.ENQUEUED
                    }
                }
        }.asLiveData()

    private val newestTicketState: MutableLiveData<Ticket2> = MutableLiveData()
    val newestTicket: LiveData<Ticket2> = newestTicketState

    /**
     * distinctUntilChanged drops repeated equal values, so observers only see changes.
     */
    val ticketMetaState: LiveData<Boolean> =
        ticketMetaRepository.getTicketFlow(refresh = false).distinctUntilChanged().asLiveData()

    // only compute in the background as long as there's passive consumers
    private val _ticketState: StateFlow<DashboardTicketState> =
        combine(
            ticketMetaRepository.observeTickets(),
            tripRepository.getUnexpiredTrips(networkTimeUtils.getNanoTime()),
            // the xixo ticket slot always stays null here
            flowOf(null),
        ) { unexpiredTickets, unexpiredTrips, xixoTicket ->
            val ticket = unexpiredTickets.firstOrNull()

            // Only the first element of observeTickets is used. If no ticket exists, tripOrTicket
            // is null. getNanoTime() is read once, when the view model is built, so the trips flow
            // keeps that cutoff.
            DashboardTicketState(
                xixoTicket,
                ticket?.let {
                    // A ticket inside an unexpired trip is shown as that trip. If purchaseId "A"
                    // is in the trip's tickets, the result is NewestTrip(trip); otherwise it is
                    // NewestTicket(ticket).
                    unexpiredTrips.firstOrNull { trip -> ticket.purchaseId in trip.tickets }
                        ?.let { trip -> TicketOrTrip.NewestTrip(trip) }
                        ?: TicketOrTrip.NewestTicket(ticket)
                },
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(0L, 0L),
            initialValue = DashboardTicketState(
                xixoTicket = null,
                tripOrTicket = null,
            ),
        )

    /**
     * This LiveData and showLoggedOutInfo both collect _ticketState. With WhileSubscribed(0, 0),
     * the upstream stops as soon as neither collects, and the value resets to the empty initial
     * state.
     */
    val ticketState: LiveData<DashboardTicketState> = _ticketState.asLiveData()

    val topSellers =
        topSellerRepository.getTopThreeAsFlow().asLiveData()

    val favorites = favoriteRepository.getAllAsFlow().asLiveData()

    /**
     * flatMapLatest cancels the product lookup for an older promotion list when a new list
     * arrives. Promotions without a productIdentifier are skipped in the lookup, but they stay in
     * the emitted pair.
     */
    val creditInfoList = creditRepository.getCreditInfos()
        .flatMapLatest { promotionList: List<Promotion> ->
            return@flatMapLatest productRepository.getProductsFlow(
                promotionList.mapNotNull { it.productIdentifier }
            ).mapLatest { productList ->
                promotionList to productList
            }
        }.asLiveData()

    /**
     * The initial ticket state is empty, so an unauthenticated user sees true until tickets or
     * trips load.
     */
    val showLoggedOutInfo: LiveData<Boolean> = combine(
        mobileShopSession.isAuthenticatedFlow(),
        _ticketState
    ) { isAuth, tickets ->
        !isAuth && tickets.isEmpty
    }.asLiveData()

    /**
     * The work runs in viewModelScope and is cancelled when the view model is cleared.
     */
    fun syncTicket(x: DashboardFragment) {
        viewModelScope.launch(block = HasAnonymousTicketsLambda(this@DashboardViewModel, x))
    }

    /**
     * Marks the ticket's meta as failed: not finished, not downloading, error set.
     */
    fun setTicketMetaDownloadFailed(ticketId: String) {
        viewModelScope.launch {
            ticketMetaRepository.fetchTicketMeta(ticketId, finished = false, isDownloading = false, isError = true)
        }
    }

    /**
     * Writes the finished flags first. The repository's returned ticket is handled only after that
     * update completes.
     */
    fun setTicketMetaDownloadFinished(purchaseId: String, notifier: TicketNotificationManager) {
        viewModelScope.launch {
            ticketMetaRepository.fetchTicketMeta(
                purchaseId,
                finished = true,
                isDownloading = false,
                isError = false
            )
            // A null result ends the method with no notification and no newestTicket change.
            val newestTicket = ticketMetaRepository.deleteTicket(purchaseId)
            newestTicket?.let { ticket ->
                if (BackendRegistry.requireActiveBackend().shouldShowTicketNotification()) {
                    notifier.showTicket(ticket)
                }
                // Setting value directly works here because viewModelScope runs on the main
                // dispatcher.
                newestTicketState.value = ticket
            }
        }
    }

    /**
     * Marks the download as in progress, with no error and not finished.
     */
    fun setTicketMetaDownloadStarted(ticketId: String) {
        viewModelScope.launch {
            ticketMetaRepository.fetchTicketMeta(ticketId, finished = false, isDownloading = true, isError = false)
        }
    }

    data class DashboardTicketState(
        val xixoTicket: XixoTicket?,
        val tripOrTicket: TicketOrTrip?,
    ) {
        /**
         * Drives showLoggedOutInfo. It is true only when both slots are null.
         */
        val isEmpty: Boolean
            get() = xixoTicket == null && tripOrTicket == null
    }

    /**
     * Lets the dashboard show either a single ticket or the trip that contains it.
     */
    sealed class TicketOrTrip {
        data class NewestTicket(val ticket: Ticket2) : TicketOrTrip()
        data class NewestTrip(val trip: TicketBundle) : TicketOrTrip()
    }
}
