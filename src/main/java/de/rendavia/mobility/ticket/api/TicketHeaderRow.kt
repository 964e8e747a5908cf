/*
 * One header row: a height, its columns and a background that defaults to null.
 */
package de.rendavia.mobility.ticket.api

data class TicketHeaderRow(
    val height: Int,
    val elements: List<TicketHeaderColumn>,
    val background: TicketHeaderBackground? = null
)
