/*
 * Turns repository and WorkManager streams into LiveData for the dashboard: categories, the filled
 * category tree, unexpired tickets, the newest ticket paired with unexpired trips, top sellers,
 * favorites and credit infos paired with their products. Errors in the two category streams go to
 * error instead of crashing the collector. The download-state setters write ticket meta flags from
 * viewModelScope, and a finished download reloads that meta, may notify, and publishes it through
 * ticketMeta.
 */
package de.rendavia.mticket.buyticket.dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import de.rendavia.mticket.backend.BackendManager
import de.rendavia.mticket.buyticket.category.CategoryRepository
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository
import de.rendavia.mticket.buyticket.favorite.FavoriteRepository
import de.rendavia.mticket.buyticket.product.ProductRepository
import de.rendavia.mticket.buyticket.productlist.FillCategoryTreeWithProductsUseCase
import de.rendavia.mticket.common.NetworkTimeUtils
import de.rendavia.mticket.model.credit.CreditInfo
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.model.ticket.BaseTicketMeta
import de.rendavia.mticket.model.trip.Trip
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.trip.TripRepository
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.services.sync.tickets.TicketDownloadWorker
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.ticket.TicketNotifier
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardViewModel @Inject constructor(
    categoryRepository: CategoryRepository,
    internal val productRepository: ProductRepository,
    topSellerRepository: TopSellerRepository,
    tripRepository: TripRepository,
    private val ticketMetaRepository: TicketMetaRepository,
    private val coDispatchers: CoDispatchers,
    favoriteRepository: FavoriteRepository,
    fillCategoryTreeWithProductsUseCase: FillCategoryTreeWithProductsUseCase,
    creditRepository: CreditRepository,
    workManager: WorkManager,
    networkTimeUtils: NetworkTimeUtils,
) : ViewModel() {

    /**
     * Fed only by the catch blocks of categoryList and filledCategoryTreeWithProducts, using
     * postValue so any thread may write it; once catch runs, that stream stops emitting.
     */
    private val _error = MutableLiveData<Throwable>()
    val error: LiveData<Throwable> = _error

    val categoryList = categoryRepository.getCategoryList()
        .catch { _error.postValue(it) }
        .asLiveData()

    val filledCategoryTreeWithProducts = fillCategoryTreeWithProductsUseCase.getFilledCategoryTree()
        .catch { _error.postValue(it) }
        .asLiveData()

    // true while any of the ticket/manifest sync workers is running or queued
    val loading = combine(
        workManager.getWorkInfosForUniqueWorkLiveData(TicketDownloadWorker::class.java.name).asFlow(),
        workManager.getWorkInfosForUniqueWorkLiveData(ManifestSyncWorker::class.java.name).asFlow(),
        workManager.getWorkInfosForUniqueWorkLiveData(TicketSyncWorker::class.java.name).asFlow()
    ) { download, manifest, sync ->
        (download.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED } ||
                manifest.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED } ||
                sync.any { it.state == WorkInfo.State.RUNNING || it.state == WorkInfo.State.ENQUEUED })
    }.asLiveData()

    private val _ticketMeta = MutableLiveData<BaseTicketMeta>()
    val ticketMeta: LiveData<BaseTicketMeta> = _ticketMeta

    /**
     * distinctUntilChanged drops an emission equal to the previous one, so observers are not
     * notified again by an identical list.
     */
    val unexpiredTicket = ticketMetaRepository.getUnexpiredTicketsAsFlow(false)
        .distinctUntilChanged()
        .asLiveData()

    /**
     * The argument 1 is passed through to the repository as given.
     */
    private val _newestTicket = ticketMetaRepository.getNewestTicketsAsFlow(1)

    /**
     * The network time is read once, when the ViewModel is built, not again on later emissions.
     */
    private val _trips = tripRepository.getUnexpiredTrips(networkTimeUtils.getNetworkTime())

    /**
     * combine emits nothing until both flows have emitted once, then pairs the latest ticket list
     * with the latest trip list whenever either changes.
     */
    val newestTicketsAndTrips = _newestTicket.combine(_trips) { tickets: List<BaseTicketMeta>, trips: List<Trip> ->
        tickets to trips
    }.asLiveData()

    val topThreePersonalTopSeller = topSellerRepository.getTopThreeAsFlow().asLiveData()
    val favorites = favoriteRepository.allAsFlow.asLiveData()

    /**
     * A new credit list cancels the product query for the previous list. For example, three credit
     * infos with one null productIdentifier query two identifiers, yet the emitted pair still
     * holds all three infos.
     */
    val creditInfoList = creditRepository.getCreditInfos().flatMapLatest { list ->
        productRepository.getProductListByIdentifierListAsFlow(getProductIdentifiers(list)).mapLatest { products ->
            list to products
        }
    }.asLiveData()

    /**
     * Sets isLoading and clears hasTemplate and hasDownloadError, so a retry after a failure no
     * longer shows the error.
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

    /**
     * Clears isLoading and sets hasDownloadError; hasTemplate stays false.
     */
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
     * Sets hasTemplate and clears both the loading and error flags.
     */
    fun setTicketMetaDownloadFinished(
        purchaseId: String,
        notifier: TicketNotifier
    ) {
        viewModelScope.launch {
            ticketMetaRepository.update(
                purchaseId = purchaseId,
                hasTemplate = true,
                isLoading = false,
                hasDownloadError = false
            )
            // The meta is read after the update, in the same coroutine. If no ticket has this id,
            // nothing is notified or published.
            ticketMetaRepository.getTicketById(purchaseId)?.let { meta ->
                if (BackendManager.getActiveBackend().hasFeatureTicketNotifications()) {
                    notifier.sendNotification(meta)
                }
                // Uses value, not postValue, because viewModelScope runs on the main dispatcher by
                // default.
                _ticketMeta.value = meta
            }
        }
    }

    /**
     * Keeps input order and skips null identifiers, so an empty or all-null list gives an empty
     * result.
     */
    internal fun getProductIdentifiers(creditInfoList: List<CreditInfo>): List<ProductIdentifier> {
        val identifiers: MutableList<ProductIdentifier> = ArrayList()
        creditInfoList.forEach {
            it.productIdentifier?.let(identifiers::add)
        }
        return identifiers
    }

    fun hasAnonymousTickets(callback: AnonymousTicketCallback) {
        viewModelScope.launch {
            val hasAnonymousTickets = ticketMetaRepository.hasAnonymousTickets()
            // The callback always runs on coDispatchers.main, whichever dispatcher did the
            // repository query.
            withContext(coDispatchers.main) {
                callback.onHasAnonymousTickets(hasAnonymousTickets)
            }
        }
    }
}
