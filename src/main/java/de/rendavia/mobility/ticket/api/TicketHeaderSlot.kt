package de.rendavia.mobility.ticket.api

/**
 * Content placed in one position of a ticket header.
 */
sealed interface TicketHeaderSlot {
    /**
     * Slot without content.
     */
    object Empty : TicketHeaderSlot

    /**
     * Slot that inherits from the parent [TicketHeader].
     */
    object Inherit : TicketHeaderSlot
}
