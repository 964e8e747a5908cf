/*
 * Lambda-friendly callback reporting whether a ticket metadata update succeeded.
 */
package de.rendavia.mticket.peer.ticket

fun interface TicketMetaUpdateCallback {
    fun onTicketMetaUpdated(success: Boolean)
}
