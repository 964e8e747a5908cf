/*
 * Wipes local state on logout in two phases. First the image loader's memory cache is cleared on
 * the main dispatcher. Then, on the IO dispatcher, it deletes web storage data, cancels queued
 * ticket sync work and empties the ticket, top seller, credit, trip, storage, ticket meta and cart
 * context stores. The IO phase starts only after the main phase finishes, because each withContext
 * call suspends until its block returns.
 */
package de.rendavia.mticket.session

import android.content.Context
import android.webkit.WebStorage
import androidx.work.WorkManager
import coil.Coil
import de.rendavia.mticket.buyticket.credit.CreditRepository
import de.rendavia.mticket.buyticket.dashboard.topseller.TopSellerRepository
import de.rendavia.mticket.fragment.context.CartContextStorage
import de.rendavia.mticket.peer.storage.StorageRepository
import de.rendavia.mticket.peer.ticket.TicketMetaRepository
import de.rendavia.mticket.peer.ticket.TicketRepository
import de.rendavia.mticket.services.sync.tickets.TicketSyncWorker
import de.rendavia.mticket.utils.CoDispatchers
import kotlinx.coroutines.withContext
import de.rendavia.mticket.peer.trip.TripRepository

public class LogoutHelper(
    private val context: Context,
    private val storageRepository: StorageRepository,
    private val ticketMetaRepository: TicketMetaRepository,
    private val ticketRepository: TicketRepository,
    private val creditRepository: CreditRepository,
    private val tripRepository: TripRepository,
    private val topSellerRepository: TopSellerRepository,
    private val cartContextStorage: CartContextStorage,
    private val coDispatchers: CoDispatchers
) {

    public suspend fun executeLogout() {
        withContext(coDispatchers.main) {
            // memoryCache can be null, and then the safe call skips clearing entirely.
            Coil.imageLoader(context).memoryCache?.clear()
        }
        withContext(coDispatchers.io) {
            WebStorage.getInstance().deleteAllData()
            // Only work enqueued under the tag equal to TicketSyncWorker's class name is
            // cancelled; other work keeps running.
            WorkManager.getInstance(context).cancelAllWorkByTag(TicketSyncWorker::class.java.name)
            ticketRepository.clearTickets()
            topSellerRepository.deleteAll()
            creditRepository.deleteAll()
            tripRepository.deleteAll()
            storageRepository.deleteAll()
            // The metas of the logged-in user's tickets go only after storage is cleared.
            ticketMetaRepository.deleteAllLoggedIn()
            cartContextStorage.clearCartContext()
        }
    }
}
