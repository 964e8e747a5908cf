package de.rendavia.mticket.fragment.ticketuser

import de.rendavia.mticket.model.ticketuser.TicketUser

/**
 * Function reference for loaded ticket users
 */
fun interface TicketUserLoadedCallback {
    /**
     * Receives a single ticket user once it has been loaded.
     */
    fun onTicketUserLoaded(user: TicketUser?)
}
