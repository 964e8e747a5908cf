/*
 * Stores a ticket user as an id, a data string and an icon flag.
 */
package de.rendavia.mticket.model.ticketuser

data class TicketUserEntity(
        val id: Long,
        val data: String,
        val hasIcon: Boolean
)
