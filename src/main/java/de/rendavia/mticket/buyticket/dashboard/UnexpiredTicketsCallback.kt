package de.rendavia.mticket.buyticket.dashboard

import de.rendavia.mticket.model.ticket.BaseTicketMeta

/**
 * Receives on the main thread the stored tickets that are not expired. JvmSuppressWildcards keeps
 * the Java signature as a plain List, as DashboardFragment overrides it.
 */
interface UnexpiredTicketsCallback {
    /**
     * Removing the annotation changes the Java signature and breaks the Java override.
     */
    fun onUnexpiredTicketsLoaded(ticketsUnexpired: List<@JvmSuppressWildcards BaseTicketMeta>)
}
