package de.rendavia.mticket.buyticket.dashboard

/**
 * Receives on the main thread whether any anonymous ticket is stored.
 */
interface AnonymousTicketCallback {
    /**
     * True when at least one anonymous ticket is stored.
     */
    fun onHasAnonymousTickets(hasAnonymousTickets: Boolean)
}
