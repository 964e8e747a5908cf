/*
 * @JvmSuppressWildcards keeps the Java signature as List<BaseTicketMeta> rather than a wildcard
 * type.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

interface TicketMetaGetUnexpiredCallback {
    fun onUnexpiredTicketMetasLoaded(metas: List<@JvmSuppressWildcards BaseTicketMeta>)
}
