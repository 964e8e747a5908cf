/*
 * Callback that receives an integer count when ticket metadata is deleted.
 */
package de.rendavia.mticket.peer.ticket

interface TicketMetaDeleteCallback {
    fun onTicketMetaDeleted(deleted: Int)
}
