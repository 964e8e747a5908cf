/*
 * Turns ticket user lookups into callback calls. Each method launches a coroutine on the io
 * dispatcher, asks the repository for the ticket user, then switches to the main dispatcher to
 * hand the result to the callback. The methods return at once, before the lookup has run.
 */
package de.rendavia.mticket.model.ticketuser

import de.rendavia.mticket.fragment.ticketuser.TicketUserLoadedCallback
import de.rendavia.mticket.utils.CoDispatchers

import java.util.HashMap

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TicketUserRepositoryWrapperImpl @Inject constructor(
    private val ticketUserRepository: TicketUserRepository,
    private val coDispatchers: CoDispatchers
) : TicketUserRepositoryWrapper {
    override fun get(id: Long, callback: TicketUserLoadedCallback) {
        // Each call builds its own scope and does not keep it, so nothing in this class can cancel
        // the launched job.
        CoroutineScope(coDispatchers.io).launch {
            val ticket = ticketUserRepository.get(id)
            // The callback runs on the main dispatcher, so callers receive the result there rather
            // than on the io thread.
            withContext(coDispatchers.main) {
                callback.onTicketUserLoaded(ticket)
            }
        }
    }

    override fun getTicketUserByData(
        data: HashMap<String, String>,
        callback: TicketUserLoadedCallback
    ) {
        CoroutineScope(coDispatchers.io).launch {
            // The map is passed to the repository as it is. Whatever `getByData` returns is
            // delivered the same way as in `get`.
            val ticketUser = ticketUserRepository.getByData(data)
            withContext(coDispatchers.main) {
                callback.onTicketUserLoaded(ticketUser)
            }
        }
    }
}
