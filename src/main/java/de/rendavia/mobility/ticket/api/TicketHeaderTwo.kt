/*
 * Header made of a list of rows, with a background that defaults to null.
 */
package de.rendavia.mobility.ticket.api

data class TicketHeaderTwo(
    val rows: List<TicketHeaderRow>,
    val background: TicketHeaderBackground? = null
) : TicketHeader
