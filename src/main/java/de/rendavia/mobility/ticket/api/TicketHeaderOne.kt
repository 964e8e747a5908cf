/*
 * Header with an optional background and four slots placed left, top, right and bottom.
 */
package de.rendavia.mobility.ticket.api

data class TicketHeaderOne(
    val background: TicketHeaderBackground?,
    val left: TicketHeaderSlot,
    val top: TicketHeaderSlot,
    val right: TicketHeaderSlot,
    val bottom: TicketHeaderSlot,
) : TicketHeader
