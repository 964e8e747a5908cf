/*
 * Top bar settings: a required title and a list of actions, empty by default.
 */
package de.rendavia.mobility.ticket.api

data class TopBarConfig(
    val title: String,
    val actions: List<TicketAction> = emptyList(),
)
