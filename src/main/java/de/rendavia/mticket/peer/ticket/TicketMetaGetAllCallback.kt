/*
 * Callback that receives a list of BaseTicketMeta objects once loaded.
 */
package de.rendavia.mticket.peer.ticket

import de.rendavia.mticket.model.ticket.BaseTicketMeta

interface TicketMetaGetAllCallback {
    fun onTicketMetasLoaded(metas: List<BaseTicketMeta>)
}
