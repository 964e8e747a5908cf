/*
 * Listener called when a ticket deletion finishes; it passes neither a result nor an error.
 */
package de.rendavia.mticket.peer.ticket

interface TicketDeleteCallback {
    fun onTicketDeleted()
}
