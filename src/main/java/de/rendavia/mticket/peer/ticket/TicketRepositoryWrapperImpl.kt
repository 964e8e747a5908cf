package de.rendavia.mticket.peer.ticket

import android.content.Context
import de.rendavia.mticket.di.product.MainComponentLocator
import de.rendavia.mticket.utils.CoDispatchers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dependencies are field-injected in the constructor, so callers only need a Context, not a DI
 * graph.
 */
class TicketRepositoryWrapperImpl(context: Context) {

    @Inject
    lateinit var ticketRepository: TicketRepositoryImpl

    @Inject
    lateinit var coDispatchers: CoDispatchers

    init {
        // Must run before any method call; the lateinit fields are unset until this injection
        // completes.
        MainComponentLocator.getMainComponent(context).inject(this)
    }

    /**
     * delete complete database
     */
    fun deleteAll() {
        // A fresh scope per call is never cancelled, so deletion outlives the caller and gives no
        // completion signal.
        CoroutineScope(coDispatchers.io).launch {
            ticketRepository.deleteAll()
        }
    }

    /**
     * get ticket asynchronously
     * @param ticketId String
     * @param callback TicketItemCallback
     */
    fun getTicketById(ticketId: String, callback: TicketItemCallback) {
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketRepository.getTicketById(ticketId)

            // The callback always runs on the main dispatcher, so it may touch UI directly.
            withContext(coDispatchers.main) {
                callback.onItem(ticket)
            }
        }
    }
}
