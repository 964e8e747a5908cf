package de.rendavia.mticket.session

import android.content.Context
import android.webkit.WebStorage
import androidx.work.WorkManager
import cache.CacheContext
import cache.MemoryCache
import app.cart.CartContextStorage
import credit.storage.CreditRepository2
import de.rendavia.mticket.backend.BackendRegistry
import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.ticket.TicketRepository
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.utils.CoDispatchers
import helpers.ActivityHelper
import kotlinx.coroutines.withContext
import app.topseller.repository.TopSellerRepository
import app.trip2.TripRepository

public class LogoutHelper(
    private val context: Context,
    private val storageRepository: StorageRepository,
    private val ticketMetaRepository: TicketMetaRepository,
    private val ticketRepository: TicketRepository,
    private val creditRepository: CreditRepository2,
    private val tripRepository: TripRepository,
    private val topSellerRepository: TopSellerRepository,
    private val cartContextStorage: CartContextStorage,
    private val coDispatchers: CoDispatchers
) {

    /**
     * Clears the memory cache on the main dispatcher first, then all persisted state on IO, so the
     * suspend call returns only after both have finished.
     */
    public suspend fun executeLogout() {
        withContext(coDispatchers.main) {
            MemoryCache.of(CacheContext.get()).clear()
        }
        withContext(coDispatchers.io) {
            WebStorage.getInstance().deleteAllData()
            // Cancels the ticket sync work by its class name, so a running sync cannot write
            // tickets back after they are cleared.
            WorkManager.getInstance(context).m(TicketSyncWorker::class.java.name).cancel(true)
            ticketRepository.clearTickets()
            topSellerRepository.clear()
            creditRepository.clearCredit()
            tripRepository.deleteAllTrips()
            // The activity helper is reset only when the active backend enables it.
            if (BackendRegistry.getActiveBackend().isActivityHelperEnabled()) {
                ActivityHelper.from(context).reset()
            }
            storageRepository.clearStorage()
            // Refreshes ticket metadata only after storage is cleared, so it reflects the emptied
            // state.
            ticketMetaRepository.refreshTickets()
            cartContextStorage.clearCartContext()
        }
    }
}
