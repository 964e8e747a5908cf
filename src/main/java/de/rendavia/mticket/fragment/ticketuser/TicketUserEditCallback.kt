package de.rendavia.mticket.fragment.ticketuser

import de.rendavia.mticket.model.ticketuser.TicketUser

/**
 * Callback when a ticket user is saved for later reference
 */
fun interface TicketUserEditCallback {
    /**
     * Runs on the main dispatcher once the user has been written to the repository, so the UI can
     * be touched directly.
     */
    fun onTicketUserEdited(ticketUser: TicketUser)
}
