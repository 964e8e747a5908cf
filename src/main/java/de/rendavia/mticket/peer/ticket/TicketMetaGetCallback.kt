/*
 * Declared as a fun interface, so a Kotlin lambda can receive one BaseTicketMeta.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

fun interface TicketMetaGetCallback {
    fun onTicketMetaLoaded(meta: BaseTicketMeta)
}
